package com.dordalix.hbsdrone.alretra501M

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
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
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.picDetection.GZRockControl
import com.dordalix.hbsdrone.picDetection.TargetPosition
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils

/**
 * H501M 操作界面，并处理控制摄像机的移动、控制飞机的飞行。
 *
 */

class H501MActivity : BaseActivity(), H501MContract.View, H501MGestureMapFragment.OnPathFinishedListener,
    FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener, RightOptionFragment.RightOptionListener,
    RockMapDataFragment.RockMapDataListener,OnMapInteraction,H501MEditorMapFragment.OnCameraCoordListener,GoogleEditorMapFragment.GOnCameraCoordListener,
    H501MStudyFragment.OnStudyVoerListener,MissionDetailFragment.OnWayPointTypeChangeListener,HeadDataFragment.HeadDataListener,
    H501MMapFragment.MapFragmentListener,GoogleMapFragment.GoogleMapFragmentListener,FollowModeDialogFragment.FollowModeDialogListener,
    SurroundModeDialogFragment.SurroundModeDialogListener,WaypointModeDialogFragment.WaypointModeDialogListener,WaypointHisModeDialogFragment.WaypointHisModeDialogListener,
    FingerDrawView.FingerDrawViewListener, H501MVideoFragment.VideoFragmentListener,LineModeDialogFragment.LineModeDialogListener {

    lateinit var targetPosition: TargetPosition

    private var videoFragment: H501MVideoFragment? = null

    private val handlerShowGO = Handler()

    private var orgVideoMemuDialog: OriginalityVideoDialog? = null

    private var isGZing = false
    private var gzStart = false
    var toShowGo = false
    var showGO = false

    var xPositionScale = 0.0
    var yp = 0.0

    internal var mMyDetetionHandler = MyHandlerDetectin(this)

    var paraOneLine = 0.0


    var count = 0
    var count2 = 0
    var totalDetectTime = 0L
    var totalSurfaceTime2 = 0L
    var pjDetectTime = 0L
    var pjSurfaceTime2 = 0L

    var tCount = 15
    var tSurfaceCount = 20

    private var originalityType = 1


    var GZ_SEGMENTING_LINE = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "GZ_LINE", Constants.DGZ_SEGMENTING_LINE) / 100.0

    var forwardMaxRock = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "FORWARD_MAX_ROCK", Constants.DforwardMaxRock)
    var forwardMaxRockParaTwo = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "FORWARD_MAX_ROCK2", Constants.DforwardMaxRockParaTwo)
    var turnMaxRock = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "TURN_MAX_ROCK", Constants.DturnMaxRock)
    var baseRockDataInt = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_BASE_ROCK_DATA, Constants.baseRockDataInt)
    var xPositionDismissScale = 0.08

    var debugJieTag = ""
    var debugJieRFTag = ""


    var x1 = 0
    var x2 = 0
    var y1 = 0
    var y2 = 0

    var dealTime = 0L
    var entime = 0L

    var currentElevator = 0.0
    var noPositionCount = 0

    private var checkThreshold = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_SWING_CHECK_TIME, Constants.checkThreshold)//检查的时间
    private var dealTimeThreshold = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_SWING_DEAL_TIME, Constants.dealTimeThreshold)//达到检查时间后，控制的时间


    private var screenWidth = 0
    private var screenHeight = 0

    inner class MyHandlerDetectin(activity: Activity) : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                1 -> {//更新 目标物 的位置
                }
                3 -> {//画面刷新耗时已更新
                }
            }
        }
    }


    /**
     * 记录画面刷新耗时并通知处理
      */
    override fun screeUpdateTime(screeT:Long) {
        pinjun2(screeT)

        var messageTime = Message()
        messageTime.what = 3
        if (null != mMyDetetionHandler) {
            mMyDetetionHandler.sendMessage(messageTime)
        }
    }

    private var checkDelayTime = 0 // 检查的时间
    private var needSetGZCloud = false // 是结束GZ后的延迟清除定时器

    private var setGZCloudHander = Handler()
    private var setGZCloudRun: Runnable = object : Runnable {
        override fun run() {
            checkDelayTime += 1
            LogX.e("checkDelayTime:$checkDelayTime//needSetGZCloud:$needSetGZCloud   pj=$pjSurfaceTime2")
            // Polls every 100 ms. After more than 25 ticks (about 2.5 s) the flag is dropped and
            // the counter reset. If the flag is cleared earlier, the loop ends on the next tick.
            if (checkDelayTime > 25) {
                checkDelayTime = 0
                needSetGZCloud = false
            } else {
                if (needSetGZCloud) {
                    setGZCloudHander.postDelayed(this, 100)
                } else {
                    checkDelayTime = 0
                }
            }
        }
    }

    private var gz_back_rate = 0.0

    /**
     * 根据目标框位置计算遥感值
     */
    fun dealRock(x1: Int, y1: Int, x2: Int, y2: Int) {
        var rockN = 0.0
        var rockF = 0.0

        val cx = x1 + (x2 - x1) / 2
        val cy = y1 + (y2 - y1) / 2

        // A zero right or bottom edge is read as "no target", so both sticks go to 0 and the
        // pending delayed-clear timer is told to stop.
        if (x2 == 0 || y2 == 0) {
            rockN = 0.0
            rockF = 0.0
            needSetGZCloud = false
        } else {
            // Maps the box centre to -1..1 across the detection frame, with 0 at the centre.
            // Example: a width of 640 and cx = 480 gives (480 - 320) / 320 = 0.5.
            xPositionScale = (cx - Constants.DETECTION_PIC_WIDTH / 2).toDouble() / (Constants.DETECTION_PIC_WIDTH / 2)
            // xPositionScale  范围 -1~1
            if (xPositionScale > 0) {
                // Inside ±0.1 of centre the turn stick stays at 0, so small offsets do not make
                // the aircraft yaw back and forth. Outside it, the value scales linearly to
                // ±turnMaxRock at the frame edge.
                if (xPositionScale > 0.1) {
                    rockN = xPositionScale * turnMaxRock
                    debugJieRFTag = "2"
                } else {
                    rockN = 0.0
                    debugJieRFTag = "1"
                }
            } else {
                if (xPositionScale < -0.1) {
                    rockN = xPositionScale * turnMaxRock
                    debugJieRFTag = "2"
                } else {
                    rockN = 0.0
                    debugJieRFTag = "1"
                }
            }

            // Positive when the box centre is above the frame middle, which selects forward.
            // Negative selects backward.
            yp = (Constants.DETECTION_PIC_HEIGHT / 2 - cy).toDouble()

            // GZ_SEGMENTING_LINE is the stored percentage divided by 100, so this is the fraction
            // of the half-height where the first ramp ends. Example: 0.5 with a height of 480
            // gives 120 px.
            val cy_limit = GZ_SEGMENTING_LINE * Constants.DETECTION_PIC_HEIGHT / 2

            if (gzStart) {
                needSetGZCloud = false
                if (yp > 0) {
                    // Dead band for forward motion. Example: 0.08 + 0.01 = 0.09 of a 240 px
                    // half-height is about 21.6 px.
                    paraOneLine = (xPositionDismissScale + 0.01) * Constants.DETECTION_PIC_HEIGHT / 2

                    // 分三段控制前进遥感值
                    if (yp < paraOneLine) {
                        rockF = 0.0
                        debugJieTag = "1"
                    } else if (yp < cy_limit) {
                        // Ramps from baseRockDataInt at paraOneLine up to forwardMaxRock +
                        // baseRockDataInt at cy_limit. It divides by (cy_limit - paraOneLine), so
                        // cy_limit must stay above paraOneLine.
                        rockF = (yp - paraOneLine) / (cy_limit - paraOneLine) * (forwardMaxRock) + baseRockDataInt
                        debugJieTag = "2"
                    } else {
                        // Second ramp, from forwardMaxRock at cy_limit to forwardMaxRockParaTwo at
                        // the frame top, plus the base offset. forwardMaxRockParaTwo may be set by
                        // pinjun from the measured detection speed.
                        rockF = forwardMaxRock + (yp - cy_limit) / (Constants.DETECTION_PIC_HEIGHT / 2 - cy_limit) * (forwardMaxRockParaTwo -  forwardMaxRock) + baseRockDataInt
                        debugJieTag = "3"
                    }
                    // Runs the forward value through the time-based swing filter, using the stored
                    // check window and the control duration.
                    rockF = GZRockControl.avoidSwing(System.currentTimeMillis(), rockF, checkThreshold, dealTimeThreshold)
                } else {
                    // The backward dead band uses the scale minus 0.01, so it is narrower than the
                    // forward one.
                    paraOneLine = (xPositionDismissScale - 0.01) * Constants.DETECTION_PIC_HEIGHT / 2

                    // 分三段控制后退遥感值
                    if (yp > -paraOneLine) {
                        rockF = 0.0
                        debugJieTag = "1"
                    } else if (yp > -cy_limit) {
                        // Mirror of the forward ramp, so the result is negative. It is then passed
                        // through dealBackForward with the previous stick value and scaled by
                        // gz_back_rate. gz_back_rate starts at 0.0, so backward output stays 0
                        // until it is set elsewhere.
                        rockF = (yp + paraOneLine) / (cy_limit - paraOneLine) * (forwardMaxRock) - baseRockDataInt
                        rockF = GZRockControl.dealBackForward(rockF, currentElevator) * gz_back_rate

                        debugJieTag = "2"
                    } else {
                        rockF = -forwardMaxRock + (yp + cy_limit) / (Constants.DETECTION_PIC_HEIGHT / 2 - cy_limit) * (forwardMaxRockParaTwo - forwardMaxRock) - baseRockDataInt
                        rockF = GZRockControl.dealBackForward(rockF, currentElevator) * gz_back_rate
                        debugJieTag = "3"
                    }
                    rockF = GZRockControl.avoidSwing(System.currentTimeMillis(), rockF, checkThreshold, dealTimeThreshold)
                }
                LogX.e("第 $debugJieTag 阶段 遥感值：$rockF    y=$yp  max=$forwardMaxRockParaTwo")
            } else {
                rockF = 0.0

                // Posts the delayed-clear runnable only on the first non-started frame, so
                // repeated frames do not queue duplicate runnables.
                if (!needSetGZCloud) {
                    setGZCloudHander.postDelayed(setGZCloudRun, 0)
                }
                needSetGZCloud = true
            }
            // The GO hint is shown only when the target is near centre horizontally (|scale| <
            // 0.2), inside the vertical segment line, tracking has not started, and detection mode
            // is on.
            if (Math.abs(xPositionScale) < 0.2 && Math.abs(yp) < cy_limit && !gzStart && isDetectionMode) {
                // Guards against restarting the 500 ms fade-in on every frame while the hint is
                // already pending or visible.
                if (!toShowGo && !showGO) {
                    showGOLayout()
                }
                toShowGo = true
            } else {
                toShowGo = false
                if (showGO) {
                    goDismiss()
                }
            }
        }

        // Remembered so the next backward computation can use the previous forward/backward value.
        currentElevator = rockF
        setRocketData(rockN, rockF)
    }

    fun showGOLayout() {
        val originalityGO = findViewById<AlphaTextView>(R.id.originalityGO)
        // Cancels any pending show before scheduling a new one, so only one delayed show runs at a
        // time.
        handlerShowGO.removeCallbacksAndMessages(null)
        originalityGO.setVisibility(View.INVISIBLE)
        handlerShowGO.postDelayed(runnableShowGo, 500)
    }


    private val runnableShowGo = object : Runnable {
        override fun run() {
            val originalityGO = findViewById<AlphaTextView>(R.id.originalityGO)
            showGO = true
            originalityGO.setVisibility(View.VISIBLE)
            originalityGO.initAlphaTextView()
        }
    }

    fun updateGOLayout(x1: Int, y1: Int, x2: Int, y2: Int) {
        val originalityGO = findViewById<AlphaTextView>(R.id.originalityGO)
        if (originalityGO.width <= x2 - x1 && originalityGO.height <= y2 - y1) {
            originalityGO.layout(x1 + (x2 - x1) / 2 - originalityGO.width / 2, y1 + (y2 - y1) / 2 - originalityGO.height / 2, x1 + (x2 - x1) / 2 + originalityGO.width / 2, y1 + (y2 - y1) / 2 + originalityGO.height / 2)
        } else {
            // If the box is smaller than the label, the label is placed to the right of the box
            // and centred vertically on it.
            originalityGO.layout(x2, y1 + (y2 - y1) / 2 - originalityGO.height / 2, x1 + (x2 - x1) + originalityGO.width, y1 + (y2 - y1) / 2 + originalityGO.height / 2)
        }
    }


    private var isDetectionMode = false

    override fun fingerDrawOver(x1: Int, y1: Int, x2: Int, y2: Int) {
        this.x1 = x1
        this.y1 = y1
        this.x2 = x2
        this.y2 = y2


        // Converts screen pixel coordinates into the detection frame's coordinate space. This
        // depends on screenWidth and screenHeight being non-zero, since a zero value divides to
        // infinity or NaN.
        val nX1 = (x1).toDouble() / screenWidth.toDouble() * Constants.DETECTION_PIC_WIDTH
        val nY1 = (y1).toDouble() / screenHeight.toDouble() * Constants.DETECTION_PIC_HEIGHT
        val nX2 = (x2).toDouble() / screenWidth.toDouble() * Constants.DETECTION_PIC_WIDTH
        val nY2 = (y2).toDouble() / screenHeight.toDouble() * Constants.DETECTION_PIC_HEIGHT

        videoFragment?.gzInit(nX1.toInt(), nY1.toInt(), nX2.toInt(), nY2.toInt())
        findViewById<TextView>(R.id.wSize).text = "  xw:${nX2.toInt()-nX1.toInt()}  yw:${nY2.toInt()-nY1.toInt()}"



        when (originalityType) {
            11 -> {
                orgVideoMemuDialog?.stepRocket()
                showOriginalityVideoMemuDialogStepTwo()
            }
            12 -> {
                orgVideoMemuDialog?.stepCircle()
                showOriginalityVideoMemuDialogStepTwo()
            }
        }

        // A new drawn box resets tracking to not-started and hides any GO hint left from the
        // previous target.
        gzStart = false
        goDismiss()
    }

    private fun goDismiss() {
        val originalityGO = findViewById<AlphaTextView>(R.id.originalityGO)
        toShowGo = false
        showGO = false
        handlerShowGO.removeCallbacksAndMessages(null)
        originalityGO.destroyAlphaTextView()
        originalityGO.clearAnimation()
        originalityGO.setVisibility(View.GONE)
    }

    override fun fingerDrawing() {
        if (isGZing){
            videoFragment?.stopThread()
        }
    }




    override fun  updateGZTagPosition(position:TargetPosition,dealTime:Long) {

        targetPosition = position

        this.dealTime = dealTime

        pinjun(dealTime)

        var messageTime = Message()
        messageTime.what = 1
        if (null != mMyDetetionHandler) {
            mMyDetetionHandler.sendMessage(messageTime)
        }
    }

    /**
     * 平均时间
     */

    fun pinjun(dealTime: Long) {
        // Sums tCount samples. On sample tCount + 1 it averages them and resets, so that extra
        // sample is counted but its time is discarded.
        count++
        if (count < tCount + 1) {
            totalDetectTime += dealTime
        } else {
            // Batches totalling 5000 ms or more are skipped. forwardMaxRockParaTwo is chosen by
            // speed only while it is still 0. Example: an average under 40 ms sets 630, and 55 ms
            // or more sets 480.
            if (totalDetectTime < 5000) {
                pjDetectTime = totalDetectTime / tCount
                if (forwardMaxRockParaTwo == 0) {
                    if (pjDetectTime < 40) {
                        forwardMaxRockParaTwo = 630
                    } else if (40 <= pjDetectTime && pjDetectTime < 55) {
                        forwardMaxRockParaTwo = 530
                    } else if (55 <= pjDetectTime) {
                        forwardMaxRockParaTwo = 480
                    }
                }
            }
            totalDetectTime = 0
            count = 0
        }
    }


    fun pinjun2(dealTime2: Long) {
        count2++
        if (count2 < tSurfaceCount + 1) {
            totalSurfaceTime2 += dealTime2
        } else {
            // Same batching as pinjun: tSurfaceCount samples are averaged, and the sample that
            // triggers the average is dropped.
            pjSurfaceTime2 = totalSurfaceTime2 / tSurfaceCount

            totalSurfaceTime2 = 0
            count2 = 0
        }
    }

}
