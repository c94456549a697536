/*
 * Declares the two halves of a view–presenter contract for the H117S screen. View lists the calls
 * that push telemetry, connection state and mode outcomes onto the UI. Presenter lists the
 * commands the UI sends back, covering modes, camera, gimbal, waypoints and both map libraries.
 * View is typed BaseView<Presenter>, so a view is bound to this Presenter type, and Presenter
 * extends BasePresenter. Data flows from presenter into View setters and callbacks while user
 * actions flow into Presenter methods. Several Presenter methods return a Boolean or a nullable
 * item the caller must check.
 */
package com.dordalix.hbsdrone.alretra117S

import android.os.Message
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.dordalix.hbsdrone.alretra501M.BasePresenter
import com.dordalix.hbsdrone.alretra501M.BaseView
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.Waypointh501m

/**
 * Holds no state; it only groups the View and Presenter interfaces so both sides import one
 * contract type.
 */
class H117SContract {
    interface View : BaseView<Presenter> {

        /**
         * wifiType is nullable, so implementations must render a state even when only netType is
         * known.
         */
        fun setWifiState(netType: Int, wifiType: String?)

        fun setAirLatLon(LatLonstr: String)

        fun closeAllModeDialog()

        /**
         * The Message parameter is nullable, so an implementation must tolerate a null instruction
         * rather than read its fields directly.
         */
        fun receiveInstructions(msg: Message?)

        fun setBatteryView(level: Int, number: Int)

        /**
         * Takes four separate Float angles per update instead of one object, so each call replaces
         * the whole attitude display.
         */
        fun setAttitude(roll: Float, pitch: Float, yaw: Float, rotates: Float)

        fun setUplaodStatu(status: Boolean)

        fun isOpenDrawer(isOpen: Boolean)

        /**
         * Both values arrive as ready-made Strings, so the view only displays them and does no
         * unit conversion.
         */
        fun setHNAValue_AlretraHeight(HValue: String, NAValue: String)

        fun setAlretraTopRockerLatLon(LonLat: String)

        fun setAlretraCameraRecTime(recTime: String)

        fun setSurrowAirHight(airHight: Float)

        fun setWaypointAirHight(airHight: Float)

        fun setFollowAirHight(airHight: Float)

        fun setFollowGpsSign(gpsSign: Float)

        /**
         * Pairs a Float speed with an Int index of the next waypoint in one call, so both labels
         * update together.
         */
        fun setWaypointSpeektNextPoint(speek: Float, nextPoint: Int)

        fun setWaypointSpeekSuccess(status: Boolean)

        fun startLineModeResult(isSued: Boolean)

        fun hintLeftRightView(isCan: Boolean)

        fun addGPStoMapLocation(lat: Double, lon: Double)

        fun setSrroundAriRadiusData(radius: Double)

        fun setFollowAirDistance(distance: Double)

        /**
         * Unlike setSrroundAriRadiusData, this takes both a progress position and a data value,
         * letting a slider and its label stay in step.
         */
        fun setSrroundAriRadiusDataShow(progress: Float, data: Float)

        fun setMaxSpeek(speek: Float)

        fun setGPSNum(gpsNum: Int)

        fun setairConnectionStatusView(state: Int)

        /**
         * This and several following setters take an Int named isShow while others take a Boolean;
         * the contract does not define which Int values mean shown.
         */
        fun setCameraType(isShow: Int)

        fun setRockerType(isShow: Int)

        fun setRemoteSignalImg(signal: Int)

        fun setRockerData()

        fun setLockFly(isShow: Int)

        fun setHeadModel(isShow: Int)

        fun setTopRotateIcon(isShow: Boolean)

        fun setCloundBall(isShow: Int)

        fun setNewCloundBall(isShow: Int)

        /**
         * whichFrafment selects the target fragment by Int, and the same numbering must be shared
         * with setRightFragment.
         */
        fun setFragmentBgStatus(isShow: Boolean, whichFrafment: Int)

        fun setRightFragment(whichFrafment: Int, isShow: Int)

        fun startFollowCallBack(isShow: Boolean)

        fun cancelFollowCallBack(isShow: Boolean)

        fun hintFollow()

        fun hintWaypoint()

        fun choosePicFollow()

        fun showFollowModeView(type: Int)

        fun showSurroundModeView(type: Int)

        fun showWaypointModeView()

        fun showRecTime(show: Boolean)

        fun isShowGridLine(isShow: Boolean)

        fun openOrCloseRocker(result: Boolean)

        fun testt(rockType: String)

        fun setSpeakAirhight(speek: String, hight: String)

        fun updatAirNameText(airName: String)

        fun switchMap()

        /**
         * Receives a whole list of AMap LatLng points, so an implementation redraws from the list
         * rather than appending one point.
         */
        fun updateMap(aperture: List<LatLng>)

        fun dismissModeDialog()

        fun cancelSurroundCallBack(isShow: Boolean)

        fun startSurroundCallBack(isShow: Boolean)

        fun hintSurround()

        fun restartCalback(isShow: Boolean)

        fun supentCalback(isShow: Boolean)

        fun cancelWayPointCallBack(isShow: Boolean)

        fun showLineModeView()

        fun cleanLineModeMap()

        fun dismissRightOption()

        fun updateLineModeMap(mLat: Double, mLon: Double)

        fun sendWayPointResult(isShow: Boolean)

        fun selectMap()

        fun selectPlayCamera()

        fun showSelectModle(isShow: Boolean)

        fun updateSDCamModeMap(mLat: Double, mLon: Double)

        fun showStudy(isShow: Boolean)

        fun updateHomeMarker(mLat: Double, mLon: Double)

        fun quickParkMode()

        fun toWayPointLocation(latitude: Double, longitude: Double)

        /**
         * Mirrors the Presenter method of the same name, but here the flag is named isStop, so
         * true should be read as a stop.
         */
        fun startOrStopDetectionMode(isStop: Boolean)

        fun relaySettingCloud(status: Boolean)

        fun updateDistanceToFirst(mReferenceLatLng: LatLng)

        fun closeLineModeTwo()

        /**
         * isAdd lets one call either place or drop the marker at the given position and heading.
         */
        fun addMMarkerMap(ranLat: Double, ranLon: Double, ranHeading: Double, isAdd: Boolean)

        fun hintRockmapSecondeView()

        fun clearWaypointLine()

        fun removeItemDetail()

        fun stepTwoSurround()

        fun startPark()

        fun stopPark()

        fun startWaypointHisResult(isShow: Boolean)

        fun showWaypointHisModeView(longWidth: Int)

        fun uploadWaypointHisResult(isShow: Boolean)

        fun updateFullScenery(numbStr: String, count: Int)

        fun showFSceneryDialog()

        fun showRightMapHistoryView(isShow: Boolean)

        fun showSlidingDrawerRight(isShow: Boolean)

        fun enableCameraPhotosOrVideo(b: Boolean)

        fun fullSceneryCamRunning(isShow: Boolean)

        fun rocketModeStarted(isShow: Boolean)

        fun circleModeStarted(isShow: Boolean)

        fun fullSceneryModeStarted(isShow: Boolean)

        fun isCalibrationWrong(isShow: Boolean)

        fun remoteTypeChange(Can: Boolean)

        /**
         * Time and photo count arrive preformatted as Strings while progress stays an Int for a
         * progress bar.
         */
        fun updateDelayCamShow(time: String, photos: String, progress: Int)

        fun isDelayCamRUn(mIsLine: Int)

        fun mFinish()

        fun waypointSuspend(isShow: Boolean)

        fun surroundSuspend(isShow: Boolean)

        fun isGestureDetection(isOpen: Boolean)

        /**
         * Overloaded with the next method; every View must implement both the message and
         * no-message forms.
         */
        fun showWaitDialogLay(isShow: Boolean, mes: String)

        fun showWaitDialogLay(isShow: Boolean)

        /**
         * Carries text, an Int icon type and an Int time in one call; their ranges are not defined
         * here.
         */
        fun commNiticeMessage(waitMessage: String, iconType: Int, time: Int)

        fun videoWifiSignal(signal_strength: Int)

    }

    /**
     * Commands sent from the UI; the view reaches them through the Presenter type bound by
     * BaseView<Presenter>.
     */
    interface Presenter : BasePresenter {
        fun toSettingCamera()
        /**
         * Both the input waypoint and the returned item are nullable, so callers must handle a
         * null result before using it.
         */
        fun recordOneWapoint(point: Waypointh501m?): H501MMissionItem?
        fun addOneWayPoint(point: LatLng): H501MMissionItem?
        fun startDelayMode(shutterSpeed: Int, videoLength: Int, speed: Float, radius: Int, turnDirection: Int, yaw: Int, type: Int, action: Int)
        /**
         * Takes an Int position that selects which delay tips to show.
         */
        fun showDelayTips(mSJKHPosition: Int)
        fun showFullSceneryTips()
        fun setBearing(bearing: Float)
        fun sendRocketDistance(distance: Int)

        fun setMode(mode: Int)

        fun sendSteeringAircraft(ch4: Int)

        fun sendCloudPlatform(ch5: Int)

        fun sendCloudPlatformClick(ch5: Int)

        fun sendShowLineStart()

        fun sendShowLinePre(height: Float, speek: Float, distance: Float)

        /**
         * Returns the AMap focus marker and the next method the Google Maps one; both are
         * nullable, since only one map library may hold a focus at a time.
         */
        fun getAFocusMark(): Marker?

        fun getGFocusMark(): com.google.android.gms.maps.model.Marker?

        fun setAmapcameraFocus(marker: Marker)
        /**
         * Google Maps counterpart of setAmapcameraFocus; callers pick the setter that matches the
         * active map.
         */
        fun setGmapcameraFocus(marker: com.google.android.gms.maps.model.Marker)

        fun toSetting()

        fun toCalibrationSetting()

        fun switchPlay()

        fun findAriLoction()

        fun deleteWaypoint(deleteItem: H501MMissionItem?)

        fun deleteAllWaypoint()

        fun setisSendWaypoint(b: Boolean)

        fun centerSurround()

        /**
         * Returns a Boolean, unlike cancelFollow, so the caller can branch on the outcome before
         * updating the view.
         */
        fun startFollow(): Boolean

        fun cancelFollow()

        /**
         * Like startFollow, returns a Boolean the caller should check instead of assuming the mode
         * began.
         */
        fun startSurround(): Boolean

        fun stopDCamSurround()

        fun suspendSurroundMode()

        fun setFollowType(type: Int)

        fun addFocus(point: LatLng)

        fun setSpeedSurround(speed: Float)

        fun dismisDialog()

        fun reStartSurround()

        fun reStartWaypoint()

        fun cancelSurround()

        fun suspendWaypoint()

        fun cancelWaypoint()

        fun dealCalibration(lat: Double, lon: Double)

        fun setSurroundRadio(probrss: Int)

        fun setSurroundType(probrss: Int)

        fun onResume()

        fun destroy()

        fun setShowdSurroundnDialog(id: Boolean)

        fun startWaypointHis()

        /**
         * tag is an Int chosen by the caller to select what is uploaded.
         */
        fun uploadWaypointHis(tag: Int)
        fun sendFullSceneryStart()
        fun sendFullSceneryStop()
        fun sendFullSceneryAngle(angle: Float)
        fun startFullScenery(mFullSceneryMode: Int)
        fun sendFullScenerySpeed(speek: Float)
        fun sendShowLineSuspend()
        fun sendShowLineRecover()
        fun isGPSMode():Boolean
        fun onTouchListener()
        fun setSpeedWaypoint(speek: Float)
        fun isOpenDrawer()
        fun sendShowLineStop()
        /**
         * Receives a finished path as AMap LatLng points in drawing order.
         */
        fun onPathFinished(path: List<LatLng>)
        fun sendRocketStart(distance: Int)
        fun sendRocketStop()
        /**
         * Sends a rectangle as four Ints for x, y, width and height; sendCirclePosition below
         * follows the same layout after its aileron and elevator values.
         */
        fun sendRocketPosition(x: Int, y: Int, width: Int, height: Int)
        fun backToAlternatePoint(type:Int)
        fun showGuideOver()
        fun sendCircleStart()
        fun sendCircleStop()
        fun sendCircleTurn(aileron: Int)
        fun sendCirclePosition(aileron: Int, elevator: Int, width: Int, height: Int)

        /**
         * Boolean guard that callers should test before entering line mode; checkCanGZ and
         * lowBatteryNumber below are checks of the same kind.
         */
        fun checkCanLineMode(): Boolean
        fun bleautoConnect(num: Int)
        fun checkCanGZ(): Boolean

        fun reEditLine()

        fun lowBatteryNumber(): Boolean

        /**
         * Takes a Common.EditorTools value, so one method dispatches every editor action.
         */
        fun option(tools: Common.EditorTools)

        fun startOrStopDetectionMode(status: Boolean)
    }
}
