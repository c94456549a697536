/*
 * Writes Android log lines under a shared tag and prefixes most of them with the calling method,
 * file name and line number. The caller is read from the stack trace of a new Throwable. Every
 * level method except doLog returns without logging when isDebuggable is false. Each call
 * overwrites className, methodName and lineNumber, so those fields hold the details of the last
 * call.
 */
package com.quaneno.utils

import android.util.Log

object LogX{
    var TAG = "csk"
    var isDebuggable = true
    /**
     * Holds the stack frame's file name, not a class name.
     */
    internal var className: String? = null
    internal var methodName: String? = null
    internal var lineNumber = 0

    /**
     * Logs at error level with no caller prefix, whatever isDebuggable is.
     */
    fun doLog(message:String){
        Log.e(TAG, message)
    }

    /**
     * Prefixes the message with the caller's method, file and line number.
     *
     * @return the prefixed message
     */
    private fun getMethodNames(sElements: Array<StackTraceElement>, log:String): String{
        // Index 0 is the logging method that built the Throwable, so index 1 is the code that
        // called it.
        className = sElements[1].fileName
        methodName = sElements[1].methodName
        lineNumber = sElements[1].lineNumber
        val methodNameShort = methodName
        return StringBuffer().append(methodNameShort)
                .append("(")
                .append(className)
                .append(":")
                .append(lineNumber)
                .append(")")
                .append(log)
                .toString()
    }

    /**
     * The Log Level:e.
     *
     * @param  message
     */
    fun e(message:String){
        if (!isDebuggable) return
        var juageMsg = message
        // Long messages are cut into chunks of 2001 minus the tag length. With the tag csk a chunk
        // is 1998 characters, so a 4000-character message gives two plain 1998-character lines and
        // then a 4-character line that alone carries the caller prefix.
        while (juageMsg.length > (2001 - TAG.length)){
            Log.e(TAG, juageMsg.substring(0, 2001 - TAG.length))
            juageMsg = juageMsg.substring(2001 - TAG.length)
        }
        Log.e(TAG, getMethodNames(Throwable().stackTrace, juageMsg))
    }

    /**
     * The Log Level:i.
     *
     * @param message
     */
    fun i(message:String){
        if (!isDebuggable) return
        // The message appears twice in this line, once after the caller prefix and again after the
        // message label.
        Log.i(TAG, getMethodNames(Throwable().stackTrace, message)+"\tmessage:"+message)
    }

    fun ble(message:String){
        if (!isDebuggable) return
        Log.i(TAG, getMethodNames(Throwable().stackTrace, message))
    }
    /**
     * The Log Level:d.
     *
     * @param message
     */
    fun d(message:String){
        if (!isDebuggable) return
        Log.d(TAG, getMethodNames(Throwable().stackTrace, message))
    }


    /**
     * The Log Level:V.
     *
     * @param message
     */
    fun v(message: String){
        if (!isDebuggable) return
        Log.v(TAG, getMethodNames(Throwable().stackTrace, message))
    }

    /**
     * The Log Level:w.
     *
     * @param message
     */
    fun w(message:String){
        if (!isDebuggable) return
        Log.w(TAG, getMethodNames(Throwable().stackTrace, message))
    }

    /**
     * The Log Level:wtf.
     *
     * @param message
     */
    fun wtf(message: String){
        if (!isDebuggable) return
        Log.wtf(TAG, getMethodNames(Throwable().stackTrace, message))
    }
}
