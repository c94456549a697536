package com.dordalix.hbsdrone.alretra117S

import android.os.Handler
import android.os.Message
import android.view.View
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H117AVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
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
import com.dordalix.hbsdrone.picDetection.TargetPosition
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.widgets.RaderShowView
import java.io.File

class H117SActivity : BaseActivity(),H117SContract.View
                        ,H501MGestureMapFragment.OnPathFinishedListener
                        , FlyOptionFragment.FlyOptionListener
                        , ModeFragment.ModeListener
                        , RightOptionFragment.RightOptionListener
                        , H117SRockMapDataFragment.RockMapDataListener
                        , OnMapInteraction
                        , H501MEditorMapFragment.OnCameraCoordListener
                        , GoogleEditorMapFragment.GOnCameraCoordListener
                        , H501MStudyFragment.OnStudyVoerListener
                        , MissionDetailFragment.OnWayPointTypeChangeListener
                        , HeadDataFragment.HeadDataListener
                        , H501MMapFragment.MapFragmentListener
                        , GoogleMapFragment.GoogleMapFragmentListener
                        , FollowModeDialogFragment.FollowModeDialogListener
                        , SurroundModeDialogFragment.SurroundModeDialogListener
                        , WaypointModeDialogFragment.WaypointModeDialogListener
                        , WaypointHisModeDialogFragment.WaypointHisModeDialogListener
                        , FingerDrawView.FingerDrawViewListener
                        , H117AVideoFragment.VideoFragmentListener
                        , LineModeDialogFragment.LineModeDialogListener
                        , ParkController.PCListener
                        , RaderShowView.CompassRotateCallBack
{



    private lateinit var app: AlretraDroneApplication
    lateinit var hpresenter: H117SPresenter
    private var modeFragment: ModeFragment? = null
    private var videoFragment: H117AVideoFragment? = null
    private var isAutoParking = false
    private var isGZing = false
    private var isDetectionMode = false

    private var targetPosition:TargetPosition?=null

    private var pjSurfaceTime2: Long = 0

    lateinit var view: View

    private var scBmpW = 0
    private var scBmpH = 0
    private var screenWidth = 0
    private var screenHeight = 0

    private  var gzStart=false

    private var tagWidth = 0
    private var tagHeight = 0

    private var circleModeRunning=false
    private var rocketModeRunning=false
    private var fullSceneryRunning=false

    private var isPicGZRuning=false
    private var needSetGZCloud=false

    // Handler() binds to the thread that creates the activity, so delayed callbacks run on the UI
    // thread.
    var delayDrawHandler: Handler = Handler()
    var delayDrawRunnable: Runnable = Runnable { startFingerDraw() }

    private var showGO = false
    private var toShowGo = false
    // toShowGo is checked when the runnable fires, so a goDismiss within the delay keeps GO
    // hidden.
    private val runnableShowGo = object : Runnable {
        override fun run() {
            if (toShowGo) {
                showGO = true
                findViewById<AlphaTextView>(R.id.originalityGO).visibility = View.VISIBLE
            }
        }
    }
    private val handlerShowGO = Handler()

    private var needCloseTip = false

    private var forwardMaxRockParaTwo : Int = 0

    private var originalityType = 1

    private var orgVideoMemuDialog: OriginalityVideoDialog? = null



    // Clears every timing counter and the tracking start flag on both start and stop, so averages
    // never mix frames from two sessions.
    override fun startOrStopDetectionMode(status: Boolean) {
        app.drone.airBaseParameters.setDetectioning(status)

        totalSurfaceTime2 = 0
        totalDetectTime = 0
        pjDetectTime = 0
        pjSurfaceTime2 = 0
        isDetectionMode=status
        gzStart=false
        if (modeFragment != null) {
            modeFragment!!.detectionMode(status)
        }

        hpresenter.startOrStopDetectionMode(status)

        // Pending lost-target callbacks are cancelled in both directions. A stale one would
        // otherwise hide GO after the mode changes.
        lostHandler.removeCallbacksAndMessages(null)
        if(!status){
            isPicGZRuning=false
            needSetGZCloud=false
            setBeforeGZCloudHander.removeCallbacksAndMessages(null)
            sendSwichVideoSize(0)

            if(orgVideoMemuDialog!=null) {
                originalityVideoMemuDialogDismiss()
            }
            openOrCloseRocker(true)
            goDismiss()
            findViewById<FingerDrawView>(R.id.fingerDrawView).visibility=View.GONE
            videoFragment?.let {
                videoFragment!!.stopThread()
            }
            setRocketData(0.0,0.0)

            // Stops whichever originality mode (11, 12 or 13) was running. A stop command goes to
            // the drone only if that mode's running flag is set.
            when(originalityType){
                11 ->{
                    videoFragment?.let {
                        videoFragment!!.stopThread()
                    }
                    if(rocketModeRunning) {
                        hpresenter.sendRocketStop()
                    }
                    findViewById<FingerDrawView>(R.id.fingerDrawView).visibility=View.GONE
                    rocketModeRunning=false
                }
                12 ->{

                    videoFragment?.let {
                        videoFragment!!.stopThread()
                    }
                    if(circleModeRunning) {
                        hpresenter.sendCircleStop()
                    }
                    findViewById<FingerDrawView>(R.id.fingerDrawView).visibility=View.GONE
                    circleModeRunning=false
                }
                13  ->{
                    videoFragment?.let {
                        videoFragment!!.stopThread()
                    }
                    if(fullSceneryRunning) {
                        hpresenter.sendFullSceneryStop()
                    }

                    findViewById<FingerDrawView>(R.id.fingerDrawView).visibility=View.GONE
                    fullSceneryRunning=false

                }
            }

            // Leaving detection also ends an automatic park in progress.
            if(isAutoParking) {
                stopPark()
                quickParkMode()
            }
        }else{
            // The rocker stays closed while detection is active and reopens when it stops.
            openOrCloseRocker(false)
        }
    }

    private fun startFingerDraw(){
        findViewById<FingerDrawView>(R.id.fingerDrawView).visibility=View.VISIBLE
        fingerDrawEnableAndClean(true)
        videoFragment?.let {
            videoFragment!!.stopThread()
        }
    }

    override fun fingerDrawEnableAndClean(enable: Boolean) {
        findViewById<FingerDrawView>(R.id.fingerDrawView).fingerDrawEnableAndClean(enable)
    }

    override fun fingerDrawEnable(enable: Boolean) {
        findViewById<FingerDrawView>(R.id.fingerDrawView).fingerDrawEnable(enable)
    }

    private fun initDetectionSO(){
        // Model files are copied again when the template file is missing or the stored version is
        // below 2.
        var mver = PreferenceUtils.getPrefInt(this, "DETECTION_SO_VERSION", 1)
        var svnbr= File(Constants.PIC_DETECTION_PATH+"/circle_templ.yaml")


        if(svnbr.exists()&&(mver>=2)){
            LogX.e("so文件已就绪")
        } else {
            showWaitDialogLay(true)
            FileUtils.getInstance(this)
                    .copyAssetsToSD("model",Constants.PIC_DETECTION_PATH)
                    .setFileOperateCallback(object :FileUtils.FileOperateCallback{

                        override fun onSuccess() {
                            showWaitDialogLay(false)
                            // The version is written only on success, so a failed copy is retried
                            // the next time this runs.
                            PreferenceUtils.setPrefInt(this@H117SActivity, "DETECTION_SO_VERSION", 2)

                        }

                        override fun onFailed(error: String) {
                            showWaitDialogLay(false)
                            noticeTip(resources.getString(R.string.copyDetectionData),2,5000)
                        }


                    })

        }

    }

    override fun screeUpdateTime(screeT: Long) {
        pinjun2(screeT)
        var msg = Message()
        // what = 3 marks a surface-time update for the detection handler; what = 1 marks a new
        // target position.
        msg.what = 3
        mMyDetetionHandler?.sendMessage(msg)

    }

    private var tCount = 0
    private var tSurfaceCount = 0

    // Maps the rectangle drawn on screen into detection-picture coordinates, clamped to the cut area.
    override fun fingerDrawOver(
        x1: Int,
        y1: Int,
        x2: Int,
        y2: Int
    ) {
        // Drawing is disabled until the next selection, so one gesture produces one tracking
        // start.
        fingerDrawEnable(false)
        needSetGZCloud=false
        needCloseTip=true
        totalSurfaceTime2=0
        // The detection picture is the middle 85% of the full frame width, with 7.5% cut from each
        // side, and loses picCutScale of the height at both top and bottom. For example, a
        // 510-wide picture gives scBmpW = 600, and a side offset of 0.075 * 600 = 45.
        scBmpW=(Constants.DETECTION_PIC_WIDTH/0.85).toInt()
        scBmpH=(Constants.DETECTION_PIC_HEIGHT/(1-2*picCutScale)).toInt()


       // Converts screen pixels to full-frame pixels, then shifts left by the cut margin. With
       // scBmpW = 600 and screenWidth = 1200, a touch at x1 = 400 gives 400 * 0.5 - 45 = 155.
       var tagStartX=(x1*(scBmpW).toDouble()/screenWidth-0.075*scBmpW)
       var tagStartY=(y1*(scBmpH).toDouble()/screenHeight-picCutScale*scBmpH)
       var tagEndX=(x2*scBmpW.toDouble()/screenWidth-0.075*scBmpW)
       var tagEndY=(y2*(scBmpH).toDouble()/screenHeight-picCutScale*scBmpH)

       // Each corner is clamped separately into [0, cut width] and [0, cut height], so a rectangle
       // drawn partly over the cut margins still starts tracking inside the picture.
       if(tagStartX<0){
            tagStartX=(0).toDouble()
        } else if(tagStartX>scBmpW*0.85){
            tagStartX= scBmpW*0.85
        }

        if(tagStartY<0){
            tagStartY=(0).toDouble()
        } else if(tagStartY>scBmpH*(1-2*picCutScale)){
            tagStartY= scBmpH*(1-2*picCutScale)
        }

        if(tagEndX<0){
            tagEndX=(0).toDouble()
        }else if(tagEndX>scBmpW*0.85){
            tagEndX= scBmpW*0.85
        }

        if(tagEndY<0){
            tagEndY=(0).toDouble()
        }else if(tagEndY>scBmpH*(1-2*picCutScale)){
            tagEndY= scBmpH*(1-2*picCutScale)
        }

        // Width and height come from the truncated corner values, so they match the integers
        // passed to gzInit.
        tagWidth = tagEndX.toInt()-tagStartX.toInt()
        tagHeight = tagEndY.toInt()-tagStartY.toInt()
        videoFragment?.let {
            videoFragment!!.gzInit(tagStartX.toInt(),tagStartY.toInt(),tagEndX.toInt(),tagEndY.toInt())
        }

        // Only types 11 and 12 move the menu dialog to its second step; other types only start
        // tracking here.
        if(originalityType==11){
            if(orgVideoMemuDialog!=null) {
                orgVideoMemuDialog?.stepRocket()
            }
            showOriginalityVideoMemuDialogStepTwo()

        }else if(originalityType==12){
            if(orgVideoMemuDialog!=null) {
                orgVideoMemuDialog?.stepCircle()
            }
            showOriginalityVideoMemuDialogStepTwo()
        }
        gzStart = false
        goDismiss()
    }

    fun showGOLayout(){
        // Cancels any earlier pending show, so only the last call's 500 ms delay counts. GO stays
        // INVISIBLE until then, so it keeps its size for updateGOLayout.
        handlerShowGO.removeCallbacksAndMessages(null)
        findViewById<AlphaTextView>(R.id.originalityGO).visibility = View.INVISIBLE
        handlerShowGO.postDelayed(runnableShowGo,500)
        if(!toShowGo) {
            noticeTip(resources.getString(R.string.h_gz_error_10), 1, 3000)
        }
    }

    // Centers GO inside the rectangle when it fits, otherwise places it right of the rectangle.
    fun updateGOLayout(x1: Int, y1: Int, x2: Int, y2: Int){
      var goWidth =  findViewById<AlphaTextView>(R.id.originalityGO).width
      var goHeigh =  findViewById<AlphaTextView>(R.id.originalityGO).height
        // When the rectangle fits GO, GO is centered in it. A 200x100 box at (100,100) with an
        // 80x40 GO gives (160,130,240,170). Otherwise GO is vertically centered just right of x2.
        if(x2-x1 >= goWidth && y2-y1 >= goHeigh){
            findViewById<AlphaTextView>(R.id.originalityGO).layout(
                    x1 + (x2-x1)/2 - goWidth/2,
                    y1 + (y2-y1)/2 - goHeigh/2,
                    x1 + (x2-x1)/2 + goWidth/2,
                    y1+ (y2-y1)/2 + goHeigh/2)
        }else{
            findViewById<AlphaTextView>(R.id.originalityGO).layout(
                    x2,
                    y1+ (y2-y1)/2 - goHeigh/2,
                    x2+ goWidth,
                    y1+ (y2-y1)/2 + goHeigh/2)
        }
    }

    // While tracking is running, drawing a new rectangle stops the video worker thread first.
    override fun fingerDrawing() {
        if(isGZing){
            videoFragment?.let {
                videoFragment!!.stopThread()
            }
        }

    }

    // Clears both flags before cancelling callbacks, so a runnable already queued does nothing.
    private fun goDismiss() {
        toShowGo = false
        showGO = false
        handlerShowGO.removeCallbacksAndMessages(null)
        findViewById<AlphaTextView>(R.id.originalityGO).destroyAlphaTextView()
        findViewById<AlphaTextView>(R.id.originalityGO).clearAnimation()
        findViewById<AlphaTextView>(R.id.originalityGO).visibility = View.GONE
    }


    override fun updateGZTagPosition(position: TargetPosition, dealTime: Long){
        targetPosition = position
        this.dealTime = dealTime
        pinjun(dealTime)
        var msg = Message()
        msg.what = 1
        mMyDetetionHandler?.sendMessage(msg)
    }

    private var count = 0
    private var count2 = 0
    private var totalDetectTime: Long = 0
    private var totalSurfaceTime2: Long = 0
    private var dealTime = 0L
    private var pjDetectTime: Long = 0

    // Averages the detection time over tCount frames and picks the forward rocker limit once.
    private fun pinjun(dealTime:Long) {
        // The first tCount calls only add to the total. The next call computes the average and
        // resets, and its own dealTime is not counted. With tCount = 10, calls 1 to 10 accumulate
        // and call 11 averages.
        if (++count < tCount + 1) {
            totalDetectTime += dealTime
        } else {
            // A window whose total is 5000 ms or more is dropped without updating pjDetectTime.
            if (totalDetectTime < 5 * 1000) {
                pjDetectTime = (totalDetectTime / tCount)
                // The forward rocker limit is picked only while it is still 0, so the first
                // accepted average decides it. Under 40 ms gives 630, 40 to 54 ms gives 530, and
                // 55 ms or more gives 480. Integer division leaves no gap between 54 and 55.
                if(forwardMaxRockParaTwo==0) {
                    if((pjDetectTime<40)){
                        forwardMaxRockParaTwo = 630
                    } else if (40 <= pjDetectTime && 54 >= pjDetectTime) {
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
        // Same windowing as pinjun for surface update times. Every (tSurfaceCount + 1)th call
        // replaces pjSurfaceTime2 with the new average.
        if (++count2 < tSurfaceCount + 1) {
            totalSurfaceTime2 += dealTime2
        } else {
            pjSurfaceTime2 = (totalSurfaceTime2 / tSurfaceCount)
            totalSurfaceTime2 = 0
            count2 = 0
        }
    }

    private fun showHeightErrorTips() {
        noticeTip(resources.getString(R.string.gz_low_heigt_error_two), 1, 3000)
        gzHeightLimitHander.postDelayed(gzHeightLimitRun, 3000)
    }

    var lostHandler : Handler = Handler()
    var lostRunnable : Runnable = Runnable { goDismiss() }

    private var picCutScale: Double =0.0//裁剪比例

    private var mMyDetetionHandler:MyHandlerDetectin?=null

    private var gzHeightLimitHander: Handler = Handler()
    // Re-posts itself every 3000 ms through showHeightErrorTips for as long as isGZing stays true.
    private var gzHeightLimitRun = object : Runnable {
        override fun run() {
            if (isGZing) {
                showHeightErrorTips()
            }
        }
    }

    private var  setBeforeGZCloudHander: Handler = Handler()

}
