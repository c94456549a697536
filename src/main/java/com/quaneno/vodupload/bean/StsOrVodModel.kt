/*
 * Gson maps the capitalised reply keys onto these fields through SerializedName; a missing key
 * leaves its field null, and Expiration stays a raw string.
 */
package com.quaneno.vodupload.bean

import com.google.gson.annotations.SerializedName

/** The STS credentials that the TV server's getsts hands out (its "Credentials" object). */
class StsOrVodModel {
    @SerializedName("AccessKeyId")
    var accessKeyId: String? = null
    @SerializedName("AccessKeySecret")
    var accessKeySecret: String? = null
    @SerializedName("SecurityToken")
    var securityToken: String? = null
    @SerializedName("Expiration")
    var expiration: String? = null
}
