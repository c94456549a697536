/*
 * Every field starts as null. The string constructor parses the JSON with Gson into a temporary
 * instance and copies its three fields, so the JSON keys must match the field names, such as
 * current_page.
 */
package com.elnotix.bean

import com.google.gson.Gson

/** 服务器飞行日志列表的一页 */
class ServiceRecordResponse() {
    var files: ArrayList<String>? = null
    var current_page: Int? = null
    var pages: Int? = null

    /** The page from the server's JSON reply, as ApiResponse.get builds it. */
    constructor(response: String) : this() {
        val page = Gson().fromJson(response, ServiceRecordResponse::class.java)
        files = page.files
        current_page = page.current_page
        pages = page.pages
    }
}
