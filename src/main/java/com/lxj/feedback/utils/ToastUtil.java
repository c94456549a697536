package com.lxj.feedback.utils;

import android.content.Context;
import android.widget.Toast;

/** Short and long toasts of the feedback screens (and the remote and relay pages). */
public class ToastUtil {
    public static void showShort(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
