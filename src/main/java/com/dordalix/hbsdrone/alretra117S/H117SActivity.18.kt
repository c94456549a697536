package com.dordalix.hbsdrone.alretra117S

import android.support.percent.PercentFrameLayout
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.Button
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
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.DelayCamFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FollowModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FullSceneryFragment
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
import com.dordalix.hbsdrone.alretra501M.view.widgets.DelayStatusView
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.widgets.RaderShowView
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.bean.CameraParamenter

class H117SActivity : BaseActivity(), H117SContract.View, H501MGestureMapFragment.OnPathFinishedListener,
                        FlyOptionFragment.FlyOptionListener,ModeFragment.ModeListener,RightOptionFragment.RightOptionListener,
                        H117SRockMapDataFragment.RockMapDataListener, OnMapInteraction,H501MEditorMapFragment.OnCameraCoordListener,GoogleEditorMapFragment.GOnCameraCoordListener,
                        H501MStudyFragment.OnStudyVoerListener,MissionDetailFragment.OnWayPointTypeChangeListener,HeadDataFragment.HeadDataListener,
                        H501MMapFragment.MapFragmentListener,GoogleMapFragment.GoogleMapFragmentListener,FollowModeDialogFragment.FollowModeDialogListener,
                        SurroundModeDialogFragment.SurroundModeDialogListener,WaypointModeDialogFragment.WaypointModeDialogListener,
                        WaypointHisModeDialogFragment.WaypointHisModeDialogListener,FingerDrawView.FingerDrawViewListener,
                        H117AVideoFragment.VideoFragmentListener,LineModeDialogFragment.LineModeDialogListener, ParkController.PCListener,RaderShowView.CompassRotateCallBack{

    lateinit var hpresenter: H117SPresenter
    private lateinit var drone: AlretraDrone

    lateinit var view: View

    private var rightOptionFragment: RightOptionFragment? = null
    private var modeFragment: ModeFragment? = null

    private var gestureMapFragment: H501MGestureMapFragment? = null

    private var tdkCount: Int = 0

    private var delayCamFragment: DelayCamFragment?=null
    private var fSceneryFragment: FullSceneryFragment?=null

    private var delayCamRunning:Boolean = false
    private var isDelayModeClick: Boolean = false;//是否只是显示自拍，没有处在环绕拍摄中
    private var isFSceneryModeClick: Boolean = false;

    private var radius:Int = 0

    fun updatedk(){
        tdkCount++

        if (tdkCount%3==0)
        {
            val airBaseParameters = drone.airBaseParameters
            val frequency = airBaseParameters.getFrequency()
            // Only the 5M, 10M and 20M values change the label; any other value leaves the old
            // text, yet the counter is still reset.
            if (frequency==CameraParamenter.HBS_frequency_range.HBS_frequency_range_5M.value)
            {
                (findViewById(R.id.frequencyTest) as Button).text = dkStr+" 5M"
            }
            else if (frequency==CameraParamenter.HBS_frequency_range.HBS_frequency_range_10M.value)
            {
                (findViewById(R.id.frequencyTest) as Button).text = dkStr+" 10M"
            }
            else if (frequency==CameraParamenter.HBS_frequency_range.HBS_frequency_range_20M.value)
            {
                (findViewById(R.id.frequencyTest) as Button).text = dkStr+" 20M"
            }
            tdkCount = 0
        }
    }

    private var speed: String = ""
    /**
     * Passes controlwhat to the drone as it is, with no range check.
     */
    private fun sendYuntaiTest(controlwhat:Int) {
        drone.mavLinkSendMessageh501m.sendYunTaiTest(controlwhat)
    }

    private fun setFrequencyTest(){
        // Always requests frequency 20, whatever setting is current.
        drone.mavLinkSendMessageh501m.setFrequency(20)
    }

    private fun delayCamDialog(){
        //点击该模式，显示delayCamFragment对话框

        (findViewById(R.id.delayCamLay) as PercentFrameLayout).visibility =  View.VISIBLE
        delayCamFragment = DelayCamFragment()
        val fmanger: FragmentManager? =  getSupportFragmentManager()
        fmanger?.beginTransaction()?.replace(R.id.delayCamLay,delayCamFragment!!)?.commit()
        delayCamFragment?.setClicklistener(object :DelayCamFragment.OnCommonClickListenerInterface{
            override fun onDelayBack() {

                // Leaving the dialog stops any surround run and clears the line drawn on the map.
                hpresenter?.stopDCamSurround()
                cleanLineModeMap()

            }



            override fun selectCamMode(type: Int) {
                hpresenter.showDelayTips(type)
            }

            override fun startDelayMode(shutterSpeed: Int, videoLength: Int, speed: Float, radius: Int, turnDirection: Int, yaw: Int, type: Int, action: Int) {

                // The checks run in this order, and the first one that fails stops the start:
                // recording, battery, SD card, then GPS and altitude.
                val airMode = drone.airMode
                if (airMode.isRecord) {
                    noticeTip(resources.getString(R.string.full_scenery_tips4), 1, 3000)
                    return
                }
                if (hpresenter.lowBatteryNumber())
                    return

                val sdCardStatus = drone.sdCardStatus

                // A surplus of 420 or less, or SD status 7, blocks the start. The full scenery
                // check below treats 420 the same way: only a surplus above 420 may start.
                if (sdCardStatus.sd_surplus<=420 || sdCardStatus.getSDStatus() == 7) {//用于剩余420m，就警告不允许使用自拍和环绕模式
                    noticeTip(resources.getString(R.string.download_error_sdcard_not_free), 1, 3000)
                    return
                }

                // Free delay photography skips the GPS and altitude checks; every other type needs
                // GPS mode and an altitude of at least 5.
                if (type!=CameraParamenter.DelayPhotographyType.Delay_Photography_Free.value)
                {
                    // Returns without a notice; any message for this case is left to the
                    // presenter.
                    if (!hpresenter.isGPSMode)
                        return

                    if (drone.airBaseParameters.getAltitude()<5)
                    {

                        noticeTip(resources.getString(R.string.gz_low_heigt_error_one), 1, 3000)
                        return
                    }
                }

                hpresenter.startDelayMode(shutterSpeed, videoLength, speed, radius, turnDirection, yaw, type, action)
            }


             override fun setSurroundRadio(radio: Int) {
                 // Makes the next map update center on the aircraft after the radius changes.
                 firstShowSDCam = true
                 hpresenter?.setSurroundRadio(radio)
            }
        })
        // Keeps the mode marked as shown before any run starts, so updateSDCamModeMap still draws
        // the circle while only the dialog is open.
        isDelayModeClick = true

    }

    private fun removeCamFrag(type:Int){

        // Type 1 is the removal made when a run starts or pauses; the flag has already been
        // cleared by the caller there. Any other type clears it here.
        if (type != 1) {
            isDelayModeClick = false //如果是点击开始强行移除的，则不把这个标志位置false
        }
        // Safe to call twice: the second call finds the fragment null and does nothing.
        if (delayCamFragment != null) {
            (findViewById(R.id.delayCamLay) as PercentFrameLayout).visibility =  View.GONE;
            val fmanger: FragmentManager? =  getSupportFragmentManager();
            fmanger?.beginTransaction()?.remove(delayCamFragment!!)?.commit()
            delayCamFragment = null
        }
    }

    override fun updateDelayCamShow(timeStr: String, numberStr: String, process: Int) {
        (findViewById(R.id.delayShow) as DelayStatusView).setDelayStatus(timeStr,numberStr,process)
        // Fires the finish notice once per run: the flag is cleared on the first report at 100 and
        // set again only when a report below 100 arrives, so repeated 100 reports stay silent.
        if (process==100&&needdelayCamShowFinish)//拍摄完毕时只提示一次
        {
            needdelayCamShowFinish = false
            noticeTip(resources.getString(R.string.delay_cam_tips5), 1, 3000)
        }
        if (process<100)
        {
            needdelayCamShowFinish = true
        }
    }

    /**
     * Starts false, so a run that is first seen already at 100 gives no finish notice.
     */
    var needdelayCamShowFinish: Boolean = false;
    //自拍相关
    override fun isDelayCamRUn(status: Int) {
        when (status) {
            // Starting and pause are handled the same way: the run counts as active, the status
            // view shows, and the settings dialog is closed with type 1.
            CameraParamenter.DelayCamCurrentStatus.cam_tlapse_status_starting.value -> {
                delayCamRunning = true
                drone.airMode.originalityMode.isDelayCamRunning = true
                (findViewById(R.id.delayShow) as DelayStatusView).visibility = View.VISIBLE;
                rightOptionFragment?.isDelayCamRunning(status)
                isDelayModeClick = false

                if (null!=delayCamFragment){
                    removeCamFrag(1)
                }

            }
            CameraParamenter.DelayCamCurrentStatus.cam_tlapse_status_nostart.value -> {
                //没收集到运行状态退出或者没运行
                if (delayCamRunning) {//表示计算时，没有运行了
                    delayCamRunning = false
                    modeFragment?.setDelaynMode(false)
                    drone.airMode.originalityMode.isDelayCamRunning = false
                    (findViewById(R.id.delayShow) as DelayStatusView).visibility = View.GONE;
                    rightOptionFragment?.isDelayCamRunning(status)
                }
            }
            CameraParamenter.DelayCamCurrentStatus.cam_tlapse_status_pause.value -> {

                delayCamRunning = true
                drone.airMode.originalityMode.isDelayCamRunning = true
                (findViewById(R.id.delayShow) as DelayStatusView).visibility = View.VISIBLE;
                rightOptionFragment?.isDelayCamRunning(status)
                isDelayModeClick = false

                if (null!=delayCamFragment){
                    removeCamFrag(1)
                }
            }
            -1 -> {
                //没收集到运行状态退出或者没运行
                    modeFragment?.setDelaynMode(false)

                delayCamRunning = false
                (findViewById(R.id.delayShow) as DelayStatusView).visibility = View.GONE;
                rightOptionFragment?.isDelayCamRunning(status)
                removeCamFrag(0)

                drone.airMode.originalityMode.isDelayCamRunning = false

            }

        }

    }

    var firstShowSDCam = false
    override fun updateSDCamModeMap(mLat: Double, mLon: Double) {
        // The map shows the surround position only while a run is active or the dialog is open.
        if (delayCamRunning||isDelayModeClick) {//只有在环绕模式时才显示

            gestureMapFragment?.updateSDCamModeMap(mLat, mLon)

            // Centers the map once after a radius change, then clears the flag so later position
            // updates do not keep pulling the view back.
            if (firstShowSDCam){
                gestureMapFragment?.airToCenter()
                firstShowSDCam = false
            }
        }
    }

    override fun showFSceneryDialog() {
        fSceneryDialog()
    }

    //全景模式
    private fun fSceneryDialog(){
        //点击该模式，显示fSceneryFragment对话框
        (findViewById(R.id.delayCamLay) as PercentFrameLayout).visibility =  View.VISIBLE
        fSceneryFragment = FullSceneryFragment()
        val fmanger: FragmentManager? =  supportFragmentManager
        fmanger?.beginTransaction()?.replace(R.id.delayCamLay,fSceneryFragment!!)?.commit()
        fSceneryFragment?.setClicklistener(object : FullSceneryFragment.OnCommonClickListenerInterface {

            override fun startFullSceneryMode(type: Int) {

                    LogX.e("===full scenery type:"+type)

                val airMode = drone.airMode
                // Full scenery checks recording, GPS mode, battery, an altitude of at least 5, and
                // then the SD card, in that order; the first failure ends the start.
                if (airMode.isRecord) {
                    noticeTip(resources.getString(R.string.full_scenery_tips4), 1, 3000)
                    return
                }

                // Returns without a notice, as in the delay mode GPS check.
                if (!hpresenter.isGPSMode) {
                    return
                }

                if (hpresenter.lowBatteryNumber()) {
                    return
                }

                if (drone.airBaseParameters.getAltitude()<5)
                {

                    noticeTip(resources.getString(R.string.gz_low_heigt_error_one), 1, 3000)
                    return
                }

                val sdCardStatus = drone.sdCardStatus
                // A surplus above 420 with status 7 and a surplus of 420 or less both give the
                // same SD card notice.
                if (sdCardStatus.sd_surplus>420) {
                    if (sdCardStatus.getSDStatus() == 7) {
                        noticeTip(resources.getString(R.string.download_error_sdcard_not_free), 1, 3000)
                    } else {

                        hpresenter.startFullScenery(type)

                    }
                }else{
                    noticeTip(resources.getString(R.string.download_error_sdcard_not_free), 1, 3000)
                }
            }
        })
        isFSceneryModeClick = true
    }

    /**
     * type is not read; removal depends only on whether the fragment exists.
     */
    private fun removefSceneryFrag(type:Int){
        if (null != fSceneryFragment) {
            (findViewById(R.id.delayCamLay) as PercentFrameLayout).visibility = View.GONE;
            val fmanger: FragmentManager? = supportFragmentManager;
            fmanger?.beginTransaction()?.remove(fSceneryFragment!!)?.commit()
            fSceneryFragment = null
        }
    }

    override fun updateFullScenery(numberStr: String, process: Int) {
        (findViewById(R.id.delayShow) as DelayStatusView).updateFullScenery(numberStr,process)
        // Updating the progress also makes the status view visible if it is hidden; nothing here
        // hides it again.
        if ((findViewById(R.id.delayShow) as DelayStatusView).visibility != View.VISIBLE)
            (findViewById(R.id.delayShow) as DelayStatusView).visibility = View.VISIBLE
    }

    /**
     * Null until it is set somewhere else, and until then the frequency label begins with "null".
     */
    var dkStr:String? = null
}
