/*
 * Maps stored language codes to Locales and applies them to a context's resources.
 * changeAppLanguage updates the existing resource Configuration in place; attachBaseContext, on
 * Android 7.0 and later, returns a new context built by createConfigurationContext. A stored
 * preference of "default" means follow the system language, except when the system language is in
 * LocaleUtil.isContraryLanguage's list, where English is forced instead. Codes missing from the
 * table resolve to the device default locale or the system locale.
 */
package com.dordalix.hbsdrone.utils.language;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class AppLanguageUtils {
    // 当前切换需要设置的语言

    private static  HashMap<String,Locale> mAllLanguages=new HashMap<String,Locale>(7){{
          // The "default" key makes isSupportLanguage("default") true, so
          // getLocaleByLanguage("default") returns English; "ru" has no built-in Locale constant
          // and is built from its code.
          put("default",Locale.ENGLISH);
          put("zh",Locale.SIMPLIFIED_CHINESE);
          put("en",Locale.ENGLISH);
          put("ja",Locale.JAPAN);
          put("fr",Locale.FRANCE);
          put("de",Locale.GERMANY);
          put("ru",new Locale("ru"));
    }};

    /**
     * changeAppLanguage must run first; recreate then rebuilds the activity so its views load
     * strings under the updated configuration.
     */
    public static void onChangeAppLanguage(String language,Activity activity) {

        changeAppLanguage(activity,language);
        activity.recreate();

    }
    /**
     * 应用内切换语言
     *  language  值（example:zh  zh-CN）
     */
    public static void changeAppLanguage(Context context,String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // 本地语言设置
        Locale locale = getLocaleByLanguage(language);
        // This tests the stored preference, not the language argument: with preference "default"
        // and a listed system language, even an explicit "fr" argument ends up as English.
        if (LocaleUtil.isContraryLanguage()&&getAppLanguage(context).equals("default")){
            locale=Locale.ENGLISH;
        }
        // setLocale exists from API 17; older releases only have the public locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        LogX.e("changeAppLanguage locale:" + locale.getLanguage());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }


    private static boolean isSupportLanguage(String language) {
      return  mAllLanguages.containsKey(language);
    }
    /**
     * Returns the code itself only when it is in the table and not "default"; "fr" gives "fr",
     * while "default" or "xx" give the system language code, for example "de" on a German system.
     */
    public static String getSupportLanguage(String language){
        
        if (!language.equals("default")&&isSupportLanguage(language)){
            return language;
        }else {
            return  LocaleUtil.getSysLanguage().getLanguage();
        }
    }
    public  static  Locale getLocaleByLanguage(String language){
        if (isSupportLanguage(language)){
            return  mAllLanguages.get(language);
        }else {
            // Fallback for unknown codes: the device default Locale is returned as is when its
            // language matches any table entry, so fr_CA stays fr_CA rather than becoming FRANCE;
            // otherwise the system locale is used.
            Locale locale=Locale.getDefault();
            Iterator<String> iterator = mAllLanguages.keySet().iterator();
            while (iterator.hasNext()){
                String key=iterator.next();
                if (TextUtils.equals( mAllLanguages.get(key).getLanguage(),locale.getLanguage())){
                    return  locale;
                }
            }
            LogX.e("getSysLanguage:"+ LocaleUtil.getSysLanguage());
           locale= LocaleUtil.getSysLanguage();
           return  locale;
        }
    }

    /**
     *
     * 7.0进行语言设置
     * @param context
     * @return
     */
    public static Context attachBaseContext(Context context) {
        //获取语言配置信息
        String language = getAppLanguage(context);
        // On 7.0 and later both branches return updateResources' result; below that the context
        // comes back unchanged.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            // 7.0设置方式
            if (!language.equals("default")){
                 return updateResources(context,language);
            }
            context = updateResources(context,language);
        }
        return  context;
    }

    /**
     * 7.0设置
     * @param context
     * @param language
     * @return
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {
        Resources resources = context.getResources();
        Locale locale = getLocaleByLanguage(language); // 自己指定的语言
        Configuration configuration = resources.getConfiguration();
        // This branch is taken when the stored app language is "default".
        if (getAppLanguage(context).equals("default")){
            if (LocaleUtil.isContraryLanguage()){
                locale=Locale.ENGLISH;
            }else {
                locale=LocaleUtil.getSysLanguage();
            }
        }
        // setLocales with a one-entry list makes the chosen locale the only entry in the locale
        // list, not just the primary one.
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        // The returned context carries the new configuration and the passed context keeps its own,
        // so callers must use the returned value.
        return context.createConfigurationContext(configuration);
    }

    public static String getAppLanguage(Context context){
        // Returns the stored app language, or "default" when none has been chosen.
        return PreferenceUtils.getPrefString(context, Constants.APP_SET_LANGUAGE,"default");
    }
}
