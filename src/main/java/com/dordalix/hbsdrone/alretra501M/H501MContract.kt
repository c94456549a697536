/*
 * Defines the H501M screen's view-presenter pair as two nested interfaces with no code of their
 * own. View is called with results and telemetry to show, such as signal, battery, GPS count,
 * aircraft and ground-station positions, mode screens and the Boolean outcome of each mode
 * command. Presenter is called for the user's actions: mode starts and stops, waypoint edits, send
 * commands and navigation to settings. View extends BaseView<Presenter?>, so a view is linked to
 * its presenter through setPresenter and sets itself up in initViews, while Presenter inherits
 * start() from BasePresenter. Map points use the AMap LatLng type, and focus markers exist for
 * both AMap and Google Maps.
 */
package com.dordalix.hbsdrone.alretra501M

import android.os.Message

import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.Waypointh501m

/**
 * Has no members of its own; it only scopes the two interfaces, which callers name as
 * H501MContract.View and H501MContract.Presenter.
 */
class H501MContract {
    /**
     * The type argument is the nullable Presenter declared below, so setPresenter may be passed
     * null and an implementing view must allow for it.
     */
    interface View : BaseView<Presenter?> {
        fun selectPlayCamera()

        /**
         * 设置云台是否自动抬头或者north on
         */
        fun setHeadModel(status: Int)

        /**
         * 摇杆方向
         */
        fun setRockerType(rockType: Int)

        fun testt(rockType: String?)

        fun setUplaodStatu(enable: Boolean)

        /**
         * Both altitude values are handed over as strings, unlike the Float heights passed to
         * setWaypointAirHight and setFollowAirHight.
         */
        fun setHNAValue_AlretraHeight(alitude: String, alitudeT: String)

        fun remoteTypeChange(change: Boolean)

        fun dismissRightOption()

        /**
         * 设置遥控器信号值
         * RC_SIGNAL  RC_VOLT 1-5,0--
         */
        fun setRemoteSignalImg(status: Int)

        /**
         * 刷新
         */
        fun setRockerData()

        /**
         * 修改电池电量和空中距离
         */
        fun setBatteryView(mBattery: Int, dist: Int)

        /**
         * 定位地面站当前位置(0)
         */
        fun addGPStoMapLocation(lat: Double, lon: Double)

        /**
         * 绘制飞机位置(0)
         */
        fun addMMarkerMap(lat: Double, lon: Double, rotate: Double, isSelect: Boolean)

        /**
         * 设置卫星数
         */
        fun setGPSNum(number: Int)

        fun choosePicFollow()

        /**
         * 切换地图
         */
        fun switchMap()

        /**
         * 切换wifi状态时，点击改变UI
         */
        fun setWifiState(wifiState: Int, ssid: String?)

        /**
         * 切换地图
         */
        fun selectMap()

        /**
         * 切换相机类型
         */
        fun setCameraType(type: Int)

        /**
         * 更新UI
         */
        fun setFragmentBgStatus(status: Boolean, index: Int)

        /**
         * 判断是否要拍照或者录像
         */
        fun enableCameraPhotosOrVideo(enable: Boolean)

        /**
         * The aircraft position comes as a single String here, whereas addMMarkerMap and
         * addGPStoMapLocation take latitude and longitude as separate Doubles.
         */
        fun setAirLatLon(data: String)

        /**
         * 关闭所有模式界面
         */
        fun closeAllModeDialog()

        /**
         * 关闭旋翼飞行状态界面
         */
        fun dismissModeDialog()

        /**
         * 跳转选择模式
         * @param makerStatus 是否可制定任务
         */
        fun showSelectModle(makerStatus: Boolean)

        /**
         * 设爬升速度
         */
        fun setMaxSpeek(speed: Float)

        /**
         * 更新macmap地图
         */
        fun updateMap(path: List<LatLng>)

        /**
         * 清除路线模式地图数据
         */
        fun cleanLineModeMap()

        /**
         * 设置连接状态
         * Int status 0 成功
         * 其它 失败
         */
       fun setairConnectionStatusView(status: Int)


        /**
         * 航线模式的按钮气泡
         */
        fun hintLeftRightView(show:Boolean)

        fun hintRockmapSecondeView()

        /**
         * 航点 环绕 气泡视图的对调
         */
        fun showRightMapHistoryView(show: Boolean)

        /**
         * One flag both shows and hides the right drawer, the same single-Boolean pattern used by
         * showRightMapHistoryView.
         */
        fun showSlidingDrawerRight(show: Boolean)

        /**
         * 更新多点模式路线地图
         */
        fun updateLineModeMap(mLat: Double, mLon: Double)

        /**
         * 多点模式开始结果
         */
        fun startLineModeResult(success: Boolean)

        /**
         * 更新飞机与第一个点的距离
         */
        fun updateDistanceToFirst(airLatLng: LatLng, airHomeLatLng: LatLng)

        /**
         * 转到航点模式设置
         */
        fun toWayPointLocation(latitude: Double, longitude: Double)

        /**
         * 是否打开了测试值的模式弹框
         */
        fun isCalibrationWrong(isWrong: Boolean)

        /**
         * 显示环绕模式界面
         */
        fun showSurroundModeView(isUploadSuccess: Int)
        /**
         * 设置热气球与飞机之间的距离
         * @param dist
         */
        fun setFollowAirDistance(dist: Double) //热气球与飞机或地面站的距离

        /**
         * 显示路线模式界面
         */
        fun showLineModeView()


        /**
         * A single Boolean both opens and closes the rocker view.
         */
        fun openOrCloseRocker(h5Show: Boolean)
        /**
         * 不同设备-接收不同的指令
         */
        fun receiveInstructions(msg: Message)

        fun isGestureDetection(isDetection: Boolean)

        /**
         * 显示跟随模式
         */
        fun showFollowModeView(type: Int)

        /**
         * 显示航点模式界面
         */
        fun showWaypointModeView()

        /**
         * 显示航点设置回来的界面
         * 主要是清空绘制的路线数据 UI
         *
         */
        fun showWaypointHisModeView(result: Int)


        /**
         * 开始执行航点模式
         */
        fun sendWayPointResult(s: Boolean)

        /**
         * 航点任务
         */
        fun uploadWaypointHisResult(isReady: Boolean)

        /**
         * 开始 / 结束旋翼飞行状态任务
         */
        fun circleModeStarted(isReady: Boolean)
        /**
         *
         * 航点
         */
        fun startWaypointHisResult(isReady: Boolean)

        /**
         * 开始 / 结束全景模式
         */
        fun fullSceneryModeStarted(isReady: Boolean)

        /**
         * 开始 / 结束火箭模式
         */
        fun rocketModeStarted(isReady: Boolean)

        /**
         * 跳转跟随按钮切换
         */
        fun isOpenDrawer(isDrawer: Boolean)

        /**
         * 设置右边 fragment
         */
         fun setRightFragment(i: Int, index: Int)
        /**
         * 跟随模式的跟随模式选择提示
         */
        fun hintFollow()

        /**
         * 开始跟随模式
         */
        fun startFollowCallBack(startResult: Boolean)

        /**
         * 航点模式 的提示
         */
        fun hintWaypoint()

        /**
         * 航点暂停状态
         */
        fun waypointSuspend(status: Boolean)


        /**
         * 航点的开始飞行
         */
        fun restartCalback(startResult: Boolean)
        /**
         * 航点的暂停飞行和重新飞行
         */
        fun supentCalback(isResult: Boolean)

        /**
         * 强制取消航点飞行
         */
        fun cancelWayPointCallBack(startResult: Boolean)

        /**
         * 删除航点
         */
        fun removeItemDetail()

        /**
         * 接收wap点设置成功
         */
        fun setWaypointSpeekSuccess(isPointSUccess: Boolean)

        /**
         * 航点控制dialog关闭倒计时
         */
        fun showWaitDialogLay(isShow: Boolean)

        /**
         * 航点数据参数
         */
        fun setWaypointSpeektNextPoint(
            speek: Float,
            nextPoint: Int
        )

        /**
         * 设置限制高度
         */
        fun setWaypointAirHight(airHight: Float)

        /**
         * 航点  the up and down view
         * 控制点的上传
         */
        fun showStudy(isShow: Boolean)
        /**
         * 完成编辑
         * 显示修改环绕的界面
         */
        fun stepTwoSurround()

        /**
         * 环绕的取消环绕
         */
        fun cancelSurroundCallBack(cancelResult: Boolean)

        /**
         * 关闭视图上的模式界面
         */
        fun hintSurround()

        /**
         * 开始环绕
         */
        fun startSurroundCallBack(startResult: Boolean)

        /**
         * 运动中断状态 后台控制中断，重新定义气泡状态
         */
        fun surroundSuspend(suspendResult: Boolean)

        /**
         * 取消跟随模式
         */
        fun cancelFollowCallBack(cancelResult: Boolean)

        /**
         * 提示参数
         */
        fun setFollowAirHight(airHight: Float)

        /**
         * 环绕界面参数
         */
        fun setSurrowAirHight(airHight: Float)

        /**
         * 矫正视图的顶部矫正视图
         * 飞行姿态
         */
        fun setTopRotateIcon(isRotate: Boolean)


        /**
         * 航点模式去掉顶部地图上的所有线，然后绘制新的线
         */
        fun clearWaypointLine()
        /**
         * 环绕值设置
         * 1.获取环绕数据
         */
        fun setSrroundAriRadiusData(airRadius: Double)

        /**
         * Unlike setSrroundAriRadiusData, which passes only a Double radius, this passes the
         * radius together with a speed, both as Float.
         */
        fun setSrroundAriRadiusDataShow(radiu: Float, speed: Float)


        /**
         * 设置跟随航向
         */
        fun setFollowGpsSign(gpsSign: Float)

        /**
         * 语音播报速度和距离
         */
        fun setSpeakAirhight(vx: String, dist: String)

        /*** 航点界面显示——atutude/roll/pitch/yaw */
        fun setAttitude(
            roll: Float,
            pitch: Float,
            yaw: Float,
            rotates: Float
        )

        /** 航点界面显示——提示加载framgent  */
        fun showWaitDialogLay(isLoaded: Boolean, s: String)

        /**
         * 航点视图要的
         */
        fun showRecTime(isRec: Boolean)

        /**
         * 体程视频的中间值
         */
        fun setAlretraCameraRecTime(recTime: String)

        /**
         * alretra 的经纬度数据
         */
        fun setAlretraTopRockerLatLon(latlonstr: String)

        /**
         * 无遥控器锁定模式
         */
        fun setLockFly(i: Int)

        /**
         * 转向视图的传参数
         */
        fun setCloundBall(output_raw: Int)
    }

    /**
     * Extends BasePresenter, so start() must be implemented alongside these methods; View
     * implementations receive this presenter through setPresenter.
     */
    interface Presenter : BasePresenter {
        fun centerSurround()

        /**
         * alretra 父亲界面接收消息switch 命令，控制主板是否切换
         */
        fun option(tools: Common.EditorTools)

        /**
         * 清除所有消息
         */
        fun destroy()

        /**
         * 避免空指针错误
         * 第一时间发送消息，避免有脏数据通信
         */
        fun onResume()

        /**
         * 设置工作模式
         */
        fun setMode(mode: Int)

        /**
         * alretra setAmapcameraFocus
         * @param focusMarker
         */
        fun setAmapcameraFocus(focusMarker: com.amap.api.maps.model.Marker)

        /**
         * alretra gmarker
         * @param focusMarker
         */
        fun setGmapcameraFocus(focusMarker: com.google.android.gms.maps.model.Marker)

        /**
         * h501m 地图的OnPathFinished 按钮被点击，位置：移动后温定消息处理回调
         */
        fun onPathFinished(mPath: List<LatLng>)

        /**
         * h501m 地图的addFocus 按钮被点击,位置：地图界面
         */
        fun addFocus(centerLatLng: LatLng)

        /**
         * 重新规划路线
         */
        fun reEditLine()

        /**
         * 向上位机发送飞行和关闭飞行状态
         */
        fun sendShowLineStart()

        /**
         * 暂停状态，主要要区分到底是什么模式中的暂停，悬停
         * Suspend show line.
         */
        fun sendShowLineSuspend()

        /**
         * 恢复飞机到上一次多点模式的任务点
         * Send show line recover.
         */
        fun sendShowLineRecover()

        /**
         * 中断飞行
         * 取消模式
         * Send show line stop.
         */
        fun sendShowLineStop() //取消当前状态，悬停，上位机状态改变

        /**
         * 上位机提示
         */
        fun sendShowLinePre(
            altitude: Float,
            speed: Float,
            distance: Float
        )

        /**
         * Centre, radius and speed are all Int, unlike the Double coordinates carried by LatLng
         * and the View methods, so callers must convert before calling; sendRocketPosition takes
         * its position in the same Int form.
         */
        fun sendCirclePosition(
            centerLat: Int,
            centerLon: Int,
            radius: Int,
            speed: Int
        )

        /**
         * 开始飞行
         */
        fun sendCircleStart()

        /**
         * 中断飞行
         */
        fun sendCircleStop()

        /**
         * 暂停飞行
         */
        fun sendCircleTurn(turnType: Int)

        /**
         * the scenery mode
         * 开始飞行
         */
        fun sendFullSceneryStart()

        /**
         * 中断飞行
         */
        fun sendFullSceneryStop()

        /**
         * 旋转调整航向角
         * 前端传递参数
         */
        fun sendFullSceneryAngle(angle: Float)

        /**
         * 设置飞行速度
         */
        fun sendFullScenerySpeed(speed: Float)

        /**
         * 起飞
         */
        fun sendRocketStart()

        /**
         * 中断火箭模式
         */
        fun sendRocketStop()

        /**
         * 设置目标点
         */
        fun sendRocketPosition(
            centerLat: Int,
            centerLon: Int,
            radius: Int,
            longitude: Int
        )
        /**
         * 设置爬升高度
         */
        fun sendRocketDistance(distance: Int)

        /**
         * Takes no arguments, so no touch event or view reaches the presenter through this call.
         */
        fun onTouchListener()
        /**
         * The bearing is passed as a Float, the same type as the yaw and rotates values shown
         * through View.setAttitude.
         */
        fun setBearing(rotate: Float)


        // 新航点，交互逻辑处理
        /**
         * 开始航点飞行 || 暂停航点飞行
         */
        fun switchPlay()

        /**
         * h501m 航点模式回中
         */
        fun reStartSurround()

        /**
         * 航点模式区域任务取消
         */
        fun cancelWaypoint()

        /**
         * 暂停航点飞行
         */
        fun suspendWaypoint()

        /**
         * 航点取消环绕
         */
        fun cancelSurround() //取消按钮，采取的操作与返回键一致

        /**
         * 是否校准中
         */
        fun dealCalibration(lat: Double, lon: Double)

        fun bleautoConnect(springCount: Int)

        /**
         * H501M 回中
         */
        fun findAriLoction()

        /**
         * The focus markers set through setGmapcameraFocus / setAmapcameraFocus.
         */
        fun getGFocusMark(): com.google.android.gms.maps.model.Marker
        /**
         * Declared non-null like getGFocusMark, so callers use the result without a null check,
         * and an implementation must return a marker or fail even if no focus has been set yet.
         */
        fun getAFocusMark(): com.amap.api.maps.model.Marker

        fun reStartWaypoint()

        /**
         * 航点任务准备中，开始上传航点任务
         */
        fun uploadWaypointHis(resultCode: Int)

        /**
         * 恢复航点视图界面UI
         */
        fun startWaypointHis()

        /**
         * 设置航点模式的速度
         */
        fun setSpeedWaypoint(speed: Float)

        /**
         * Returns a Boolean directly to the caller, as do checkCanGZ, startSurround and
         * startFollow below. startSurround and startFollow also have View counterparts,
         * startSurroundCallBack and startFollowCallBack, that receive a Boolean result.
         */
        fun checkCanLineMode(): Boolean
        fun checkCanGZ(): Boolean
        fun startSurround(): Boolean
        fun startFollow(): Boolean
        /**
         * The result is nullable, so callers must handle null; recordOneWapoint below has the same
         * nullable result and also accepts a null Waypointh501m.
         */
        fun addOneWayPoint(latLng: LatLng): H501MMissionItem?
        fun recordOneWapoint(waypointh501m: Waypointh501m?): H501MMissionItem?
        fun deleteWaypoint(mItems: H501MMissionItem?)
        /**
         * Clears every waypoint in one call, while deleteWaypoint above takes a single, possibly
         * null, item.
         */
        fun deleteAllWaypoint()

        fun setisSendWaypoint(isSuccess: Boolean)

        /**
         * SurroundMode
         */
        //设置环绕模式点的快速移动
        fun setSurroundType(surroundType: Int)

        /**
         * 前端点击环绕时，设置上半速度和飞行半径
         */
        fun setSpeedSurround(speed: Float)

        /**
         * This and sendCloudPlatform each take a raw Int, the same type View.setCloundBall
         * receives as output_raw.
         */
        fun sendSteeringAircraft(servo_raw: Int) //航点转向通道发送

        fun sendCloudPlatform(servo_raw: Int) //航点滚动或俯仰发送


        fun suspendSurroundMode()

        /**
         * h5 视频播放的时候，飞机的的定点飞行和跟随拍照
         */
        fun setShowdSurroundnDialog(isshow: Boolean)

        /**
         * Presenter side of the drawer toggle takes no argument, while View.isOpenDrawer receives
         * a Boolean. The two share a name but not a signature.
         */
        fun isOpenDrawer()

        /**
         * 调整跟随飞行的去掉UI，WIFI 固件开启，h5 不需要统计飞行时长
         */
        fun setFollowType(type: Int)

        /**
         * 取消跟随模式
         */
        fun cancelFollow()

        /**
         * Like toSetting and toCalibrationSetting below, this takes no arguments, so any state it
         * needs must already be held by the presenter.
         */
        fun toSettingCamera()

        /**
         * 左侧设置飞行遥控器
         */
        fun toSetting()

        /**
         * 跳转 HAT设置界面
         */
        fun toCalibrationSetting()
        fun dismisDialog()

    }
}
