/*
 * Passes the language straight to AppLanguageUtils.changeAppLanguage, so the feedback screens
 * change language the same way as the app.
 */
package com.lxj.feedback.utils;

import android.content.Context;

import com.dordalix.hbsdrone.utils.language.AppLanguageUtils;

/** Switches the feedback screens' language with the app's. */
public class FeedbackAppLanguageUtils {
    public static void setAppLanguage(Context context, String language) {
        AppLanguageUtils.changeAppLanguage(context, language);
    }
}
