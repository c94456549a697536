/*
 * Static helpers that supply academy base URLs ending in "?", the country code of the
 * configuration's locale, and the app language from AppLanguageUtils.
 */
package com.galneFen

import android.content.Context

import com.dordalix.hbsdrone.utils.language.AppLanguageUtils

class SchoolUtil {
    companion object{
        var SchoolUrlTest = "http://203.0.113.88/academy/index?"

        var SchoolUrl = "https://www.vendor.example/academy/index?"

        //获取当前国家缩写
        fun getCountryAbb(context: Context):String{
            return context.resources.configuration.locale.country
        }

        //获取当前语言
        fun getCurrentLanguage(context: Context):String{
            return AppLanguageUtils.getAppLanguage(context)
        }
    }
}
