/*
 * Sends all app logging under one tag and puts the calling method, file and line, taken from a
 * stack trace, in front of the message's last line. Long error messages are split into pieces.
 */
package com.dordalix.hbsdrone.utils

import android.util.Log

/**
 * The app's log. Each line starts with the caller's method(file:line); `enabled` switches all
 * of it off (the Application turns it off at start, the test screen back on). It logs under the
 * same tag as the community centre's com.quaneno.utils.LogX.
 */
object LogX {

    private const val TAG = "csk"

    /** Longest piece of one e() line; longer messages are logged in pieces. */
    private const val CHUNK = 2001 - TAG.length

    @JvmStatic
    var enabled = true

    @JvmStatic
    fun e(message: String?) {
        if (!enabled) return
        // A null message is logged as the text "null".
        var rest = message.toString()
        // CHUNK is 1998 here (2001 minus the three-letter tag). A 5000-character message goes out
        // as 1998, 1998 and then 1004 characters, and only the last piece carries the caller
        // prefix.
        while (rest.length > CHUNK) {
            Log.e(TAG, rest.substring(0, CHUNK))
            rest = rest.substring(CHUNK)
        }
        Log.e(TAG, withCaller(rest))
    }

    @JvmStatic
    fun d(message: String?) {
        if (enabled) Log.d(TAG, withCaller(message.toString()))
    }

    /** The Bluetooth remote's log lines. */
    @JvmStatic
    fun ble(message: String?) {
        if (enabled) Log.i(TAG, withCaller(message.toString()))
    }

    private fun withCaller(message: String): String {
        // The first frame outside LogX counts as the caller, so a call made through a wrapper such
        // as Utils.showLog reports the wrapper.
        val caller = Throwable().stackTrace.firstOrNull { it.className != LogX::class.java.name }
            ?: return message
        return "${caller.methodName}(${caller.fileName}:${caller.lineNumber})$message"
    }
}
