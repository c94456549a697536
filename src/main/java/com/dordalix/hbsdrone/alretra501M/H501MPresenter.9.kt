package com.dordalix.hbsdrone.alretra501M

import android.content.Context
import android.os.Handler
import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.hutils.CommonTools
import com.dordalix.hbsdrone.alretra501M.hutils.MapCommonUtil
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.CommonNotify

class H501MPresenter(private val context: Context, private val view: H501MContract.View) : H501MContract.Presenter, AlretraDroneInterfaces.OnDroneListener {

    private val app: AlretraDroneApplication
    private val drone: AlretraDrone

    /*
     * 地图工具 start
     */
    private var mAirLat: Double = 0.toDouble()//飞机经纬度
    private var mAirLon: Double = 0.toDouble()
    private var rotate = 0f//飞机方向

    private var airDiffLat: Double = 0.toDouble()
    private var airDiffLon: Double = 0.toDouble()
    private var airDiffHomeLat: Double = 0.toDouble()//手机初始在地图上的位置
    private var airDiffHomeLon: Double = 0.toDouble()
    private var diffLat: Double = 0.toDouble()//存的第一个点的差值
    private var diffLon: Double = 0.toDouble()
    private var ifFirstMylocation = false
    private var isFirstComputeDiffer = false
    private var currentMode: Int = 0
    private var isAmap = false//定位到的经纬度获取的数值将要显示的地图是否使用的高德

    private fun updateView(latitude: Double, longitude: Double) {
        // A 0,0 fix means no phone location, so the last stored map location is used, the drone's
        // location is zeroed and the offset will be recomputed.
        if (latitude == 0.0 && longitude == 0.0) {
            val lat = app.utils.sevenDouble(app.localLatLon.locationMapLat)
            val lon = app.utils.sevenDouble(app.localLatLon.locationMapLon)
            setLocationLotLon(lat, lon, false)
            ifFirstMylocation = false
            app.mTrackUtil.setLocationLatLng(lat, lon, 0.0)
        } else {
            setLocationLotLon(latitude, longitude, true)

            if (isAmap) {
                // Below six satellites the fix is not shown or tracked at all while isAmap is set.
                if (app.localLatLon.localGPSNumber >= 6) {
                    // The offset is computed once from the first fix with six or more satellites
                    // and reused for every later fix until a 0,0 fix clears ifFirstMylocation.
                    if (!ifFirstMylocation) {
                        val newTemp = app.utils.convert(LatLng(latitude, longitude), context)

                        // diffLat and diffLon are raw minus converted, so subtracting them later
                        // maps a raw fix onto the map; e.g. raw 22.5 and converted 22.497 give
                        // 0.003, and raw 22.6 then shows as 22.597.
                        diffLat = Utils.sub(latitude, newTemp.latitude)//差值
                        diffLon = Utils.sub(longitude, newTemp.longitude)

                        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LAT", (Utils.sub(latitude, diffLat)).toString())
                        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LNG", (Utils.sub(longitude, diffLon)).toString())
                        ifFirstMylocation = true
                    }
                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LAT", (Utils.sub(latitude, diffLat)).toString())
                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LNG", (Utils.sub(longitude, diffLon)).toString())
                    view.addGPStoMapLocation(Utils.sub(latitude, diffLat), Utils.sub(longitude, diffLon))
                    // Accuracy is rounded to two decimals; e.g. 3.456 becomes 346 / 100.0 = 3.46.
                    app.mTrackUtil.setLocationLatLng(Utils.sub(latitude, diffLat), Utils.sub(longitude, diffLon), Math.round(app.localLatLon.locationAccuracy * 100) / 100.0)
                }
            } else {
                view.addGPStoMapLocation(latitude, longitude)
                app.mTrackUtil.setLocationLatLng(latitude, longitude, Math.round(app.localLatLon.locationAccuracy * 100) / 100.0)
            }
        }
    }

    private fun setLocationLotLon(lat: Double, lon: Double, realGPS: Boolean) {
        if (realGPS) {
            drone.locationGPS.setLocationLat(lat)
            drone.locationGPS.setLocationLon(lon)
            switchMap()
        } else {
            drone.locationGPS.setLocationLat(0.0)
            drone.locationGPS.setLocationLon(0.toDouble())
            app.freshcoordinate.setLon(0.toDouble())
            app.freshcoordinate.setLat(0.toDouble())
        }
        // Either coordinate being exactly 0.0 shows the placeholder string instead of a
        // hemisphere-prefixed value.
        if (lat != 0.0 && lon != 0.0) {
            var latStr: String
            var lonStr: String
            if (lat >= 0) {
                latStr = "N" + lat
            } else {
                latStr = "S" + -lat
            }

            if (lon >= 0) {
                lonStr = "E" + lon
            } else {
                lonStr = "W" + -lon
            }

            val accuracyStr = CommonTools.floatFormat_OnePoint(app.localLatLon.locationAccuracy)

            // The text is cut to 11 characters, a hemisphere letter plus ten, so the top bar keeps
            // a fixed width.
            if (latStr.length > 11) {
                latStr = latStr.substring(0, 11)
            }
            if (lonStr.length > 11) {
                lonStr = lonStr.substring(0, 11)
            }

            view.setAlretraTopRockerLatLon("$latStr , $lonStr , ${accuracyStr}m")
        } else {
            view.setAlretraTopRockerLatLon("N00.0000000 , E000.0000000")
        }
    }

    /**
     * Only the value 1 lets switchMap run, and it moves the counter to 2 first, so the map type is
     * checked at most once per 1 setting.
     */
    var checkMapTypeTimes = 0//0 不进行判断,,1进行自动判断并刷新,2刷新地图步调后不再进行任何操作
    private fun switchMap() {
        if (checkMapTypeTimes != 1) {
            return
        }

        checkMapTypeTimes++
        val mapTypeSay = PreferenceUtils.getPrefBoolean("CURRENT_MAP_TYPE_207s", true)

        // isAmap decides both whether the map is switched here and, in updateView and
        // setAirLatLon, whether offsets are applied, so it stays false until the first real fix
        // reaches switchMap.
        isAmap = MapCommonUtil.isInArea()

        // The stored preference flag defaults to true; the view is switched only when it disagrees
        // with the area check.
        if (isAmap) {
            if (!mapTypeSay) {
                view.switchMap()
            }
        } else {
            if (mapTypeSay) {
                view.switchMap()
            }
        }
    }

    /**
     * 地图工具end
     */
    private fun setAirLatLon(lat: Double, lon: Double) {
        mAirLat = lat
        mAirLon = lon

        app.freshcoordinate.setLat(lat)
        app.freshcoordinate.setLon(lon)

        // The GPS-good-and-isAmap branch converts the raw fix for display; otherwise the stored
        // difference from drone.locationGPS is subtracted instead, so the marker always gets
        // map-space coordinates.
        if (drone.airGPS.isGpsSignalGood && isAmap) {
            if (drone.locationGPS.isTestGPS) {//测试GPS不过滤
                // With test GPS the offset is computed once from the first converted fix and
                // stored on drone.locationGPS; later fixes only subtract it.
                if (!isFirstComputeDiffer) {//首次计算差值
                    val convertHuosan = app.utils.convert(LatLng(lat, lon), context)
                    computeDiffer(convertHuosan.latitude, convertHuosan.longitude, true)
                    //在地图上添加Marker
                    setAirImage(convertHuosan.latitude, convertHuosan.longitude, this.rotate, true)
                    isFirstComputeDiffer = true
                }

                //飞机坐标计算后
                app.localLatLon.locationGPStoMapLat = Utils.sub(this.mAirLat, drone.locationGPS.differenceLat)
                app.localLatLon.locationGPStoMapLon = Utils.sub(mAirLon, drone.locationGPS.differenceLon)
                //刷新地图上的图标
                setAirImage(app.localLatLon.locationGPStoMapLat, app.localLatLon.locationGPStoMapLon, this.rotate, true)

                // toInt truncates, so positions within one degree of the equator or prime meridian
                // are not sent to the track.
                if (lat.toInt() != 0 && lon.toInt() != 0) {
                    app.mTrackUtil.setAirLatLng(app.localLatLon.locationGPStoMapLat, app.localLatLon.locationGPStoMapLon)
                }

            } else {
                val convertHuosan = app.utils.convert(LatLng(lat, lon), context)
                //在地图上添加Marker
                setAirImage(convertHuosan.latitude, convertHuosan.longitude, this.rotate, true)

                if (lat.toInt() != 0 && lon.toInt() != 0) {
                    app.mTrackUtil.setAirLatLng(convertHuosan.latitude, convertHuosan.longitude)
                }
            }
        } else {
            setAirImage(Utils.sub(this.mAirLat, drone.locationGPS.differenceLat), Utils.sub(mAirLon, drone.locationGPS.differenceLon), this.rotate, true)

            if (lat.toInt() != 0 && lon.toInt() != 0) {
                app.mTrackUtil.setAirLatLng(Utils.sub(this.mAirLat, drone.locationGPS.differenceLat), Utils.sub(mAirLon, drone.locationGPS.differenceLon))
            }
        }

        // The distance goes from the offset-corrected aircraft position to airDiffHomeLat and
        // airDiffHomeLon, which this class never sets, so they stay 0.0.
        if (this.mAirLat != 0.0 && mAirLon != 0.0) {
            airDiffLat = Utils.sub(this.mAirLat, drone.locationGPS.differenceLat)
            airDiffLon = Utils.sub(mAirLon, drone.locationGPS.differenceLon)

            view.updateDistanceToFirst(LatLng(airDiffLat, airDiffLon), LatLng(airDiffHomeLat, airDiffHomeLon))
        }

        if (this.mAirLat != 0.0 && mAirLon != 0.0) {
            PreferenceUtils.setPrefString(app, "ALRETRA_AIR_LATITUDE", lat.toString())
            PreferenceUtils.setPrefString(app, "ALRETRA_AIR_LONGITUDE", lon.toString())

            var latStr: String
            var lonStr: String

            if (lat >= 0) {
                latStr = "N$lat"
            } else {
                latStr = "S" + -lat
            }
            if (lon >= 0) {
                lonStr = "E$lon"
            } else {
                lonStr = "W" + -lon
            }
            view.setAirLatLon(latStr + " , " + lonStr)
        } else {
            view.setAirLatLon(("N00.0000000 , E000.0000000"))
        }
    }

    private fun computeDiffer(mLoctionLat: Double, mLoctionLon: Double, auto: Boolean) {

        val difLat = Utils.sub(mAirLat, mLoctionLat)
        val difLon = Utils.sub(mAirLon, mLoctionLon)

        drone.locationGPS.differenceLat = difLat
        drone.locationGPS.differenceLon = difLon

        // These keys are written crossed: the latitude difference goes under the longitude key and
        // the other way round. Any reader of these preferences depends on that order.
        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LONGITUDE", difLat.toString())
        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LATITUDE", difLon.toString())

        if (!auto) {//手动计算
            setAirImage(Utils.sub(mAirLat, drone.locationGPS.differenceLat), Utils.sub(mAirLon, drone.locationGPS.differenceLon), this.rotate, true)
        }
    }

    /**
     * With auto true the coordinates are taken as already in map space; with false the stored
     * difference is subtracted here.
     */
    private fun setAirImage(mAirLat: Double, mAirLon: Double, rotate: Float, auto: Boolean) {
        if (auto) {
            view.addMMarkerMap(mAirLat, mAirLon, rotate, false)
        } else {
            view.addMMarkerMap(Utils.sub(mAirLat, drone.locationGPS.differenceLat), Utils.sub(mAirLon, drone.locationGPS.differenceLon), rotate, false)
        }
    }

    override fun findAriLoction() {
        if (drone.locationGPS.isTestGPS) {
            view.addMMarkerMap(Utils.sub(mAirLat, drone.locationGPS.differenceLat), Utils.sub(mAirLon, drone.locationGPS.differenceLon), this.rotate, true)
        } else {
            val newMapTemp = app.utils.convert(LatLng(mAirLat, mAirLon), context)
            view.addMMarkerMap(newMapTemp.latitude, newMapTemp.longitude, this.rotate, true)
        }
    }

    /**
     * Any pending return timer is stopped before the command is sent, and the tag is set after, so
     * disConUpdateRun sees turnBackTag only once a return was requested.
     */
    fun startReturnBack(backType: Int) {
        stopTurnBackModeTime()
        sendReturnBack(backType)
        turnBackTag = true
        drone.airMode.setUserReturnBackTag(true)
    }

    private var turnBackTag = false
    private var motorStatus = 6
    private fun stopReturnBack() {
        stopTurnBackModeTime()
        sendCancelReturnBack()
        turnBackTag = false
        drone.airMode.setUserReturnBackTag(false)
    }

    private var windowsTag = 0
    private var firstNoSdcard = false
    private var notifyHander: Handler
    /**
     * Each runnable removes its own callbacks after running so a repeated post does not fire
     * twice.
     */
    private var notifyRun = object : Runnable {
        override fun run() {
            commNotify(AlretraApplication.getApplication().resources.getString(R.string.no_sdcard), 7)
            notifyHander.removeCallbacks(this)
        }
    }
    private var disConUpdateHander: Handler
    /**
     * Runs 2 s after a disconnect: it cancels a user return only if one was active and clears the
     * waiting views.
     */
    private var disConUpdateRun = object : Runnable {
        override fun run() {
            if (turnBackTag) {
                stopReturnBack()
            }
            view.showWaitingForAirEnvironment("")
            showWaiting(false, "")
            disConUpdateHander.removeCallbacks(this)
        }
    }
    private var disConStopRecordHander: Handler
    private var disConStopRecordRun = object : Runnable {
        override fun run() {
            view.showRecTime(false)
            view.showRecTimes(0L)
            disConStopRecordHander.removeCallbacks(this)
        }
    }

    /**
     * The handlers are created on the thread that builds the presenter, so that thread needs a
     * Looper and the runnables run on it.
     */
    init {
        app = context.applicationContext as AlretraDroneApplication
        drone = app.drone
        notifyHander = Handler()
        disConUpdateHander = Handler()
        disConStopRecordHander = Handler()
    }

    private fun noSdcardNotifyShow() {
        view.showRecTime(false)
        val messageTips = AlretraApplication.getApplication().resources.getString(R.string.hbs_sdcard_absence)
        commNotify(messageTips, 500)
        showWaitingVideo(false)
        cancelTimer10()
    }

    /**
     * The message is posted after 100 ms instead of shown at once, unlike noSdcardNotifyShow.
     */
    private fun noSdcardNotify() {
        view.showRecTime(false)
        notifyHander.postDelayed(notifyRun, 100)
        showWaitingVideo(false)
        cancelTimer10()
    }

    private var isFirstConnection = true
    private var isShowCalibration = false
    private var downing = false

    var airIsConnection = false

    var previousMode: Int? = null

    /**
     * Connection flags are reset so the next connection is treated as new; the recording display
     * is cleared only if no reconnect clears it within two minutes (2 * 60 * 1000 = 120000 ms).
     */
    private fun airDisConnection() {
        LogX.e("---airDisConnection----")
        airIsConnection = false
        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_EQUIMENT_DIALOG, CommonNotify.DEFAUL)
        view.setairConnectionStatusView(101)

        isFirstConnection = false
        isShowCalibration = false
        firstNoSdcard = false
        downing = false
        // The right panel is reset only when currentMode is neither 1 nor 2, which means
        // selectCurrentMode has not run yet.
        if (currentMode != 1 && currentMode != 2) {
            view.setRightFragment(windowsTag, 1)
        }
        cancelTimer10()
        motorStatus = 3
        showWaiting(false, "")

        disConUpdateHander.postDelayed(disConUpdateRun, 2000)
        drone.airConnectionStatus.setReceiveBSSID(false)
        disConStopRecordHander.postDelayed(disConStopRecordRun, (2 * 60 * 1000).toLong())

        drone.airConnectionStatus.setConnectionType(400)
    }

    private fun selectCurrentMode() {
        // Any value but 2 counts as offline mode, so the default 0 gives 1.
        currentMode = if (selectMenuItem != 2) {
            1//离线模式
        } else {
            2//遥控器模式
        }
    }

    private var selectMenuItem: Int = 0
}
