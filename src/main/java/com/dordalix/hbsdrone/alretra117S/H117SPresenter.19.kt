package com.dordalix.hbsdrone.alretra117S

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.CustomDialog
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.alretra.drone.h517A.firmwareUpdate.FirmwareBean
import com.alretra.drone.h517A.firmwareUpdate.FirmwareCommon
import com.alretra.drone.h517A.firmwareUpdate.FirmwareUpdateActivity
import com.alretra.drone.h517A.firmwareUpdate.FirmwareUtils
import com.alretra.drone.h517A.firmwareUpdate.ProductUpdateBean
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

import java.io.File
import java.util.HashMap

class H117SPresenter(context: Context, action: String) : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {
    private val context: Context
    private var isAmap: Boolean
    private val drone: AlretraDrone
    private val app: AlretraDroneApplication
    private val view: H117SContract.View
    private var airName: String?
    private var flySerialNumber: Int = 0
    private var illegalStr: String? = null
    private var fallDataStr: String? = null
    private var fwCheckCount: Int = 0
    private var appVersion: String? = null
    private var reCordRate: Int = 0
    private var showFWUpdate: Boolean = false
    private var isForce: Int = 0

    private fun trackData() {
        // The battery blacklist string is reloaded from preferences only on every fifth call, and
        // only for H117A or H117P. Any other model keeps the previous value, which may be null.
        if (++reCordRate % 5 == 0) {
            if ("H117A" == airName) {
                illegalStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "ZINO_ILLEGAL_BATTERY", "")
            } else if ("H117P" == airName) {
                illegalStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "ZINO_PRO_ILLEGAL_BATTERY", "")
            }
            // The counter is reset at each reload, so it cycles from 1 to 5 and never grows
            // without bound.
            reCordRate = 0
        }
        val str = StringBuilder()

        // The fields are '#'-separated in a fixed order: software version, fly number, serial, 0,
        // app version, battery blacklist, fall data, virtual count, consumption count.
        str.append(drone.airBaseParameters.getSoftwareVersion()).append("#")
        str.append(drone?.droneFallLog?.getFlyNumber()).append("#")
        str.append(flySerialNumber).append("#")
        str.append(0).append("#")
        str.append(appVersion).append("#")
        str.append(illegalStr).append("#")
        str.append(fallDataStr).append("#")
        str.append(drone.battery.getVirtualCount()).append("#")
                .append(drone.battery.getConsumptionCount()).toString()

        app.getMTrackUtil().autopilotVer = drone?.airBaseParameters?.autopilotVer
        app.getMTrackUtil().setAutopilotVer(drone.airBaseParameters.getAutopilotVer())
        app.getMTrackUtil().yunTaiVer = drone?.airBaseParameters?.getCloudVersion()
        app.getMTrackUtil().setYunTaiVer(drone.airBaseParameters.getCloudVersion())
        app.getMTrackUtil().pictureVer = drone?.airBaseParameters?.softwareVersion
        app.getMTrackUtil().setPictureVer(drone.airBaseParameters.getSoftwareVersion())
        app.getMTrackUtil().verRS = drone?.relayHeartBeat?.getSoftwareVer()
        app.getMTrackUtil().setVerRS(drone.relayHeartBeat.getSoftwareVer())
        app.getMTrackUtil().verPW = drone!!.airBaseParameters.getPWSoftwareVer()
        app.getMTrackUtil().setVerPW(drone.relayHeartBeat.getRemotoBaseVersion())

        app.getMTrackUtil().flyID = drone?.droneFallLog?.getFlyNumber().toString()
        app.getMTrackUtil().setFlyID(drone.droneFallLog.getFlyNumber().toString())

        app.getMTrackUtil().tofVer = ""
        app.getMTrackUtil().setTofVer("")
        app.getMTrackUtil().illegalStr = illegalStr
        app.getMTrackUtil().setXudianCount(drone.battery.getVirtualCount().toString())
        app.getMTrackUtil().setHaodianFastCount(drone.battery.getConsumptionCount().toString())
        app.getMTrackUtil().setFallDataStr(fallDataStr)
    }


    /**
     * Reports "1" when the battery function is active and "0" otherwise.
     */
    private fun trackBatterStatus() {
        if (drone.battery.isBatteryFunction()) {
            app.getMTrackUtil().setBatteryStatus("1")
        } else {
            app.getMTrackUtil().setBatteryStatus("0")
        }
        drone.battery.isBatteryFunction()

        var hil_sen = drone?.airBaseParameters?.fly_log?.toString()
        var hil_state = drone?.airBaseParameters?.fly_log2?.toString()
        // Brackets are stripped so a list such as "[1, 2]" is recorded as "1, 2".
        hil_sen = drone?.airBaseParameters?.fly_log?.toString()?.replace("[", "")?.replace("]", "");
        hil_state = drone?.airBaseParameters?.fly_log2?.toString()?.replace("[", "")?.replace("]", "");

        app.getMTrackUtil().hil_sen = hil_sen
        app.getMTrackUtil().hil_state = hil_state
    }


    /**
     * On AMap the raw position is converted into the map's Mars (GCJ-02) coordinate system.
     * Otherwise the GPS difference offsets are subtracted instead.
     */
    private fun setHomeMarker(lat: Double?, lng: Double?) {
        if (isAmap) {
            // An exact 0.0 latitude or longitude is treated as no home fix, and no marker is
            // drawn.
            if (lat != 0.0 && lng != 0.0) {
                //火星坐标系转换
                val latLng: LatLng = app.utils.convert(LatLng(lat!!, lng!!), context)
                view.updateHomeMarker(latLng.latitude, latLng.longitude)
            }
        } else {
            this.view.updateHomeMarker(Utils.sub(lat, drone.locationGPS.getDifferenceLat())!!, Utils.sub(lng, drone.locationGPS.getDifferenceLon())!!)
        }
    }

    fun getShowFWUpdate(): Boolean {
        return showFWUpdate
    }

    fun setShowFWUpdate(showFWUpdate: Boolean) {
        this.showFWUpdate = showFWUpdate
    }

    fun getFwCheckCount(): Int {
        return fwCheckCount
    }

    fun setFwCheckCount(fwCheckCount: Int) {
        this.fwCheckCount = fwCheckCount
    }

    //Firmware update
    private fun checkFWUpdate(): Int {
        LogX.e("firmware：：" + drone.relayHeartBeat.getRemotoBaseVersion() + " " + !showFWUpdate + "  " + drone.relayHeartBeat.getSoftwareVer())
        LogX.e("firmware：" + PreferenceUtils.getPrefString(context, "FIRMWARE_VERSIONS", "") + " ")
        // Nothing is checked until a firmware version list has been stored in preferences.
        if ("" != PreferenceUtils.getPrefString(context, "FIRMWARE_VERSIONS", "")) {
            // Checking stops once 11 attempts have been counted, so a remote that never reports a
            // version cannot keep triggering checks.
            if (fwCheckCount > 10) {
                LogX.e("=====1==")
                return 0
            }
            fwCheckCount++
            val bean = ProductUpdateBean(context, "HT016P")
            LogX.e("=============" + bean.getVersion() + " " + bean.toString())
            // When the product entry has no version, local firmware files are deleted. Further
            // prompts are also suppressed.
            if (bean.getVersion().equals("")) {
                cleanFirmwareFile()
                showFWUpdate=true
                LogX.e("=====2==")
                return 0

            }
            if (drone.relayHeartBeat.getRemotoBaseVersion().equals("upgrading")) {
                LogX.e("=====3==")
                return 2
            }
            // When showFWUpdate is already true, the user has been prompted or the firmware
            // matched, so no new prompt is raised.
            if (!showFWUpdate && "" != PreferenceUtils.getPrefString(context, "FIRMWARE_VERSIONS", "") && "" != drone.relayHeartBeat.getRemotoBaseVersion()) {
                // A remote reporting "V_factory" is judged only by its Wi-Fi module version
                // against the product's Wi-Fi firmware entry.
                if ("V_factory" == drone.relayHeartBeat.getRemotoBaseVersion()) {
                    if ("" != drone.relayHeartBeat.getSoftwareVer()) {
                        val now_firmwareName_List = HashMap<String?, String?>()
                        now_firmwareName_List.put(FirmwareCommon.RemoteFW.RemoteWifi.getValue(), drone.relayHeartBeat.getSoftwareVer())
                        val productUpdateBean = ProductUpdateBean(context, "HT016P")
                        val new_firmwareName_List = HashMap<String?, String?>()
                        val firmwareBean: FirmwareBean? = productUpdateBean.getFirmwareVersion(FirmwareCommon.RemoteFW.RemoteWifi.getValue())
                        if (firmwareBean == null) {
                            LogX.e("=====5==")
                            return 0
                        }
                        new_firmwareName_List.put(FirmwareCommon.RemoteFW.RemoteWifi.getValue(), firmwareBean.getVersion())
                        if (FirmwareUtils.checkRemoteNeedUpdate(now_firmwareName_List, new_firmwareName_List)) {
                            LogX.e("=====6==")
                            return 1
                        }
                    }
                    return 0
                } else {
                    val productUpdateBean = ProductUpdateBean(context, "HT016P")
                    LogX.e("firmware======" + drone.relayHeartBeat.getRemotoBaseVersion() + "== " + productUpdateBean.getVersion())
                    // Otherwise any difference from the product version, older or newer, counts as
                    // needing an update.
                    if (drone.relayHeartBeat.getRemotoBaseVersion() != productUpdateBean.getVersion()) {
                        LogX.e("=====7==")
                        return 1
                    } else {
                        // Once the versions match, later checks return 0 without comparing again.
                        showFWUpdate = true
                        LogX.e("=====8==")
                        return 0
                    }
                }
            } else {
                LogX.e("=====4==")
                return 0
            }
        } else {
            LogX.e("=====1==")
            return 0
        }
    }

    private fun cleanFirmwareFile() {
        val firmwarePath = Constants.ALRETRA_FIRMWARE
        if (File(firmwarePath).exists()) {
            LogX.e("============删除固件")
            FileUtils.deleteDir(firmwarePath)
        }
    }

    private fun firmwareUpdateDialog(value: Int) {
        LogX.e("====firmwareUpdateDialog========" + value + "==");

        // When isForce is 1, both the update case and the upgrading case show the forced-update
        // message.
        isForce = ProductUpdateBean(context, "HT016P").getForce()
        LogX.e("isForce:" + isForce);
        var msg: String = "";
        when (value) {
            1 -> msg = if (isForce == 1) {
                context.getResources().getString(R.string.h517_fw_29);
            } else {
                context.getResources().getString(R.string.h517_fw_24);
            }
            2 -> msg = if (isForce == 1) {
                context.getResources().getString(R.string.h517_fw_29);
            } else {
                context.getResources().getString(R.string.h517_fw_23);
            }

            else -> return
        }

        // This is set before the dialog is shown, so the periodic check will not open a second
        // dialog.
        showFWUpdate = true
        val dialog = CustomDialog.Builder(context)
        dialog.setMessage(msg)
        dialog.setTitle(R.string.h517_fw_update)
        dialog.setButtonVisibility(false)
        dialog.setPositiveButton(R.string.h517_fw_4) { dialog, which ->
            dialog.dismiss()
            val intent = Intent()
            intent.setClass(context, FirmwareUpdateActivity::class.java)
            context.startActivity(intent)
        }

        var canCloseForce:Boolean = PreferenceUtils.getPrefBoolean(
            context, "CLOSE_FORCE_UPDATE", false
        )
        // The cancel button exists only when the update is not forced, or when the
        // CLOSE_FORCE_UPDATE preference allows forced updates to be closed.
        if (isForce == 0 || canCloseForce) {
            dialog.setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
            })
        }

        val customDialog = dialog.create()
        // The context must be an Activity here, or this cast throws.
        customDialog.show(context as Activity)
        dialog.setCancelable(false);
    }

}
