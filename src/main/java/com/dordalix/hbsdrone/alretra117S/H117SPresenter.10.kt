package com.dordalix.hbsdrone.alretra117S

import android.content.Context
import android.os.Handler
import android.os.Vibrator
import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.hutils.CommonTools
import com.dordalix.hbsdrone.alretra501M.hutils.MapCommonUtil
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utility
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.elnotix.fallLog.FallDataUtil

class H117SPresenter constructor(context: Context, view: H117SContract.View) : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {

    private val view: H117SContract.View = view
    private val drone: AlretraDrone = AlretraDrone.getAlretraDroneInstance()
    private var airIsConnection: Boolean = false
    private var headModes: Short = 0
    private var illegaleBatCheckLong: Int = 30
    private var turnBackTag = false
    private var airHeadMode: Int = 0
    private lateinit var disConnectionTip: String
    private var airBattery: Int = 0
    private var lowbatterTag15H507A: Boolean = false
    private var lowbatterTag15s: Boolean = false
    private var lowbatterTag10: Boolean = false
    private var checkingIllegalBattery = false
    private var motorStatus = 100
    private var isZH: Boolean = false

    private var diffLat: Double = 0.0
    private var diffLon: Double = 0.0
    private var ifFirstMylocation = false
    private lateinit var lowBatteryNotifyHandler: Handler
    private lateinit var lowBatteryNotifyRun: Runnable
    private var dist = 0f
    private var isAmap: Boolean = false
    private var lowbatterTag30s: Boolean = false
    private var lowbatterTag40s: Boolean = false
    private var lowbatterTag20s: Boolean = false
    var checkMapTypeTimes = 0


    private val context: Context = context
    private val app = context.applicationContext as AlretraDroneApplication
    private var airName: String? = null

    /**
     * 开关头向
     * true 开启
     * false 关闭
     * */
    private fun ht011aChangeHead(isOpen: Boolean) {
        // Head mode cannot be changed while returning; the call returns before any tip is shown.
        if (drone.airMode.isReturnBackMode) return
        if (airIsConnection) {
            headModes = 0
            if (isOpen) {
                if (airHeadMode == 3 || airHeadMode == 2) {
                    if (drone.airBaseParameters.isDetectioning) {
                        val tip = context.resources.getString(R.string.h501m_nohead_disable)
                        noticeTip(tip, 1, 3000)
                        return
                    }
                    if (drone.airMode.isHeadMode) {
                        // Bit 0x80 of headModes carries the head flag; headModes is reset to 0
                        // first, so only this bit is ever sent.
                        headModes = (headModes.toInt() or 0x80).toShort()
                        drone.mavLinkSendMessageh501m.sendHeadModel(headModes)
                        return
                    }
                } else {
                    val tip = context.resources.getString(R.string.h501m_nohead_disable)
                    noticeTip(tip, 1, 3000)
                }
            } else {
                if (!drone.airMode.isHeadMode) {
                    headModes = (headModes.toInt() and 0x80.inv()).toShort()
                    drone.mavLinkSendMessageh501m.sendHeadModel(headModes)
                }
            }
        } else {
            noticeTip(disConnectionTip, 1, 3000)
        }
    }

    /**
     * gps是否打开
     */
    private fun gpsIsOpen(): Boolean {
        if (!Utils.gpsIsOPen(app)) {
            val tip = context.resources.getString(R.string.alretra_gps_service_close)
            noticeTip(tip, 1, 3000)
            return false
        }
        return true
    }

    /**
     * ble 取消返航
     */
    private fun bleCancelReturnBack() {
        if (drone.airConnectionStatus.isAirConnection && drone.airHeartBeat.isMotorStatus && turnBackTag == true) {

            if (drone.airConnectionStatus.isAirConnection && drone.commonButtonStatus.isHT009IsConnection) {
                bleOption(1)
            }
            stopReturnBack()
        }
    }

    /**
     * ble 返航
     */
    private fun bleReturnBack() {
        if (drone.airConnectionStatus.isAirConnection && drone.airHeartBeat.isMotorStatus
                && !drone.airMode.isReturnBackMode && !turnBackTag) {

            if (drone.airConnectionStatus.isAirConnection && drone.commonButtonStatus.isHT009IsConnection) {
                bleOption(2)
            }
            startReturnBack(2)
        }
    }

    /**
     * ble 拍照  发送HT009发送指令
     */
    private fun bleTakePic() {

        if (drone.airConnectionStatus.isAirConnection) {
            // Presses within 1200 ms of the last one are dropped before any command or tip is
            // sent.
            if (Utils.isCameraFastClick(1200L)) {
                return
            }
            if ("HT016".equals(drone.relayHeartBeat.h501m_modelName)) {
                drone.mavLinkSendMessageh501m.sendHT016VoiceTakePhoto()
            }

            if (!drone.sdCardStatus.isSdcardStatus) {
                val tip = context.resources.getString(R.string.hbs_sdcard_absence)
                noticeTip(tip, 1, 3000)
                if (drone.commonButtonStatus.isHT009IsConnection) {
                    bleOption(2)
                }
                return
            } else if (drone.sdCardStatus.sd_surplus <= 200) {
                val tip = context.resources.getString(R.string.download_error_sdcard_not_free)
                noticeTip(tip, 1, 3000)
                if (isZH) {
                    Utility.playSound(app, R.raw.s_memorycard_full_cn)
                } else {
                    Utility.playSound(app, R.raw.s_memorycard_full_en)
                }
                showSelectModle(false)
                return
            }
            if (drone.airMode.isRecord) {
                if ("H501M" != drone.airBaseParameters.airSelectMode) {
                    if (drone.commonButtonStatus.isHT009IsConnection) {
                        bleOption(2)
                    }
                }
            } else {
                if (drone.commonButtonStatus.isHT009IsConnection) {
                    bleOption(2)
                }
                startPhoto()
                view.setCameraType(1)
            }
        }
    }

    /**
     * 电池变化
     */
    private fun batteryChange() {
        airBattery = drone.battery.batteryValue
        // At 15 or below the battery is marked not enough and the illegal battery check is ended
        // before the band notifications run.
        if (airBattery <= 15) {
            drone.battery.setBatteryEnough(false)
            view.setairConnectionStatusView(102)
            stopCheckIllegalBattery()
        } else {
            drone.battery.setBatteryEnough(true)
        }
        view.setBatteryView(drone.battery.batteryValue, dist.toInt())
        // Bands are checked from high to low and each band clears the flags of all lower bands, so
        // each band notifies once per descent; climbing back above a band re-arms it. Example: 35
        // notifies once, 28 notifies once, then a rise to 33 does not notify again because
        // lowbatterTag40s is still set.
        if (31 <= airBattery && 40 >= airBattery) { //  30 <    电量   <= 40
            if (!lowbatterTag40s) {
                lowbatterTag40s = true
                notifyLowbattery(airBattery)
            }
            lowbatterTag30s = false
            lowbatterTag20s = false
            lowbatterTag15s = false
            lowbatterTag15H507A = false
            lowbatterTag10 = false
        } else if (26 <= airBattery && 30 >= airBattery) { //  25 <    电量   <= 30
            if (!lowbatterTag30s) {
                lowbatterTag30s = true
                notifyLowbattery(airBattery)
            }
            lowbatterTag20s = false
            lowbatterTag15s = false
            lowbatterTag15H507A = false
            lowbatterTag10 = false
        } else if (21 <= airBattery && 25 >= airBattery) { //  20 <    电量   <= 25
            if (!lowbatterTag20s) {
                lowbatterTag20s = true
                notifyLowbattery(airBattery)
            }
            lowbatterTag15s = false
            lowbatterTag15H507A = false
            lowbatterTag10 = false
        } else if (16 <= airBattery && 20 >= airBattery) {
            if (!lowbatterTag15s) {
                lowbatterTag15s = true
                notifyLowbattery(airBattery)
            }
            lowbatterTag15H507A = false
            lowbatterTag10 = false
        } else if (11 <= airBattery && 15 >= airBattery) {
            if (!lowbatterTag15H507A) {
                lowbatterTag15H507A = true
                notifyLowbattery(airBattery)
            }
            lowbatterTag10 = false
        } else if (1 <= airBattery && 10 >= airBattery && !lowbatterTag10) {
            lowbatterTag10 = true
            notifyLowbattery(airBattery)
        }
    }

    private fun stopCheckIllegalBattery() {
        // Runs only once per check, and only while motorStatus equals 4; checkingIllegalBattery is
        // cleared before the result is used, so a second low reading does nothing.
        if (checkingIllegalBattery && motorStatus == 4) {
            checkingIllegalBattery = false

            if (drone.droneFallLog.checkIllegalBattery(false, illegaleBatCheckLong)) {
                if ("H117A" == airName) {
                    var illegalStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "ZINO_ILLEGAL_BATTERY", "")
                    // Start times are appended with a trailing comma, so the stored string grows
                    // as a comma separated list, one entry per flagged flight.
                    illegalStr += "${app.mTrackUtil.startTime},"
                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "ZINO_ILLEGAL_BATTERY", illegalStr)
                    LogX.e("===3=======illegalStr:$illegalStr")
                } else if ("H117P" == airName) {
                    var illegalStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "ZINO_PRO_ILLEGAL_BATTERY", "")
                    illegalStr += "${app.mTrackUtil.startTime},"
                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "ZINO_PRO_ILLEGAL_BATTERY", illegalStr)
                    LogX.e("==========illegalStr:$illegalStr")
                }
                FallDataUtil.recordFallRecordName(app.mTrackUtil.startTime, "illegal")
            }
        }
    }

    private fun vibrate() {
        val vibrator = AlretraApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(1000)//1000指定时间的毫秒数
    }

    private fun notifyLowbattery(battery: Int) {
        // A notification is posted only while the motors report running; lowBatteryNotifyHandler
        // and lowBatteryNotifyRun are lateinit and must be set before the first battery change, or
        // this throws.
        if (drone.airHeartBeat.isMotorStatus) {
            lowBatteryNotifyHandler.postDelayed(lowBatteryNotifyRun, 100)
        }
    }

    private fun updateView(mLat: Double, mLon: Double) {
        // 0,0 is treated as no drone fix: the phone location is shown instead and the first
        // location offset is re-armed for the next real fix.
        if (mLat == 0.0 && mLon == 0.0) {
            val mlat = app.utils.sevenDouble(app.localLatLon.locationMapLat)
            val mlon = app.utils.sevenDouble(app.localLatLon.locationMapLon)
            setLocationLotLon(mlat, mlon, false)
            ifFirstMylocation = false
            app.mTrackUtil.setLocationLatLng(mlat, mlon, 0.0)
        } else {
            setLocationLotLon(mLat, mLon, true)

            if (isAmap) {
                if (app.localLatLon.localGPSNumber >= 6) {
                    //记住第一次mylocation的值
                    if (!ifFirstMylocation) {
                        // The offset between the raw and converted coordinate is taken once on the
                        // first fix with at least 6 satellites, then applied to every later fix,
                        // so the offset does not move from fix to fix.
                        val latlng = app.utils.convert(LatLng(mLat, mLon), context)
                        diffLat = Utils.sub(mLat, latlng.latitude)
                        diffLon = Utils.sub(mLon, latlng.longitude)
                        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LAT", Utils.sub(mLat, diffLat).toString())
                        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LNG", Utils.sub(mLon, diffLon).toString())
                        ifFirstMylocation = true
                    }
                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LAT", Utils.sub(mLat, diffLat).toString())
                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LNG", Utils.sub(mLon, diffLon).toString())
                    view.addGPStoMapLocation(Utils.sub(mLat, diffLat)!!, Utils.sub(mLon, diffLon)!!)
                }
                // Accuracy is rounded to two decimals, for example 3.456 becomes 3.46. Outside the
                // 6-satellite branch the offset may still be 0, so raw coordinates are passed on.
                app.mTrackUtil.setLocationLatLng(Utils.sub(mLat, diffLat)!!, Utils.sub(mLon, diffLon)!!,
                        Math.round(app.localLatLon.locationAccuracy * 100).toDouble() / 100)
            } else {
                view.addGPStoMapLocation(mLat, mLon)
                app.mTrackUtil.setLocationLatLng(mLat, mLon,
                        Math.round(app.localLatLon.locationAccuracy * 100).toDouble() / 100)
            }
        }
    }


    private fun setLocationLotLon(lat: Double, lon: Double, mainLoc: Boolean) {
        if (mainLoc) {
            drone.locationGPS.locationLat = lat
            drone.locationGPS.locationLon = lon
            switchMap()
        } else {
            drone.locationGPS.locationLat = 0.0
            drone.locationGPS.locationLon = 0.0
            app.freshcoordinate.setLon(0.0)
            app.freshcoordinate.setLat(0.0)
        }
        // The hemisphere letter replaces the sign, and each part is cut to 11 characters, for
        // example "N22.54321098765" becomes "N22.5432109".
        if (lat != 0.0 && lon != 0.0) {
            val latStr = if (lat >= 0) "N${lat}" else "S${-lat}"
            val lonStr = if (lon >= 0) "E${lon}" else "W${-lon}"
            val accuracy = app.localLatLon.locationAccuracy
            val accmLatLon = CommonTools.floatFormat_OnePoint(accuracy)

            if (latStr.length > 11) {
                val latStr2 = latStr.substring(0, 11)
                if (lonStr.length > 11) {
                    val lonStr2 = lonStr.substring(0, 11)
                    view.setAlretraTopRockerLatLon("$latStr2 , $lonStr2 , ${accmLatLon}m")
                } else {
                    view.setAlretraTopRockerLatLon("$latStr2 , $lonStr , ${accmLatLon}m")
                }
            } else {
                if (lonStr.length > 11) {
                    val lonStr2 = lonStr.substring(0, 11)
                    view.setAlretraTopRockerLatLon("$latStr , $lonStr2 , ${accmLatLon}m")
                } else {
                    view.setAlretraTopRockerLatLon("$latStr , $lonStr , ${accmLatLon}m")
                }
            }
        } else {
            // Shown when either coordinate is exactly 0, and has no accuracy part.
            view.setAlretraTopRockerLatLon("N00.0000000 , E000.0000000")
        }

    }

    /**
     * 按所在区域切换地图
     */
    private fun switchMap() {
        // The map type is checked only when the counter is exactly 1; the increment makes the
        // check run once until the counter is set back to 1 from outside.
        if (checkMapTypeTimes == 1) {
            checkMapTypeTimes++
            val prefAmap = PreferenceUtils.getPrefBoolean("CURRENT_MAP_TYPE_207s", true)
            isAmap = MapCommonUtil.isInArea()
            if (isAmap) {
                // The view is switched only when the stored map type disagrees with the area
                // result, so a matching preference leaves the map as it is.
                if (!prefAmap) {
                    view.switchMap()
                }
            } else {
                if (prefAmap) {
                    view.switchMap()
                }
            }
        }
    }

}
