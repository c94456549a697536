/*
 * Shows a toast at once, with the message passed before the context; calls must come from a thread
 * with a looper, normally the main one.
 */
package com.lxj.feedback.utils;

import android.content.Context;
import android.widget.Toast;

/** The feedback screens' toasts: a message shown short or long. */
public class ToastUtil {

    public static void showShort(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
