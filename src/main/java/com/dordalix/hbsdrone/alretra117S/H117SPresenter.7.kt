package com.dordalix.hbsdrone.alretra117S

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Handler
import android.os.Message
import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.BleDevice.ht009.H501MBluetoothLeService
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.CheckSDCardDialog
import com.dordalix.hbsdrone.helpers.geoTools.GeoTools
import com.dordalix.hbsdrone.alretra501M.bean.NotifyBean
import com.dordalix.hbsdrone.alretra501M.hutils.CommonTools
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utility
import com.dordalix.hbsdrone.utils.Utils
import com.alretra.drone.h517A.picPre.EvenbusMessage.TypeCommon
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.CommonNotify
import com.bridalor.service.VideoSocketClient

/**
 * Presenter for the H117S screen. It receives drone events through OnDroneListener and turns them
 * into view updates, spoken prompts, flight-log values and messages posted to MyHandler.
 */
class H117SPresenter : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {

	private lateinit var view: H117SContract.View
	private lateinit var context: Context
	private lateinit var drone: AlretraDrone
	private var horizontalDialog: H501MCommonDialog? = null
	private var calibrationType: Int = 0
	private var isAmap: Boolean = false
	private var airName: String? = null
	private var showFWUpdate: Boolean = false
	private var needVoice: Boolean = false
	private var needVoice2: Boolean = false
	private lateinit var app: AlretraDroneApplication
	private lateinit var mMyHandler: MyHandler
	private var isZH: Boolean = false
	private var rockType: Int = 0
	private var rotate: Float = 0.toFloat()
	private var dist: Float = 0.toFloat()
	private lateinit var mSyncBleHandler: Handler
	private lateinit var canHorizontalCHandler: Handler
	private lateinit var canHorizontalCRunnable: Runnable
	private var needSoundBatteryOld: Boolean = false
	private var needSoundXudian: Boolean = false
	private lateinit var relayBaseDataHandler: Handler
	private var canShowLimitHeight: Boolean = false
	private var firstwayPointOver: Boolean = false
	private lateinit var wayPointOverHander: Handler
	private lateinit var wayPointOverRun: Runnable
	private lateinit var waiBaStatusHander: Handler
	private lateinit var waiBaStatusRun: Runnable
	private lateinit var oneKeyStatusHander: Handler
	private lateinit var oneKeyStatusRun: Runnable
	private lateinit var sensorStatusHander: Handler
	private lateinit var sensorStatusRun: Runnable
	private lateinit var sensorStatusResetHander: Handler
	private lateinit var sensorStatusResetRun: Runnable
	private var sensorRunStart: Boolean = false

	private lateinit var changeRecordACkStartHandler: Handler
	private lateinit var changeRecordACkStartRunnable: Runnable
	private lateinit var changePhotoACkStartHandler: Handler
	private lateinit var changePhotoACkStartRunnable: Runnable

	private var isCalibrationWrong: Boolean = false

	private var airHeight: Float = 0.toFloat()
	private var airHeadMode: Int = 0
	private var backType: Int? = null
	private var backConformShowing: Boolean = false
	private var downConformShowing: Boolean = false
	private lateinit var cutDownHandler: Handler
	private var turnBackTag: Boolean = false
	private var userTouchCancelBack: Boolean = false
	private var surroundLat: Double = 0.toDouble()
	private var surroundLon: Double = 0.toDouble()
	private var isSurroundFly: Boolean = false
	private var airRadius: Double = 0.toDouble()
	private var airDistance: Double = 0.toDouble()
	private lateinit var USBConHandler: Handler
	private lateinit var USBConRunnable: Runnable
	private var videoSingle: Int = 0
	private var fallDataStr: String? = null
	private var mCheckSDCardDialog: CheckSDCardDialog? = null
	private var requestingSDC = 0 //1拍照 2录制
	private var isFirstDisConnectRelay: Boolean = false //是否第一次接上
	private var characteristic: BluetoothGattCharacteristic? = null
	private var bluetoothService: H501MBluetoothLeService? = null
	private var airGPSNum: Int = 0
	private var bleConnected: Boolean = false
	private var airIsConnection: Boolean = false
	private var homeLat: Double = 0.toDouble()
	private var homeLng: Double = 0.toDouble()
	private var isIntoCameraPre: Boolean = false
	private var isRecordPathTag: Boolean = false
	private var onAltBackRestartHome: Boolean = false
	private var userRequestFormatSDcard: Boolean = false
	private var checkFKUpdate: Boolean = false// 固件强制更新本次生命周期内是否执行
	private var phoneGPSNumber: Float = 0.toFloat()
	private var relayDisconn: Boolean = false
	private var remoteTypeChange: Boolean = false

	private var motorStatus: Int = 0

	private var waitChangePhontoACK = false

	private var waitChangeRecordACK = false //等待相机回复 录制切换 ack

	private var timeRunnableIsStart: Boolean = false // 开启计时线程

	private var readyShowStatusList: Boolean = false    // 是否弹出状态列表

	/**
	 * Dispatches every drone event by the ordinal of DroneEventsType, so each branch number
	 * depends on the order of that enum's constants. Inserting or reordering a constant shifts
	 * every branch onto a different event. A few branches call return, which also skips the rest
	 * of this method.
	 */
	override fun onDroneEvent(event: AlretraDroneInterfaces.DroneEventsType, drone: AlretraDrone, mObjece: Any?) {
		val msg: Message
		var message: String
		// branches are keyed by the ordinal of the event type
		when (event.ordinal) {
			201 -> {
				val camersVer = mObjece as Int
				view.setNewCloundBall(camersVer)
			}

			// Utils.isNotifyMeaasge(1000) is used as a throttle, so repeated events close together
			// show the mode-switch tip at most once per window.
			233 -> if (!Utils.isNotifyMeaasge(1000)) {
				message = context.resources.getString(R.string.zino_camera_setting_swith_video_model)
				noticeTip(message, 1, 3000)
			}

			232 -> {
				val isGridLine = mObjece as Boolean
				view.isShowGridLine(isGridLine)
			}

			231 -> if (mObjece as Boolean) {
				//展示成功
				val string = context.resources.getString(R.string.zino_reset_camera_success)
				noticeTip(string, 2, 10000)
			} else {
				//重置失败
				val string = context.resources.getString(R.string.zino_reset_camera_failed)
				noticeTip(string, 1, 3000)
			}

			229 -> {
				val string = context.resources.getString(R.string.zino_camera_setting_sdcard_format)
				needFormatSDCard(string, 1)
			}

			// A status of 1 always reports success. A status of 0 reports failure only when the
			// user asked for the format. The request flag is cleared on every outcome, so a later
			// automatic result stays silent.
			221 -> {
				cancelCommRunnable()
				val status = mObjece as Int
				if (status == 1) {
					//sdcard format success
					message = context.resources.getString(R.string.alretra_zino_sdcard_format_success)
					noticeTip(message, 1, 3000)
				} else if (status == 0) {
					message = context.resources.getString(R.string.alretra_zino_sdcard_format_failed)
					if (userRequestFormatSDcard)
						noticeTip(message, 1, 3000)
				}
				userRequestFormatSDcard = false
			}

			159 -> {
				val j = mObjece as Int
				val sendMessage = Message()
				sendMessage.what = MSGWHAT.WHAT_146
				// Both 1 and 0 post WHAT_146 after their tip. For -1 the waiting view is shown,
				// calibrationType is set to 3, and canHorizontalCRunnable is re-posted. Removing
				// the callback first keeps only one run pending.
				when (j) {
					1 -> {
						message = context.resources.getString(R.string.alretra_zino_yuntai_calibration_success)
						noticeTip(message, 1, 10000)

						mMyHandler.sendMessage(sendMessage)
					}
					-1 -> {
						showWaiting(true, "")
						calibrationType = 3
						canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
						canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 10.toLong())
					}
					0 -> {
						message = context.resources.getString(R.string.alretra_zino_yuntai_calibration_failed_two)
						noticeTip(message, 1, 3000)

						mMyHandler.sendMessage(sendMessage)
					}
				}
			}

			156 -> {
				val usbStatus = mObjece as Int
				// When USB is lost, video switches to the UDP stream and the broken-link sound
				// plays, except on the firmware update screen. When USB is connected, the UDP
				// stream stops. Both paths drop the pending USBConRunnable that event 239 posted.
				if (usbStatus == 0) {
					LogX.e("USB--> USB断开连接！！！！！")
					USBConHandler.removeCallbacksAndMessages(null)
					VideoSocketClient.getInstance().startVideoUdop()
					if (!isFiremwareUpdateActivity()) {
						if (isZH) {
							Utility.playSound(app as Context, R.raw.s_usblink_broken_cn)
						} else {
							Utility.playSound(app as Context, R.raw.s_usblink_broken_en)
						}
					}
					trackYuntai()
				} else if (usbStatus == 1) {
					LogX.e("USB--> USB连接！！！！！")
					USBConHandler.removeCallbacksAndMessages(null)
					VideoSocketClient.getInstance().stopVideoUdop()
				}
			}

			219 -> {
				val wifiState = mObjece as Int
				view.setWifiState(wifiState, "")
			}

			220 -> {
				videoSingle = mObjece as Int
				view.videoWifiSignal(videoSingle)
			}

			0 -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_134
				mMyHandler.sendMessage(msg)
			}

			51 -> {
				airDisConnection()
				drone.airConnectionStatus.isAirConnection = false
			}

			// Events 3, 4 and 5 close the calibration dialog and cancel its pending runnable, so a
			// queued runnable cannot reopen it after the step has moved on. Only 3 and 4 reset the
			// calibration dialog.
			3 -> {
				msg = Message()
				msg.what = MSGWHAT.CALIBRATION_HORIZONTAL
				mMyHandler.sendMessage(msg)
				horizontalDialog?.dismiss()
				horizontalDialog = null
				canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
				resetCalibrationDialog()
			}
			4 -> {
				msg = Message()
				msg.what = MSGWHAT.CALIBRATION_VERTICAL
				mMyHandler.sendMessage(msg)
				horizontalDialog?.dismiss()
				horizontalDialog = null
				canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
				resetCalibrationDialog()
			}
			5 -> {
				msg = Message()
				msg.what = MSGWHAT.CALIBRATION_OVER
				mMyHandler.sendMessage(msg)
				horizontalDialog?.dismiss()
				horizontalDialog = null
				canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
			}

			96 -> airIsBinding()

			// WHAT_142 is posted only while the motors are reported stopped.
			107 -> if (!drone.airHeartBeat.isMotorStatus) {
				msg = Message()
				msg.what = MSGWHAT.WHAT_142
				mMyHandler.sendMessage(msg)
			}

			186 -> {
				message = context.resources.getString(R.string.alretra_horizontal_calibration_over)
				noticeTip(message, 1, 3000)
				horizontalDialog?.dismiss()
				horizontalDialog = null
				canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
				showWaiting(false, "")
			}
			188 -> {
				message = context.resources.getString(R.string.h501m_horizontal_calibration_false)
				noticeTip(message, 1, 3000)
				horizontalDialog?.dismiss()
				horizontalDialog = null
				canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
				showWaiting(false, "")
			}
			189 -> {
				horizontalDialog?.dismiss()
				horizontalDialog = null
				canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
				showWaiting(false, "")
			}

			9 -> {
				batteryChange()
				lowBatteryConfirmTips(drone)
				trackYuntai()
				app.mTrackUtil.setAirBattery(drone.battery.batteryValue)
				trackBatterStatus()
			}

			14 -> {
				airGPSNum = drone.airGPS.gpsNumber
				view.setGPSNum(airGPSNum)
				app.mTrackUtil.airGPSNumber = airGPSNum
			}

			54 -> {
				val pitch = drone.attitude.pitch.toFloat()
				val yaw = drone.attitude.yaw.toFloat()
				val roll = drone.attitude.roll.toFloat()
				rotate = drone.attitude.rotate
				view.setAttitude(roll, pitch, yaw, rotate)
				app.mTrackUtil.airRotate = Utils.commRetainDouble(rotate.toDouble(), 2)
				app.mTrackUtil.setAttitudeValue("" + pitch, "" + roll, "" + yaw)
			}

			// Each report stores dist from airBaseParameters.x. The home position is read as z for
			// latitude and y for longitude.
			16 -> {
				dist = drone.airBaseParameters.x.toFloat()
				val vx = drone.airBaseParameters.vx.toFloat()

				// needVoice2 handles a home change after the first fix: the "home refreshed" sound
				// plays once when the stored home differs from the new one and motorStatus is 4.
				// The comparison must run before homeLat and homeLng are overwritten below.
				if (airIsConnection && needVoice2 && !needVoice) {
					if (homeLat != drone.airBaseParameters.z
						|| homeLng != drone.airBaseParameters.y
					) {
						if (motorStatus == 4) {
							if (isZH) {
								Utility.playSound(app as Context, R.raw.s_home_refresh_careful_cn)
							} else {
								Utility.playSound(app as Context, R.raw.s_home_refresh_careful_en)
							}
							needVoice2 = false
						}
					}
				}
				homeLat = drone.airBaseParameters.z
				homeLng = drone.airBaseParameters.y

				// needVoice handles the first home fix. It plays only once GPS is good,
				// motorStatus is 4 and neither coordinate is 0.0, because 0.0 is treated here as
				// "no home yet".
				if (needVoice) {
					if (drone.airGPS.isGpsSignalGood && motorStatus == 4) {
						if (homeLat != 0.0 && homeLng != 0.0) {
							needVoice = false
							if (isZH) {
								Utility.playSound(app as Context, R.raw.s_home_refresh_careful_cn)
							} else {
								Utility.playSound(app as Context, R.raw.s_home_refresh_careful_en)
							}
						}
					}
				}

				setHomeMarker(app.utils.sevenDouble(homeLat), app.utils.sevenDouble(homeLng))

				trackYuntai()
				app.mTrackUtil.setAirDisSpeed(Utils.commRetainDouble(dist.toDouble(), 2), Utils.commRetainDouble(vx.toDouble(), 2))
				// Above 1000 the distance is shown as a whole number, for example 1234.6 shows as
				// "1234". At or below 1000 it keeps one decimal place.
				if (dist > 1000) {
					view.setSpeakAirhight(CommonTools.floatFormat_OnePoint(vx), dist.toInt().toString() + "")
				} else {
					view.setSpeakAirhight(CommonTools.floatFormat_OnePoint(vx), CommonTools.floatFormat_OnePoint(dist))
				}
			}
			17 -> {
				airHeight = drone.airBaseParameters.altitude
				view.setHNAValue_AlretraHeight(CommonTools.floatFormat_OnePoint(airHeight), CommonTools.floatFormat_OnePoint(airHeight) + "m")
				view.setFollowAirHight(airHeight)
				view.setSurrowAirHight(airHeight)
				view.setWaypointAirHight(airHeight)

				// The height-limit tip fires once per arming of canShowLimitHeight, and only when
				// height exceeds 500 and the UNHEIGHTLIMIT preference is off.
				if (airHeight > 500 && canShowLimitHeight && !PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "UNHEIGHTLIMIT", false)) {
					canShowLimitHeight = false
					maxLimitTips()
				}

				app.mTrackUtil.airHeight = Utils.commRetainDouble(airHeight.toDouble(), 2)
				trackYuntai()
				if (isRecordPathTag) {
					trackData()
				}
			}

			// airRadius is the distance from the stored surround centre to the aircraft.
			// airDistance is the distance from the phone location to the aircraft.
			15 -> {
				val oldlatlng = LatLng(surroundLat, surroundLon)
				val newLatLng = LatLng(drone.airGPS.airLat, drone.airGPS.airLon)
				val dis = GeoTools.getDistance(oldlatlng, newLatLng)
				airRadius = dis.valueInMeters()
				view.setSrroundAriRadiusData(airRadius)

				val locHomeLatlng = LatLng(drone.locationGPS.locationLat, drone.locationGPS.locationLon)
				val dis2 = GeoTools.getDistance(locHomeLatlng, LatLng(drone.airGPS.airLat, drone.airGPS.airLon))
				airDistance = dis2.valueInMeters()
				view.setFollowAirDistance(airDistance)


				if (!drone.airGPS.isGpsSignalGood) {
					view.setairConnectionStatusView(103)
				}

				// A fix with either coordinate at 0.0 is passed on as (0.0, 0.0), so the marker
				// code sees a single "no position" value.
				if (drone.airGPS.airLat != 0.0 && drone.airGPS.airLon != 0.0) {
					setAirLatLon(drone.airGPS.airLat, drone.airGPS.airLon)
				} else {
					setAirLatLon(0.0, 0.0)
				}

				trackGPSStatusandMotroStatus()
			}

			// Motor state is set from the event itself (7 and 163 stopped, 6 running) after the
			// matching message is posted.
			7 -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_128
				mMyHandler.sendMessage(msg)
				drone.airHeartBeat.isMotorStatus = false
			}
			6 -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_129
				mMyHandler.sendMessage(msg)
				drone.airHeartBeat.isMotorStatus = true
			}
			163 -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_138
				mMyHandler.sendMessage(msg)
				drone.airHeartBeat.isMotorStatus = false
			}

			196 -> waiBaStatusHander.postDelayed(waiBaStatusRun, 50)
			197 -> oneKeyStatusHander.postDelayed(oneKeyStatusRun, 50)

			23 -> {
				drone.airMode.setRecord(true)
				setIsRecording()
			}
			24 -> {
				// recTime is reset before the record flag is cleared, so the next recording timer
				// starts from zero.
				drone.sdCardStatus.recTime = 0L
				drone.airMode.setRecord(false)
				setIsRecording()
			}
			49 -> {
				val recTime = drone.sdCardStatus.recTime.toInt()
				view.setAlretraCameraRecTime(Utils.formatSecond(recTime))
			}

			18 -> {
				var addDot: String?
				val application = AlretraApplication.getApplication()
				addDot = drone.airBaseParameters.softwareVersion
				PreferenceUtils.setPrefString(application, "AIR_SOFTWAREVER", addDot)

				addDot = drone.airBaseParameters.autopilotVer

				// An empty autopilot version means it has not been received yet, so the version
				// flags and the forced-update check wait for a later report.
				if (addDot != "") {
					PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "AutopilotVer", addDot)
					// H117P always uses the new raw format. Other models use it only when the
					// version passes checkFKVersion against 1.0.42. An empty version leaves newRaw
					// true.
					if ("H117P" == drone.airBaseParameters.airSelectMode) {
						drone.airBaseParameters.setNewRaw(true)
					} else {
						var newRaw = true
						if ("" != drone.airBaseParameters?.autopilotVer) {
							if (!Utils.checkFKVersion(arrayOf("1", "0", "42"), drone.airBaseParameters?.autopilotVer)) {
								newRaw = false
							}
						}
						drone.airBaseParameters.setNewRaw(newRaw)
					}
					// checkFKUpdate limits the forced firmware-update check to once per presenter
					// lifetime.
					if (!checkFKUpdate) {
						checkFKFourceUpdate()
					}
				}

				//飞控版本记录  飞行日志
				app.mTrackUtil.setAutopilotVer(drone.airBaseParameters.autopilotVer)
				app.mTrackUtil.setYunTaiVer(drone.airBaseParameters.cloudVersion)
				app.mTrackUtil.setPictureVer(drone.airBaseParameters.softwareVersion)
				app.mTrackUtil.setVerRS(drone.relayHeartBeat.softwareVer)
				app.mTrackUtil.setVerPW(drone.airBaseParameters.getPWSoftwareVer())
				app.mTrackUtil.setTofVer("")

				//飞行id
				app.mTrackUtil.setFlyID(drone.droneFallLog.flyNumber.toString())
				app.mTrackUtil.setFallDataStr(fallDataStr)

				if (isRecordPathTag) {
					trackData()
				}
			}

			72 -> airAllMode(drone.airMode.quad_status.quad_mode_status)

			2 -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_115
				mMyHandler.sendMessage(msg)
			}

			46 -> view.setRemoteSignalImg(1)

			47 -> {
				// On connectionType 1, an HT011A or HT016 relay selects rocker type 4 and opens
				// the rocker. Any other relay selects type 3, and only when BLE is not connected.
				if (drone.airConnectionStatus.connectionType == 1 && ("HT011A".equals(drone.relayHeartBeat.modelName) || "HT016".equals(drone.relayHeartBeat.modelName))) {
					setRockerType(4)
					openOrCloseRocker(true)
				} else if (drone.airConnectionStatus.connectionType == 1 && !bleConnected) {
					setRockerType(3)
				}

				view.setRemoteSignalImg(2)
				// isFirstDisConnectRelay marks that the relay is currently attached. The status
				// list and the 1012 status show only on the first connect after a disconnect, and
				// event 52 acts only while the flag is set.
				if (!isFirstDisConnectRelay) {
					LogX.e("-------------------中继链接上-------")
					readyShowStatusList = true
				}
				if (!isFirstDisConnectRelay && !drone.airConnectionStatus.isAirConnection) {
					view.setairConnectionStatusView(1012)
				}
				isFirstDisConnectRelay = true
				// If any relay identity field is still empty, a re-request of the relay parameters
				// is scheduled 1.5 s later.
				if ("" == drone.relayHeartBeat.softwareVer
					|| "" == drone.relayHeartBeat.hardwareVer
					|| "" == drone.relayHeartBeat.modelName
				) {
					relayBaseDataHandler.postDelayed(relayBaseDataRunnable, 1500.toLong())
				}
				if (airName == "H117P" && !showFWUpdate) {
					val isUp = checkFWUpdate()
					firmwareUpdateDialog(isUp)
				}
			}

			52 -> if (isFirstDisConnectRelay) {
				LogX.e("--------------------------中继断开-----------------------")
				isFirstDisConnectRelay = false
				// relayDisconn is true only for the duration of relayDiscon(), so that code can
				// tell a relay drop apart from other callers.
				relayDisconn = true
				relayDiscon()
				relayDisconn = false
				reSetRocke()
				view.setairConnectionStatusView(101)
				message = context.resources.getString(R.string.h117p_usb_tips)
				noticeTip(message, 1, 5000)
			}

			44 -> {
				message = context.resources.getString(R.string.tip_send_successfully)
				noticeTip(message, 1, 3000)
				msg = Message()
				msg.what = MSGWHAT.WHAT_130
				mMyHandler.sendMessage(msg)
			}
			45 -> {
				msg = Message()
				msg.what = 141
				mMyHandler.sendMessage(msg)
			}

			105 -> {
				view.setRockerData()
				var Y = drone.joystick.aileronRaw
				var X = drone.joystick.elevatorRaw
				var Yuan = drone.joystick.throttleRaw
				var Zhou = drone.joystick.rudderRaw
				// Any stick value outside -100..100 is treated as a binding problem. The binding
				// check is throttled to once per 3 s.
				if (Y > 100 || Y < -100 || X > 100 || X < -100 || Yuan > 100 || Yuan < -100 || Zhou < -100 || Zhou > 100) {
					//检测绑定
					if (drone.airConnectionStatus.isAirConnection && !Utils.isCameraFastClick(3000)) {
						airIsBinding()
					}
				}

				app.mTrackUtil.setJoystickData(Yuan, Zhou, X, Y)
			}

			63 -> if (drone.airConnectionStatus.isAirConnection) {
				message = context.resources.getString(R.string.alretra_501_setting_other_phone_no_equipment_certification)
				noticeTip(message, 1, 3000)
			}

			68 -> updateWaypointLine(drone)
			102 -> updateView(app.localLatLon.notifyLat, app.localLatLon.notifyLon)
			95 -> {
				phoneGPSNumber = app.localLatLon.localGPSNumber.toFloat()
				view.setFollowGpsSign(phoneGPSNumber)
			}
			98 -> setLocationLotLon(app.localLatLon.locationMapLat, app.localLatLon.locationMapLon, false)

			171 -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_144
				mMyHandler.sendMessage(msg)
			}

			166, 167 -> cancelModeTime()

			173 -> {
				val strtemp = context.resources.getString(R.string.h501m_set_surroud_speek_false)
				val maxSpeek = drone.airMode.surroundMode.surroundCurrentMaxSpeek
				message = String.format(strtemp, CommonTools.floatFormat_OnePoint(maxSpeek))
				noticeTip(message, 1, 3000)
				view.setMaxSpeek(maxSpeek)
			}

			60 -> {
				message = context.resources.getString(R.string.alretra_501_waypoint_mode_failed_to_open)
				noticeTip(message, 1, 3000)
				cancelModeTime()
				view.startWaypointHisResult(false)
			}
			180 -> {
				firstwayPointOver = true
				cancelModeTime()
				setSpeedWaypoint(4.0f)
				view.startWaypointHisResult(true)
			}
			182 -> {
				message = context.resources.getString(R.string.h501m_waypoint_mode_close_false)
				noticeTip(message, 1, 3000)
			}
			191 -> view.setWaypointSpeekSuccess(true)
			192 -> view.setWaypointSpeekSuccess(false)
			177 -> {
				view.setWaypointSpeektNextPoint(drone.airMode.waypointModeBean.speek, drone.airMode.waypointModeBean.nextPoint)
				val waypointModeBean = drone.airMode?.waypointModeBean
				// A waypoint status of 1 after the first waypoint has completed schedules the
				// over-handling 200 ms later and announces the drag change.
				if (waypointModeBean != null && waypointModeBean.status == 1 && firstwayPointOver) {
					wayPointOverHander.postDelayed(wayPointOverRun, 200)
					drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_WAYPOINT_DRAGE_CHANGE, CommonNotify.DEFAUL)
				}
			}

			184 -> {
				val str = context.resources.getString(R.string.hubsna_501_select_head_mode)
				message = String.format(str, context.resources.getString(R.string.alretra_501_head_mode))
				noticeTip(message, 0, 3000)
			}
			183 -> {
				val str = context.resources.getString(R.string.hubsna_501_select_head_mode)
				message = String.format(str, context.resources.getString(R.string.alretra_501_no_head_mode))
				noticeTip(message, 0, 3000)
			}

			104 -> app.bluetoothNotify.sendTimeDataH501M(characteristic, bluetoothService)
			74 -> if (!bleConnected) {
				bleautoConnect(2)
			}
			87 -> {
				//连接成功
				mSyncBleHandler.removeCallbacks(mSyncBleRunnable)
				mSyncBleHandler.postDelayed(mSyncBleRunnable, 400.toLong())
				if (drone.lifeHandler.isAppInForeground(context))
					noticeTip(context.resources.getString(R.string.alretra_ble_connection_success), 0, 3000)

				drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_SETTINGDIALOG, CommonNotify.DEFAUL)
			}
			80 -> {
				closeLeftSelectModeDialog()
				bleTakeoff()
			}
			81 -> {
				closeLeftSelectModeDialog()
				bleLand()
				stopDetection()
			}
			86 -> bleTakePic()
			84 -> {
				closeLeftSelectModeDialog()
				bleReturnBack()
				view.closeAllModeDialog()
			}
			85 -> bleCancelReturnBack()
			// A phone-triggered photo is ignored while a full-scenery or delayed capture is
			// running. The return here leaves onDroneEvent entirely.
			114 -> if (airISConnection() && !isIntoCameraPre) {
				if (drone.airMode.originalityMode.isFullSceneryCamRunning || drone.airMode.originalityMode.isDelayCamRunning) {
					return
				}
				ht016PhoneStart()
			}
			115 -> if (airISConnection() && airIsBinding()) {
				if (drone.airMode.originalityMode.isFullSceneryCamRunning || drone.airMode.originalityMode.isDelayCamRunning) {
					return
				}

				if (!isIntoCameraPre) {
					drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_CHECK_CAN_SHOW_PIC_SETTING, 0)
					ht016videoStart()
				}
			}
			116 -> if (airISConnection() && airIsBinding()) {
				ht016videoStop()
			}
			117 -> {
				ht011aChangeHead(true)
			}
			118 -> {
				ht011aChangeHead(false)
			}
			123 -> {
				// In head mode 4 with back type 4, sending the phone position stops and the
				// current return is stopped, with a flag set so home is restarted.
				if (airHeadMode == 4 && backType != null && backType == 4) {
					TypeCommon.sendPhoneLat = false
					onAltBackRestartHome = true
					stopReturnBack()
				}
				LogX.e("提示框  返航")
				if (backConformShowing) {
					closeBackConfirm()
				}

				if (downConformShowing) {
					closeDownConfirm()
				}
				// Head mode 4 stops here, after the confirm dialogs are closed, so no return or
				// follow toggle is sent.
				if (airHeadMode == 4) {
					return
				}
				closeLeftSelectModeDialog()

				if (drone.airMode.isFollowMode && drone.airMode.isSurroundFly)
					return
				stopDetection()

				ht011aReturnBackOrUnReturnBack()
				view.closeAllModeDialog()
			}
			124 -> {
				closeLeftSelectModeDialog()
				// Cancelling return needs the aircraft in flight and turnBackTag set.
				// userTouchCancelBack records that the user cancelled it.
				if (airIsFly() && turnBackTag) {
					stopTurnBackModeTime()
					sendCancelReturnBack()
					turnBackTag = false
					//用户主动取消
					userTouchCancelBack = true
					drone.airMode.setUserReturnBackTag(false)
					if (isZH) {
						Utility.playSound(app as Context, R.raw.s_cancer_return_cn)
					} else {
						Utility.playSound(app as Context, R.raw.s_cancer_return_en)
					}
				}
			}
			119 -> {
				closeLeftSelectModeDialog()
				ht011aOpenCloseFollowMe(true)
			}
			120 -> ht011aOpenCloseFollowMe(false)
			125 -> {
				closeLeftSelectModeDialog()
				ht011aOpenOrcloseSurround(true)
			}
			126 -> ht011aOpenOrcloseSurround(false)
			198 -> if (drone.airConnectionStatus.isAirConnection) {
				if (drone.commonButtonStatus.isHT009IsConnection)
					bleOption(1)
				drone.mavLinkSendMessageh501m.sendCloseLight()
			}

			185 -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_140
				mMyHandler.sendMessage(msg)
			}
			190 -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_143
				mMyHandler.sendMessage(msg)
			}
			193 -> {
				view.remoteTypeChange(true)
				remoteTypeChange = true
			}

			194 -> {
				val mM130 = mObjece as Int
				if (mM130 == 1) {
					if (airIsConnection) {
						sensorStatusHander.postDelayed(sensorStatusRun, 50)
						if (!sensorRunStart) {
							sensorRunStart = true
							// sensorRunStart makes the reset runnable start once, while the status
							// runnable is posted on each report.
							sensorStatusResetHander.postDelayed(sensorStatusResetRun, 0)
						}
					}
					// The sensor value is hex-padded to four digits, for example "ff" becomes
					// "00ff", and logged as "0x00ff". An empty string stays empty.
					val mark = Utils.IntToHex(drone.airSysStatus.sensorValue)
					var fuck = mark
					if (mark.length < 4) {
						if (mark.length >= 3) {
							//例如 fff --- 0fff
							fuck = "0$mark"
						} else if (mark.length >= 2) {
							//例如 ff -- 00ff
							fuck = "00$mark"
						} else if (mark.length >= 1) {
							fuck = "000$mark"
						}
					}
					app.mTrackUtil.setSensorStatus("0x$fuck")
				} else {
					app.mTrackUtil.setSensorStatus("normal")
				}
				app.mTrackUtil.setCiChangValue("" + drone.airBaseParameters.errors_comm, "" + drone.airBaseParameters.errors_count3, "" + drone.airBaseParameters.errors_count4, "" + drone.airBaseParameters.load)
				app.mTrackUtil.setMorotStatus("" + drone.airBaseParameters.dianji_1, "" + drone.airBaseParameters.dianji_2, "" + drone.airBaseParameters.dianji_3, "" + drone.airBaseParameters.dianji_4.toInt())
			}

			195 -> if (airIsConnection) {
				userCheckSensorStatus()
			}

			199 -> {
				if (rockType != 2 && rockType != 4) {
					openOrCloseRocker(false)
				}
				resetWaypointStatu()
			}

			200 -> if (airName == "H117A" || airName == "H117P") {
				dealCoudRaw()
			}

			121 -> {
				if (backConformShowing) {
					closeBackConfirm()
				}
				if (downConformShowing) {
					closeDownConfirm()
				}
				if (airHeadMode != 4) {
					stopDetection()
					closeLeftSelectModeDialog()
					if (!drone.airHeartBeat.isMotorStatus) {
						val autopilotVer = drone.airBaseParameters.autopilotVer
						val number = if (autopilotVer != null && "" != autopilotVer) Utils.getNumber(autopilotVer) else 0
						// This condition can never be true, because no number is both below 10 and
						// above 1000, so WHAT_150 is never sent from here.
						if (number < 10 && number > 1000) {
							msg = Message()
							msg.what = MSGWHAT.WHAT_150
							mMyHandler.sendMessage(msg)
							return
						}
						val noGpsCanUnlock = PreferenceUtils.getPrefBoolean(context, Constants.H_NO_GPS_CAN_UNLOCK_117A, false)
						// Takeoff without good GPS needs the H_NO_GPS_CAN_UNLOCK_117A preference.
						// Otherwise the force-fly tip is shown, and only when bound.
						if (!drone.airGPS.isGpsSignalGood && !noGpsCanUnlock) {
							if (airIsBinding()) {
								forceFlyTips()
							}
						} else {
							bleTakeoff()
						}
					} else {
						bleLand()
					}
				}
			}

			208 -> {
				isCalibrationWrong = true
				view.isCalibrationWrong(true)
			}
			209 -> {
				isCalibrationWrong = false
				view.isCalibrationWrong(false)
			}

			12 -> {
				if (app.drone.hCamera.isTouchCamera) {
					app.drone.hCamera.setTouchCamera(false)
					message = context.resources.getString(R.string.hbs_sdcard_absence)
					noticeTip(message, 1, 3000)
				}
				if (app.drone.hCamera.isRequestSDCardStatus) {
					app.drone.hCamera.setRequestSDCardStatus(false)
					message = context.resources.getString(R.string.hbs_sdcard_absence)
					noticeTip(message, 1, 3000)
				}
				requestingSDC = 0
			}

			11 -> {
				val sdStatus = mObjece as Int
				// Camera version 1 only clears the camera timeout. For other versions a pending
				// photo (1) or recording (2) request switches the camera mode first and then
				// starts. This is skipped while the SD dialog is showing.
				if (drone.hCamera.cameraVessionID == 1) {
					removeCameraTimeOutHandler()
				} else if (mCheckSDCardDialog == null || !mCheckSDCardDialog!!.isShowing) {
					if (requestingSDC == 1) {
						//拍照  自动切换画面  先切换 再请求
						drone.mavLinkSendMessageh501m.sendPhotographMode()
						startPhoto()
						requestingSDC = 0
					} else if (requestingSDC == 2) {
						drone.mavLinkSendMessageh501m.sendRecordingMode()
						startOrStopVideo()
						requestingSDC = 0
					}
				}
				sdCarStatusCheck(sdStatus)
			}

			203 -> {
				cutDownHandler.removeCallbacksAndMessages(null)
				when (drone.airMode.originalityMode.ackStatus) {
					1 -> {
						message = context.resources.getString(R.string.originalityText_3)
						noticeTip(message, 0, 3000)
					}
					2 -> {
						message = context.resources.getString(R.string.originalityText_1)
						noticeTip(message, 0, 3000)
					}
					3 -> {
						message = context.resources.getString(R.string.originalityText_4)
						noticeTip(message, 0, 3000)
					}
					4 -> {
						message = context.resources.getString(R.string.originalityText_2)
						noticeTip(message, 1, 3000)
					}
				}
			}
			202 -> {
				message = context.resources.getString(R.string.originalityText_5)
				noticeTip(message, 0, 3000)
			}
			204 -> {
				when (drone.airMode.originalityMode.ackStatus) {
					1 -> {
						message = context.resources.getString(R.string.originalityText_start_succ)
						noticeTip(message, 0, 3000)
					}
					2 -> {
						message = context.resources.getString(R.string.originalityText_6)
						noticeTip(message, 0, 3000)
					}
					3 -> {
						message = context.resources.getString(R.string.h501m_circle_mode_stop)
						noticeTip(message, 0, 3000)
					}
					4 -> {
						message = context.resources.getString(R.string.originalityText_2)
						noticeTip(message, 1, 3000)
					}
				}
			}
			207 -> {
				message = context.resources.getString(R.string.originalityText_10)
				noticeTip(message, 1, 3000)
			}

			210 -> if (drone.airMode.lineModeBean.status == 3) {
				message = context.resources.getString(R.string.h501m_line_mode_stop_success)
				noticeTip(message, 1, 3000)
				view.cleanLineModeMap()
			}

			211 -> {
				LogX.e("=======================HUBSAN_LINE_MODE_POSITION_CHANGE")
				if (isAmap) {
					if (drone.locationGPS.isTestGPS) {
						val endPLat = Utils.sub(drone.airMode.lineModeBean.getmLat(), drone.locationGPS.differenceLat)
						val endPLon = Utils.sub(drone.airMode.lineModeBean.getmLon(), drone.locationGPS.differenceLon)
						updateLineModeMap(endPLat, endPLon)
					} else {
						val latLng = app.utils.convert(LatLng(drone.airMode.lineModeBean.getmLat(), drone.airMode.lineModeBean.getmLon()), context)
						updateLineModeMap(latLng.latitude, latLng.longitude)
					}
				} else {
					updateLineModeMap(drone.airMode.lineModeBean.getmLat(), drone.airMode.lineModeBean.getmLon())
				}
			}

			212 -> {
				cutDownHandler.removeCallbacksAndMessages(null)
				if (drone.airMode.lineModeBean.ackStatus == 2) {
					message = context.resources.getString(R.string.h501m_line_mode_start_success)
					noticeTip(message, 0, 3000)
					view.closeLineModeTwo()
				} else if (drone.airMode.lineModeBean.ackStatus == 3) {
					message = context.resources.getString(R.string.h501m_follow_false_tip1)
					noticeTip(message, 1, 3000)
					view.cleanLineModeMap()
				} else if (drone.airMode.lineModeBean.ackStatus == 4) {
					message = context.resources.getString(R.string.h501m_line_mode_stop_success)
					noticeTip(message, 0, 3000)
					view.cleanLineModeMap()
				} else if (drone.airMode.lineModeBean.ackStatus == 5) {
					message = context.resources.getString(R.string.h501m_line_mode_start_failse2)
					noticeTip(message, 1, 3000)
				}
			}

			215 -> {
				when (drone.airMode.originalityMode.ackStatus) {
					1 -> if (drone.airBaseParameters.altitude < 5.0f) {
						message = context.resources.getString(R.string.gz_low_heigt_error_one)
						noticeTip(message, 1, 3000)
					} else {
						message = context.resources.getString(R.string.originalityText_start_1)
						noticeTip(message, 0, 3000)
					}
					2 -> {
						message = context.resources.getString(R.string.h501m_full_scenery_mode_out_success)
						noticeTip(message, 0, 3000)
					}
					3 -> {
						message = context.resources.getString(R.string.h501m_full_scenery_mode_failed)
						noticeTip(message, 1, 3000)
					}
				}
			}
			216 -> {
				message = context.resources.getString(R.string.h501m_full_scenery_mode_out_success)
				noticeTip(message, 0, 3000)
			}

			213 -> {
				val errorType = mObjece as Int
				if (errorType == 1) {
					//校准过程中异常处理
					message = context.resources.getString(R.string.alretra_zino_yuntai_error)
					noticeTip(message, 2, 5000)
				} else if (errorType == 2) {
					//云台角度不够
					message = context.resources.getString(R.string.alretra_zino_yuntai_angle_error)
					noticeTip(message, 2, 5000)
				} else if (errorType == 3) {
					//云台校准失败
					message = context.resources.getString(R.string.alretra_zino_yuntai_calibration_failed)
					noticeTip(message, 2, 5000)
				} else if (errorType == 4) {
					//电流异常
					message = context.resources.getString(R.string.alretra_zino_yuntai_current_error2)
					noticeTip(message, 2, 5000)
				} else if (errorType == 5) {
					//电流异常
					message = context.resources.getString(R.string.alretra_zino_yuntai_current_error)
					noticeTip(message, 2, 5000)
					//卡住语音
					if (isZH) {
						Utility.playSound(app as Context, R.raw.s_check_gimbal_jammed_cn)
					} else {
						Utility.playSound(app as Context, R.raw.s_check_gimbal_jammed_en)
					}
				}
				trackYuntai()
			}

			218 -> {
				if (!timeRunnableIsStart) {
					timeRunnableIsStart = true
					msg = Message()
					msg.what = MSGWHAT.WHAT_149
					mMyHandler.sendMessage(msg)
				}
				if (needSoundXudian) {
					if (isZH) {
						Utility.playSound(app as Context, R.raw.s_battery_erro_cn)
					} else {
						Utility.playSound(app as Context, R.raw.s_battery_erro_en)
					}
					needSoundXudian = false
				}
			}

			152 -> {
				val str = AlretraDroneApplication.application.getString(R.string.hubsna_501_select_head_mode)
				message = String.format(str, AlretraDroneApplication.application.getString(R.string.setting_non_professional_model))
				noticeTip(message, 0, 3000)
			}
			153 -> {
				val strPro = AlretraDroneApplication.application.getString(R.string.hubsna_501_select_head_mode)
				message = String.format(strPro, AlretraDroneApplication.application.getString(R.string.setting_professional_model))
				noticeTip(message, 0, 3000)
			}

			226 -> {
				if (drone.hCamera!!.cameraMode == 0) {
					message = context.resources.getString(R.string.zino_camera_swith_video_model)
					noticeTip(message, 0, 3000)
					drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_CHECK_CAN_SHOW_PIC_SETTING, 0)
				} else {
					message = context.resources.getString(R.string.zino_camera_swith_picture_model)
					noticeTip(message, 0, 3000)
					drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_CHECK_CAN_SHOW_PIC_SETTING, 0)
				}
				// After a mode-switch acknowledgement, the waiting record or photo start runs 300
				// ms later. Each flag is cleared first, so the start runs once.
				if (waitChangeRecordACK) {
					waitChangeRecordACK = false
					changeRecordACkStartHandler.postDelayed(changeRecordACkStartRunnable, 300)
				}
				if (waitChangePhontoACK) {
					waitChangePhontoACK = false
					changePhotoACkStartHandler.postDelayed(changePhotoACkStartRunnable, 300)
				}
			}

			227 -> if ((mObjece as Int) == 0) {
				drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_CHECK_CAN_SHOW_PIC_SETTING, 0)
				LogX.e("--拍照失败")
			} else {
				photoSound()
				LogX.e("--拍照成功")
				drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_CHECK_CAN_SHOW_PIC_SETTING, 0)
			}

			235 -> {
				val msgB = mObjece as NotifyBean
				noticeTip(msgB.message, msgB.type, msgB.duration)
			}

			236 -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_150
				mMyHandler.sendMessage(msg)
			}

			239 -> USBConHandler.postDelayed(USBConRunnable, 5000)

			241 -> if (checkCanPark()) {
				view.startPark()
			}
			242 -> {
				view.stopPark()
				view.quickParkMode()
			}

			254 -> changeWifiSSID(mObjece.toString())

			255 -> if ((mObjece as Int) == 1) {
				message = context.resources.getString(R.string.delay_cam_tips3)
				noticeTip(message, 1, 3000)
			} else {
				val timeStr = Utils.time2String2(drone.hCamera.delayCTime)
				val countStr = drone.hCamera.delayCNumble.toString() + "/" + drone.hCamera.delayTotalNumble
				// The percentage is captured count times 100 divided by total, for example 3 of 12
				// gives 25. A total of 0 gives infinity or NaN as a Double before toInt().
				val percent = drone.hCamera.delayCNumble * 100.0 / drone.hCamera.delayTotalNumble
				view.updateDelayCamShow(timeStr, countStr, percent.toInt())
			}

			256 -> {
				val delayCamRun = mObjece as Int
				view.isDelayCamRUn(delayCamRun)
			}

			257 -> {
				if (needSoundBatteryOld) {
					if (isZH) {
						Utility.playSound(app as Context, R.raw.s_battery_erro_cn)
					} else {
						Utility.playSound(app as Context, R.raw.s_battery_erro_en)
					}
					needSoundBatteryOld = false
				}
				val str = AlretraDroneApplication.application.getString(R.string.battery_too_lod)
				noticeTip(str, 2, 8000)
			}

			260 -> {
				val originalityMode = drone.airMode.originalityMode
				val countStr = originalityMode.fsCurrent.toString() + "/" + originalityMode.fsTotalCount
				// Same percentage as above, for example 5 of 20 gives 25.
				val percent = originalityMode.fsCurrent * 100.0 / originalityMode.fsTotalCount
				view.updateFullScenery(countStr, percent.toInt())
			}

			261 -> {
				val ackStatus = drone.airMode.originalityMode.ackStatus
				LogX.e("===========全景拍照 开启结果：$ackStatus")
				if (ackStatus == 3) {
					message = context.resources.getString(R.string.h501m_line_mode_start_failse)
					noticeTip(message, 1, 3000)
					view.fullSceneryCamRunning(false)
				}
			}

			263 -> {
				if (isAmap) {
					if (drone.locationGPS.isTestGPS) {
						val endPLat = Utils.sub(drone.airMode.originalityMode.surroundDelayCamLat, drone.locationGPS.differenceLat)
						val endPLon = Utils.sub(drone.airMode.originalityMode.surroundDelayCamLon, drone.locationGPS.differenceLon)
						updateSuDelayCamCenterMap(endPLat, endPLon)
					} else {
						val latLng = app.utils.convert(LatLng(drone.airMode.originalityMode.surroundDelayCamLat, drone.airMode.originalityMode.surroundDelayCamLon), context)
						updateSuDelayCamCenterMap(latLng.latitude, latLng.longitude)
					}
				} else {
					updateSuDelayCamCenterMap(drone.airMode.originalityMode.surroundDelayCamLat, drone.airMode.originalityMode.surroundDelayCamLon)
				}
			}

			264 -> requestVersions()

			else -> {
			}
		}
	}

	/**
	 * Re-requests relay parameters only while some identity field is still empty. It runs once per
	 * post and is posted again from event 47.
	 */
	private val relayBaseDataRunnable = object : Runnable {
		override fun run() {
			if ("" == drone.relayHeartBeat.softwareVer
				|| "" == drone.relayHeartBeat.hardwareVer
				|| "" == drone.relayHeartBeat.modelName
			) {
				drone.mavLinkSendMessageh501m.getRelayParameter2()
			}
		}
	}

	/**
	 * After a BLE connect, the handset reconnects if HT009 is connected. Otherwise, when the app
	 * is in the background, the time is synchronised.
	 */
	private val mSyncBleRunnable = object : Runnable {
		override fun run() {
			if (drone.commonButtonStatus.isHT009IsConnection) {
				bleautoConnect(2)
			} else if (!drone.lifeHandler.isAppInForeground(context)) {
				bleSyncTime()
			}
		}
	}

}
