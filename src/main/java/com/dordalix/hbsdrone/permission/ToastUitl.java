/*
 * Shows toasts through a single shared Toast built with the application instance from
 * AlretraDroneApplication. Every public method goes through initToast. That method creates the
 * Toast on first use, and afterwards only changes its text and duration. Repeated calls therefore
 * update and re-show the same Toast object.
 */
package com.dordalix.hbsdrone.permission;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dordalix.hbsdrone.AlretraDroneApplication;

public class ToastUitl {

    /**
     * Created lazily by initToast, then reused for every later message.
     */
    private static Toast mToast;
    private static Toast imgToast;

    /**
     * 初始化Tost
     *
     * @param msg      提示内容
     * @param duration 持续时间
     */
    private static Toast initToast(CharSequence msg, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(AlretraDroneApplication.getInstance(), msg, duration);
        } else {
            mToast.setText(msg);
            mToast.setDuration(duration);
        }

        return mToast;
    }

    /**
     * 显示短时间时间吐司
     *
     * @param msg 提示内容
     */
    public static void showShort(CharSequence msg) {
        // Null or empty text is ignored, but text made only of whitespace is still shown.
        if (!TextUtils.isEmpty(msg)) {
            initToast(msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示短时间时间吐司
     *
     * @param resId id
     */
    public static void showShort(int resId) {
        // -1 is the only id that is skipped. Any other id is resolved with getText, which throws
        // if the resource does not exist.
        if (resId == -1)
            return;
        CharSequence msg = AlretraDroneApplication.getInstance().getResources().getText(resId);
        initToast(msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示长事件时间吐司
     *
     * @param msg 提示内容
     */
    public static void showLong(CharSequence msg) {
        if (!TextUtils.isEmpty(msg)) {
            initToast(msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示长事件时间吐司
     *
     * @param resId
     *            id
     */
    public static void showLong(int resId) {
        if (resId == -1)
            return;

        CharSequence msg = AlretraDroneApplication.getInstance().getResources().getText(resId);
        initToast(msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示总是吐司
     *
     * @param msg      提示内容
     * @param duration 持续时间
     */
    public static void show(CharSequence msg, int duration) {
        if (!TextUtils.isEmpty(msg)) {
            initToast(msg, duration).show();
        }
    }

    /**
     * 显示总是吐司
     *
     * @param content  上下文
     * @param id       资源 id
     * @param duration 持续时间
     */
    public static void show(Context content, int id, int duration) {
        if (id == -1)
            return;
        // The text comes from the given context's resources, but the Toast itself still uses the
        // application instance from initToast.
        CharSequence msg = content.getResources().getText(id);
        initToast(msg, duration).show();
    }


}
