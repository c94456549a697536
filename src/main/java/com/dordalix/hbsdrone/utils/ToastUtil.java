package com.dordalix.hbsdrone.utils;

import android.content.Context;

import com.bridalor.application.AlretraApplication;

/** The Application's short and long toasts; it shows through the app's one {@link AlretraToast}. */
public class ToastUtil {

    public void showToast(Context context, String message) {
        AlretraToast.getAlretraToast().showToastMessage(context, message, 0);
    }

    /** A long toast from the application, for screens that have no context at hand. */
    public void showLongToast(String message) {
        AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), message, 3000);
    }
}
