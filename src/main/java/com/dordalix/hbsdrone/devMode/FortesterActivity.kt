/*
 * Shows a developer screen of yes/no radio pairs that read and write six Boolean preference flags
 * through PreferenceUtils. onCreate forces the tester flag on, then initView checks one radio per
 * flag from stored values, each defaulting to false. Clicks write the matching flag. Turning
 * tester mode off clears four flags and reruns initView so the radios match storage.
 */
package com.dordalix.hbsdrone.devMode

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.utils.PreferenceUtils

class FortesterActivity : Activity(), View.OnClickListener {

    /**
     * Writes the flag chosen by the clicked view's id; a null view or an unmatched id falls
     * through without any write.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Clears four flags at once but leaves SHOWPICH and FK_FORCE_UPDATE unchanged, then
            // reruns initView because several radios change together.
            R.id.openTestMode_no->{
                PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_TESTER", false)
                PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_YUNTAI_TEST", false)
                PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_WIFI_SET", false)
                PreferenceUtils.setPrefBoolean(this, "CLOSE_FORCE_UPDATE", false)
                initView()
            }
            // Sets only the tester flag; the others keep their stored values, and initView shows
            // them.
            R.id.openTestMode_yes->{
                PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_TESTER", true)
                initView()
            }
            R.id.yuntai_no->{
                PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_YUNTAI_TEST", false)
            }
            R.id.yuntai_yes->{
                PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_YUNTAI_TEST", true)
            }
            R.id.wifi_no->{
                PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_WIFI_SET", false)
            }
            R.id.wifi_yes->{
                PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_WIFI_SET", true)
            }
            R.id.forceNo->{
                PreferenceUtils.setPrefBoolean(this, "CLOSE_FORCE_UPDATE", false)
            }
            R.id.forceYes->{
                PreferenceUtils.setPrefBoolean(this, "CLOSE_FORCE_UPDATE", true)
            }
            R.id.showPichClose->{
                PreferenceUtils.setPrefBoolean(this, "SHOWPICH", false)
            }
            R.id.showPichOpen->{
                PreferenceUtils.setPrefBoolean(this, "SHOWPICH", true)
            }
            R.id.fkForceClose->{
                PreferenceUtils.setPrefBoolean(this, "FK_FORCE_UPDATE", false)
            }
            R.id.fkForceOpen->{
                PreferenceUtils.setPrefBoolean(this, "FK_FORCE_UPDATE", true)
            }
            R.id.back->{
                finish()
            }
        }
    }
    /**
     * Writes DEV_DEVELOPER_TESTER as true on every open before initView runs. As a result, the
     * tester radio always shows yes on entry, even after tester mode was turned off.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fortester)
        // Every lookup uses !!, so an id missing from activity_fortester throws during onCreate.
        findViewById<Button>(R.id.back)!!.setOnClickListener(this)
        PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_TESTER", true)
        initView()
        findViewById<RadioButton>(R.id.openTestMode_no)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.openTestMode_yes)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.yuntai_no)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.yuntai_yes)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.wifi_no)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.wifi_yes)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.showPichOpen)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.showPichClose)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.fkForceOpen)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.fkForceClose)!!.setOnClickListener(this)
    }

    /**
     * For each of six keys, it reads the stored Boolean with false as default and checks the
     * yes/open radio or else the no/close one. On a fresh install, the only stored key is the
     * tester flag set in onCreate, so only openTestMode_yes ends up on the yes side.
     */
    fun initView() {
        if (PreferenceUtils.getPrefBoolean(
                this,
                "DEV_DEVELOPER_TESTER",
                false
            )
        ) {
            findViewById<RadioButton>(R.id.openTestMode_yes)!!.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.openTestMode_no)!!.isChecked = true
        }

        if (PreferenceUtils.getPrefBoolean(
                this,
                "DEV_DEVELOPER_YUNTAI_TEST",
                false
            )
        ) {
            findViewById<RadioButton>(R.id.yuntai_yes)!!.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.yuntai_no)!!.isChecked = true
        }

        if (PreferenceUtils.getPrefBoolean(
                this,
                "DEV_DEVELOPER_WIFI_SET",
                false
            )
        ) {
            findViewById<RadioButton>(R.id.wifi_yes)!!.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.wifi_no)!!.isChecked = true
        }

        if (PreferenceUtils.getPrefBoolean(
                this,
                "CLOSE_FORCE_UPDATE",
                false
            )
        ) {
            findViewById<RadioButton>(R.id.forceYes)!!.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.forceNo)!!.isChecked = true
        }
        if (PreferenceUtils.getPrefBoolean(
                this,
                "SHOWPICH",
                false
            )
        ) {
            findViewById<RadioButton>(R.id.showPichOpen)!!.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.showPichClose)!!.isChecked = true
        }
        if (PreferenceUtils.getPrefBoolean(
                this,
                "FK_FORCE_UPDATE",
                false
            )
        ) {
            findViewById<RadioButton>(R.id.fkForceOpen)!!.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.fkForceClose)!!.isChecked = true
        }
    }
}
