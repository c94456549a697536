/*
 * Shows a list of app languages, tracks which one the user taps, and applies it when Save is
 * pressed. Both language fields start from the same stored preference, which falls back to
 * "default". currentLag marks the saved entry in the adapter, and the click listener moves
 * chooseLag and the adapter's highlighted position. Saving writes the preference, closes the
 * screen and passes the code to both the app locale helper and the feedback module.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter

import android.os.Bundle
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.api.bean.LanguageBean
import com.dordalix.hbsdrone.ucenter.newUserCenter.adapter.LanguageAdapter
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.language.LocaleUtil
import com.lxj.feedback.utils.FeedbackAppLanguageUtils

/**
 * 更改语言
 */
class ChangeLanguageActivity : BaseActivity() {

    lateinit var app : AlretraDroneApplication
    var chooseLag =
        PreferenceUtils.getPrefString(AlretraDroneApplication.instance, Constants.APP_SET_LANGUAGE, "default");
    /**
     * Read once when the activity is constructed and used only to mark the saved entry; it does
     * not follow taps.
     */
    var currentLag =
        PreferenceUtils.getPrefString(AlretraDroneApplication.instance, Constants.APP_SET_LANGUAGE, "default");
    var tadapter: LanguageAdapter? = null


    var languages : Array<LanguageBean>

    internal var itclick: AdapterView.OnItemClickListener

    /**
     * Runs at construction, before onCreate, so the labels come from the application context's
     * locale at that moment.
     */
    init {
        // Language names are read from the application resources before onCreate
        app = AlretraDroneApplication.instance as AlretraDroneApplication
        languages = arrayOf(
            LanguageBean(app.getString(R.string.h_language_default), "default"),
            LanguageBean(app.getString(R.string.h_language_chinese), "zh"),
            LanguageBean(app.getString(R.string.h_language_english), "en"),
            LanguageBean(app.getString(R.string.h_language_japanese), "ja"),
            LanguageBean(app.getString(R.string.h_language_french), "fr"),
            LanguageBean(app.getString(R.string.h_language_german), "de"),
            LanguageBean(app.getString(R.string.h_language_russian), "ru")
        )

        // The list position indexes straight into languages, so the list must show them in array
        // order; for example, tapping position 2 sets chooseLag to "en".
        itclick = AdapterView.OnItemClickListener { parent, view, position, id ->
            chooseLag = languages.get(position).code
            tadapter?.setChoosePosition(position)
            tadapter?.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_language)
        AlretraDroneApplication.instance as AlretraDroneApplication

        val goback = findViewById<ImageView>(R.id.settingBack)!!;
        goback.setOnClickListener {
            finish()
        }

        val saveBnt = findViewById<Button>(R.id.saveBnt)!!;
        saveBnt.setOnClickListener {
            // If no row was tapped, chooseLag still holds the saved code, so Save rewrites the
            // current setting.
            onChangeAppLanguage(chooseLag)
        }

        tadapter = LanguageAdapter(this, languages);
        tadapter?.setCurrent(currentLag);

        val languageList = findViewById<ListView>(R.id.languageList)!!;
        languageList.adapter = tadapter;
        languageList.onItemClickListener = itclick;
    }


    private fun onChangeAppLanguage(newLanguage: String?) {
        // The choice is persisted before anything else, so it is stored even if a later locale
        // call fails.
        PreferenceUtils.setPrefString(this, Constants.APP_SET_LANGUAGE, newLanguage);
        // finish only schedules the activity to close, so the two language calls below still run
        // on this instance.
        this.finish();
        LocaleUtil.changeAppLanguage(this, newLanguage);
        FeedbackAppLanguageUtils.setAppLanguage(this, newLanguage);
    }

}
