/*
 * Companion fields become Java static fields through @JvmField. HttpThread reads user_url, and
 * UcPreserter adds user_apiversion to every form.
 */
package com.dordalix.hbsdrone.ucenter

/** The user centre's settings object that the application holds. */
class Config {
    companion object {
        /** The user-centre API version the shop and forum pages are asked with. */
        @JvmField
        var user_apiversion = "1"

        /** The user centre's request address; none is in the code, so no request goes out. */
        @JvmField
        var user_url: String? = null
    }
}
