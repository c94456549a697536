/*
 * Shows an aircraft settings page with model and firmware fields, device certification, cloud
 * status, a MIN_BACK_HEIGHT value, an auto-park switch and rows that open waypoint, GPS test and
 * max speed sub-pages. onCreateView takes the drone from the application, registers this fragment
 * as a drone listener and fills the page through initView. Later drone events refresh the same
 * text views until onDestroy unregisters. The three sub-page methods share one container: each
 * opens its child fragment when its field is null and closes it on the next call. A five-second
 * press on the autopilot version text stores the UNHEIGHTLIMIT preference, which onCreateView
 * reads the next time it builds the page.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting.aircraft

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.view.setting.SettingBaseFragment
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

/**
 * Acts as both the page and an OnDroneListener; it is registered in onCreateView and removed in
 * onDestroy.
 */
class H501MFlightDataFragment : SettingBaseFragment(), AlretraDroneInterfaces.OnDroneListener {

    /**
     * Root view from onCreateView. Lookups go through it with ?., so they do nothing before
     * inflation, except where !! is used.
     */
    private var mView: View? = null
    /**
     * Set to 1, 2 or 3 just before the waypoint, GPS test or max speed page opens. Only the GPS
     * test back button reads it: value 1 sends that button to addAirCraft.
     */
    internal var toType: Int = 0

    private var drone: AlretraDrone? = null
    var app: AlretraDroneApplication? = null
    /**
     * Each sub-page field also holds its open or closed state: null means closed, and its add
     * method checks the field to decide whether to open or close.
     */
    private var waypointFragment: WaypointFragment? = null
    private var gpsTestFragment: GPSTestFragment? = null
    private var maxSpeedFragment: MaxSpeedFragment? = null
    var tochuCount = 0
    /**
     * Shared by the touch listener in unHeightLimit and intoTestRunnable; it is true while a
     * finger is down on the version text.
     */
    var clicking: Boolean = false
    /**
     * 1 -》未按下   2 -》长按中（5秒后解除高度限制）
     */
    var delayType = 1

    /**
     * One listener for the rows wired in initView, dispatched by view id; the max speed row gets
     * it only in the two extended select modes.
     */
    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.otherCheckedGpsTest -> {
                    toType = 2
                    addgpsTest()

                }
                R.id.aireCraft -> {
                    toType = 1
                    addAirCraft()
                }

                R.id.aireMaxSpeedLay -> {
                    // The check is skipped when the autopilot version is the empty string, so the
                    // page then opens. Otherwise a version that Utils.checkFKVersion rejects
                    // against the parts 1, 1, 50 blocks the page, unless the select mode is the
                    // special one.
                    if (drone?.airBaseParameters?.getAutopilotVer() != "" && !Utils.checkFKVersion(arrayOf("1", "1", "50"), drone?.airBaseParameters?.getAutopilotVer()) && "H117P" != drone?.airBaseParameters?.getAirSelectMode()) {
                        app?.toastUtil?.showToast(activity, AlretraApplication.getApplication().resources.getString(R.string.zino_setting_tips2))
                        return
                    }
                    if ("H117P" == drone?.airBaseParameters?.getAirSelectMode()) {
                        // In that special mode the page is also refused while connected if ht016
                        // does not report normal. The !! operators make this line throw if drone,
                        // ht016 or the connection status is missing.
                        if (!drone?.ht016?.isNormalModel!! && drone?.airConnectionStatus?.isAirConnection!!) {
                            app?.toastUtil?.showToast(activity, AlretraApplication.getApplication().resources.getString(R.string.h117p_set_tip))
                            return
                        }
                    }
                    toType = 3
                    addMaxSpeed()
                }
                R.id.otherAuthentication -> {
                    // Binding needs a live link; drone is non-null here once onCreateView has run.
                    if (!drone!!.airConnectionStatus.isAirConnection) {
                        if (app != null && app!!.toastUtil != null)
                            app!!.toastUtil.showToast(activity, resources.getString(R.string.disconnected))
                        return
                    }
                    // Only motorStatus 3 lets the bind request through; the flag is stored before
                    // the host activity is asked to close the dialog.
                    if (drone!!.airMode.motorStatus == 3) {
                        PreferenceUtils.setPrefBoolean(activity, Constants.H501M_REQUEST_BIND, true)
                        listener!!.cancelDialog()
                    } else {
                        if (app != null && app!!.toastUtil != null)
                            app!!.toastUtil.showToast(activity, AlretraApplication.getApplication().resources.getString(R.string.alretra_501_air_is_running))
                    }

                }
            }
        }
    }

    /**
     * 宿主Activity，用于关闭设置对话框
     */
    private var listener: OnCancelSettingDialog? = null

    /**
     * The host activity must implement this; onCreateView casts activity to it, which throws
     * ClassCastException otherwise.
     */
    interface OnCancelSettingDialog {
        fun cancelDialog()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Order matters: mView and drone must be set before initView, which dereferences both with
        // !!.
        mView = inflater.inflate(R.layout.h501m_setting_aircraft, container, false)
        app = activity.application as AlretraDroneApplication
        drone = app!!.drone
        // Registered here and removed in onDestroy; between the two, onDroneEvent writes into this
        // page's views.
        drone!!.events.addDroneListener(this)
        initView()
        setHead(mView, false, "", true)
        listener = this.activity as OnCancelSettingDialog

        // Once the five-second press has stored UNHEIGHTLIMIT, every later build of this page
        // shows the _HeightTest suffix.
        if (PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "UNHEIGHTLIMIT", false)) {
            mView?.findViewById<TextView>(R.id.flyControlText)?.setText(getString(R.string.h_version_fkyj) + "_HeightTest")
        }

        return mView
    }


    /**
     * Fills the page from the current drone state and wires the listeners. It runs once per
     * onCreateView, and onDroneEvent keeps the text it sets up to date.
     */
    fun initView() {
        if ("H117P" == drone?.airBaseParameters?.getAirSelectMode()) {
            mView?.findViewById<LinearLayout>(R.id.h117pLay)?.visibility = View.VISIBLE
        }

        // Both extended select modes hide the GPS test row and its divider; the row still gets a
        // click listener below, but a GONE view receives no clicks.
        if ("H117P" == drone?.airBaseParameters?.getAirSelectMode() || "H117A" == drone?.airBaseParameters?.getAirSelectMode()) {
            mView?.findViewById<View>(R.id.otherCheckedGpsTestLine)?.visibility = View.GONE
            mView?.findViewById<LinearLayout>(R.id.otherCheckedGpsTest)?.visibility = View.GONE

        }


        mView?.findViewById<LinearLayout>(R.id.otherCheckedGpsTest)!!.setOnClickListener(onClickListener)
        mView?.findViewById<LinearLayout>(R.id.aireCraft)!!.setOnClickListener(onClickListener)
        mView?.findViewById<LinearLayout>(R.id.otherAuthentication)!!.setOnClickListener(onClickListener)
        // Certification text shows only while connected and is blank otherwise; the heartbeat
        // event refreshes it later.
        if (drone!!.airConnectionStatus.isAirConnection) {
            if (drone!!.airRelayEquipmentCertification.isAirEquipmentCertification) {
                mView?.findViewById<TextView>(R.id.otherAuthenticationStatus)!!.setText(AlretraApplication.getApplication().resources.getString(R.string.alretra_501_setting_other_equipment_certification_yes))
            } else {
                mView?.findViewById<TextView>(R.id.otherAuthenticationStatus)!!.setText(AlretraApplication.getApplication().resources.getString(R.string.alretra_501_setting_other_equipment_certification_no))
            }
        } else {
            mView?.findViewById<TextView>(R.id.otherAuthenticationStatus)!!.setText("")
        }

        if (drone!!.airConnectionStatus.isAirConnection) {
            mView?.findViewById<TextView>(R.id.settingAirModel)!!.setText(drone!!.airBaseParameters.getModelName())
            mView?.findViewById<TextView>(R.id.settingAirVersion)!!.setText(drone!!.airBaseParameters.getAutopilotVer())
            mView?.findViewById<TextView>(R.id.settingAutopilotVer)!!.setText(drone!!.airBaseParameters.getSoftwareVersion())
            mView?.findViewById<TextView>(R.id.fkgjVersionText)!!.setText(drone!!.airBaseParameters.getAPHardwareVer())
            mView?.findViewById<TextView>(R.id.zjVersionText)!!.setText(drone!!.airBaseParameters.getPWSoftwareVer())
        } else {
            mView?.findViewById<TextView>(R.id.settingAutopilotVer)!!.setText("")
            // settingAirVersion is cleared to a single space rather than empty, both here and on
            // disconnection.
            mView?.findViewById<TextView>(R.id.settingAirVersion)!!.setText(" ")
            mView?.findViewById<TextView>(R.id.settingAirModel)!!.setText("")
            mView?.findViewById<TextView>(R.id.fkgjVersionText)!!.setText("")
            mView?.findViewById<TextView>(R.id.zjVersionText)!!.setText("")
        }

        //H117A/H117P 的额外设置项
        app?.drone?.airBaseParameters?.getAirSelectMode().let { model ->
            if ("H117A" == model || "H117P" == model) {
                mView?.findViewById<View>(R.id.miniReturnline)?.visibility = View.VISIBLE
                mView?.findViewById<LinearLayout>(R.id.miniReturnHeightLay)?.visibility = View.VISIBLE
                mView?.findViewById<View>(R.id.aireMaxSpeedLine)?.visibility = View.VISIBLE
                mView?.findViewById<LinearLayout>(R.id.aireMaxSpeedLay)?.visibility = View.VISIBLE
                mView?.findViewById<LinearLayout>(R.id.aireMaxSpeedLay)!!.setOnClickListener(onClickListener)


                mView?.findViewById<View>(R.id.parkline)?.visibility = View.VISIBLE
                mView?.findViewById<LinearLayout>(R.id.parkLay)?.visibility = View.VISIBLE

                // Only parkOpen is checked from the stored value; each radio button writes
                // IS_AUTO_PARK when clicked.
                val isAutoPark = PreferenceUtils.getPrefBoolean(activity, Constants.IS_AUTO_PARK, false);
                mView?.findViewById<RadioButton>(R.id.parkOpen)?.isChecked = isAutoPark
                mView?.findViewById<RadioButton>(R.id.parkOpen)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        PreferenceUtils.setPrefBoolean(activity, Constants.IS_AUTO_PARK, true)

                    }
                })
                mView?.findViewById<RadioButton>(R.id.parkClose)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        PreferenceUtils.setPrefBoolean(activity, Constants.IS_AUTO_PARK, false)
                    }
                })

            }


        }

        // MIN_BACK_HEIGHT defaults to 20 and is written only from the keyboard Done action below.
        val minBackHeight = PreferenceUtils.getPrefInt(activity, "MIN_BACK_HEIGHT", 20)
        mView?.findViewById<EditText>(R.id.minBackHeight)?.setText("" + minBackHeight)
        mView?.findViewById<EditText>(R.id.minBackHeight)?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                var result = false
                // Only the Done action is handled; any other action returns false, so the editor
                // keeps its default behavior.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(v.windowToken, 0)
                    val minHeight = mView?.findViewById<EditText>(R.id.minBackHeight)?.text.toString()
                    if (minHeight != "") {
                        // Text that isn't a whole number, such as input too large for an Int, is
                        // treated as out of range.
                        val miniHightVal = minHeight.toIntOrNull() ?: 0
                        // The accepted range is 20 to 100 inclusive. "45" is stored and the
                        // handler returns true; "150" or "5" shows an error, resets the field to
                        // "20", stores 20 and returns false.
                        if (miniHightVal >= 20 && miniHightVal <= 100) {
                            PreferenceUtils.setPrefInt(activity, "MIN_BACK_HEIGHT", miniHightVal)
                            result = true
                        } else {
                            if (app != null && app!!.toastUtil != null)
                                app!!.toastUtil.showToast(activity, resources.getString(R.string.setting_input_value_erroe))
                            mView?.findViewById<EditText>(R.id.minBackHeight)?.setText("20")
                            PreferenceUtils.setPrefInt(activity, "MIN_BACK_HEIGHT", 20)
                        }
                    } else {
                        // An empty field is handled like an out-of-range value: it is reset to 20
                        // both on screen and in preferences.
                        if (app != null && app!!.toastUtil != null)
                            app!!.toastUtil.showToast(activity, resources.getString(R.string.setting_input_value_erroe))
                        mView?.findViewById<EditText>(R.id.minBackHeight)?.setText("20")
                        PreferenceUtils.setPrefInt(activity, "MIN_BACK_HEIGHT", 20)
                    }
                }
                return result
            }
        })
        // Hooks up the long press that lifts the height limit.
        unHeightLimit()

    }


    override


    fun onResume() {
        super.onResume()

    }


    override


    fun onStop() {
        super.onStop()

    }


    override


    /**
     * Updates only views that initView already filled. Each branch reads from the drone passed in,
     * not from the field.
     */
    fun onDroneEvent(event: AlretraDroneInterfaces.DroneEventsType, drone: AlretraDrone, `object`: Any) {

        when (event) {

            AlretraDroneInterfaces.DroneEventsType.ALRETRA_AIR_SOFT_VERSION -> {
                // A version event refreshes the four version fields but not the model name, which
                // only initView sets.
                mView?.findViewById<TextView>(R.id.settingAirVersion)!!.setText(drone.airBaseParameters.getAutopilotVer())
                mView?.findViewById<TextView>(R.id.settingAutopilotVer)!!.setText(drone.airBaseParameters.getSoftwareVersion())
                mView?.findViewById<TextView>(R.id.fkgjVersionText)!!.setText(drone.airBaseParameters.getAPHardwareVer())
                mView?.findViewById<TextView>(R.id.zjVersionText)!!.setText(drone.airBaseParameters.getPWSoftwareVer())
            }

            AlretraDroneInterfaces.DroneEventsType.ALRETRA_AIR_DISCONNECTION -> {
                // Disconnection clears the same fields that initView blanks when offline, except
                // the model name, which keeps its last value.
                mView?.findViewById<TextView>(R.id.otherAuthenticationStatus)!!.setText("")
                mView?.findViewById<TextView>(R.id.settingAirVersion)!!.setText(" ")
                mView?.findViewById<TextView>(R.id.settingAutopilotVer)!!.setText("")
                mView?.findViewById<TextView>(R.id.fkgjVersionText)!!.setText("")
                mView?.findViewById<TextView>(R.id.zjVersionText)!!.setText("")
            }

            AlretraDroneInterfaces.DroneEventsType.ALRETRA_HEARTBEAT -> {
                //认证状态
                if (drone.airConnectionStatus.isAirConnection) {
                    if (drone.airRelayEquipmentCertification.isAirEquipmentCertification)
                        mView?.findViewById<TextView>(R.id.otherAuthenticationStatus)!!.setText(AlretraApplication.getApplication().resources.getString(R.string.alretra_501_setting_other_equipment_certification_yes))
                    else
                        mView?.findViewById<TextView>(R.id.otherAuthenticationStatus)!!.setText(AlretraApplication.getApplication().resources.getString(R.string.alretra_501_setting_other_equipment_certification_no))
                }
            }

            AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOUD_ERROR_TIPS -> {

                // Cloud status is updated only when the inflated layout has a cloudVersion view.
                mView?.findViewById<TextView>(R.id.cloudVersion)?.let {
                    if (drone.airBaseParameters.isCloudGood) {
                        mView?.findViewById<TextView>(R.id.cloudStatus)?.setText(getString(R.string.cloudStatusGood))
                        mView?.findViewById<TextView>(R.id.cloudStatus)?.setTextColor(ContextCompat.getColor(AlretraApplication.getApplication(), R.color.white))
                    } else {
                        // The text from Utils.IntToHex is left-padded with zeros to four
                        // characters: "1A" becomes "001A" and "7" becomes "0007". Text that is
                        // already four or more characters long, or empty, is kept as is.
                        var exceptionCode = Utils.IntToHex(drone.airBaseParameters.yuntaiException)
                        if (exceptionCode.length < 4) {
                            if (exceptionCode.length >= 3) {
                                exceptionCode = "0" + exceptionCode
                            } else {
                                if (exceptionCode.length >= 2) {
                                    exceptionCode = "00" + exceptionCode

                                } else {
                                    if (exceptionCode.length >= 1) {
                                        exceptionCode = "000" + exceptionCode

                                    }
                                }
                            }
                        }
                        // The shown text is the bad-status string, then cloudErrorCode, then "0x"
                        // and the padded code, such as ...0x001A.
                        mView?.findViewById<TextView>(R.id.cloudStatus)?.setText(getString(R.string.cloudStatusBad) + drone.airBaseParameters.cloudErrorCode + "0x" + exceptionCode)
                        mView?.findViewById<TextView>(R.id.cloudStatus)?.setTextColor(ContextCompat.getColor(AlretraApplication.getApplication(), R.color.red))

                    }
                }
            }
            else -> {}
        }

    }

    /**
     * Toggles the waypoint page. Opening hides the settings list and slides the container in;
     * closing slides it out while the list fades back.
     */
    fun addAirCraft() {
        if (waypointFragment == null) {
            mView?.findViewById<ScrollView>(R.id.aircraftScrollView)?.visibility = View.GONE
            mView?.findViewById<FrameLayout>(R.id.aricraftFragment)?.visibility = View.VISIBLE
            if (activity != null) {
                val animationIn = AnimationUtils.loadAnimation(activity, R.anim.h501m_setting_in)
                mView?.findViewById<FrameLayout>(R.id.aricraftFragment)?.startAnimation(animationIn)
            }
            waypointFragment = WaypointFragment()
            // All three sub-pages replace the same h_setting_fragment container, so opening one
            // swaps out whatever child is there.
            fragmentManager.beginTransaction().replace(R.id.h_setting_fragment, waypointFragment).commit()
            setHead(view, true, getString(R.string.setting_ari_craft), true)
            (view!!.findViewById<View>(R.id.h_head_back) as ImageView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    addAirCraft()
                }
            })
        } else {
            setHead(view, false, "", true)
            if (waypointFragment != null && activity != null) {
                val animationOut = AnimationUtils.loadAnimation(activity, R.anim.h501m_setting_out)
                animationOut.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    // The child is removed and the field cleared only when the slide-out ends.
                    // Until then the field stays set, so another call during the animation takes
                    // this closing branch again.
                    override fun onAnimationEnd(animation: Animation) {
                        mView?.findViewById<FrameLayout>(R.id.aricraftFragment)?.visibility = View.GONE
                        fragmentManager.beginTransaction().remove(waypointFragment).commit()
                        waypointFragment = null
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                }
                )
                mView?.findViewById<FrameLayout>(R.id.aricraftFragment)?.startAnimation(animationOut)
                // The list becomes visible at once rather than at animation end, so it fades in
                // under the sliding container.
                mView?.findViewById<ScrollView>(R.id.aircraftScrollView)?.visibility = View.VISIBLE
                val animationAlpha = AnimationUtils.loadAnimation(activity, R.anim.h501m_setting_in_alpha)
                mView?.findViewById<ScrollView>(R.id.aircraftScrollView)?.startAnimation(animationAlpha)
            }
        }
    }

    /**
     * Same open and close toggle as addAirCraft, for the GPS test page.
     */
    fun addgpsTest() {
        if (gpsTestFragment == null) {
            mView?.findViewById<ScrollView>(R.id.aircraftScrollView)?.visibility = View.GONE
            mView?.findViewById<FrameLayout>(R.id.aricraftFragment)?.visibility = View.VISIBLE
            if (activity != null) {
                val animationIn = AnimationUtils.loadAnimation(activity, R.anim.h501m_setting_in)
                mView?.findViewById<FrameLayout>(R.id.aricraftFragment)?.startAnimation(animationIn)
            }
            gpsTestFragment = GPSTestFragment()
            fragmentManager.beginTransaction().replace(R.id.h_setting_fragment, gpsTestFragment).commit()
            setHead(view, true, getString(R.string.setting_flight_parameter_user_test_gps), true)
            (view!!.findViewById<View>(R.id.h_head_back) as ImageView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // With toType 1 the back button calls addAirCraft, which opens the waypoint
                    // page if none is open; toType is 2 when the page was opened from the GPS test
                    // row.
                    if (toType == 1) {
                        addAirCraft()
                    } else {
                        addgpsTest()
                    }
                }
            })
        } else {
            setHead(view, false, "", true)
            if (gpsTestFragment != null && activity != null) {
                val animationOut = AnimationUtils.loadAnimation(activity, R.anim.h501m_setting_out)
                animationOut.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        mView?.findViewById<FrameLayout>(R.id.aricraftFragment)?.visibility = View.GONE
                        fragmentManager.beginTransaction().remove(gpsTestFragment).commit()
                        gpsTestFragment = null
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                }
                )
                mView?.findViewById<FrameLayout>(R.id.aricraftFragment)?.startAnimation(animationOut)
                mView?.findViewById<ScrollView>(R.id.aircraftScrollView)?.visibility = View.VISIBLE
                val animationAlpha = AnimationUtils.loadAnimation(activity, R.anim.h501m_setting_in_alpha)
                mView?.findViewById<ScrollView>(R.id.aircraftScrollView)?.startAnimation(animationAlpha)
            }
        }
    }

    /**
     * Same toggle for the max speed page, reached only after the version and mode checks in
     * onClickListener.
     */
    fun addMaxSpeed() {
        if (maxSpeedFragment == null) {
            mView?.findViewById<ScrollView>(R.id.aircraftScrollView)?.visibility = View.GONE
            mView?.findViewById<FrameLayout>(R.id.aricraftFragment)?.visibility = View.VISIBLE
            if (activity != null) {
                val animationIn = AnimationUtils.loadAnimation(activity, R.anim.h501m_setting_in)
                mView?.findViewById<FrameLayout>(R.id.aricraftFragment)?.startAnimation(animationIn)
            }
            maxSpeedFragment = MaxSpeedFragment()
            fragmentManager.beginTransaction().replace(R.id.h_setting_fragment, maxSpeedFragment).commit()
            setHead(view, true, getString(R.string.zino_air_max_speed), true)
            (view!!.findViewById<View>(R.id.h_head_back) as ImageView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    addMaxSpeed()
                }
            })
        } else {
            setHead(view, false, "", true)
            if (maxSpeedFragment != null && activity != null) {
                val animationOut = AnimationUtils.loadAnimation(activity, R.anim.h501m_setting_out)
                animationOut.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        mView?.findViewById<FrameLayout>(R.id.aricraftFragment)?.visibility = View.GONE
                        fragmentManager.beginTransaction().remove(maxSpeedFragment).commit()
                        maxSpeedFragment = null
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                }
                )
                mView?.findViewById<FrameLayout>(R.id.aricraftFragment)?.startAnimation(animationOut)
                mView?.findViewById<ScrollView>(R.id.aircraftScrollView)?.visibility = View.VISIBLE
                val animationAlpha = AnimationUtils.loadAnimation(activity, R.anim.h501m_setting_in_alpha)
                mView?.findViewById<ScrollView>(R.id.aircraftScrollView)?.startAnimation(animationAlpha)
            }
        }
    }


    override


    /**
     * Cancels any pending unlock runnable so it cannot run after the fragment is gone, then
     * unregisters from drone events; drone must still be non-null here.
     */
    fun onDestroy() {

        super.onDestroy()
        intoTestHandler.removeCallbacksAndMessages(null)
        drone!!.events.removeDroneListener(this)
    }

    /**
     * 解除高度限制
     */
    private fun unHeightLimit() {
        // Returning true consumes every event, so the view keeps getting the same gesture's later
        // events up to ACTION_UP or ACTION_CANCEL.
        mView?.findViewById<TextView>(R.id.settingAirVersion)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
                LogX.e("=====" + motionEvent.action)
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        clicking = true
                        delayType = 2
                        // Holding for 5000 ms lets intoTestRunnable fire; lifting earlier removes
                        // it.
                        intoTestHandler.postDelayed(intoTestRunnable, 5000)
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        delayType = 1
                        clicking = false
                        // removeCallbacksAndMessages(null) clears every pending post on this
                        // handler, not only intoTestRunnable.
                        intoTestHandler.removeCallbacksAndMessages(null)
                    }
                }
                return true
            }

        })

    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment.
     */
    private val intoTestHandler = android.os.Handler()
    private val intoTestRunnable = object : Runnable {
        override fun run() {
            // Acts only if the press is still going when the delay ends. The unlock resets the
            // press state, so a continued hold does not repeat it.
            when (delayType) {
                2 -> {
                    if (clicking) {
                        delayType = 1
                        clicking = false
                        intoTestHandler.removeCallbacksAndMessages(null)
                        // onCreateView checks this preference; the label change below updates the
                        // current page at once.
                        PreferenceUtils.setPrefBoolean(activity, "UNHEIGHTLIMIT", true)
                        if (app != null && app!!.toastUtil != null)
                            app!!.toastUtil.showToast(activity, getString(R.string.fk_unheight_limit))

                        // This label uses setting_air_firmware_version, while onCreateView uses
                        // h_version_fkyj; both get the _HeightTest suffix.
                        mView?.findViewById<TextView>(R.id.flyControlText)?.setText(getString(R.string.setting_air_firmware_version) + "_HeightTest")
                    }
                }
                else -> {
                    // Any other delayType only resets tochuCount and clears pending posts.
                    tochuCount = 0
                    intoTestHandler.removeCallbacksAndMessages(null)
                }
            }
        }
    }


}
