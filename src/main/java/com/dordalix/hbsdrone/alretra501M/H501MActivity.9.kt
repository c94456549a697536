package com.dordalix.hbsdrone.alretra501M

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.MapChooseDialog
import com.dordalix.hbsdrone.dialogs.NewGuideDialog
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FollowModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.OriginalityVideoDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.SurroundModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.WaypointHisMode.WaypointHisModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.WaypointModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.study.H501MStudyFragment
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.H501MEditorMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.H501MMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.GoogleEditorMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.GoogleMapFragment
import com.dordalix.hbsdrone.alretra501M.view.waypoint.MissionDetailFragment
import com.dordalix.hbsdrone.alretra501M.view.widgets.AlphaTextView
import com.dordalix.hbsdrone.alretra501M.view.widgets.CircleFrameLayout
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone

import java.io.File

class H501MActivity : BaseActivity(), H501MContract.View, H501MGestureMapFragment.OnPathFinishedListener, FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener, RightOptionFragment.RightOptionListener, RockMapDataFragment.RockMapDataListener, OnMapInteraction, H501MEditorMapFragment.OnCameraCoordListener, GoogleEditorMapFragment.GOnCameraCoordListener, H501MStudyFragment.OnStudyVoerListener
, MissionDetailFragment.OnWayPointTypeChangeListener, HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener, FollowModeDialogFragment.FollowModeDialogListener, SurroundModeDialogFragment.SurroundModeDialogListener, WaypointModeDialogFragment.WaypointModeDialogListener
, WaypointHisModeDialogFragment.WaypointHisModeDialogListener, FingerDrawView.FingerDrawViewListener, H501MVideoFragment.VideoFragmentListener, LineModeDialogFragment.LineModeDialogListener {

    lateinit var hpresenter: H501MContract.Presenter
    private lateinit var drone: AlretraDrone
    private lateinit var app: AlretraDroneApplication
    private var windowsTag = 2 // 1 表示显示相机画面视窗，2表示 显示地图视窗
    private var modeFragment: ModeFragment? = null
    private var videoFragment: H501MVideoFragment? = null
    lateinit var view: View // 点击的view
    var DEV_DEVELOPER_MODE = false
    var isDetectionMode = false // 检测行人模式
    var originalityType = 1
    var gzStart = false
    var canSwitchCamera = false // 从相机界面切换为地图界面
    var maxDetectLimixT = 90
    var maxDetectSurfaceLimixT = 90
    private var orgVideoMemuDialog: OriginalityVideoDialog? = null
    private var rocketModeRunning = false // 螺旋模式是否再运行
    private var circleModeRunning = false // 环绕模式是否再运行
    private var fullSceneryRunning = false // 镜头runing
    private var totalSurfaceTime2 = 0L // 手势面积比例
    private var totalDetectTime = 0L // 单独行人的时间
    private var pjDetectTime:Long = 0 // 行人的平均时间
    private var pjSurfaceTime2:Long = 0 // 面积的平均时间

    var videoSize = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_VEDIO_SIZE, 20) // 拍摄面积

    fun hintLeftView(hint: Boolean){
        if(hint){
            findViewById<FrameLayout>(R.id.alretra_501_five_mode_dialog).visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.h501m_option_left_fragment).visibility = View.INVISIBLE // 左边的状态栏
            findViewById<FrameLayout>(R.id.hbsSwitchs).visibility = View.INVISIBLE // 左上切换按钮
            LogX.e("windowsTag="+windowsTag)
            // Only the small corner view is hidden: the camera circle when windowsTag is 1, the
            // map when it is 2; showing again makes both visible.
            if(windowsTag==1){ // 1 表示显示相机画面视窗，2表示 显示地图视窗
                findViewById<CircleFrameLayout>(R.id.cameraCircleLay).visibility = View.GONE // 右上角地图
            } else {
                findViewById<CircleFrameLayout>(R.id.mapview).visibility = View.GONE // 右上角地图
            }
        }
        else {
            findViewById<FrameLayout>(R.id.alretra_501_five_mode_dialog).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.h501m_option_left_fragment).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.hbsSwitchs).visibility = View.VISIBLE
            findViewById<CircleFrameLayout>(R.id.cameraCircleLay).visibility = View.VISIBLE // 右上角地图
            findViewById<CircleFrameLayout>(R.id.mapview).visibility = View.VISIBLE // 右上角地图
        }
    }
    private val setGZCloudHander = Handler()
    /**
     * 展示新手指导
     */
    private fun showGuideDialog(){
        // The dialog is declared before construction so the click listener can refer to it and
        // dismiss it on either button.
        var newGuideDialog:NewGuideDialog? = null
        newGuideDialog = NewGuideDialog(this, app.drone.airBaseParameters.airSelectMode)
        newGuideDialog?.setClicklistener(object : NewGuideDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                newGuideDialog?.dismiss()
            }
            override fun doCancel() {
                newGuideDialog?.dismiss()
            }
        })
        newGuideDialog?.show(this)
    }

    /**
     * 打开GPS逻辑
     */
    private fun openGPSTips(){
        // The prompt is shown only on API 23 and above, and only when GPS is off.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()){
            val gpsTips = MapChooseDialog(this, resources.getString(R.string.title_alert),
                resources.getString(R.string.alretra_GPS_dont_opoen), resources.getString(R.string.go_to_setting), resources.getString(R.string.cancel),0)
            gpsTips.show(this)
            gpsTips.setClicklistener(object : MapChooseDialog.OnCommonClickListenerInterface {
                override fun doConfirm() {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // Request code 1 brings the user back here; onActivityResult checks the
                    // provider again whatever the result code is.
                    startActivityForResult(intent, 1) // 此为设置完成后返回到获取界面
                    gpsTips.dismiss()
                }
                override fun doCancel() {
                    gpsTips.dismiss()
                }
            })
        }
    }

    /**
     * 检测gps是否 打开
     */
    private fun checkGPSIsOpen(): Boolean {
        // A device without GPS hardware shows a notice and returns true, so no prompt to open
        // location settings appears.
        return if(Utils.hasGPSDevice(this)){
            val fM: LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            fM.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
        else {
            commNotify(AlretraApplication.getApplication().resources.getString(R.string.alretra_no_gps_drvier),1200)
            true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode,resultCode, data)
        LogX.e("---------->requestCode:$requestCode  ,resultCode:$resultCode")
        val fM: LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager // 定位管理器
        // The location provider state is checked again instead of relying on resultCode, because
        // the settings screen does not report whether GPS was turned on.
        if(fM.isProviderEnabled(LocationManager.GPS_PROVIDER)){ // 当前界面 定位打开的情况
            LogX.e("-----定位已打开的处理-----")
            drone.gpsManager.openLocation()
        } else { // 当前界面 定位没有打开的情况
            LogX.e("-----定位依然没有打开的处理-----")
        }
    }

    /**
     * 检测行人移动
     */
    fun initDetection(){
        DEV_DEVELOPER_MODE = PreferenceUtils.getPrefBoolean(this, "DEVELOPER_MODE", false)
        if(DEV_DEVELOPER_MODE){
            // The limit is read from preferences only in developer mode; otherwise it keeps its
            // default of 90.
            maxDetectLimixT = PreferenceUtils.getPrefInt(this, Constants.MAX_DETECTION_TIME, 150)
        }
        if(PreferenceUtils.getPrefBoolean(this, Constants.SHOW_DETECTION_TEST, false)) {
            findViewById<RelativeLayout>(R.id.detetionButton).visibility=View.VISIBLE
        }
        // The model is prepared before the start button is wired, so the copy, and its wait
        // dialog, begins as soon as detection is set up.
        initDetectionSO() // 检测行人模型 加载
        findViewById<RelativeLayout>(R.id.detetionTest).visibility=View.VISIBLE
        findViewById<Button>(R.id.gzparamter).setOnClickListener { // 调整参数
            setGZParas()
        }
        findViewById<FingerDrawView>(R.id.fingerDrawView).setFingerDrawListener(this) // 设置手势
        findViewById<AlphaTextView>(R.id.originalityGO).setOnClickListener { // 立即出发
            // originalityType selects the mode: 1 follow, 11 spiral, 12 orbit; 13 is handled only
            // when stopping, so pressing start in that mode only dismisses the dialog.
            if(originalityType==1){ // 跟拍
                gzStart = true
                AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), getString(R.string.h_gz_start), 1000)
            } else if(originalityType==11){ // 螺旋
                // The running flag is set before the commands are sent, so a later stop knows to
                // send the matching stop command.
                setRocketModeRunning(true) // 已经发起了模式
                // dealRock(0,0,0,0) sends neutral stick values when the mode starts.
                dealRock(0,0,0,0)
                startOriginalityVideo()
            } else if(originalityType==12){ // 环绕
                setCircleModeRunning(true) // 已经发起了模式
                startCircleVideo()
                dealRock(0,0,0,0)
            }
            goDismiss() // 消失
        }
    }

    /**
     * 选择跟拍模式
     */
    override fun choosePicFollow() {
        // The video window size is sent before detection starts, using the saved value, which
        // defaults to 20.
        sendSwichVideoSize(videoSize) // 设置拍摄视窗大小
        // When the camera view is the main window, the presenter switches playback before
        // detection begins.
        if(windowsTag == 1) hpresenter.switchPlay() // 地图不显示的情况下，切换遥控器视窗，影响性能
        startOrStopDetectionMode(true)
        originalityType = 1
        startFingerDraw()
    }

    /**
     * 设置视频视窗大小
     */
    fun sendSwichVideoSize(size: Int){
        drone.mavLinkSendMessageh501m.sendSwichVideoSize(size)
    }

    /**
     * 首先打开摇杆界面，再进行下一步
     */
    fun startOrStopDetectionMode(status: Boolean) {
        // All timing counters are reset on both start and stop, so averages from one detection
        // session never carry into the next.
        totalSurfaceTime2 = 0L
        totalDetectTime = 0L // 单独行人的时间
        pjDetectTime = 0 // 行人的平均时间
        pjSurfaceTime2 = 0 // 面积的平均时间
        isDetectionMode = status // 开启持续跟拍
        // gzStart is cleared here and set only when the start button is pressed in follow mode, so
        // entering detection mode alone does not begin following.
        gzStart = false
        modeFragment?.detectionMode(status) // 按钮变化以及正在检测行人的显示
        // Stopping cancels pending gimbal callbacks and sends a video size of 0 before the
        // mode-specific stop commands, so no queued message reaches the drone after the stop.
        if (!status) {
            setGZCloudHander.removeCallbacksAndMessages(null)
            sendSwichVideoSize(0)
            if(orgVideoMemuDialog!=null) originalityVideoMemuDialogDismiss()
            openOrCloseRocker(true)
            goDismiss()
            findViewById<FingerDrawView>(R.id.fingerDrawView).visibility = View.GONE
            // The video thread is stopped before the mode-specific branches; the repeated stops
            // below run again on an already stopped thread.
            if(videoFragment!=null){ videoFragment!!.stopThread() }
            setRocketData(0.0, 0.0)
            if(originalityType==1){ // 跟拍
            } else if(originalityType==11){ // 螺旋绕飞
                if(videoFragment!=null){ videoFragment!!.stopThread() }
                // The stop command is sent only if the mode was actually launched, so leaving
                // before pressing start sends nothing to the drone.
                if (rocketModeRunning) hpresenter.sendRocketStop()
                findViewById<FingerDrawView>(R.id.fingerDrawView).visibility = View.GONE
                rocketModeRunning = false
            } else if(originalityType==12){ // 兴趣点 环绕
                if(videoFragment!=null){ videoFragment!!.stopThread() }
                if (circleModeRunning) hpresenter.sendCircleStop()
                findViewById<FingerDrawView>(R.id.fingerDrawView).visibility = View.GONE
                circleModeRunning = false
            }else if(originalityType==13){ // 全景
                if(videoFragment!=null){ videoFragment!!.stopThread() }
                if (fullSceneryRunning) {
                    hpresenter.sendFullSceneryStop()
                }
                findViewById<FingerDrawView>(R.id.fingerDrawView).visibility = View.GONE
                fullSceneryRunning = false
            }
        } else {
            // Starting detection hides the joystick; stopping restores it, so the two calls must
            // stay paired.
            openOrCloseRocker(false)
        }
    }

    /**
     *  ------------------------------------------------------  关于手势 START  ------------------------------------------------------
     */
    /**
     * 全景模块手指选取视口
     */
    fun startFingerDraw(){
        findViewById<FingerDrawView>(R.id.fingerDrawView).visibility = View.VISIBLE
        fingerDrawEnableAndClean(true) // 启用滑动
        // The video processing thread is stopped while a region is being drawn, so frames are not
        // analysed until a selection is finished.
        if(videoFragment!=null){ videoFragment!!.stopThread() }
    }

    /**
     *  设置划线框
     */
    override fun fingerDrawEnableAndClean(enable: Boolean){
        findViewById<FingerDrawView>(R.id.fingerDrawView).fingerDrawEnableAndClean(enable)
    }

    /**
     *  设置划线框
     */
    override fun fingerDrawEnable(enable: Boolean){
        findViewById<FingerDrawView>(R.id.fingerDrawView).fingerDrawEnable(enable)
    }
    /**
     *  ------------------------------------------------------  关于手势 END    ------------------------------------------------------
     */


    /**
     *  ------------------------------------------------------  关于行人跟拍 START  ------------------------------------------------------
     */
    /**
     *     判断是否已经拷贝SO
     */
    fun initDetectionSO(){
        val version = PreferenceUtils.getPrefInt(this, "DETECTION_SO_VERSION", 1) // 1的时候做了数据初始化
        val file = File(Constants.PIC_DETECTION_PATH + "/det2.protobin")
        // The assets are copied again when either the model file is missing or the stored version
        // is below 2, so raising the required version forces a fresh copy even if an older file
        // exists.
        if (file.exists() && version>=2) {
            LogX.e("so文件已就绪")
        } else {
            showWaitDialogLay(true)
            LogX.e("复制的路径" + Constants.PIC_DETECTION_PATH)
            FileUtils.getInstance(this).copyAssetsToSD("model", Constants.PIC_DETECTION_PATH)
                .setFileOperateCallback(object : FileUtils.FileOperateCallback{
                    override fun onSuccess() {
                        showWaitDialogLay(false)
                        LogX.e("文件复制成功时，主线程回调")
                        // The version is stored only on success, so a failed or interrupted copy
                        // is retried on the next call instead of being treated as ready.
                        PreferenceUtils.setPrefInt(this@H501MActivity, "DETECTION_SO_VERSION", 2)
                    }

                    override fun onFailed(error: String) {
                        showWaitDialogLay(false)
                        // On failure the version stays unchanged and only a notice is shown, so
                        // detection may run without its model files until the next successful
                        // copy.
                        commNotify(getString(R.string.copyDetectionData),1000)
                        LogX.e("文件复制失败时，主线程回调")
                    }
                })
        }
    }
}
