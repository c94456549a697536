/*
 * Compares a local firmware version with a server version string, and dumps every live thread's
 * stack to the log. checkFKVersion rejects null or empty input, splits the server string on
 * underscores and passes the parts to isBigStr. isBigStr reads the second part as dot-separated
 * numbers and compares up to three of them with the local array, most significant first. main runs
 * that check once and prints the result.
 */
package com.dordalix.hbsdrone.alretra501M.test;

import android.util.Log;

import com.dordalix.hbsdrone.utils.LogX;

import java.util.Map;
import java.util.Set;

public class TestUtils {
    public static void main(String[] args) {
        String[] fkVersions = new String[]{"1", "0", "42"};
        String serverFkVersion = "";
        boolean result = checkFKVersion(fkVersions, serverFkVersion);
        System.out.print("ddd"+result);
    }

    /**
     * Returns true only when the server version is strictly newer: local {1,0,42} against
     * "x_1.0.43" splits to "1.0.43", matches 1 and 0, then 43 > 42 gives true.
     */
    public static boolean checkFKVersion(String[] firmwareVersion, String version) {
        if (version == null || "".equals(version)) {
            return false;
        } else {
            return isBigStr(firmwareVersion, version.split("_"));
        }
    }

    private static boolean isBigStr(String[] firmwareVersion, String[] serverFirmwareVersion) {
        // Without an underscore there is no version part to compare, so the answer is false.
        if (serverFirmwareVersion.length <= 1) {
            return false;
        }

        String[] aps_version = serverFirmwareVersion[1].split("\\.");
        // Compares at most three components, and firmwareVersion needs at least that many entries.
        // A non-numeric component makes parseInt throw NumberFormatException.
        int length = aps_version.length > 3 ? 3 : aps_version.length;
        for (int i = 0; i < length; i++) {
            if (Integer.parseInt(aps_version[i]) > Integer.parseInt(firmwareVersion[i])) {
                return true;
            } else if (Integer.parseInt(aps_version[i]) < Integer.parseInt(firmwareVersion[i])) {
                return false;
            }
        }
        // Every compared component was equal, as with "x_1.0" against {1,0,42}, which does not
        // count as newer.
        return false;
    }

    public void printAllThread() {
        // A snapshot of all live threads and their stacks at the moment of the call.
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        LogX.e("albertThreadDebug all start==============================================");
        for (Map.Entry<Thread, StackTraceElement[]> entry : map.entrySet()) {
            Thread thread = entry.getKey();
            StackTraceElement[] s = entry.getValue();
            LogX.e("albertThreadDebug  name:" + thread.getName() + "" + thread.getId() + " thread:" + thread.getPriority() + " begin==========");
            for (int i = 0; i < s.length; i++) {
                String className = s[i].getClassName()+".";
                String methodName = s[i].getMethodName()+"(";
                String fileName = s[i].getFileName()+":";
                String lineNumber = s[i].getLineNumber()+")";
                // Each frame is written as class.method(file:line) under the raw Log tag.
                Log.e("albertThreadDebug","    "+ className+methodName+fileName+lineNumber);
            }
            LogX.e("albertThreadDebug name:" + thread.getName() + "" + thread.getId() + " thread:" + thread.getPriority() + " end==========");
        }
        LogX.e("albertThreadDebug all end==============================================");
    }
}
