/*
 * Builds URL-encoded forms from name-value pairs and always appends apiversion and device. The
 * methods that add an action also store their form in the shared nextRequest, which
 * HttpThread.doPost later sends. So the last such call before doPost decides what is posted. The
 * four-argument builders and the single-field builders only return a form and leave nextRequest
 * unchanged.
 */
package com.dordalix.hbsdrone.ucenter

import java.net.URLEncoder

/**
 * The user centre's presenter for the shop and forum pages: it builds the form that HttpThread
 * posts to the user centre (the next request) and the forms posted to the shop and forum pages.
 */
class UcPreserter {

    companion object {
        /** The form of the next user-centre request, which HttpThread.doPost sends. */
        @Volatile
        var nextRequest: String? = null
    }

    /**
     * A null value becomes an empty one: form("uid" to null) gives
     * uid=&apiversion=1&device=android. Only values are encoded, not names.
     */
    private fun form(vararg pairs: Pair<String, String?>): String =
        (pairs.toList() + ("apiversion" to Config.user_apiversion) + ("device" to "android"))
            .joinToString("&") { it.first + "=" + URLEncoder.encode(it.second ?: "", "UTF-8") }

    fun loginUcsynlogin(uid: String?, username: String?) {
        nextRequest = form("action" to "synlogin", "uid" to uid, "username" to username)
    }

    fun getMallUrl(uid: String?, username: String?): String =
        form("action" to "mall", "uid" to uid, "username" to username).also { nextRequest = it }

    fun getForumUrl(uid: String?, username: String?): String =
        form("action" to "forum", "uid" to uid, "username" to username).also { nextRequest = it }

    fun requestDirectAccessMallLink(type: Int) {
        nextRequest = form("action" to "mall", "type" to type.toString())
    }

    fun getMallUrl(uid: String?, username: String?, email: String?, url: String?): String =
        form("uid" to uid, "username" to username, "email" to email, "url" to url)

    fun getForumUrl(uid: String?, username: String?, email: String?, url: String?): String =
        form("uid" to uid, "username" to username, "email" to email, "url" to url)

    fun directAccessMallLink(type: Int): String = form("type" to type.toString())

    fun getForget(email: String?): String = form("email" to email)

    /** The user centre's own text for an answer's code (empty when it sent none). */
    fun processingInfo(bean: UserBean, code: Int): String = bean.msg ?: ""
}
