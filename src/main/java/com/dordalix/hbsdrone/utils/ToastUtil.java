/*
 * Shows a short toast through the shared toast object, or a long one through the application
 * context.
 */
package com.dordalix.hbsdrone.utils;

import android.content.Context;

/** The Application's short toast; it shows through the app's one {@link AlretraToast}. */
public class ToastUtil {

    public void showToast(Context context, String message) {
        AlretraToast.getAlretraToast().showToastMessage(context, message, 0);
    }

    /** A long toast through the application, for callers without a Context. */
    public void showLongToast(String message) {
        // Toast.makeText needs a thread with a Looper, so call this from the main thread.
        android.widget.Toast.makeText(com.bridalor.application.AlretraApplication.getApplication(), message,
                android.widget.Toast.LENGTH_LONG).show();
    }
}
