package com.dordalix.hbsdrone.utils.language;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import com.dordalix.hbsdrone.activities.WelcomeActivity;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import java.util.Locale;

/**
 *
 * 本地语言设置
 *
 */

public class LocaleUtil {
    /**
     * change app current language
     * @param context
     * @param language  值(zh, zh-cn)
     */
    public static void changeAppLanguage(Activity context, String language) {
        // A null activity returns before any language change or restart.
        if (context == null) {
            return;
        }
        Context appcontext = context.getApplicationContext();
        if (!language.equals("default")) {
            Locale outLocal = getSettingLanguage(language);
            // Only the language code is passed on: "zh" becomes SIMPLIFIED_CHINESE and then "zh".
            // An unknown code such as "xx" becomes new Locale("default"), whose language "default"
            // AppLanguageUtils maps to English. The activity is recreated and then the whole app
            // is restarted as well.
            AppLanguageUtils.onChangeAppLanguage( outLocal.getLanguage(), context);//getLanguage()只返回语言代码
         restartApp(appcontext);
        } else {
            if (isContraryLanguage()){  //系统语言为改语言后，应用语言为默认，还需要切换到英语
                AppLanguageUtils.changeAppLanguage(appcontext,"en");
            }else {
                // The system language code goes through getLocaleByLanguage, which uses the table
                // entry or falls back to the device or system locale.
                AppLanguageUtils.changeAppLanguage(appcontext,getSysLanguage().getLanguage());
            }
            restartApp(appcontext);
        }
    }
    /**
     * check  system language
      * @param context
     * @param language 值(zh, zh-cn)
      */
    public static void checkSysLanguageC(Context context,String language) {
        if (context == null) {
            return;
        }
        Context appcontext = context.getApplicationContext();
        //用来标识语言是否变化过，检查语言是否变化
        String systemLanCode_Last = PreferenceUtils.getPrefString(context,Constants.SYS_LANGUAGE, "DEFAULT");
        // 只用检查语言是否变化就可以，如果语言变化过了重启应用
        if (!"DEFAULT".equals(systemLanCode_Last) && !language.equals(systemLanCode_Last)) {
            // Reached only when a code was stored before and differs from the given one; stored
            // "en" with given "fr" stores "fr" and restarts. While the stored value is still
            // "DEFAULT", this method stores nothing.
            PreferenceUtils.setPrefString(context,Constants.SYS_LANGUAGE, language);
            restartApp(appcontext);
        }
    }

    /**
     * NEW_TASK is required when starting from an application context, and CLEAR_TASK drops the
     * existing activities so the welcome screen starts in a fresh task under the new resources.
     */
    public static void restartApp(Context context) {
        Intent mStartActivity = new Intent(context, WelcomeActivity.class);
        mStartActivity.setAction(Intent.ACTION_MAIN);
        mStartActivity.addCategory(Intent.CATEGORY_LAUNCHER);
        int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        mStartActivity.setFlags(flag);
        context.startActivity(mStartActivity);  //重启应用，得绑定应用上下文
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getCurrentLocale(Context context) {
        Locale locale ;
        // API 24 is Android 7.0, where the configuration holds a locale list; entry 0 is the
        // primary locale.
        if (Build.VERSION.SDK_INT >= 24) {
            //系统语言
            locale =  context.getResources().getConfiguration().getLocales().get(0);

        } else {
             locale = context.getResources().getConfiguration().locale;
            LogX.e("language444:"+ locale.getLanguage());
        }
        return locale;
    }
    /**
     * Returns false for a null locale; otherwise true when it differs from the context's current
     * primary locale.
     */
    public static boolean needUpdateLocale(Context context, Locale locale){

        return locale != null && !getCurrentLocale(context).equals(locale);
    }

    /**
     * "de" maps to GERMAN here but to GERMANY in AppLanguageUtils; the caller uses only
     * getLanguage(), so both give "de".
     */
    private static Locale getSettingLanguage(String language){
        switch (language){
            case "zh":
                return Locale.SIMPLIFIED_CHINESE;
            case "en":
                return Locale.ENGLISH;
            case "ja":
                return Locale.JAPAN;
                case "fr":
                return Locale.FRANCE;
                case "de":
                return Locale.GERMAN;
                case  "ru":
                    return  new Locale("ru");
            default:
                return new Locale("default");
        }

    }
    /**
     * get current system language
     *
     * @return
     */
    public static Locale getSysLanguage() {
        // Reads the system-wide configuration, which the app's own updateConfiguration calls leave
        // untouched, so it reflects the device setting.
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * True only for the five language codes listed below, compared against the system language.
     */
    public static boolean isContraryLanguage(){
        String language = getSysLanguage().getLanguage();
        if(language.equals("iw") || language.equals("ur") || language.equals("ar") || language.equals("fa") || language.equals("ug")){
            return true;
        } else {
            return  false;
        }
    }
}
