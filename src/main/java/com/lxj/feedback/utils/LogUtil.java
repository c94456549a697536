/*
 * Forwards each message to LogX.INSTANCE.doLog.
 */
package com.lxj.feedback.utils;

import com.quaneno.utils.LogX;

/** The feedback screens' log line: LogX's unconditional one. */
public class LogUtil {
    public static void doLog(String message) {
        LogX.INSTANCE.doLog(message);
    }
}
