/*
 * Lets a developer switch hidden test options on and off, storing each as a preference through
 * PreferenceUtils and reading them back to show the current state. Most options are pairs of radio
 * buttons: clicks go to onClick, which writes true or false under a fixed key, while initView
 * reads every key and checks the matching button of each pair. initView also sets the LogX.enabled
 * flag and makes three "yes" buttons clickable only while DEVELOPER_MODE is true, so it is called
 * again whenever that mode changes. A text field plus button saves a whole-number battery check
 * time, shown with a default of 22.
 */
package com.dordalix.hbsdrone.alretra117a.test

import com.bridalor.application.AlretraApplication
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton

import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils

class ForTestActivity : Activity(), View.OnClickListener {

    /**
     * Routes each click by view id; a null view or an id with no branch falls through the when and
     * changes nothing. Each branch writes its preference at once, so the choice persists without
     * any separate save step.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> finish()

            // Leaving test mode clears DEVELOPER_MODE and five related flags, and writes the two
            // timeout values back to 2 and 90; keys such as UNCODE_TYPE, AIR_RECORD_DEBUG,
            // YUNTAI_TEST, DEV_DEVELOPER_UPDATE_TEST and SHOW_DETECTION_TEST keep whatever was
            // stored. initView then redraws the buttons and turns logging off.
            R.id.openTestMode_no -> {
                PreferenceUtils.setPrefBoolean(this, "DEVELOPER_MODE", false)//测试模式
                PreferenceUtils.setPrefBoolean(this, "SHOW_DEVELOPER_PROJECT", false)//展示测试项目
                PreferenceUtils.setPrefBoolean(this, "IGNORE_WAYPOINT_CONTROL", false)//航点是否可以绕过限制进行续飞
                PreferenceUtils.setPrefBoolean(this, "DEV_INSTRUCTION", false)
                PreferenceUtils.setPrefBoolean(this,"DEV_DEVELOPER_QUANENO",false)
                PreferenceUtils.setPrefBoolean(this,"AIR_CONN_Network_DEBUG",false)//遥控器网络打印
                saveTimeOut("2")  //遥控器蓝牙断开时间--
                saveMaxDetectionTime("90")  //检测时间--
                initView()
            }

            // Only DEVELOPER_MODE is set here; the dependent flags keep their stored values, and
            // initView makes their "yes" buttons clickable again and turns LogX on.
            R.id.openTestMode_yes -> {
                PreferenceUtils.setPrefBoolean(this, "DEVELOPER_MODE", true);
                initView()
            }

            R.id.showTestProject_no -> PreferenceUtils.setPrefBoolean(this, "SHOW_DEVELOPER_PROJECT", false)
            R.id.showTestProject_yes -> PreferenceUtils.setPrefBoolean(this, "SHOW_DEVELOPER_PROJECT", true)

            R.id.waypointControl_no -> PreferenceUtils.setPrefBoolean(this, "IGNORE_WAYPOINT_CONTROL", false)
            R.id.waypointControl_yes -> PreferenceUtils.setPrefBoolean(this, "IGNORE_WAYPOINT_CONTROL", true)

            R.id.detectionClose -> PreferenceUtils.setPrefBoolean(this, Constants.SHOW_DETECTION_TEST, false)

            R.id.detectionOpen -> PreferenceUtils.setPrefBoolean(this, Constants.SHOW_DETECTION_TEST, true)

            R.id.instructionControl_yes -> PreferenceUtils.setPrefBoolean(this, "DEV_INSTRUCTION", true)
            R.id.instructionControl_no -> PreferenceUtils.setPrefBoolean(this, "DEV_INSTRUCTION", false)

            // UNCODE_TYPE is true for the ying button and false for ruan; initView reads it with a
            // default of true, so ying shows checked when nothing has been stored.
            R.id.ying -> PreferenceUtils.setPrefBoolean(this,"UNCODE_TYPE",true)
            R.id.ruan -> PreferenceUtils.setPrefBoolean(this,"UNCODE_TYPE",false)

            R.id.AlretraRecordOpen -> PreferenceUtils.setPrefBoolean(this,"AIR_RECORD_DEBUG",true)
            R.id.AlretraRecordClose -> PreferenceUtils.setPrefBoolean(this,"AIR_RECORD_DEBUG",false)

            R.id.AlretraConnectionOpen -> PreferenceUtils.setPrefBoolean(this,"AIR_CONN_Network_DEBUG",true)
            R.id.AlretraConnectionClose -> PreferenceUtils.setPrefBoolean(this,"AIR_CONN_Network_DEBUG",false)

            R.id.yuntaiOpen -> PreferenceUtils.setPrefBoolean(this,"YUNTAI_TEST",true)
            R.id.yuntaiClose -> PreferenceUtils.setPrefBoolean(this,"YUNTAI_TEST",false)

            R.id.updateTestOpen -> PreferenceUtils.setPrefBoolean(this,"DEV_DEVELOPER_UPDATE_TEST",true)
            R.id.updateTestClose -> PreferenceUtils.setPrefBoolean(this,"DEV_DEVELOPER_UPDATE_TEST",false)
        }//end of switch
    }

    /**
     * setContentView must come first, since every findViewById below looks inside that layout, and
     * each !! throws a NullPointerException if an id is missing from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.for_test_activity)
        findViewById<Button>(R.id.back)!!.setOnClickListener(this)
        initView()

        findViewById<RadioButton>(R.id.openTestMode_no)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.openTestMode_yes)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.showTestProject_no)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.showTestProject_yes)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.waypointControl_no)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.waypointControl_yes)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.detectionOpen)!!.setOnClickListener(this)//检测启用
        findViewById<RadioButton>(R.id.detectionClose)!!.setOnClickListener(this)//检测关闭
        findViewById<RadioButton>(R.id.instructionControl_yes)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.instructionControl_no)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.ying)!!.setOnClickListener(this)//硬版
        findViewById<RadioButton>(R.id.ruan)!!.setOnClickListener(this)//软版
        findViewById<RadioButton>(R.id.AlretraRecordOpen)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.AlretraRecordClose)!!.setOnClickListener(this)
        // These two calls replace the listeners that initView has just installed on the same
        // buttons, since a view keeps only its latest click listener; both versions write the same
        // AIR_CONN_Network_DEBUG value, so the result does not change.
        findViewById<RadioButton>(R.id.AlretraConnectionOpen)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.AlretraConnectionClose)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.yuntaiClose)!!.setOnClickListener(this)//云台关闭
        findViewById<RadioButton>(R.id.yuntaiOpen)!!.setOnClickListener(this)//云台启用
        findViewById<RadioButton>(R.id.updateTestOpen)!!.setOnClickListener(this)//启用新固件包
        findViewById<RadioButton>(R.id.updateTestClose)!!.setOnClickListener(this)//停用新固件包
        // The field text goes through toIntOrNull, so an empty or non-numeric entry is ignored
        // and nothing is saved.
        findViewById<Button>(R.id.illegalBatTimeLongSet)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var value = findViewById<EditText>(R.id.illegalBatTimeLong)!!.text.toString()
                // Typing alone stores nothing; a value such as "30" is written only when this
                // button is pressed, and a negative entry like "-5" also parses and is saved as it
                // is.
                value.toIntOrNull()?.let { PreferenceUtils.setPrefInt(AlretraApplication.getApplication(),"ZINO_PRO_ILLEGAL_BATTERY_CHECK_TIME",it) }
            }
        })
        // The field is filled once, at creation, from the stored value, or with 22 if none has
        // been saved.
        var time =  PreferenceUtils.getPrefInt(AlretraApplication.getApplication(),"ZINO_PRO_ILLEGAL_BATTERY_CHECK_TIME",22)
        findViewById<EditText>(R.id.illegalBatTimeLong)!!.setText(time.toString())
    }

    /**
     * Brings every radio pair in line with the stored preferences: for each key the matching "yes"
     * or "no" button is checked, with false as the default for every key except UNCODE_TYPE. It is
     * called from onCreate and after each test-mode toggle, and it writes no preferences itself.
     */
    fun initView() {
        /**
         * 开发者选项界面的显示内容修改
         */
        if (PreferenceUtils.getPrefBoolean(this, "DEVELOPER_MODE", false)) {
            findViewById<RadioButton>(R.id.openTestMode_yes)!!.isChecked = true
            findViewById<RadioButton>(R.id.showTestProject_yes)!!.isClickable = true
            findViewById<RadioButton>(R.id.waypointControl_yes)!!.isClickable = true
            findViewById<RadioButton>(R.id.instructionControl_yes)!!.isClickable=true
            // LogX.enabled is set on LogX itself, not on this activity, so the change outlasts
            // this screen.
            LogX.enabled = true
        } else {
            findViewById<RadioButton>(R.id.openTestMode_no)!!.isChecked = true
            findViewById<RadioButton>(R.id.showTestProject_yes)!!.isClickable = false
            findViewById<RadioButton>(R.id.waypointControl_yes)!!.isClickable = false
            findViewById<RadioButton>(R.id.instructionControl_yes)!!.isClickable=false
            LogX.enabled = false

        }
        if (PreferenceUtils.getPrefBoolean(this, "SHOW_DEVELOPER_PROJECT", false)) {
            findViewById<RadioButton>(R.id.showTestProject_yes)!!.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.showTestProject_no)!!.isChecked = true
        }

        if (PreferenceUtils.getPrefBoolean(this, "IGNORE_WAYPOINT_CONTROL", false)) {
            findViewById<RadioButton>(R.id.waypointControl_yes)!!.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.waypointControl_no)!!.isChecked = true
        }

        if (PreferenceUtils.getPrefBoolean(this, Constants.SHOW_DETECTION_TEST, false)) {
            findViewById<RadioButton>(R.id.detectionOpen)!!.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.detectionClose)!!.isChecked = true
        }

        if (PreferenceUtils.getPrefBoolean(this, "UNCODE_TYPE", true)) {
            findViewById<RadioButton>(R.id.ying)!!.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.ruan)!!.isChecked = true
        }

        if (PreferenceUtils.getPrefBoolean(this, "AIR_RECORD_DEBUG", false)) {
            findViewById<RadioButton>(R.id.AlretraRecordOpen)!!.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.AlretraRecordClose)!!.isChecked = true
        }

        if (PreferenceUtils.getPrefBoolean(this, "YUNTAI_TEST", false)) {
            findViewById<RadioButton>(R.id.yuntaiOpen)!!.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.yuntaiClose)!!.isChecked = true
        }

        if (PreferenceUtils.getPrefBoolean(this, "AIR_CONN_Network_DEBUG", false)) {
            findViewById<RadioButton>(R.id.AlretraConnectionOpen)!!.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.AlretraConnectionClose)!!.isChecked = true
        }

        if (PreferenceUtils.getPrefBoolean(this, "DEV_DEVELOPER_UPDATE_TEST", false)) {
            findViewById<RadioButton>(R.id.updateTestOpen)!!.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.updateTestClose)!!.isChecked = true
        }

        // Each call to initView installs fresh listeners on the connection pair, replacing the
        // earlier ones, including the activity's onClick set in onCreate; they write the same
        // values that onClick would.
        findViewById<RadioButton>(R.id.AlretraConnectionOpen)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                PreferenceUtils.setPrefBoolean(this@ForTestActivity,"AIR_CONN_Network_DEBUG",true)
            }

        })

        findViewById<RadioButton>(R.id.AlretraConnectionClose)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                PreferenceUtils.setPrefBoolean(this@ForTestActivity,"AIR_CONN_Network_DEBUG",false)
            }
        })

    }//end of initView()

    //保存遥控器蓝牙断开时间
    fun saveTimeOut(timeoutStr :String){
        // toInt throws NumberFormatException on text that is not a whole number; the only shown
        // caller passes "2".
        PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "bluetoothTimeOut",timeoutStr.toInt())
    }
    //保存最大检测时间
    fun saveMaxDetectionTime(timeoutStr :String){
        // The same parsing rule as saveTimeOut applies; the only shown caller passes "90", which
        // is stored under Constants.MAX_DETECTION_TIME.
        PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), Constants.MAX_DETECTION_TIME,timeoutStr.toInt())
    }
}//end of class ForTestActivity
