// Stand-in for the JPush demo helper com.jpush.ExampleUtil (not a served library): network checks.
package com.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ExampleUtil {
    private ExampleUtil() {
    }

    /** Whether the phone has a connected network. */
    public static boolean isConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
