package com.dordalix.hbsdrone.alretra501M

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.mapscaleview.MapScaleView
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FollowModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.OriginalityGuideDialog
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
import com.dordalix.hbsdrone.picDetection.TargetPosition
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import java.lang.ref.WeakReference
import java.util.ArrayList

class H501MActivity : BaseActivity(), H501MContract.View, H501MGestureMapFragment.OnPathFinishedListener,
        FlyOptionFragment.FlyOptionListener,
        ModeFragment.ModeListener,
        RightOptionFragment.RightOptionListener,
        RockMapDataFragment.RockMapDataListener,
        OnMapInteraction,
        H501MEditorMapFragment.OnCameraCoordListener,
        GoogleEditorMapFragment.GOnCameraCoordListener,
        H501MStudyFragment.OnStudyVoerListener,
        MissionDetailFragment.OnWayPointTypeChangeListener,
        HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener, FollowModeDialogFragment.FollowModeDialogListener,
        SurroundModeDialogFragment.SurroundModeDialogListener, WaypointModeDialogFragment.WaypointModeDialogListener, WaypointHisModeDialogFragment.WaypointHisModeDialogListener
        , FingerDrawView.FingerDrawViewListener, H501MVideoFragment.VideoFragmentListener,
        LineModeDialogFragment.LineModeDialogListener {

    var isDetectionMode: Boolean = false

    private var screenWidth = 0
    private var screenHeight = 0

    var isGZing = false

    var fullSceneryRunning = false

    override fun fullSceneryModeStarted(modeStarted: Boolean) {
        fullSceneryRunning = modeStarted
    }


    override fun receiveInstructions(msg: Message) {


    }


    // Handles detection results on the main thread. Message 1 uses targetPosition, message 30 uses
    // sstargetPosition, message 2 carries a list of TargetPosition in obj, and message 3 shows the
    // surface timing.
    inner class MyHandlerDetectin(activity: Activity) : Handler() {
        val mActivityReference: WeakReference<Activity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            // Skips the message when the Activity held in the weak reference has been collected.
            val activity = mActivityReference.get()
            if (activity != null) {
                when (msg.what) {
                    1 -> {
                        // Runs startOrStopDetectionMode(false) whenever a result arrives while
                        // isDetectionMode is false.
                        if (!isDetectionMode) {
                            startOrStopDetectionMode(false)
                        }
                        // The rocker timer is restarted only on the first detection result after
                        // isGZing was false; later results leave the pending run in place.
                        if (!isGZing) {
                            setRockerTimerHander.removeCallbacksAndMessages(null)
                            setRockerTimerHander.postDelayed(setRockerTimerRun, 1000)
                        }

                        isGZing = true

                        // A box whose second corner is (0,0) counts as no target this frame; zero
                        // sticks are sent for at most 20 such frames in a row, then nothing is
                        // sent until a target returns.
                        if (targetPosition.x2 == 0 && targetPosition.y2 == 0) {
                            if (noPositionCount < 20) {
                                noPositionCount++
                                //停止发送rocker模式的摇杆数据
                                dealRock(0, 0, 0, 0)
                            }
                            // Only the first empty frame after a target clears the drawing, so the
                            // overlay is not wiped on every later empty frame.
                            if (noPositionCount == 1) {//停止绘制 并清除图像
                                fingerDrawEnableAndClean(true)
                            }

                        } else {
                            // While rocket or circle mode runs, finger drawing is turned off and
                            // the box goes to the presenter instead of the rocker.
                            if (rocketModeRunning || circleModeRunning)
                                fingerDrawEnable(false)

                            noPositionCount = 0
                            //发送rocker模式的摇杆数据
                            if (!(rocketModeRunning || circleModeRunning)) {
                                dealRock(targetPosition.x1, targetPosition.y1, targetPosition.x2, targetPosition.y2)
                            }
                            //火箭
                            if (rocketModeRunning)
                                hpresenter.sendRocketPosition(targetPosition.x1, targetPosition.y1, targetPosition.x2, targetPosition.y2)
                            //盘旋
                            if (circleModeRunning)
                                hpresenter.sendCirclePosition(targetPosition.x1, targetPosition.y1, targetPosition.x2, targetPosition.y2)
                        }

                        // Maps the box from detection picture space to screen pixels: x *
                        // screenWidth / DETECTION_PIC_WIDTH. With a picture width of 640 and a
                        // screen width of 1920, x1 = 100 becomes 300.0, then 300 after toInt().
                        var dx1 = targetPosition.x1 / Constants.DETECTION_PIC_WIDTH.toDouble() * screenWidth
                        var dy1 = targetPosition.y1 / Constants.DETECTION_PIC_HEIGHT.toDouble() * screenHeight

                        var dx2 = targetPosition.x2 / Constants.DETECTION_PIC_WIDTH.toDouble() * screenWidth
                        var dy2 = targetPosition.y2 / Constants.DETECTION_PIC_HEIGHT.toDouble() * screenHeight

                        // toInt() truncates toward zero, so every corner can be up to one pixel
                        // short.
                        val x1 = dx1.toInt()
                        val y1 = dy1.toInt()
                        val x2 = dx2.toInt()
                        val y2 = dy2.toInt()
                        updateGOLayout(x1, y1, x2, y2)
                        findViewById<FingerDrawView>(R.id.fingerDrawView).setPositon(x1, y1, x2, y2)
                        findViewById<TextView>(R.id.picdealtTime).text = "" + dealTime + "  " + pjDetectTime
                    }

                    2 -> {
                        findViewById<FingerDrawView>(R.id.fingerDrawView).setPositons(msg.obj as ArrayList<TargetPosition>)

                    }
                    3 -> {
                        findViewById<TextView>(R.id.surfaceTime).text = "" + pjSurfaceTime2

                    }
                    // Only redraws the box on the finger view from sstargetPosition; it sends no
                    // stick or mode data.
                    30 -> {
                        var dx1 = sstargetPosition.x1 / Constants.DETECTION_PIC_WIDTH.toDouble() * screenWidth
                        var dy1 = sstargetPosition.y1 / Constants.DETECTION_PIC_HEIGHT.toDouble() * screenHeight
                        var dx2 = sstargetPosition.x2 / Constants.DETECTION_PIC_WIDTH.toDouble() * screenWidth
                        var dy2 = sstargetPosition.y2 / Constants.DETECTION_PIC_HEIGHT.toDouble() * screenHeight
                        var x1 = dx1.toInt()
                        var y1 = dy1.toInt()
                        var x2 = dx2.toInt()
                        var y2 = dy2.toInt()
                        LogX.e("返回的区域：（" + x1 + "," + y1 + ")   （" + x2 + "," + y2 + ")   ")

                        findViewById<FingerDrawView>(R.id.fingerDrawView).setPositon(x1, y1, x2, y2)
                    }
                }
            }
        }

    }

    inner class MyHandler(activity: Activity) : Handler() {
        val mActivityReference: WeakReference<Activity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            val activity = mActivityReference.get()
            if (activity != null) {
                // zoomSize is checked for null first and must be above 0; latitudeSize is then
                // read with !!, so it must be set before zoomSize.
                if (msg.what == 1 && zoomSize != null) {
                    if (zoomSize!! > 0) {
                        findViewById<MapScaleView>(R.id.scaleView).update(zoomSize!!, latitudeSize!!)
                    }
                }
            }
        }

    }


    var zoomSize: Float? = null
    var latitudeSize: Double? = null

    override fun onGMarkerDrag() {

    }

    override fun onMarkerDrag() {
    }


    interface OptionListener {
        fun windowsClick(editorTools: Common.EditorTools)
        fun dismisDialog()
    }


    lateinit var view: View
    var i = 0

    override fun initViews(view: View) {
    }

    override fun updateMap(gestureList: MutableList<LatLng>) {


    }


    override fun onLatLonCancel() {

    }


    override fun onCreateView() {

    }

    override fun backToAlternatePoint() {

    }

    override fun testt(rockType: String) {

    }

    override fun sentCloundClick(type: Int) {

    }

    override fun sentCloundSpeek() {

    }


    override fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun setPresenter(presenter: H501MContract.Presenter) {

    }

    override fun onWaypointTypeChanged(newTypeItem: H501MMissionItem?, oldTypeItem: H501MMissionItem?) {

    }

    // type is "rocket", "circle" or "fullScenery"; any other value shows the dialog with empty
    // text, and neither button stores a preference for it.
    private fun showOriginalityGuide(type: String) {
        val se: String
        val se1: String
        if ("rocket" == type) {
            se = (getString(R.string.rocketCamera))
            se1 = (getString(R.string.h_rocket_mode_guide_1))
        } else if ("circle" == type) {
            se = (getString(R.string.circleCamera))
            se1 = (getString(R.string.h_rocket_mode_guide_2))
        } else if ("fullScenery" == type) {
            se = (getString(R.string.helixCamera))
            se1 = (getString(R.string.h_rocket_mode_guide_3))
        } else {
            se = ""
            se1 = ""

        }
        val chooseWDialog = OriginalityGuideDialog(this@H501MActivity, se, se1, -1)
        chooseWDialog.show(this@H501MActivity)
        // Confirm stores false for that mode's SHOW_GUIDE_* key so the guide is not shown again,
        // while cancel stores nothing.
        chooseWDialog.setClicklistener(object : OriginalityGuideDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                if ("rocket" == type) {
                    PreferenceUtils.setPrefBoolean(this@H501MActivity, "SHOW_GUIDE_ROCKET", false)
                } else if ("circle" == type) {
                    PreferenceUtils.setPrefBoolean(this@H501MActivity, "SHOW_GUIDE_CIRCLE", false)
                } else if ("fullScenery" == type) {
                    PreferenceUtils.setPrefBoolean(this@H501MActivity, "SHOW_GUIDE_FULLSCENERY", false)

                    // For fullScenery, both buttons lead on to the second guide step; for the
                    // other types the flow stops when the dialog closes.
                    showOriginalityVideoMemuDialogStepTwo()
                }
                chooseWDialog.dismiss()
            }

            override fun doCancel() {

                chooseWDialog.dismiss()
                if ("fullScenery" == type) {
                    showOriginalityVideoMemuDialogStepTwo()
                }
            }
        })
    }


}
