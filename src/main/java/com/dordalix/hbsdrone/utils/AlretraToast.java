/*
 * One static instance holds the last Toast and the application context it was made with. Messages
 * shown in quick succession therefore replace one another.
 */
package com.dordalix.hbsdrone.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The app's toast. One toast is reused, so a new message replaces the text of the one on screen
 * instead of queueing behind it. Times of more than two seconds show it long, others short.
 */
public class AlretraToast {

    private static final AlretraToast alretraToast = new AlretraToast();
    private Toast toast;
    private Context owner;

    public static AlretraToast getAlretraToast() {
        return alretraToast;
    }

    public void showToastMessage(Context context, String message, int showTime) {
        // A null context, or a null or empty message, shows nothing.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Only the threshold matters: 2000 gives short and 2001 gives long; the platform sets the
        // actual durations.
        int duration = showTime > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // A toast is only reused within the application that made it.
        if (toast == null || owner != context.getApplicationContext()) {
            owner = context.getApplicationContext();
            toast = Toast.makeText(owner, message, duration);
        } else {
            toast.setText(message);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
