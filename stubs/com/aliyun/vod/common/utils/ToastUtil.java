// Stand-in for the Aliyun VOD SDK's com.aliyun.vod.common.utils.ToastUtil (not served): a short
// toast.
package com.aliyun.vod.common.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToast(Context context, String message) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
