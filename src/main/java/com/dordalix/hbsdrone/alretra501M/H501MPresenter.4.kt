package com.dordalix.hbsdrone.alretra501M

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Handler
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.dordalix.hbsdrone.BleDevice.ht009.H501MBluetoothLeService
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.Waypointh501m
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.focus.H501MFocusMarker
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.focus.FocusMarkerGoogle
import com.dordalix.hbsdrone.alretra501M.view.widgets.SourrundStudyDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import java.util.Timer
import java.util.TimerTask

class H501MPresenter : H501MContract.Presenter, AlretraDroneInterfaces.OnDroneListener{
    private lateinit var context: Context
    private lateinit var view: H501MContract.View
    private lateinit var drone: AlretraDrone
    private var aMapCameraFocus: H501MFocusMarker? = null
    private var gMapCameraFocus: FocusMarkerGoogle? = null
    private var windowsTag = 0//1表示地图显示全屏2表示视频全屏
    private var selectMenuItem : Int = 0
    private var isOpenLeft : Boolean = false
    private var isWithFly: Boolean = false
    private var isAmap: Boolean = true
    private lateinit var app :AlretraDroneApplication
    private var bluetoothService: H501MBluetoothLeService? = null

    private var mission: H501MMission? = null
    private var currentMode = 0
    private var mAirLat: Double = 0.0
    private var mAirLon: Double = 0.0
    private var airHeight: Float = 0.0f
    private var airRadius: Double = 0.0
    private var surroundLat: Double = 0.0
    private var surroundLon: Double = 0.0
    private var cancelWaypoint = 0
    private var turnBackTag: Boolean = false
    private var iswayPointFly: Boolean = false
    private var isLock: Boolean = false
    private var rotate: Float = 0f
    private var isHeadMode: Boolean = false
    private lateinit var mUnLockHandler: Handler
    private lateinit var mUnLockRunnable:Runnable
    private var rockType: Int = 0
    private var isSendWaypoint: Boolean = false
    private lateinit var mServiceConnection: ServiceConnection
    private var connTimeOutTag: Int = 0
    private var airHeadMode: Int = 0
    private lateinit var connTimeOutHandler: Handler
    private lateinit var connTimeOutRunnable: Runnable

    private lateinit var task: TimerTask
    private lateinit var mWaypointHandler: Handler
    private lateinit var mWaypointRunnable: Runnable
    private var timer: Timer? = null
    override fun startSurround(): Boolean {
        // Each precondition is checked in turn. The first one that fails returns false, and no
        // surround command is sent.
        if(isWithFly||!airISConnection()||!isGPSMode()){
            return false
        }
        //判断是否处于低电量状态

        if(lowBatteryNumber()){
            return false
        }
        //判断GPS开启
        if(!gpsIsOpen()){
            return false
        }
        //判断是否绑定
        if(!airIsBinding()){
            return false
        }else{
            //判断是否GPS测试
            if(!airIsGpsTest()||!airIsFly()){
                return false
            }
            if(drone.airMode.isReturnBackMode){
                return false
            }
            // The radius and height limits are both 5. Values below 5 show a one-second notice and
            // switch the surround view to state 2 before refusing. A value of exactly 5 passes.
            if(airRadius < 5){
                val tipStr = context.getString(R.string.h501m_air_radius_notenough)
                commNotify(tipStr,1 * 1000)
                view.showSurroundModeView(2)
                return false
            }
            if(airHeight < 5){
                val tipStr = context.getString(R.string.h501m_air_height_notenough)
                commNotify(tipStr,1 * 1000)
                view.showSurroundModeView(2)
                return false
            }
            // Surround is menu item 3 and waypoint flight is 5. These values are set before the
            // timer starts.
            selectMenuItem = 3
            startTimerTask()
            // The first tick fires 3000 ms after start and then repeats every 1000 ms. The
            // surround command goes out right after scheduling, so the task's first run always
            // follows the command.
            timer?.schedule(task, 3000, 1000)
            surroundCommand()
            return true
        }


    }

    private fun surroundStudyDialog(context: Context?,title:String,confirmButtonText:String,cacelButtonText:String){
        val studyDialog = SourrundStudyDialog(context,title,confirmButtonText,cacelButtonText)
        studyDialog?.show(context as H501MActivity)
        studyDialog?.setClicklistener(object :SourrundStudyDialog.ClickListenerInterface{
            override fun doConfirm(noShowAgain:Boolean) {
                if (noShowAgain) {
                    // Ticking "don't show again" stores false under this key, so the study dialog
                    // is skipped next time. The surround dialog still opens in either case.
                    PreferenceUtils.setPrefBoolean(AlretraDroneApplication.getApplication(), "H501M_SHOW_SURROUND_STUDY", false)
                }
                openSurroundDialog()
                studyDialog.dismiss()

            }

            override fun doCancel() {
            }
        })
    }


    override fun cancelSurround(){
        sendSurroundModeStop()
    }

    private fun surroundCommand(){
        drone.mavLinkSendMessageh501m.sendSurroundMode(surroundLat.toFloat(),surroundLon.toFloat())
    }
    private fun sendSurroundModeStop(){
        drone.mavLinkSendMessageh501m.sendSurroundModeStop()
    }
    private fun sendSurroundModeSuspend(){
        drone.mavLinkSendMessageh501m.sendSurroundModeSuspend()
    }
    private fun sendSurroundRecovery(){
        drone.mavLinkSendMessageh501m.sendSurroundRecovery()
    }
    private fun sendSurroundModeSpeed(speed:Float){
        drone.mavLinkSendMessageh501m.sendSurroundModeSpeed(speed)
    }
    private fun sendSurroundModeCenter(){
        drone.mavLinkSendMessageh501m.sendSurroundModeCenter()
    }

    private fun callCalibration(type:Int){
        drone.mavLinkSendMessageh501m.callCalibration(type)
    }
    override fun cancelWaypoint(){
        stopAllMode()
    }
    override fun suspendWaypoint(){
        drone.mavLinkSendMessageh501m.sendWaypointModeSuspend()
    }
    override fun reStartWaypoint(){
        drone.mavLinkSendMessageh501m.sendWaypointRecovery()
    }

    override fun setSpeedWaypoint(speed:Float){
        drone.mavLinkSendMessageh501m.sendWaypointModeSpeed(speed)
    }

    override fun recordOneWapoint(lastPoint: Waypointh501m?): H501MMissionItem?{
        var lng: LatLng? = null
        if (isAmap){
            // On the first map type, the raw aircraft position is passed through the app's
            // coordinate conversion before it is stored as a waypoint.
            val newLatLng = app.utils.convert(LatLng(mAirLat,mAirLon),context)
            lng = LatLng(newLatLng.latitude, newLatLng.longitude)
        }else{
            // On the other map type, the stored GPS offset is subtracted from the raw position
            // instead. A null result from the subtraction throws.
            val mLoctionLat: Double = Utils.sub(mAirLat, drone.locationGPS.differenceLat) ?: throw NullPointerException()
            val mLoctionLon: Double = Utils.sub(mAirLon, drone.locationGPS.differenceLon) ?: throw NullPointerException()
             lng = LatLng(mLoctionLat, mLoctionLon)
        }

        // The current heading is saved together with the point, so a replayed waypoint keeps the
        // aircraft's orientation.
        rotate = drone.attitude.rotate
        return addOneHisWayPoint(lng, airHeight, rotate)
    }

    override fun uploadWaypointHis(type:Int){
        app.h501mMission.sendMissionToAPMHis(drone, type)
        // Any pending run is removed first, so repeated uploads leave only one follow-up, 500 ms
        // after the last upload.
        mWaypointHandler.removeCallbacks(mWaypointRunnable)
        mWaypointHandler.postDelayed(mWaypointRunnable, 500)
    }

    override fun startWaypointHis(){
        // Taps closer together than 500 ms are dropped, so the start/stop toggle cannot fire
        // twice.
        if(Utils.isCameraFastClick(500)){
            return
        }
        if(airISConnection()){
            // This acts as a toggle. When waypoint flight is not active, it starts only if every
            // flight precondition holds. When it is active, it stops all modes unless a turn-back
            // is in progress.
            if(!iswayPointFly){
                if (isGPSMode() && airIsGpsTest() && !lowBatteryNumber() && airIsBinding() && airIsFly()) {
                    sendStartWaypointInstruction()
                }
            }else{
                if(!turnBackTag){
                    stopAllMode()
                }
            }
        }
        // The mode selector is hidden on every path, even when nothing was sent.
        showSelectModle(false)
    }

    fun sendStartWaypointInstruction(){
        LogX.e("航点记忆开启航点")
        selectMenuItem = 5
        drone.alretraSendInstructionAirh501m.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, true)
        startTimerTask()
        // Waypoint start waits 5000 ms before the first tick, longer than the 3000 ms used for
        // surround. Ticks then repeat every 1000 ms.
        timer?.schedule(task, 5000, 1000)
    }

    fun cancelWaypointMode(){
        if(drone!=null&&drone.alretraSendInstructionAirh501m!=null){
            drone.alretraSendInstructionAirh501m.sendModeInstruction(
                AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, false)
        }
    }

    override fun suspendSurroundMode(){
        sendSurroundModeSuspend()
    }
    override fun reStartSurround(){
        sendSurroundRecovery()
    }
    override fun centerSurround(){
        sendSurroundModeCenter()
    }
    override fun setSpeedSurround(speed:Float){
        sendSurroundModeSpeed(speed)
    }
    fun sendUnLock(lock:Boolean){
        // The unlock runnable is posted 200 ms after either command, whether it is lock or centre.
        mUnLockHandler.postDelayed(mUnLockRunnable, 200)
        if(lock){
            isLock = true
            //轻触解锁
            drone.mavLinkSendMessageh501m.sendTouchUp()
        }else{
            //回中
            isLock = false
            drone.mavLinkSendMessageh501m.sendBackAir()
        }
    }
    override fun deleteAllWaypoint(){
        setisSendWaypoint(false)
        // The default height limit is 1000 when no preference is stored. The limit is read as an
        // Int and widened to Double for the mission checks.
        val maxHeight = PreferenceUtils.getPrefInt(context, "WappointMaxHeight_117a", 1000).toDouble()
        app.cameraFocus.disable()
        app.mGuide.disable()
        app.h501mMission.delIllegalMission(maxHeight)
        // The item list is captured after the first illegal-mission pass and before the second.
        // Only items present at that moment are removed afterwards.
        val items = mission?.items
        if (app.h501mMission.getMissonLength(true).valueInMeters() > maxHeight) {
            app.h501mMission.delIllegalMission(maxHeight)
        }
        if (mission != null) {
            mission?.removeWaypoints(items)
        }
        cancelGuideFocus()
        clearWaypointLine()
        setisSendWaypoint(false)
        // An airline id of -1 marks the mission as not tied to any saved airline.
        app.currentAirline.airline_id=-1
    }

    override fun deleteWaypoint(mItems: H501MMissionItem?){
        setisSendWaypoint(false)
        if (mission != null) {
            mission!!.removeWaypoint(mItems)
        }
        if (mission != null) {
            mission!!.clearSelection()
        }
        // This throws if the item, its mission or its item list is null. The line is cleared once
        // at most one item remains.
        if (mItems?.mission?.items?.size!! <= 1) {
            clearWaypointLine()
        }
    }

    private fun setAlretraHead(){
        if(airISConnection()){
            if (isHeadMode) {
                // Free-head mode is allowed only when the aircraft's head mode is 2 or 3. Any
                // other value shows a one-second notice instead.
                if(airHeadMode==3||airHeadMode==2){
                    drone.alretraSendInstructionAirh501m.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true)
                }else {
                    val noheadtip = context.getString(R.string.h501m_nohead_disable)
                    commNotify(noheadtip, 1 * 1000)
                }
            } else {
                // When head mode is off, the same free-head instruction with true is sent without
                // the mode check.
                drone.alretraSendInstructionAirh501m.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true)
            }
        }
    }

    override fun onPathFinished(path: List<LatLng>) {
        drone.commonButtonStatus.waypointHistory = false
        app.currentAirline.airline_id=-1
        // A finished drawn path always replaces the saved airline link (id -1) and clears the send
        // flag, so the new path must be uploaded again.
        app.h501mMission.addWaypoints(path)
        setUplaodStatu()
        setisSendWaypoint(false)
    }

    override fun addOneWayPoint(point: LatLng): H501MMissionItem?{
        var item: H501MMissionItem? = null
        if (mission != null) {
            // With no mission loaded, nothing is added, null is returned, and the upload status
            // and send flag are still reset.
            item = mission!!.addWaypoint(point)
        }
        setUplaodStatu()
        setisSendWaypoint(false)
        return item
    }

    fun addOneHisWayPoint(point: LatLng, airHeight: Float, rotate: Float): H501MMissionItem?{
        var item: H501MMissionItem? = null
        if (mission != null) {
            // The height is truncated to whole units, so 12.9 is stored as 12.
            item = mission!!.addWaypoint(point, airHeight.toInt(),rotate,null)
        }
        setUplaodStatu()
        setisSendWaypoint(false)
        return item
    }

    override fun setisSendWaypoint(status:Boolean){
        isSendWaypoint = status
    }

    override fun dealCalibration(lat:Double,lon:Double){
        computeDiffer(lat,lon,false)
        setisSendWaypoint(false)
    }

    private fun cancelGuideFocus(){
        app.localLatLon.guideLat=0.0
        app.localLatLon.guideLon=0.0
        app.localLatLon.focusLat=0.0
        app.localLatLon.focusLon=0.0
    }

    private fun clearWaypointLine(){
        view.clearWaypointLine()
    }

    override fun addFocus(coord: LatLng){
        setisSendWaypoint(false)
        // The preference picks the map. When it is true or unset, the first map's focus marker is
        // updated, otherwise the Google one. Either way, the focus coordinates are stored.
        if (PreferenceUtils.getPrefBoolean(app, "CURRENT_MAP_TYPE_207s", true)) {
            if (aMapCameraFocus != null) {
                aMapCameraFocus!!.updatePosition(true,0.0f, coord)
            }
        } else {
            if (gMapCameraFocus != null) {
                gMapCameraFocus!!.updatePosition(true,0.0f, coord.latitude,coord.longitude)
            }
        }
        app.localLatLon.focusLat = coord.latitude
        app.localLatLon.focusLon = coord.longitude
    }

    override fun getAFocusMark():Marker{
        // This throws if no focus marker has been set through setAmapcameraFocus.
        val focusMark = aMapCameraFocus?.focusMarker!!
        return focusMark
    }
    override fun getGFocusMark():com.google.android.gms.maps.model.Marker{
        // This throws if no focus marker has been set through setGmapcameraFocus.
        val focusMark = gMapCameraFocus?.focusMarker!!
        return focusMark
    }
    override fun setAmapcameraFocus(focusMarker: Marker) {
        aMapCameraFocus = H501MFocusMarker(drone,focusMarker)
    }
    override fun setGmapcameraFocus(focusMarker: com.google.android.gms.maps.model.Marker) {
        gMapCameraFocus = FocusMarkerGoogle(drone,focusMarker)
    }

    override fun switchPlay() {
        // Every branch flips the window tag. Tag 1 (map full screen) switches to the camera and
        // tag 2. Any other value switches to the map and tag 1.
        if (windowsTag == 1) {
            if (windowsTag == 1) {
                selectPlayCamera()
                windowsTag = 2
            } else {
                selectMap()
                windowsTag = 1
            }
        } else {
            if (windowsTag == 2) {
                selectMap()
                windowsTag = 1
            } else {
                selectPlayCamera()
                windowsTag = 2
            }
        }
    }


    override fun isOpenDrawer(){
        if(!isOpenLeft){
            isOpenLeft = true
            view.isOpenDrawer(true)
        }else{
            isOpenLeft = false
            view.isOpenDrawer(false)
        }
    }
    private fun setupView() {

        // The window layout comes from the saved tag, which defaults to 1, the map. Any value
        // other than 1 opens the camera.
        windowsTag = PreferenceUtils.getPrefInt(context, "SHOW_WINDOW_TAG", 1)
        if (1 == windowsTag) {
            selectMap()
        } else {
            selectPlayCamera()
        }

        // A stored value of 0, which is also the default, means first start, so the study view is
        // shown.
        if (0 == PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "ALRETRA_FIRST_207s_START", 0)) {
            view.showStudy(true)
        }else{
            view.showStudy(false)
        }
    }

    private fun selectMap(){
        view.selectMap()
        setTaggleMode(1)
        view.showSlidingDrawerRight(true)
        // Map full screen sets the global select mode to 3, and camera full screen sets it to 2.
        Constants.select_mode = 3
    }

    private fun selectPlayCamera(){
        view.selectPlayCamera()
        Constants.select_mode = 2
        setTaggleMode(2)
        view.showSlidingDrawerRight(false)
    }

    private fun setTaggleMode(tag: Int) {
        showSelectModle(false)
        // The tag is written here as well, so this call keeps windowsTag in step with the shown
        // view.
        windowsTag = tag
        if (tag == 2) {
            view.setRightFragment(2,currentMode)
        } else {
            view.setRightFragment(1,currentMode)
        }
    }
    fun setRockerType(type:Int){
        view.setRockerType(type)
        rockType = type
    }

    override fun bleautoConnect(bleAutoType:Int){
        // Type 1 binds only when a device address has already been saved. Other types bind when no
        // service is held, and otherwise reconnect through the existing service.
        if(bleAutoType==1){
            if("" != PreferenceUtils.getPrefString(app, "ALRETRA_HT009_DEVICE_ADDRESS", "")) {
                bleBindService()
            }
        }else{
            //如果服务没有绑定到activity，调用bindService 进行绑定
            if(bluetoothService==null)
                bleBindService()
            else{
                connAutoBle()
            }
        }
    }

    private fun bleBindService(){
        // The timeout counter is reset, and the timeout runnable starts after 10 ms, before the
        // bind request.
        connTimeOutTag = 0
        connTimeOutHandler.postDelayed(connTimeOutRunnable, 10)
        val gattServiceIntent = Intent(context, H501MBluetoothLeService::class.java)
        // BIND_AUTO_CREATE starts the service if it is not running. The return value only says
        // whether the bind was accepted, not whether it connected.
        val bindService = context.bindService(gattServiceIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE)
        if (bindService) {
            LogX.e("---------------绑定成功")
        } else {
            LogX.e("===============绑定失败")
        }
    }
    private fun makeGattUpdateIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        // These four actions are the GATT events the receiver listens for: connect, disconnect,
        // services discovered and data available.
        intentFilter.addAction("com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_CONNECTED")
        intentFilter.addAction("com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_DISCONNECTED")
        intentFilter.addAction("com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_SERVICES_DISCOVERED")
        intentFilter.addAction("com.dordalix.hbsdrone.BleDevice.ht009.ACTION_DATA_AVAILABLE")
        return intentFilter
    }

}
