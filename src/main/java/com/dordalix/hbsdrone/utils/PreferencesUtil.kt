/*
 * Opens the private SharedPreferences file called name through the application object, lazily on
 * first access to prefs.
 */
package com.dordalix.hbsdrone.utils

import android.content.Context
import android.content.SharedPreferences

import com.dordalix.hbsdrone.AlretraDroneApplication

class PreferencesUtil<T> (val name: String, val defualt : T) {

    /**
     * 延迟加载prefs值
     */
    val prefs: SharedPreferences by lazy {
        AlretraDroneApplication.application.getSharedPreferences(name, Context.MODE_PRIVATE)
    }
}
