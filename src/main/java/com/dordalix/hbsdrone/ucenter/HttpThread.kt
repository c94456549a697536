/*
 * Posts UcPreserter.nextRequest as a form to Config.user_url and passes the response body to the
 * callback. If either value is null it returns without sending. An exception is only printed, so
 * the callback runs only after a full read.
 */
package com.dordalix.hbsdrone.ucenter

import com.bridalor.drone.AlretraDrone
import java.net.HttpURLConnection
import java.net.URL

/** The user centre's request thread: posts the presenter's next request and hands on the answer. */
class HttpThread(val drone: AlretraDrone) {

    /** Runs on the caller's worker thread; without a user-centre address nothing is sent. */
    fun doPost(callBack: UCenterCallBack) {
        val address = Config.user_url ?: return
        val form = UcPreserter.nextRequest ?: return
        try {
            val connection = URL(address).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            // toByteArray defaults to UTF-8, and the form values are already URL-encoded.
            connection.outputStream.use { it.write(form.toByteArray()) }
            val answer = connection.inputStream.bufferedReader().use { it.readText() }
            connection.disconnect()
            callBack.getResult(answer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
