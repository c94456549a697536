package com.dordalix.hbsdrone.alretra117S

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
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeChooseDialog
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
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.widgets.RaderShowView
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.bean.AirBaseParameters

class H117SActivity : BaseActivity(), H117SContract.View,
    H501MGestureMapFragment.OnPathFinishedListener, FlyOptionFragment.FlyOptionListener,
    ModeFragment.ModeListener, RightOptionFragment.RightOptionListener,
    H117SRockMapDataFragment.RockMapDataListener, OnMapInteraction,
    H501MEditorMapFragment.OnCameraCoordListener, GoogleEditorMapFragment.GOnCameraCoordListener,
    H501MStudyFragment.OnStudyVoerListener, MissionDetailFragment.OnWayPointTypeChangeListener,
    HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener,
    GoogleMapFragment.GoogleMapFragmentListener, FollowModeDialogFragment.FollowModeDialogListener,
    SurroundModeDialogFragment.SurroundModeDialogListener,
    WaypointModeDialogFragment.WaypointModeDialogListener,
    WaypointHisModeDialogFragment.WaypointHisModeDialogListener,
    FingerDrawView.FingerDrawViewListener, H117AVideoFragment.VideoFragmentListener,LineModeDialogFragment.LineModeDialogListener,
    ParkController.PCListener, RaderShowView.CompassRotateCallBack
{
    private lateinit var drone: AlretraDrone
    private var speekLastServo_raw: Int = 0
    private var lastServo_raw: Int = 0
    var i: Int = 0
    private var airName = "H117A"
    private var isDetectionMode: Boolean = false

    lateinit var hpresenter: H117SPresenter
    private var rightOptionFragment: RightOptionFragment? = null

    private fun setH211ACamera(moveY: Float) {
        var moveYTem: Float
        // Drag distance is capped at 400 and then halved, so one call contributes at most 200 raw
        // units before scaling to the steering range.
        if (moveY > 400)
            moveYTem = 400f
        else
            moveYTem = moveY
        moveYTem /= 2
        var moveYN = Math.round(moveYTem)
        // 将拖动距离换算为舵机角度增量
        val i = moveYN * (Constants.maxSteerAngle - Constants.minSteerAngle) / 255
        // The increment is cumulative, so repeated drags build on the last sent position rather
        // than on an absolute offset.
        lastServo_raw += i


        //判断是否大于最大/小角度
        if (lastServo_raw > Constants.maxSteerAngle) {
            lastServo_raw = Constants.maxSteerAngle
        }
        if (lastServo_raw < Constants.minSteerAngle) {
            lastServo_raw = Constants.minSteerAngle
        }
        hpresenter.sendSteeringAircraft(lastServo_raw)

        // This also overwrites lastServo_raw with the same clamped value and updates the ball
        // display.
        setCloundBall(lastServo_raw)
    }

    // The ball position is expressed differently per model: the H117A, H117P and Zino-A names pass
    // the raw value against the cloud-angle span, while H211A passes an offset from the minimum
    // steering angle.
    override fun setCloundBall(output_raw: Int) {
        lastServo_raw = output_raw
        if ("H117A" == airName
            ||"H117P" == airName
            || "Zino-A" == airName) {
            rightOptionFragment?.setBall(output_raw, (Constants.maxCloundAngle - Constants.minCloundAngle))
        } else
            if ("H211A" == (drone.airBaseParameters as AirBaseParameters).airSelectMode) {
                rightOptionFragment?.setBall(
                        (output_raw - Constants.minSteerAngle).toFloat(), (Constants.maxSteerAngle - Constants.minSteerAngle)
                )
            }

    }

    // Both stored positions are always updated, even in detection mode, so later drags continue
    // from the reported value.
    override  fun setNewCloundBall(output_raw: Int){
        speekLastServo_raw = output_raw
        lastServo_raw = output_raw
        // In detection mode only the stored values change and the ball display is left as it is.
        if(!isDetectionMode)
        {
            if ("H117A" == airName
                || "H117P" == airName
                || "Zino-A" == airName) {
                rightOptionFragment?.setBall(output_raw, (Constants.maxCloundAngle - Constants.minCloundAngle))
            } else
                if ("H211A" == (drone.airBaseParameters as AirBaseParameters).airSelectMode) {
                    rightOptionFragment?.setBall(
                        (output_raw - Constants.minSteerAngle).toFloat(), (Constants.maxSteerAngle - Constants.minSteerAngle)
                    )
                }
        }
    }

    /**
     * 模式选择
     * modeChooseDialog
     * horizontalDialog
     */
    var horizontalDialog: ModeChooseDialog? = null


    var showingDecetionDialog = false


    // The mode dialog is opened before the left view is hidden.
    fun showModeDialog() {
        modeChooseDialog()
        hintLeftView(true)
    }
}
