/*
 * A mutable holder; every field is nullable and stays null until a caller or a JSON reader fills
 * it.
 */
package com.dordalix.hbsdrone.ucenter

/** The user centre's values that the shop and forum pages share. */
class GsonBean {
    var apiversion: String? = null
    var mallurl: String? = null
    var lang: String? = null
    var email: String? = null
    var password_forgotten_url: String? = null
}
