package com.dordalix.hbsdrone.alretra117S

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkingControlView
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.hutils.CommonTools
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H117AVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FollowModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeFragment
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
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.widgets.RaderShowView
import com.bridalor.drone.AlretraDrone
import java.lang.ref.WeakReference

class H117SActivity : BaseActivity(), H117SContract.View, H501MGestureMapFragment.OnPathFinishedListener,
    FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener, RightOptionFragment.RightOptionListener,
    H117SRockMapDataFragment.RockMapDataListener, OnMapInteraction, H501MEditorMapFragment.OnCameraCoordListener,
    GoogleEditorMapFragment.GOnCameraCoordListener, H501MStudyFragment.OnStudyVoerListener,
    MissionDetailFragment.OnWayPointTypeChangeListener, HeadDataFragment.HeadDataListener,
    H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener,
    FollowModeDialogFragment.FollowModeDialogListener, SurroundModeDialogFragment.SurroundModeDialogListener,
    WaypointModeDialogFragment.WaypointModeDialogListener, WaypointHisModeDialogFragment.WaypointHisModeDialogListener,
    FingerDrawView.FingerDrawViewListener, H117AVideoFragment.VideoFragmentListener, LineModeDialogFragment.LineModeDialogListener,
    ParkController.PCListener, RaderShowView.CompassRotateCallBack {

    private var totalDetectTime = 0L
    private var picCutScale = 0.0 // 截取照片的比例
    private var isLost = false
    private var screenWidth = 0
    private var screenHeight = 0
    private var hadUseRocket = false
    private  var i = 0
    private var elevator = 0.0    //摇杆输出 抬头为负 低头为正
    private var angleElevator = 0.0
    private var isGZing = false

    private var scBmpW= 0
    private var scBmpH = 0
    private var isDetectionMode = false
    private var circleModeRunning = false
    private var dealTime = 0L
    private var gzCurrentServoRaw = 0.0

    private var gzBCloundRate = 0
    private var gzStart = false
    private var yPosition = 0.0
    private var noPositionCount = 0

    private var pjSurfaceTime2 = 0L
    private var pjDetectTime = 0L
    private var autoVideoSize = 1
    private var maxDetectLimixTExit = 110
    private var maxDetectLimixTTip = 55
    private var rocketModeRunning = false
    private var overCountExt= 0
    private var overCountTip= 0
    private var maxDetectSurfaceLimixT= 110

    private lateinit var drone : AlretraDrone

    lateinit var view: View

    private var isAutoParking = false

    /**
     * Holds the activity weakly so queued messages do not keep it alive; messages arriving after
     * it is collected are dropped.
     */
    inner class MyHandlerDetectin(activity: Activity) : Handler() {
        val mActivityReference: WeakReference<Activity>

        init {
            mActivityReference = WeakReference<Activity>(activity)
        }

        override fun handleMessage(msg: Message) {
            if (mActivityReference.get() != null) {
                when (msg.what) {
                    1 -> {
                        if(!isDetectionMode){
                            startOrStopDetectionMode(false)
                        }

                        // The rocker timer is restarted only on the first detection message; later
                        // messages leave the running one-second schedule alone.
                        if(!isGZing){
                            setRockerTimerHander.removeCallbacksAndMessages(null)
                            setRockerTimerHander.postDelayed(setRockerTimerRun, 1000)
                        }
                        isGZing = true

                        // A target counts as found when either far corner coordinate is non-zero;
                        // an all-zero box is treated as lost.
                        if (targetPosition.x2 != 0 || targetPosition.y2!= 0) {
                            app.drone.airBaseParameters.isGZRuning = true
                            // On recovery the pending lostRunnable is cancelled, so the 8 s
                            // timeout from the earlier loss never fires.
                            if (isLost){
                                LogX.e("-----detect----找回---")
                                totalDetectTime = 0;
                                lostHandler.removeCallbacksAndMessages(null)
                            }
                            isLost = false
                            // Rocket and circle modes steer through the presenter, so finger
                            // drawing is disabled and dealRock is skipped while either runs.
                            if(rocketModeRunning || circleModeRunning){
                                fingerDrawEnable(false)
                            }

                            noPositionCount = 0;

                            if (!rocketModeRunning && !circleModeRunning){
                                dealRock(targetPosition.x1,targetPosition.y1,targetPosition.x2,targetPosition.y2)
                            }
                            if (rocketModeRunning){
                                hpresenter.sendRocketPosition(targetPosition.x1,targetPosition.y1,targetPosition.x2,targetPosition.y2)
                            }
                            if (circleModeRunning){
                                hpresenter.sendCirclePosition(targetPosition.x1,targetPosition.y1,targetPosition.x2,targetPosition.y2)
                            }
                        }else{
                            pjDetectTime = 0
                            // Only the first 20 consecutive empty frames feed a zero box to
                            // dealRock, so the stick output is zeroed a bounded number of times
                            // rather than on every lost frame.
                            if(noPositionCount<20){
                                noPositionCount++
                                dealRock(0,0,0,0)
                            }

                            // The lost tip and the 8 s lostRunnable are armed only on the
                            // transition into the lost state, since isLost is set right after.
                            if(!isLost){
                                noticeTip(resources.getString(R.string.h_gz_error_1), 2, 5000)
                                lostHandler.postDelayed(lostRunnable, 8000)
                            }


                            isLost = true
                            LogX.e("-----detect----跟丢---")
                            elevator = 0.0
                            setRocketData(0.0,0.0)
                            // gzStart is cleared on loss only in the plain tracking mode; rocket
                            // and circle modes keep their started state.
                            if (!rocketModeRunning && !circleModeRunning)
                                gzStart = false
                            app.drone.airBaseParameters.isGZRuning = false

                        }
                        // The detection box arrives in the scaled bitmap's coordinates; it is
                        // shifted right by 7.5% of the bitmap width and down by picCutScale of its
                        // height before mapping, e.g. with scBmpW 640 an x of 100 becomes 148.
                        var x1 = targetPosition.x1 + (scBmpW*0.075) //画布偏差右移
                        var x2 = targetPosition.x2 + (scBmpW*0.075) //画布偏差右移
                        var y1 = targetPosition.y1 + (scBmpH*picCutScale) //画布偏差下移
                        var y2 = targetPosition.y2 + (scBmpH*picCutScale) //画布偏差下移

                        // Maps bitmap coordinates to screen pixels, e.g. screenWidth 1920 and
                        // scBmpW 640 turn x 148 into 444; scBmpW or scBmpH of zero makes these
                        // divisions produce infinity or NaN before toInt.
                        x1 = screenWidth * x1 / scBmpW
                        y1 = screenHeight * y1 / scBmpH
                        x2 = screenWidth * x2 / scBmpW
                        y2 = screenHeight * y2 / scBmpH

                        updateGOLayout(x1.toInt(), y1.toInt(), x2.toInt(), y2.toInt())
                        findViewById<FingerDrawView>(R.id.fingerDrawView).setPositon(x1.toInt(), y1.toInt(), x2.toInt(), y2.toInt())

                        if(PreferenceUtils.getPrefBoolean(this@H117SActivity, Constants.SHOW_DETECTION_TEST, false))
                            findViewById<TextView>(R.id.picdealtTime).text = dealTime.toString()+"  "+pjDetectTime
                        //处理时间过长提示
                        if(pjDetectTime >maxDetectLimixTExit && pjDetectTime <1500 && isDetectionMode){
                            overCountExt++
                            if (overCountExt>10 && !Utils.isCheckGZFastTips2(15000)) {
                                noticeTip(resources.getString(R.string.poorDetectionStatu), 2, 5000)
                                startOrStopDetectionMode(false)
                            }
                        }else{
                            overCountExt = 0
                        }

                        // Same counting as above with the lower tip threshold, but this only warns
                        // and leaves detection running.
                        if(pjDetectTime >maxDetectLimixTTip && pjDetectTime <1500 && isDetectionMode){
                            overCountTip++
                            if (overCountTip>10 && !Utils.isCheckGZFastTips3(15000)) {
                                if(app.drone.airBaseParameters.isDetectioning()) {
                                    noticeTip(resources.getString(R.string.h_gz_error_9), 2, 5000)
                                }
                            }
                        }else{
                            overCountTip = 0
                        }



                    }
                    3 -> {
                        if(PreferenceUtils.getPrefBoolean(this@H117SActivity, Constants.SHOW_DETECTION_TEST, false))
                            findViewById<TextView>(R.id.surfaceTime).text = "$pjSurfaceTime2"
                        // Surface times of 1000 or more are ignored; the warning is throttled to
                        // once per 15 s.
                        if (pjSurfaceTime2 > maxDetectSurfaceLimixT && pjSurfaceTime2<1000 && isDetectionMode &&
                                !Utils.isCheckGZFastTips(15000)) {
                            noticeTip(resources.getString(R.string.detection_error_1), 2, 5000)
                        }
                        // 自动切小屏
                        if(!isDetectionMode && !Utils.isSurfaceCheckFastClick(60000)){

                            if(pjSurfaceTime2 > 80){
                                if(autoVideoSize != 1){
                                    autoVideoSize = 1
                                    sendSwichVideoSize(autoVideoSize)
                                }
                            }else{
                                if(autoVideoSize != 0){
                                    autoVideoSize = 0
                                    sendSwichVideoSize(autoVideoSize)
                                }
                            }
                        }

                    }
                    2->{
                        // msg.obj must be an ArrayList of TargetPosition; any other payload throws
                        // ClassCastException here.
                        findViewById<FingerDrawView>(R.id.fingerDrawView).setPositons(msg.obj as java.util.ArrayList<TargetPosition>)
                    }
                    109->{
                        if(PreferenceUtils.getPrefBoolean(this@H117SActivity, Constants.SHOW_DETECTION_TEST, false)) {
                            var str = msg.obj.toString()
                            findViewById<TextView>(R.id.cloudData).text = str
                            findViewById<TextView>(R.id.wSize).text = "$positonY " +
                                    " yP:${CommonTools.floatDouble_OnePoint(yPosition,3)} Y1:$y1 "+
                                    " Y2:$y2 C："+ CommonTools.floatDouble_OnePoint(gzCurrentServoRaw) +
                                    "  \ndif:"+ CommonTools.floatDouble_OnePoint(gzCurrentServoRaw - gzBCloundRate) +
                                    "  e:"+ CommonTools.floatDouble_OnePoint(elevator) +
                                    " addE:"+ CommonTools.floatDouble_OnePoint(angleElevator) +
                                    " RE:"+ CommonTools.floatDouble_OnePoint(eTemp) + " "
                        }
                    }
                }
            }
        }
    }

    /**************************自动泊车模式的代码块 **********************************/
    inner class MyparkHandler(activity: Activity) : Handler() {
        val mActivityReference: WeakReference<Activity>

        init {
            mActivityReference = WeakReference<Activity>(activity)
        }

        override fun handleMessage(msg: Message) {
            if (mActivityReference.get() != null) {
                when (msg.what) {
                    1 -> {
                        // The target marker is drawn only when tagX is positive; the text line is
                        // updated for every message.
                        if(tagX>0){
                            findViewById<ParkingControlView>(R.id.parkingLay).setTagPosition(tagX,tagY,tagRadius)
                        }
                        findViewById<TextView>(R.id.wSize)?.text = "${msg.obj.toString()} radius=$tagRadius"
                    }
                    2 -> {
                        // The parking overlay is shown only while auto parking is active, so a
                        // late message cannot reveal it afterwards.
                        if(isAutoParking){
                            findViewById<ParkingControlView>(R.id.parkingLay).visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs while plain tracking is active and the target is not lost; it exits as soon as rocket
     * or circle mode starts or detection stops.
     */
    inner class GZDealDataThread : Thread() {
        override fun run() {
            try {
                setGzDThreaRunning(true)
                while (isDetectionMode && !isLost && !rocketModeRunning && !circleModeRunning) {
                    rocketRunTime++;
                    // dealGZRocket runs every third 5 ms pass, roughly every 15 ms.
                    if (rocketRunTime >= 3) {
                        dealGZRocket()
                        rocketRunTime = 0;
                    }

                    if (gzStart && !hadUseRocket) {
                        cloundRunTime++;
                        // cloundRunTime only cycles between 0 and 1 here.
                        if (cloundRunTime >= 2) cloundRunTime = 0;
                    }
                    Thread.sleep(5)
                }
                // This is skipped if the loop throws, so the running flag would stay true after an
                // exception.
                setGzDThreaRunning(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
