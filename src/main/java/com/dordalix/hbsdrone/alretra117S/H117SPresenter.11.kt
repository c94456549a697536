package com.dordalix.hbsdrone.alretra117S

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utility
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

class H117SPresenter : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {

    private lateinit var drone: AlretraDrone
    private var mAirLat: Double = 0.0
    private var mAirLon: Double = 0.0
    private var rotate: Float = 0.toFloat()
    private var airIsConnection = false
    private var isAmap: Boolean = false
    private var isFirstComputeDiffer: Boolean = false
    private var isZH: Boolean = false
    private var toAlternatePointOnBack: Boolean = false
    private var onAltBackRestartHome: Boolean = false
    private var turnBackTag: Boolean = false
    private var airDiffLat: Double = 0.0
    private var airDiffLon: Double = 0.0
    private lateinit var view: H117SContract.View
    private lateinit var context: Context
    private lateinit var app: AlretraDroneApplication

    private fun setAirLatLon(lat: Double, lon: Double) {
        mAirLat = lat
        mAirLon = lon
        app.mTrackUtil.setAirLatLng(mAirLat, mAirLon)
        app.freshcoordinate.setLat(lat)
        app.freshcoordinate.setLon(lon)

        // H117P and H117A are placed using the stored offset whenever the map is not AMap or GPS
        // is good. Other models use the offset only when isTestGPS is already set.
        if ("H117P" == drone.airBaseParameters.airSelectMode || "H117A" == drone.airBaseParameters.airSelectMode) {
            if (isAmap) {
                if (drone.airGPS.isGpsSignalGood) {
                    drone.locationGPS.isTestGPS = true
                    // The offset is computed only on the first good fix; this class never sets
                    // isFirstComputeDiffer back to false, so every later fix reuses that offset.
                    if (!isFirstComputeDiffer) {
                        val mGPS = app.utils.convert(LatLng(lat, lon), context)
                        // Compute the offset before the lines below read
                        // differenceLat/differenceLon; otherwise they would subtract the previous
                        // or default offset.
                        computeDiffer(mGPS.latitude, mGPS.longitude, true)
                        setAirImage(mGPS.latitude, mGPS.longitude, rotate, true)
                        isFirstComputeDiffer = true
                    }
                    app.localLatLon.locationGPStoMapLat = Utils.sub(mAirLat, drone.locationGPS.differenceLat)!!
                    app.localLatLon.locationGPStoMapLon = Utils.sub(mAirLon, drone.locationGPS.differenceLon)!!
                    setAirImage(
                        app.localLatLon.locationGPStoMapLat,
                        app.localLatLon.locationGPStoMapLon,
                        rotate,
                        true
                    )
                    // toInt() truncates toward zero, so any fix with |lat| < 1 or |lon| < 1 is
                    // treated as no fix and the offset is not logged.
                    if (lat.toInt() != 0 && lon.toInt() != 0) {
                        app.mTrackUtil.setlatlngDiff(
                            drone.locationGPS.differenceLat.toString() + "#" + drone.locationGPS.differenceLon.toString()
                        )
                    }
                } else {
                    // With weak GPS each fix is converted directly, and the logged offset is that
                    // fix's own raw-minus-converted difference instead of the stored one.
                    val mGPS = app.utils.convert(LatLng(lat, lon), context)
                    setAirImage(mGPS.latitude, mGPS.longitude, rotate, true)
                    if (lat.toInt() != 0 && lon.toInt() != 0) {
                        app.mTrackUtil.setlatlngDiff(
                            "${Utils.sub(lat, mGPS.latitude)}#${Utils.sub(lon, mGPS.longitude)}"
                        )
                    }
                }
            } else {
                // Off AMap, isTestGPS is set even without a good signal, so findAriLoction will
                // also place the marker by subtracting the stored offset.
                drone.locationGPS.isTestGPS = true
                setAirImage(
                    Utils.sub(mAirLat, drone.locationGPS.differenceLat)!!,
                    Utils.sub(mAirLon, drone.locationGPS.differenceLon)!!,
                    rotate,
                    true
                )
                if (lat.toInt() != 0 && lon.toInt() != 0) {
                    app.mTrackUtil.setlatlngDiff(
                        drone.locationGPS.differenceLat.toString() + "#" + drone.locationGPS.differenceLon.toString()
                    )
                }
            }
        } else {
            // Without both a good signal and AMap, the marker is placed with the current stored
            // offset, which may be the default.
            if (drone.airGPS.isGpsSignalGood && isAmap) {
                if (drone.locationGPS.isTestGPS) {
                    if (!isFirstComputeDiffer) {
                        val mGPS = app.utils.convert(LatLng(lat, lon), context)
                        computeDiffer(mGPS.latitude, mGPS.longitude, true)
                        setAirImage(mGPS.latitude, mGPS.longitude, rotate, true)
                        isFirstComputeDiffer = true
                    }
                    app.localLatLon.locationGPStoMapLat = Utils.sub(mAirLat, drone.locationGPS.differenceLat)!!
                    app.localLatLon.locationGPStoMapLon =
                        Utils.sub(mAirLon, drone.locationGPS.differenceLon)!!
                    setAirImage(
                        app.localLatLon.locationGPStoMapLat,
                        app.localLatLon.locationGPStoMapLon,
                        rotate,
                        true
                    )
                    if (lat.toInt() != 0 && lon.toInt() != 0) {
                        app.mTrackUtil.setlatlngDiff(
                            drone.locationGPS.differenceLat.toString() + "#" + drone.locationGPS.differenceLon.toString()
                        )
                    }
                } else {
                    val mGPS = app.utils.convert(LatLng(lat, lon), context)
                    setAirImage(mGPS.latitude, mGPS.longitude, rotate, true)
                    if (lat.toInt() != 0 && lon.toInt() != 0) {
                        app.mTrackUtil.setlatlngDiff(
                            "${Utils.sub(lat, mGPS.latitude)}#${Utils.sub(lon, mGPS.longitude)}"
                        )
                    }
                }
            } else {
                setAirImage(
                    Utils.sub(mAirLat, drone.locationGPS.differenceLat)!!, Utils.sub(mAirLon,
                            drone.locationGPS.differenceLon)!!, rotate, true
                )
                if (lat.toInt() != 0 && lon.toInt() != 0) {
                    app.mTrackUtil.setlatlngDiff(
                        drone.locationGPS.differenceLat.toString() + "#" + drone.locationGPS.differenceLon.toString()
                    )
                }
            }
        }
        view.updateDistanceToFirst(LatLng(mAirLat, mAirLon))
        // airDiffLat/airDiffLon keep their last value when the fix is exactly zero.
        if (mAirLat != 0.0 && mAirLon != 0.0) {
            airDiffLat = Utils.sub(mAirLat, drone.locationGPS.differenceLat)
            airDiffLon = Utils.sub(mAirLon, drone.locationGPS.differenceLon)
        }
        // Zero coordinates are treated as no fix: nothing is saved and a zero placeholder is
        // shown.
        if (mAirLat != 0.0 && mAirLon != 0.0) {
            PreferenceUtils.setPrefString(
                app, "ALRETRA_AIR_LATITUDE", lat.toString()
            )
            PreferenceUtils.setPrefString(
                app, "ALRETRA_AIR_LONGITUDE", lon.toString()
            )
            // The hemisphere letter carries the sign, so the number is always shown non-negative,
            // e.g. -33.9 becomes "S" followed by 33.9.
            val lat2 = if (lat >= 0) {
                "N" + Utils.getDecimalStr(lat)
            } else {
                "S" + Utils.getDecimalStr(-lat)
            }
            val lon2 = if (lon >= 0) {
                "E" + Utils.getDecimalStr(lon)
            } else {
                "W" + Utils.getDecimalStr(-lon)
            }
            view.setAirLatLon("$lat2 , $lon2")
        } else {
            view.setAirLatLon("N00.0000000 , E000.0000000")
        }
    }

    /**
     * 计算坐标（自动计算/手动计算）
     *
     *
     * 这里的“经纬度”都是指高德地图报出的经纬度
     *
     * @param mLoctionLat 纬度
     * @param mLoctionLon 经度
     * @param auto 是否自动
     */

    private fun computeDiffer(mLoctionLat: Double, mLoctionLon: Double, auto: Boolean) {
        // The offset is raw drone position minus converted map position. For example, a raw
        // 22.5400 against a converted 22.5372 gives 0.0028, and later fixes are placed by
        // subtracting it, so 22.5410 is drawn at 22.5382.
        val differenceLat = Utils.sub(mAirLat,mLoctionLat)!!
        val differenceLon = Utils.sub(mAirLon,mLoctionLon)!!
        // The offset is stored on drone.locationGPS because setAirImage, findAriLoction and
        // setAirLatLon all read it back from there.
        drone.locationGPS.differenceLat = differenceLat
        drone.locationGPS.differenceLon = differenceLon
        PreferenceUtils.setPrefString(
            AlretraApplication.getApplication(), "PREF_OFFSET_LONGITUDE",
            differenceLat.toString()
        )
        PreferenceUtils.setPrefString(
            AlretraApplication.getApplication(), "PREF_OFFSET_LATITUDE",
            differenceLon.toString()
        )
        // In auto mode the caller draws the marker itself, so it is drawn here only for manual
        // computation.
        if (!auto) {
            setAirImage(
                Utils.sub(mAirLat, drone.locationGPS.differenceLat)!!,
                Utils.sub(mAirLon, drone.locationGPS.differenceLon)!!, rotate, true
            )
        }
    }

    /**
     * 添加飞机马克
     */
    private fun setAirImage(mAirLat: Double, mAirLon: Double, rotate: Float, auto: Boolean) {
        // When auto is true the coordinates are already offset-corrected. Otherwise the stored
        // offset is subtracted here.
        if (auto) {
            view.addMMarkerMap(mAirLat, mAirLon, rotate, false)
        } else {
            view.addMMarkerMap(
                Utils.sub(mAirLat, drone.locationGPS.differenceLat)!!,
                Utils.sub(mAirLon, drone.locationGPS.differenceLon)!!, rotate, false
            )
        }
    }

    //查找飞机的坐标位置
    override fun findAriLoction() {
        // Once isTestGPS is set, the marker is placed using the stored offset. Before that, the
        // raw position goes through the map conversion.
        if (drone.locationGPS.isTestGPS) {
            view.addMMarkerMap(
                Utils.sub(mAirLat, drone.locationGPS.differenceLat)!!,
                Utils.sub(mAirLon, drone.locationGPS.differenceLon)!!, rotate, true
            )
        } else {
            val mGPS = app.utils.convert(LatLng(mAirLat, mAirLon), context)
            view.addMMarkerMap(mGPS.latitude, mGPS.longitude, rotate, true)
        }
    }

    fun startReturnBack(backType: Int, mIsFaster: Boolean = false) {
        // Any running return-home timer is stopped before the new command is sent.
        stopTurnBackModeTime()
        //获得返航模式并发送到飞机
        sendReturnBack(backType, mIsFaster)
        turnBackTag = true
        drone.airMode.setUserReturnBackTag(true)
        // && binds tighter than ||, so the alternate-point check applies only to backType 4. Types
        // 2 and 3 always play the return sound.
        if (backType == 2 || backType == 3 || backType == 4 && !toAlternatePointOnBack) {
            if (isZH) {
                Utility.playSound(app, R.raw.s_return_cn)
            } else {
                Utility.playSound(app, R.raw.s_return_en)
            }
        }
    }


    private fun stopReturnBack() {
        stopTurnBackModeTime()
        sendCancelReturnBack()
        turnBackTag = false
        drone.airMode.setUserReturnBackTag(false)
        // The cancel sound is skipped while heading to an alternate point or restarting home after
        // one.
        if (!toAlternatePointOnBack && !onAltBackRestartHome) {
            if (isZH) {
                Utility.playSound(app, R.raw.s_cancer_return_cn)
            } else {
                Utility.playSound(app, R.raw.s_cancer_return_en)
            }
        }
    }

    /**
     * Recording state and the waiting indicator are cleared, and the camera timeout is removed, so
     * no late timeout acts after the card-absent notice.
     */
    private fun noSdcardNotifyShow() {
        view.showRecTime(false)
        val msg = context.resources.getString(R.string.hbs_sdcard_absence)
        noticeTip(msg, 1, 3000)
        showWaitingVideo(false)
        removeCameraTimeOutHandler()
    }

    fun getAirIsConnection(): Boolean {
        return airIsConnection
    }

    fun setAirIsConnection(airIsConnection: Boolean) {
        this.airIsConnection = airIsConnection
    }


}
