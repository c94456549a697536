package com.dordalix.hbsdrone.alretra117S

import android.view.View
import android.view.WindowManager
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H117AVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FollowModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.GZParamterTestDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.OriginalityGuideDialog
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
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.widgets.RaderShowView

class H117SActivity : BaseActivity(), H117SContract.View,
        H117SRockMapDataFragment.RockMapDataListener, H501MEditorMapFragment.OnCameraCoordListener, MissionDetailFragment.OnWayPointTypeChangeListener,
        HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener, OnMapInteraction,
        RightOptionFragment.RightOptionListener, H501MStudyFragment.OnStudyVoerListener, FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener,
        FollowModeDialogFragment.FollowModeDialogListener, H501MGestureMapFragment.OnPathFinishedListener,
        SurroundModeDialogFragment.SurroundModeDialogListener, WaypointModeDialogFragment.WaypointModeDialogListener, WaypointHisModeDialogFragment.WaypointHisModeDialogListener,
        GoogleEditorMapFragment.GOnCameraCoordListener, FingerDrawView.FingerDrawViewListener, H117AVideoFragment.VideoFragmentListener, LineModeDialogFragment.LineModeDialogListener, ParkController.PCListener,
        RaderShowView.CompassRotateCallBack {

    lateinit var hpresenter: H117SPresenter

    lateinit var view: View

    private var distance = ""
    private var speed = ""
    private var originalityType: Int = 1

    // 手势跟踪调试参数，在参数对话框关闭后从配置中重新读取
    private var picCutScale: Double = 0.0
    private var videoSize: Int = 0
    private var GZ_SEGMENTING_LINE: Double = 0.0
    private var forwardMaxRock: Int = 0
    private var forwardMaxRockParaTwo: Int = 0
    private var turnMaxRock: Int = 0
    private var baseRockDataInt: Int = 0
    private var GZ_CLOUD_R: Int = 0
    private var GZ_CLOUD_EX_ADD: Double = 0.0
    private var INTERPOLATION_ROCKET_TIME: Int = 0
    private var INTERPOLATION_ROCKET: Double = 0.0
    private var gz_back_rate: Double = 0.0
    private var checkThreshold: Int = 0
    private var dealTimeThreshold: Int = 0
    private var FORWARD2P: Int = 0
    private var BACK2P: Int = 0
    private var EX_CLOUD_DATA: Int = 0
    private var adjustSize: Double = 0.0
    private var forwardCloundStr: Int = 0

    private fun setGZParas() {
        val gzParamterTestDialog = GZParamterTestDialog(this@H117SActivity)
        gzParamterTestDialog.setClicklistener(GZParamsClickListener(gzParamterTestDialog))
        gzParamterTestDialog.show(this@H117SActivity)
        // These fields change only when the dialog is dismissed, so until the first dismiss they
        // keep their zero defaults, not the Constants defaults.
        gzParamterTestDialog.setOnDismissListener {
            // The line is stored as an integer percentage and used as a fraction, e.g. a stored 50
            // becomes 0.5.
            GZ_SEGMENTING_LINE = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "GZ_LINE", Constants.DGZ_SEGMENTING_LINE) / 100.0
            forwardMaxRock = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "FORWARD_MAX_ROCK", Constants.DforwardMaxRock)
            forwardMaxRockParaTwo = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "FORWARD_MAX_ROCK2", Constants.DforwardMaxRockParaTwo)
            turnMaxRock = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "TURN_MAX_ROCK", Constants.DturnMaxRock)
            videoSize = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_VEDIO_SIZE, 20)
            baseRockDataInt = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_BASE_ROCK_DATA, Constants.baseRockDataInt)
            checkThreshold = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_SWING_CHECK_TIME, 0)
            dealTimeThreshold = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_SWING_DEAL_TIME, 0)
            gz_back_rate = PreferenceUtils.getPrefString(AlretraDroneApplication.application, Constants.GZ_BACK_RATE, "0.9").toDouble()
            GZ_CLOUD_R = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_CLOUD_R, Constants.max_gz_cloud_r)
            // Stored as hundredths, e.g. the default 20 becomes 0.2.
            GZ_CLOUD_EX_ADD = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_CLOUD_EX_ADD, 20) / 100.0
            INTERPOLATION_ROCKET_TIME = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.INTERPOLATION_ROCKET_TIME, 5)
            // Stored as hundredths, e.g. the default 1 becomes 0.01.
            INTERPOLATION_ROCKET = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.INTERPOLATION_ROCKET, 1) / 100.0

            FORWARD2P = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.FORWARD2P, Constants.forward2P)
            BACK2P = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.BACK2P, Constants.back2P)
            EX_CLOUD_DATA = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.EX_CLOUD_DATA, Constants.ex_cloud_data)
            adjustSize = PreferenceUtils.getPrefString(AlretraDroneApplication.application, Constants.adjustSize, "" + Constants.adjustSizeV).toDouble()
            forwardCloundStr = PreferenceUtils.getPrefString(AlretraDroneApplication.application, Constants.forwardCloundStr, "80").toInt()
            picCutScale = PreferenceUtils.getPrefString(AlretraDroneApplication.application, "PICCUTSCALE", "0.09").toDouble()

        }
    }

    /**
     * ---------------------------------------------
     * 下面是原创视频的处理
     */
    private var rocketModeRunning: Boolean = false
    private var circleModeRunning: Boolean = false
    private var fullSceneryRunning: Boolean = false

    private var orgVideoMemuDialog: OriginalityVideoDialog? = null

    /**
     * 火箭模式选择的距离档位
     */
    private var rocketDistance: Int = 0

    /**
     * 显示原创视频菜单dialog
     */
    private fun showOriginalityVideoMemuDialog() {
        orgVideoMemuDialog = OriginalityVideoDialog(this@H117SActivity)
        orgVideoMemuDialog?.setClicklistener(object : OriginalityVideoDialog.OnCommonClickListenerInterface {
            override fun selectMode(type: String) {
                if (backStr == type) {  //返回主界面
                    goDismiss()
                } else if (closeStr == type) {
                    //关闭原创视频
                    originalityVideoMemuDialogDismiss()
                    goDismiss()
                    // findViewById returns a platform type here, so a layout without
                    // fingerDrawView fails at the next line.
                    var fingerDraw = findViewById<FingerDrawView>(R.id.fingerDrawView)
                    fingerDraw.visibility = View.GONE
                    startOrStopDetectionMode(false)
                } else if (rocketCameraStr == type) {
                    // Rocket and circle modes only report that they are unavailable; their start
                    // paths are not reached from this menu.
                    noticeTip(resources.getString(R.string.h_on_unable), 1, 3000)
                } else if (circleCameraStr == type) {
                    noticeTip(resources.getString(R.string.h_on_unable), 1, 3000)
                } else if (helixCameraStr == type) {
                    // Helix mode is refused below 5 altitude units; the menu is closed and nothing
                    // is sent.
                    if (drone.airBaseParameters.altitude < 5) {
                        noticeTip(resources.getString(R.string.gz_low_heigt_error_one), 1, 3000)
                        orgVideoMemuDialog?.dismiss()
                        return
                    }
                    LogX.e("-------高度----------->" + drone.airBaseParameters.altitude)
                    originalityType = 13
                    // The guide is shown until the user confirms it once; showOriginalityGuide
                    // reopens this menu afterwards through step two.
                    if (PreferenceUtils.getPrefBoolean(this@H117SActivity, "SHOW_GUIDE_FULLSCENERY", true)) {
                        orgVideoMemuDialog?.dismiss()
                        showOriginalityGuide("fullScenery")
                    } else {
                        showOriginalityVideoMemuDialogStepTwo()
                    }
                }
            }

            // Starting helix sends the command first and only then closes the menu, whose dismiss
            // listener restores the window opacity.
            override fun helixStart() {
                hpresenter.sendFullSceneryStart()
                originalityVideoMemuDialogDismiss()
            }

            override fun helixSetAngle(angle: Int) {
                hpresenter.sendFullSceneryAngle(angle)
            }

            override fun helixSetSpeed(speed: Int) {
                hpresenter.sendFullScenerySpeed(speed)
            }

            override fun circleTurn(type: Int) {
                hpresenter.sendCircleTurn(type)
            }

            // The chosen distance is kept so startOriginalityVideo sends the same value; before
            // any choice it is 0.
            override fun setRocketDistance(distance: Int) {
                rocketDistance = distance
                hpresenter.sendRocketDistance(distance)
            }


        })
        orgVideoMemuDialog?.show(this@H117SActivity)
        //设置添加屏幕的背景透明度
        orgVideoMemuDialog?.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1.0f //0.0-1.0
            window.attributes = lp
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // Dimming is applied after show(), and the dismiss listener above undoes it.
        var lp = window.getAttributes()
        lp.alpha = 0.7f //0.0-1.0
        window.setAttributes(lp)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * 调暗背景并再次显示原创视频菜单dialog
     */
    fun showOriginalityVideoMemuDialogStepTwo() {
        // Step two reuses the dialog built by showOriginalityVideoMemuDialog and does nothing if
        // none was built yet.
        if (null != orgVideoMemuDialog) {
            var lp = window.getAttributes()
            lp.alpha = 0.7f //0.0-1.0
            window.setAttributes(lp)
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Shown again without the activity argument, unlike the first show(this) call.
            orgVideoMemuDialog?.show()
        }
    }

    private fun startCircleVideo() {
        hpresenter.sendCircleStart()
        // Zero sticks are sent after the start command so no earlier stick input carries into the
        // circle move.
        dealRock(0, 0, 0, 0)
    }

    /**
     * 隐藏原创视频菜单弹出框
     */
    fun originalityVideoMemuDialogDismiss() {
        orgVideoMemuDialog?.dismiss()
    }

    /**
     * 按选择的距离发送Rocket Camera启动指令
     */
    private fun startOriginalityVideo() {
        // Sends rocketDistance as last set by setRocketDistance, or 0 if none was chosen.
        hpresenter.sendRocketStart(rocketDistance)
    }

    override fun rocketModeStarted(started: Boolean) {
        // This test runs before rocketModeRunning is updated, so zero sticks are sent only when
        // the mode goes from not running to a new report, not on every repeated report.
        if (!rocketModeRunning) {
            dealRock(0, 0, 0, 0)
        }
        rocketModeRunning = started
        // When the mode ends, detection is stopped so tracking does not outlive it.
        if (!started) {
            startOrStopDetectionMode(false)
        }
    }

    override fun circleModeStarted(started: Boolean) {
        circleModeRunning = started
        if (!started) {
            startOrStopDetectionMode(false)
        }
    }

    override fun fullSceneryModeStarted(started: Boolean) {
        fullSceneryRunning = started
    }

    /**
     *显示原创视频操作说明
     */
    private fun showOriginalityGuide(type: String) {
        var title = ""
        var msg = ""
        if ("rocket" == type) {
            title = getString(R.string.rocketCamera)
            msg = getString(R.string.h_rocket_mode_guide_1)
        } else if ("circle" == type) {
            title = getString(R.string.circleCamera)
            msg = getString(R.string.h_rocket_mode_guide_2)
        } else if ("fullScenery" == type) {
            title = getString(R.string.helixCamera)
            msg = getString(R.string.h_rocket_mode_guide_3)
        }
        // An unknown type leaves title and message empty, and the dialog is still shown.
        var chooseWDialog: OriginalityGuideDialog? = OriginalityGuideDialog(this@H117SActivity, title, msg, 2)
        chooseWDialog?.show(this@H117SActivity)
        chooseWDialog?.setClicklistener(object : OriginalityGuideDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                chooseWDialog?.dismiss()
                // Confirming stores the flag so this guide is skipped next time; only the
                // full-scenery guide returns to the menu.
                when (type) {
                    "rocket" -> PreferenceUtils.setPrefBoolean(this@H117SActivity, "SHOW_GUIDE_ROCKET", false)
                    "circle" -> PreferenceUtils.setPrefBoolean(this@H117SActivity, "SHOW_GUIDE_CIRCLE", false)
                    "fullScenery" -> {
                        PreferenceUtils.setPrefBoolean(this@H117SActivity, "SHOW_GUIDE_FULLSCENERY", false)
                        showOriginalityVideoMemuDialogStepTwo()
                    }
                }
            }

            override fun doCancel() {
                chooseWDialog?.dismiss()
                // Cancelling the full-scenery guide returns to the menu without storing the flag,
                // so the guide appears again next time; other types show an error tip.
                if ("fullScenery" == type) {
                    showOriginalityVideoMemuDialogStepTwo()
                } else {
                    noticeTip(resources.getString(R.string.h_gz_error_6), 1, 3000)
                }
            }
        })
    }
}
