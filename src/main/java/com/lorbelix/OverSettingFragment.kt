/*
 * Shows the last step of a drone connection guide. After building its view, it reads the
 * aircraft's selected mode from the application's drone object. On each start it fills two
 * captioned instruction pictures, or for H117P a looping video in the app's language, based on
 * that mode and on the connection model the host passes through setSelectModel. The host activity
 * must implement OnConnectOverListener, which receives the back and exit clicks. A click on the
 * finish area first opens the activity for the current mode and then asks the host to exit, but
 * only when setSelectModel was given 2 or 3.
 */
package com.lorbelix

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.VideoView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils
import com.dordalix.hbsdrone.widgets.ShowBigPicDialog
import com.bridalor.drone.AlretraDrone

import java.util.Locale

/**
 * 连接完成
 */
class OverSettingFragment : Fragment() {
    private var instructionConnOver: LinearLayout? = null
    var mView: View? = null
    private var instrucationConnOverBack: ImageView? = null
    private var instructionBleWifiName: TextView? = null
    private var instructionBleWifiConnName: TextView? = null
    private var instructionBleWifiNamePic: ImageView? = null
    private var instructionBleWifiConnNamePic: ImageView? = null
    private var instructionTitle: TextView? = null
    /**
     * Connection model set by setSelectModel. Only 2 (the ble captions and pictures) and 3 (the
     * Wi-Fi ones) change the page or the finish click; the default 0 leaves both alone.
     */
    private var selectModel = 0
    private var instrucationConnOverExit: ImageView? = null
    private var app: AlretraDroneApplication? = null
    private var drone: AlretraDrone? = null
    /**
     * Copy of the drone's airSelectMode, refreshed in onCreateView and again in each onStart.
     * initView branches on it to set up the H117P video, so it must be assigned before initView
     * runs.
     */
    var airName: String = ""
    /**
     * Assigned from the host in onAttach and dereferenced with !! in the click handler, so a host
     * that does not implement the interface fails at the cast in onAttach.
     */
    private var onConnectOverListener: OnConnectOverListener? = null

    /**
     * One listener is shared by the back, exit and finish views. Back and exit go straight to the
     * host, while the finish area acts only when selectModel is 2 or 3 and otherwise ignores the
     * tap.
     */
    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.instrucationConnOverBack -> onConnectOverListener!!.OnConnectOverBack()
            R.id.instrucationConnOverExit -> onConnectOverListener!!.OnConnectOverExit()
            R.id.instructionConnOver -> {
                when (selectModel) {
                    2, 3 -> {
                        run {
                            // This local shadows the airName field and is read fresh from the
                            // drone, so the screen that opens follows the drone's mode at the
                            // moment of the click.
                            val airName = drone!!.airBaseParameters.airSelectMode
                            LogX.e("-----------airName>$airName")
                            // Maps the mode to a screen: H501A, H507A and H216A open the map
                            // selection, H501M its own activity, and H117A, H117P and Zino-A all
                            // use startH117SActivity. Any other mode opens nothing, but the host
                            // is still told to exit below.
                            when {
                                airName == "H501A" || airName == "H507A" || airName == "H216A" -> {
                                    StartActivityManager.getActivityManager().selectmap(activity)
                                }
                                airName == "H501M" -> {
                                    StartActivityManager.getActivityManager().startH501MActivity(activity)
                                }
                                airName == "H117A" || airName == "H117P" || airName == "H117P" -> {
                                    StartActivityManager.getActivityManager().startH117SActivity(activity)
                                }
                                airName == "Zino-A" -> {
                                    StartActivityManager.getActivityManager().startH117SActivity(activity)
                                }
                            }
                            // Reached after every branch above, including when no mode matched.
                            onConnectOverListener!!.OnConnectOverExit()
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.alretra_instructions_connect_over, container, false)
        app = AlretraDroneApplication.getApplication() as AlretraDroneApplication
        drone = app!!.drone
        // Set here, before initView, because initView decides on it whether to prepare the H117P
        // video layout.
        val airName = drone!!.airBaseParameters.airSelectMode
        this.airName = airName
        initView(mView!!)
        return mView
    }

    /**
     * 初始化控件
     */
    private fun initView(view: View) {
        // The ids must exist in alretra_instructions_connect_over; a missing view makes these casts
        // throw.
        instrucationConnOverBack = view.findViewById<View>(R.id.instrucationConnOverBack) as ImageView
        instrucationConnOverExit = view.findViewById<View>(R.id.instrucationConnOverExit) as ImageView
        instructionBleWifiName = view.findViewById<View>(R.id.instructionBleWifiName) as TextView
        instructionBleWifiNamePic = view.findViewById<View>(R.id.instructionBleWifiNamePic) as ImageView
        instructionBleWifiConnName = view.findViewById<View>(R.id.instructionBleWifiConnName) as TextView
        instructionTitle = view.findViewById<View>(R.id.instructionTitle) as TextView
        instructionBleWifiConnNamePic = view.findViewById<View>(R.id.instructionBleWifiConnNamePic) as ImageView
        instructionConnOver = view.findViewById<View>(R.id.instructionConnOver) as LinearLayout
        instrucationConnOverBack!!.setOnClickListener(onClickListener)
        instrucationConnOverExit!!.setOnClickListener(onClickListener)
        instructionConnOver!!.setOnClickListener(onClickListener)
        if (airName == "H117P") {
            // For H117P the video layout replaces the scroll view of pictures. The video source is
            // only set in onStart, once the language is known.
            mView?.findViewById<LinearLayout>(R.id.h117pLay)?.setVisibility(View.VISIBLE)
            mView?.findViewById<ScrollView>(R.id.otherLay)?.setVisibility(View.GONE)
            // An empty listener makes the layout clickable, so taps on it are consumed by the
            // layout.
            mView?.findViewById<LinearLayout>(R.id.h117pLay)?.setOnClickListener { }
            // Registered before onStart sets the video URI, so it is already in place when the
            // first preparation finishes; once prepared, the video starts and loops.
            mView?.findViewById<VideoView>(R.id.instructionConWifi)?.setOnPreparedListener(MediaPlayer.OnPreparedListener { mp ->
                mp.start()
                mp.isLooping = true
                // Every info event is reported as handled by returning true. Code 3 alone clears
                // the VideoView's background to a fully transparent colour.
                mp.setOnInfoListener(MediaPlayer.OnInfoListener { player, what, extra ->
                    if (what == 3) {
                        //背景透明
                        mView?.findViewById<VideoView>(R.id.instructionConWifi)?.setBackgroundColor(0x00000000)
                    }
                    true
                })
            })
        }
    }

    /**
     * Language code that picks picture and video variants: "zh" selects the Chinese resources and
     * any other value the English or _en ones. Set in onStart before any picture method runs.
     */
    private var locale: String? = null
    override fun onStart() {
        super.onStart()
        app = AlretraDroneApplication.getApplication() as AlretraDroneApplication
        drone = app!!.drone
        locale = AppLanguageUtils.getAppLanguage(activity)
        // An app setting of "default" falls back to the system language. For example, a device set
        // to Chinese yields "zh" here.
        if (locale == "default") {
            locale = Locale.getDefault().language
        }
        // initView assigns this field, so null means no view has been built and there is nothing
        // to fill.
        if (instructionBleWifiName == null) {
            return
        }
        // Re-read on every start so a mode change on the drone since onCreateView is picked up.
        // The same value drives the video and caption branches below.
        val airName = drone!!.airBaseParameters.airSelectMode
        this.airName = airName
        LogX.e("-----------airName>" + this.airName + "    ,selectModel:" + selectModel)
        if (airName == "H117P") {
            mView?.findViewById<LinearLayout>(R.id.h117pLay)?.setVisibility(View.VISIBLE)
            mView?.findViewById<ScrollView>(R.id.otherLay)?.setVisibility(View.GONE)
            if (locale == "zh") {
                // The source is a raw-resource URI built from the package name and resource id.
                // Setting it makes the VideoView prepare, which fires the start-and-loop listener
                // from initView.
                mView?.findViewById<VideoView>(R.id.instructionConWifi)?.setVideoURI(Uri.parse("android.resource://" + app?.packageName + "/" + R.raw.instruction_zino_h117p_zh))
            } else {
                mView?.findViewById<VideoView>(R.id.instructionConWifi)?.setVideoURI(Uri.parse("android.resource://" + app?.packageName + "/" + R.raw.instruction_zino_h117p_en))
            }
            mView?.findViewById<VideoView>(R.id.instructionConWifi)?.start()
        }
        // Model 2 covers H501A, H507A, H216A and H501M. Model 3 covers those and H117A and H117P,
        // which also replace the page title. A mode or model without a branch keeps the layout's
        // own texts and pictures.
        when (selectModel) {
            2 -> {
                when (airName) {
                    "H501A", "H507A", "H216A" -> {
                        instructionBleWifiName!!.setText(R.string.instructions_connected_bel_one_title)
                        instructionBleWifiConnName!!.setText(R.string.instructions_connected_control_equipment_two_title)
                        setModePicBle()
                    }
                    "H501M" -> {
                        instructionBleWifiName!!.setText(R.string.instructions_connected_control_501m_ble_one_title)
                        instructionBleWifiConnName!!.setText(R.string.instructions_connected_control_501m_ble_two_title)
                        setModePicH501MBle()
                    }
                }
            }
            3 -> {
                run {
                    when {
                        airName == "H501A" || airName == "H507A" || airName == "H216A" -> {
                            instructionBleWifiName!!.setText(R.string.instructions_connected_control_equipment_one_title)
                            instructionBleWifiConnName!!.setText(R.string.instructions_connected_control_equipment_two_title)
                            setModePicWifi()
                        }
                        airName == "H501M" -> {
                            instructionBleWifiName!!.setText(R.string.instructions_connected_control_501m_wifi_one_title)
                            instructionBleWifiConnName!!.setText(R.string.instructions_connected_control_501m_wifi_two_title)
                            setModePicH501MWifi()
                        }
                        airName == "H117A" -> {
                            instructionBleWifiName!!.setText(R.string.instructions_connected_control_501m_wifi_one_title)
                            instructionBleWifiConnName!!.setText(R.string.instructions_connected_control_501m_wifi_two_title)
                            instructionTitle!!.setText(R.string.instructions_connected_air)
                            setModePicZinoWifi()
                        }
                        airName == "H117P" -> {
                            instructionBleWifiName!!.setText(R.string.instructions_connected_control_501m_wifi_one_title)
                            instructionBleWifiConnName!!.setText(R.string.instructions_connected_control_501m_wifi_two_title)
                            instructionTitle!!.setText(R.string.instructions_connected_air)
                            // H117P gets the same captions, title and Zino pictures as H117A.
                            setModePicZinoWifi()
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置照片
     * H501A蓝牙连接
     */
    private fun setModePicBle() {
        // Only the first picture has a separate English drawable here; the second shows the same
        // drawable in both languages.
        if (locale == "zh") {
            instructionBleWifiNamePic!!.setImageResource(R.drawable.instruction_h501a_conn_ble_one)
            instructionBleWifiConnNamePic!!.setImageResource(R.drawable.instruction_h501a_conn_ble_two)
            // Tapping either picture opens an enlarged view of the same drawable it shows.
            instructionBleWifiNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501a_conn_ble_one) }
            instructionBleWifiConnNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501a_conn_ble_two) }
        } else {
            instructionBleWifiNamePic!!.setImageResource(R.drawable.instruction_h501a_conn_ble_one_en)
            instructionBleWifiConnNamePic!!.setImageResource(R.drawable.instruction_h501a_conn_ble_two)
            instructionBleWifiNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501a_conn_ble_one_en) }
            instructionBleWifiConnNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501a_conn_ble_two) }
        }
    }

    /**
     * H501A
     * 图传
     */
    private fun setModePicWifi() {
        if (locale == "zh") {
            instructionBleWifiNamePic!!.setImageResource(R.drawable.instruction_h501a_conn_repeaters_one)
            instructionBleWifiConnNamePic!!.setImageResource(R.drawable.instruction_h501a_conn_repeaters_two)
            instructionBleWifiNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501a_conn_repeaters_one) }
            instructionBleWifiConnNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501a_conn_repeaters_two) }
        } else {
            instructionBleWifiNamePic!!.setImageResource(R.drawable.instruction_h501a_conn_repeaters_one_en)
            instructionBleWifiConnNamePic!!.setImageResource(R.drawable.instruction_h501a_conn_repeaters_two_en)
            instructionBleWifiNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501a_conn_repeaters_one_en) }
            instructionBleWifiConnNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501a_conn_repeaters_two_en) }
        }
    }

    /**
     * H501M 蓝牙
     */
    private fun setModePicH501MBle() {
        if (locale == "zh") {
            instructionBleWifiNamePic!!.setImageResource(R.drawable.instruction_h501m_conn_ble_one)
            instructionBleWifiConnNamePic!!.setImageResource(R.drawable.instruction_h501m_conn_ble_two)
            instructionBleWifiNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501m_conn_ble_one) }
            instructionBleWifiConnNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501m_conn_ble_two) }
        } else {
            instructionBleWifiNamePic!!.setImageResource(R.drawable.instruction_h501m_conn_ble_one_en)
            instructionBleWifiConnNamePic!!.setImageResource(R.drawable.instruction_h501m_conn_ble_two_en)
            instructionBleWifiNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501m_conn_ble_one_en) }
            instructionBleWifiConnNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501m_conn_ble_two_en) }
        }
    }

    /**
     * H501M
     * 图传
     */
    private fun setModePicH501MWifi() {
        if (locale == "zh") {
            instructionBleWifiNamePic!!.setImageResource(R.drawable.instruction_h501m_wifi_conn_one)
            instructionBleWifiConnNamePic!!.setImageResource(R.drawable.instruction_h501m_wifi_conn_two)
            instructionBleWifiNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501m_wifi_conn_one) }
            instructionBleWifiConnNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501m_wifi_conn_two) }
        } else {
            instructionBleWifiNamePic!!.setImageResource(R.drawable.instruction_h501m_wifi_conn_one_en)
            instructionBleWifiConnNamePic!!.setImageResource(R.drawable.instruction_h501m_wifi_conn_two_en)
            instructionBleWifiNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501m_wifi_conn_one_en) }
            instructionBleWifiConnNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501m_wifi_conn_two_en) }
        }
    }

    /**
     * ZINO-A
     * 图传
     */
    private fun setModePicZinoWifi() {
        // Shows the same drawables as setModePicH501MWifi, chosen by language in the same way.
        if (locale == "zh") {
            instructionBleWifiNamePic!!.setImageResource(R.drawable.instruction_h501m_wifi_conn_one)
            instructionBleWifiConnNamePic!!.setImageResource(R.drawable.instruction_h501m_wifi_conn_two)
            instructionBleWifiNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501m_wifi_conn_one) }
            instructionBleWifiConnNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501m_wifi_conn_two) }
        } else {
            instructionBleWifiNamePic!!.setImageResource(R.drawable.instruction_h501m_wifi_conn_one_en)
            instructionBleWifiConnNamePic!!.setImageResource(R.drawable.instruction_h501m_wifi_conn_two_en)
            instructionBleWifiNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501m_wifi_conn_one_en) }
            instructionBleWifiConnNamePic!!.setOnClickListener { showImageFollowMe(R.drawable.instruction_h501m_wifi_conn_two_en) }
        }
    }

    /**
     * 传输过来那个界面被点击
     *
     * @param model
     */
    fun setSelectModel(model: Int) {
        // Only stores the value. It takes effect at the next onStart and on the next finish click,
        // so calling it after onStart leaves the current captions as they are until the fragment
        // starts again.
        selectModel = model
        LogX.e("连接飞行器 selectModel$selectModel")
    }

    /**
     * 回调接口
     */
    interface OnConnectOverListener {
        fun OnConnectOverBack()
        fun OnConnectOverExit()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement OnConnectOverListener.
        onConnectOverListener = context as OnConnectOverListener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Before API 23 only this overload is called, so the listener is taken here. From 23 on,
        // the Context overload makes the assignment, and the version check keeps it in one place.
        if (Build.VERSION.SDK_INT < 23) {
            onConnectOverListener = activity as OnConnectOverListener
        }
    }

    private fun showImageFollowMe(mRes: Int) {
        // Shows the given drawable enlarged in a dialog that closes on a touch outside it.
        val showBigPicDialog = ShowBigPicDialog(activity, mRes)
        showBigPicDialog.setCanceledOnTouchOutside(true)
        showBigPicDialog.show(activity)
    }

    override fun onDestroy() {
        // The lookup returns null when no view was built, which skips the block. Otherwise a
        // still-playing video is stopped before the fragment is destroyed.
        if (mView?.findViewById<VideoView>(R.id.instructionConWifi) != null) {
            //如果正在播放
            if (mView?.findViewById<VideoView>(R.id.instructionConWifi)?.isPlaying!!) {
                mView?.findViewById<VideoView>(R.id.instructionConWifi)?.stopPlayback()
            }
        }
        super.onDestroy()
    }
}
