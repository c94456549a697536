/*
 * Shows a map-side overlay with two jobs: a stick readout and a set of buttons. The buttons pass
 * map type, location, camera-settings and editor-tool choices to the host activity through
 * RockMapDataListener. The readout shows the four stick values as percentages. onCreateView must
 * run first, because it inflates the layout, creates the handler, casts the activity to the
 * listener and caches the drone and its joystick. Stick data takes this path: setRockerData posts
 * message 1 to MyHandler, which skips some messages, may swap throttle and elevator, and passes
 * the values to handlerSetRockerData for formatting. The host sets the isFullScreen and
 * isShowModeView flags, which gate setModeImage, showMapHalp and showCameraSetting. The compass
 * button keeps its state in the shared preference isCalibration207s.
 */
package com.dordalix.hbsdrone.alretra117S.view.optionFragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.percent.PercentFrameLayout
import android.support.percent.PercentLinearLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.dordalix.hbsdrone.widgets.notice.NoticeAnimationManager
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.bean.Joystick

import java.lang.ref.WeakReference

/**
 * Hosts must implement RockMapDataListener, because onCreateView casts the activity to it and
 * fails with a cast exception otherwise.
 */
open class H117SRockMapDataFragment : Fragment() {

    /**
     * Root of the inflated layout, assigned in onCreateView; every view lookup below goes through
     * it with safe calls, so calls made before inflation change nothing.
     */
    internal var view: View? = null
    private lateinit var app: AlretraDroneApplication
    /**
     * When true, showRockData hides the stick readout even when asked to show it.
     */
    private var mondStatus : Boolean = false
    /**
     * Stored by isFullScreen(); when true, setModeImage hides the mode area.
     */
    private var isFullScreen : Boolean = false
    /**
     * Stored by isShowModeView(); when true, setModeImage, showMapHalp and showCameraSetting take
     * their hiding branch.
     */
    private var isShowModeView : Boolean = false

    /**
     * Cached in onCreateView; menus and the stick handler read the aircraft state through it.
     */
    private var drone: AlretraDrone? = null
    private var joystick: Joystick? = null
    /**
     * Created in onCreateView; onDestroy removes its pending messages and then drops it.
     */
    internal var mMyHandler: MyHandler? = null

    /**
     * Counts stick messages. After a refresh MyHandler sets it to 0 and then increments it to 1,
     * so the next two messages are skipped and the one at 3 refreshes again, unless all sticks
     * read 0 first.
     */
    var showCount = 0

    fun commNotify(message: String, duration: Int) {
    }

    /**
     * The host activity, assigned by the cast in onCreateView.
     */
    var listener: RockMapDataListener? = null

    /**
     * Holder used by MyHandler while swapping throttle and elevator; it keeps the last value
     * swapped.
     */
    var temp: Int? = 0
    /**
     * Model string read from the drone in onCreateView; showCameraSetting compares it to decide
     * whether CSLay may be shown.
     */
    private var airName: String = "H117A"

    /**
     * Callbacks the host implements; every button in onclickOption except the head and panel ones
     * ends in one of these.
     */
    interface RockMapDataListener {
        fun editorToolChanged(tool: Common.EditorTools)
        fun findLocationClick(type: Int)
        fun toSettingCamera()
        fun maptype(type: Int)
    }

    /**
     * Forwards the tool to the listener, if set. Click handlers send NONE first, so the host
     * clears the current tool before a new one such as alretraHead or showModeDialog arrives.
     */
    private fun setTool(tool: Common.EditorTools) {
        if (tool == Common.EditorTools.NONE) {
            listener?.editorToolChanged(tool)
        } else {
            listener?.editorToolChanged(tool)
        }
    }

    /**
     * Built with the no-argument Handler constructor in onCreateView, so it uses that thread's
     * looper, the UI thread, and handlerSetRockerData may touch views. The fragment is held
     * weakly, and messages are dropped once it has been collected.
     */
    inner class MyHandler(activity: Fragment) : Handler() {
        var mActivityReference: WeakReference<Fragment> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            if (mActivityReference.get() == null) {
            } else {
                // Only what == 1 is handled, which is the code setRockerData sends.
                if (msg.what == 1) {
                    // Any of these is null when the joystick is null.
                    var xuan1 = joystick?.throttleRaw
                    val xuan2 = joystick?.rudderRaw
                    var xuan3 = joystick?.elevatorRaw
                    val xuan4 = joystick?.aileronRaw
                    // Refreshes on every third message, or at once when all four values are
                    // exactly 0 so a return to centre shows without delay. Example: at showCount 1
                    // with throttle 500 the message is skipped; at showCount 3 it refreshes.
                    if (showCount % 3 == 0 || ((xuan1 != null && xuan1 == 0) && (xuan2 != null && xuan2 == 0) && ((xuan3 != null && xuan3 == 0) && (xuan4 != null && xuan4 == 0)))) {
                        val airConnectionStatus = drone?.airConnectionStatus
                        // Stays null when the drone or its connection status is missing; that case
                        // throws a NullPointerException out of handleMessage.
                        var usbFlag: Boolean? = null
                        if (airConnectionStatus != null) {
                            usbFlag = airConnectionStatus.isUSBConnect
                        }
                        when (usbFlag) {
                            null -> {
                                throw NullPointerException()
                            }
                            true -> {
                                // Only over USB, and only when SETTING_REMOTE_US_JP is false
                                // (default true), throttle and elevator are swapped. For example,
                                // throttle 300 and elevator 700 are displayed as throttle 70% and
                                // elevator 30%.
                                val boolean: Boolean = PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "SETTING_REMOTE_US_JP", true)
                                if (!boolean) {
                                    temp = xuan3
                                    xuan3 = xuan1
                                    xuan1 = temp
                                }
                            }
                            else -> {
                            }
                        }
                        // The !! operators throw if any stick value is null. The reset to 0 here
                        // becomes 1 after the increment below.
                        handlerSetRockerData(xuan1!!, xuan2!!, xuan3!!, xuan4!!)
                        showCount = 0
                    }
                    // Runs for every message with what == 1, refreshed or not.
                    showCount++
                }
            }
        }
    }

    /**
     * Order matters: drone and joystick must be cached before any stick message is handled, and
     * view must be set before setTopMapCalibration and onclickOption look up their views. drone!!
     * requires the application to already hold a drone.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.h117s_option_right_locationshow_fragment, container, false)
        mMyHandler = MyHandler(this)
        listener = activity as RockMapDataListener
        app = activity!!.application as AlretraDroneApplication
        drone = app.drone
        joystick = drone?.joystick
        val airBaseParameters117S = drone!!.airBaseParameters
        airName = airBaseParameters117S.airSelectMode

        // Resets isCalibration; setTopMapCalibration(false) below then sets the compass icon and
        // isCalibration207s from the mapCalibrationRadioOpenClose_207s preference.
        PreferenceUtils.setPrefBoolean(AlretraApplication.getApplication(), "isCalibration", false)

        setTopMapCalibration(false)

        onclickOption()
        val airBaseParameters = app.drone.airBaseParameters
        val airSe = airBaseParameters.airSelectMode

        // CSLay is visible only for the two model strings that handlerSetRockerData and
        // showCameraSetting also check.
        if (airSe == "H117A"||airSe == "H117P"){
            view?.findViewById<PercentLinearLayout>(R.id.CSLay)?.visibility = View.VISIBLE
        }else{
            view?.findViewById<PercentLinearLayout>(R.id.CSLay)?.visibility = View.GONE
        }
        return view

    }
    /**
     * Wires each button to a listener call or a local view change, so it needs the inflated view.
     * Most handlers send NONE first to clear the active editor tool.
     */
    private fun onclickOption() {

        // 手动飞行转头
        view?.findViewById<PercentLinearLayout>(R.id.setheadLay)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Skipped when Utils.isCameraFastClick(1000) reports a fast click. Otherwise the
                // head tool is chosen and the head image stays disabled until showhubsanHeadImage
                // enables it again.
                if (!Utils.isCameraFastClick(1000)){
                    setTool(Common.EditorTools.NONE)
                    setTool(Common.EditorTools.alretraHead)
                    headEnable(false)
                }
            }
        })


        // 地图回地点
        view?.findViewById<ImageView>(R.id.topFind)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setTool(Common.EditorTools.NONE)
                // Opens the location panel; dismissRockMapOption hides it again.
                view?.findViewById<PercentFrameLayout>(R.id.alretraSelectMapLocationLay)?.visibility = View.VISIBLE
            }
        })

        // 点击图标 显示地图地点属性
        view?.findViewById<ImageView>(R.id.mapModelBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setTool(Common.EditorTools.NONE)
                view?.findViewById<PercentFrameLayout>(R.id.alretraSelectMapLay)?.visibility = View.VISIBLE
            }
        })


        // 地图指南针 校验
        view?.findViewById<ImageView>(R.id.topMapCalibration)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setTool(Common.EditorTools.NONE)
                val airStatusBean = drone?.airMode
                // Calibration can toggle only while airMode.motorStatus equals 3; otherwise a
                // notice is queued and the click ends.
                val airIsStart = airStatusBean != null && airStatusBean.motorStatus == 3
                if (!airIsStart) {
                    NoticeAnimationManager.addAnimalMessage(AnimMessage("${resources.getString(R.string.h501m_coordinates_false_tip1)}", 1, 3000, 10))
                    return
                }
                // When mapCalibrationRadioOpenClose_207s is on, the click changes nothing, since
                // setTopMapCalibration already shows the pressed state then. Otherwise it flips
                // isCalibration207s: true turns it off, and false turns it on with a notice.
                if (!PreferenceUtils.getPrefBoolean(activity, "mapCalibrationRadioOpenClose_207s", false)){
                    if (PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "isCalibration207s", false)){
                        setTopMapCalibration(false)
                    }else{
                        setTopMapCalibration(true)
                        NoticeAnimationManager.addAnimalMessage(AnimMessage("${resources.getString(R.string.alretra_501_cail_top_notify)}", 0, 3000, 10))

                    }
                }

            }
        })
        // 我的位置
        view?.findViewById<ImageView>(R.id.alretraMapMy)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setTool(Common.EditorTools.NONE)
                // The host tells the two targets apart by this code: 1 here, and 2 from the
                // aircraft button below.
                listener?.findLocationClick(1)
            }
        })

        // 飞机位置
        view?.findViewById<ImageView>(R.id.alretraMapAir)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setTool(Common.EditorTools.NONE)
                listener?.findLocationClick(2)
            }
        })
        // 普通地图
        view?.findViewById<ImageView>(R.id.alretraMapNormal)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setTool(Common.EditorTools.NONE)
                // Map types go to the host as 1, 2 and 3, one per button.
                listener?.maptype(1)
            }
        })

        // 卫星地图
        view?.findViewById<ImageView>(R.id.alretraMapSatellite)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setTool(Common.EditorTools.NONE)
                listener?.maptype(2)
            }
        })
        // 高清夜间地图
        view?.findViewById<ImageView>(R.id.alretraMapNight)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setTool(Common.EditorTools.NONE)
                listener?.maptype(3)
            }
        })

        view?.findViewById<PercentLinearLayout>(R.id.modeImageLay)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // While H501M_ROCKER_DOING is true (default false), the mode dialog cannot be
                // opened from either the image area or the text.
                if (!PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "H501M_ROCKER_DOING", false)){
                    setTool(Common.EditorTools.NONE)
                    setTool(Common.EditorTools.showModeDialog)
                }
            }
        })

        view?.findViewById<TextView>(R.id.modeText)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (!PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "H501M_ROCKER_DOING", false)){
                    setTool(Common.EditorTools.NONE)
                    setTool(Common.EditorTools.showModeDialog)
                }
            }
        })

        view?.findViewById<ImageView>(R.id.CSImage)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Goes straight to the listener without clearing the editor tool first.
                listener?.toSettingCamera()
            }
        })

    }
    /**
     * The radio preference takes priority: when mapCalibrationRadioOpenClose_207s is true, even
     * enable = false shows the pressed icon and stores true. Only enable false with the radio off
     * gives the normal icon and false.
     */
    fun setTopMapCalibration(enable : Boolean){
        val radioOpenClose: Boolean = PreferenceUtils.getPrefBoolean(activity, "mapCalibrationRadioOpenClose_207s", false)
        if (!enable && !radioOpenClose){ // 关闭看本地
            view?.findViewById<ImageView>(R.id.topMapCalibration)?.setImageResource(R.drawable.h501m_top_compass_normal)
            PreferenceUtils.setPrefBoolean(AlretraApplication.getApplication(), "isCalibration207s", false)
        }else{ // 打开 以这个为准
            view?.findViewById<ImageView>(R.id.topMapCalibration)?.setImageResource(R.drawable.h501m_top_compass_pressed)
            PreferenceUtils.setPrefBoolean(AlretraApplication.getApplication(), "isCalibration207s", true)
        }
    }

    /**
     * Showing brings back the top-left tools and head area and hides CSLay. Hiding removes them,
     * closes both map panels and lets showCameraSetting show CSLay. A true isShowModeView forces
     * the hiding branch.
     */
    fun showMapHalp(show : Boolean){
        if (show && !isShowModeView){
            view?.findViewById<PercentLinearLayout>(R.id.topLeftTools)?.visibility = View.VISIBLE
            view?.findViewById<PercentLinearLayout>(R.id.alretraHeadRight)?.visibility = View.VISIBLE
            showCameraSetting(false)
        }else{
            view?.findViewById<PercentLinearLayout>(R.id.topLeftTools)?.visibility = View.GONE
            view?.findViewById<PercentLinearLayout>(R.id.alretraHeadRight)?.visibility = View.GONE
            dismissRockMapOption()
            showCameraSetting(true)
        }
    }

    fun showRockData(show : Boolean){
        // Shows both readout rows only when show is true and mondStatus is false; anything else
        // hides them.
        if (show && !mondStatus){
            view?.findViewById<PercentLinearLayout>(R.id.alretraHeadLay)?.visibility = View.VISIBLE
            view?.findViewById<PercentLinearLayout>(R.id.alretraHeadRightTwo)?.visibility = View.VISIBLE
        }else{
            view?.findViewById<PercentLinearLayout>(R.id.alretraHeadLay)?.visibility = View.GONE
            view?.findViewById<PercentLinearLayout>(R.id.alretraHeadRightTwo)?.visibility = View.GONE
        }
    }

    fun isFullScreen(fstatus : Boolean){
        // Only stores the flag; setModeImage must be called again for the change to show.
        isFullScreen = fstatus
    }

    fun isShowModeView(fstatus : Boolean){
        isShowModeView = fstatus
    }

    /**
     * Type 3, 4 or 5 shows an image (followme, surround, waypoint drawables), type 14 shows text,
     * and any other type makes the area INVISIBLE, so it keeps its space. Full-screen or mode-view
     * hides the area with GONE.
     */
    fun setModeImage(type : Int){
        if (!isFullScreen && !isShowModeView){
            if (type == 3){
                view?.findViewById<PercentLinearLayout>(R.id.modeImageLay)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.modeText)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.modeImage)?.visibility = View.VISIBLE
                view?.findViewById<ImageView>(R.id.modeImage)?.setImageDrawable(activity?.let { ContextCompat.getDrawable(it, R.drawable.h501m_followme_02) })
                view?.findViewById<TextView>(R.id.modeText)?.visibility = View.GONE
            }else if (type == 4){
                view?.findViewById<PercentLinearLayout>(R.id.modeImageLay)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.modeText)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.modeImage)?.visibility = View.VISIBLE
                view?.findViewById<ImageView>(R.id.modeImage)?.setImageDrawable(activity?.let { ContextCompat.getDrawable(it, R.drawable.h501m_surround_02) })
                view?.findViewById<TextView>(R.id.modeText)?.visibility = View.GONE
            }else if (type == 5){
                view?.findViewById<PercentLinearLayout>(R.id.modeImageLay)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.modeText)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.modeImage)?.visibility = View.VISIBLE
                view?.findViewById<ImageView>(R.id.modeImage)?.setImageDrawable(activity?.let { ContextCompat.getDrawable(it, R.drawable.h501m_waypoint_02) })
                view?.findViewById<TextView>(R.id.modeText)?.visibility = View.GONE
            }else if (type == 14){
                view?.findViewById<PercentLinearLayout>(R.id.modeImageLay)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.modeText)?.visibility = View.VISIBLE
                view?.findViewById<ImageView>(R.id.modeImage)?.visibility = View.GONE

                // Shows the recovery string when lineModeBean.status is 1. Otherwise, including
                // when the bean is missing, it shows the suspend string.
                if (drone?.airMode?.lineModeBean !=null && drone?.airMode?.lineModeBean?.status == 1) {
                    view?.findViewById<TextView>(R.id.modeText)?.text = "${getString(R.string.h501m_recovery)}"
                } else {
                    view?.findViewById<TextView>(R.id.modeText)?.text = "${getString(R.string.h501m_suspend)}"
                }
            }
            else{
                view?.findViewById<PercentLinearLayout>(R.id.modeImageLay)?.visibility = View.INVISIBLE
            }
        }else{
            view?.findViewById<PercentLinearLayout>(R.id.modeImageLay)?.visibility = View.GONE
        }
    }


    /**
     * Posts to mMyHandler, so the view update runs on its looper. Nothing happens before
     * onCreateView or after onDestroy, while the handler is null.
     */
    fun setRockerData(){
        val message = Message()
        message.what = 1
        mMyHandler?.sendMessage(message)

    }

    /**
     * Raw values are multiplied by 0.1 and truncated toward zero, so 537 shows 53% and -537 shows
     * -53%.
     */
    private fun handlerSetRockerData(throttle : Int, rudder : Int, ele : Int, ail : Int){
        val airBaseParameters = app.drone.airBaseParameters
        val airSe = airBaseParameters.airSelectMode
        if (airSe == "H117A"||airSe == "H117P"){
            view?.findViewById<TextView>(R.id.alretraRockerThrottle)?.text = "${(throttle * 0.1).toInt()}%"
            // For the two models, rudder, elevator and aileron between -49 and 49 show 0%; 45
            // shows 0% where the plain branch would show 4%. Throttle has no such band.
            if (Math.abs(rudder) < 50) {
                view?.findViewById<TextView>(R.id.alretraRockerRudder)?.text = "${(0)}%"
            } else {
                view?.findViewById<TextView>(R.id.alretraRockerRudder)?.text = "${(rudder * 0.1).toInt()}%"
            }
            if (Math.abs(ele) < 50) {
                view?.findViewById<TextView>(R.id.alretraRockerElevator)?.text = "${(0)}%"
            } else {
                view?.findViewById<TextView>(R.id.alretraRockerElevator)?.text = "${(ele* 0.1).toInt()}%"
            }
            if (Math.abs(ail) < 50) {
                view?.findViewById<TextView>(R.id.alretraRockerAileron)?.text = "${(0)}%"
            } else {
                view?.findViewById<TextView>(R.id.alretraRockerAileron)?.text = "${(ail * 0.1).toInt()}%"
            }
            // While isDetectioning is true, all four read 0%, overriding the values just set.
            if (app.drone.airBaseParameters.isDetectioning) {
                view?.findViewById<TextView>(R.id.alretraRockerThrottle)?.text = "${(0)}%"
                view?.findViewById<TextView>(R.id.alretraRockerRudder)?.text = "${(0)}%"
                view?.findViewById<TextView>(R.id.alretraRockerElevator)?.text = "${(0)}%"
                view?.findViewById<TextView>(R.id.alretraRockerAileron)?.text = "${(0)}%"
            }
        }else{
            // Other models show every value scaled the same way, with no band around zero.
            view?.findViewById<TextView>(R.id.alretraRockerThrottle)?.text = "${(throttle * 0.1).toInt()}%"
            view?.findViewById<TextView>(R.id.alretraRockerRudder)?.text = "${(rudder * 0.1).toInt()}%"
            view?.findViewById<TextView>(R.id.alretraRockerElevator)?.text = "${(ele * 0.1).toInt()}%"
            view?.findViewById<TextView>(R.id.alretraRockerAileron)?.text = "${(ail * 0.1).toInt()}%"
        }
    }
    /**
     * Hides both panels opened by the mapModelBtn and topFind clicks.
     */
    fun dismissRockMapOption(){
        view?.findViewById<PercentFrameLayout>(R.id.alretraSelectMapLay)?.visibility = View.GONE
        view?.findViewById<PercentFrameLayout>(R.id.alretraSelectMapLocationLay)?.visibility = View.GONE
    }
    // 设置转头不能点击
    private fun headEnable(status : Boolean){
        // Alpha 80 out of 255 dims the head image and disables it; true restores full opacity and
        // enables it.
        if (!status){
            view?.findViewById<ImageView>(R.id.alretraHeadImage)?.setAlpha(80)
            view?.findViewById<ImageView>(R.id.alretraHeadImage)?.isEnabled = false
        }else{
            view?.findViewById<ImageView>(R.id.alretraHeadImage)?.setAlpha(255)
            view?.findViewById<ImageView>(R.id.alretraHeadImage)?.isEnabled = true
        }
    }
    /**
     * Status 1 picks the no-head drawable and any other value the head drawable; both branches
     * re-enable the image that the setheadLay click disabled.
     */
    fun showhubsanHeadImage(status : Int){
        if (status == 1){
            view?.findViewById<ImageView>(R.id.alretraHeadImage)?.setImageResource(R.drawable.alretra_501_no_head_normal)
            headEnable(true)
        }else{
            view?.findViewById<ImageView>(R.id.alretraHeadImage)?.setImageResource(R.drawable.alretra_501_head_normal)
            headEnable(true)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes queued stick messages before dropping the handler, so none reaches
        // handlerSetRockerData after destruction.
        mMyHandler?.removeCallbacksAndMessages(null)
        mMyHandler = null
    }

    /**
     * CSLay is shown only when show is true, isShowModeView is false and airName is one of the two
     * models. show = true with another model leaves the visibility unchanged.
     */
    fun showCameraSetting(show : Boolean){
        if (show && !isShowModeView) {
            if (airName == "H117A"|| airName == "H117P") {
                view?.findViewById<PercentLinearLayout>(R.id.CSLay)?.visibility = View.VISIBLE
            }
        } else {
            view?.findViewById<PercentLinearLayout>(R.id.CSLay)?.visibility = View.GONE
        }
    }

}
