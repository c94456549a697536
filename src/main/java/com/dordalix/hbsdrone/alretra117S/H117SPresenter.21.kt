package com.dordalix.hbsdrone.alretra117S

import android.app.Activity
import android.content.Context
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.CustomDialog
import com.dordalix.hbsdrone.dialogs.StatusListDialog
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

class H117SPresenter(
    private val context: Context,
    private val view: H117SContract.View,
    private val drone: AlretraDrone,
    //对应语言
    isZH: Boolean
) : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {

    /**
     * 飞控升级Tips(强制升级或着建议升级)
     *
     * @param message
     * @param title
     */
    private fun updateFKTips(message: Int, title: Int) {
        val builder = CustomDialog.Builder(context)
        builder.setMessage(message)
        builder.setTitle(title)
        builder.setButtonVisibility(false)

        builder.setPositiveButton(R.string.h501m_surround_study_tip14) { di, _ ->
            di.dismiss()
        }
        val dialog = builder.create()
        dialog?.show(context as Activity)
        // Cancelable is set after the dialog has been created and shown.
        builder.setCancelable(false)
    }

    private fun stopFullSceneryCam() {
        // This throws if airMode, originalityMode or fsType is null.
        drone.mavLinkSendMessageh501m.sendStopFullSceneryCam(drone?.airMode?.originalityMode?.fsType!!)
    }

    override fun setSurroundRadio(radio: Int) {
        // The flag lets map centre updates through while a surround radius is pending.
        needGetSrroundRadio = true
        cSurroundRadio = radio
        drone.mavLinkSendMessageh501m.getDelayCamRadio(radio)
        // Each new radius cancels the pending callback, so only the last request within 400 ms
        // runs.
        getDCRadioHandler.removeCallbacksAndMessages(null)
        getDCRadioHandler.postDelayed(runnablegetDCRadio, 400L)
    }

    override fun stopDCamSurround() {
        if (needGetSrroundRadio) {
            // Callbacks are cleared and the map line reset only if a radius request was active.
            // The flag is cleared either way.
            getDCRadioHandler.removeCallbacksAndMessages(null)
            view?.cleanLineModeMap()
        }
        needGetSrroundRadio = false
    }

    var fallDataStr: String = ""
    var needGetSrroundRadio: Boolean = false
    var cSurroundRadio:Int = 0
    //中心点
    private fun updateSuDelayCamCenterMap(droneLantitude: Double, droneLongitude: Double) {
        if(needGetSrroundRadio) {
            view.updateSDCamModeMap(droneLantitude,droneLongitude)
        }
    }

    /**检查飞行器是否需要强制固件更新*/
    private fun checkFKFourceUpdate() {
        checkFKUpdate = true
        var remoteFkVertionStr = ""
        // The Pro model uses separate preference keys for the forced-update data.
        if ("H117P" == drone.airBaseParameters.airSelectMode) {
            remoteFkVertionStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "FK_FORCE_UPDATE_ZINO_PRO", "")
        } else {
            remoteFkVertionStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "FK_FORCE_UPDATE_ZINO", "")
        }
        LogX.e("飞控更新：" + remoteFkVertionStr)

        if (remoteFkVertionStr.isNotEmpty()) {
            // The stored value splits on "_" into a flag and a version. For example "1_2.3.4"
            // gives flag "1", meaning forced, and version "2.3.4". Without a "_" the size is 1 and
            // nothing is shown.
            val remoteFKVertions = remoteFkVertionStr.split("_")

            //0： 建议更新 1： 强制更新
            val isFourceUpdate = remoteFKVertions[0]
            LogX.e("飞控更新：需要更新 ${remoteFKVertions.size}")
            if (remoteFKVertions.size > 1) {
                val remoteFkVertion = remoteFKVertions[1].split(".")
                //格式必须为：X.X.X
                LogX.e("飞控更新：需3要更新 ${remoteFkVertion.size}")
                if (remoteFkVertion.isNotEmpty()) {
                    // Missing parts default to "0", so "2.3" is compared as 2, 3, 0. An empty
                    // string after "_" still gives one empty part, which goes to the compare as
                    // va.
                    val va = remoteFkVertion[0]
                    var vb = "0"
                    var vc = "0"
                    if (remoteFkVertion.size > 1) {
                        vb = remoteFkVertion[1]
                    }
                    if (remoteFkVertion.size > 2) {
                        vc = remoteFkVertion[2]
                    }
                    val mRemoteFkVertions = arrayOf(va, vb, vc)
                    // An update is offered when checkFKVersion returns false for the stored
                    // version against the drone's autopilotVer.
                    val isNeedUpdate = !Utils.checkFKVersion(mRemoteFkVertions, drone?.airBaseParameters?.autopilotVer)
                    LogX.e("飞控更新：需要更新 :$va :$vb :$vc  :$isNeedUpdate")
                    if (isNeedUpdate) {
                        LogX.e("飞控更新：需要更新 $isFourceUpdate")
                        // Only the exact flag "1" makes the update forced. Any other value is
                        // treated as a suggestion.
                        fkUpdateTipsDialog(isFourceUpdate == "1")
                    }
                }
            }
        }
    }

    private var airName: String = ""
    private var isZH: Boolean = true
    //固件更新Dialog（强制固件更新、建议固件更新）
    private fun fkUpdateTipsDialog(isFource: Boolean) {
        //Dev开启跳过强制更新
        val isDevMode = PreferenceUtils.getPrefBoolean(context, "FK_FORCE_UPDATE", false)
        var msgStr = AlretraApplication.getApplication().getString(R.string.fw_update_tips)
        // The content key is picked by airName and isZH. When the preference is missing, the
        // built-in fw_update_tips text is used.
        if ("H117P" == airName) {
            if (isZH) {
                msgStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "FK_FORCE_UPDATE_ZINO_PRO_CONTENT_CN", AlretraApplication.getApplication().getString(R.string.fw_update_tips))
            } else {
                msgStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "FK_FORCE_UPDATE_ZINO_PRO_CONTENT_EN", AlretraApplication.getApplication().getString(R.string.fw_update_tips))
            }
        } else {
            if (isZH) {
                msgStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "FK_FORCE_UPDATE_ZINO_CONTENT_CN", AlretraApplication.getApplication().getString(R.string.fw_update_tips))
            } else {
                msgStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "FK_FORCE_UPDATE_ZINO_CONTENT_EN", AlretraApplication.getApplication().getString(R.string.fw_update_tips))
            }
        }
        // The current autopilot version is appended after the notice, and after any message stored
        // under the content keys.
        msgStr += "${context.resources.getString(R.string.fw_update_tips_2)}${drone?.airBaseParameters?.autopilotVer}"
        val str = context.resources.getString(R.string.h501m_surround_study_tip14)
        // The button reads "back" when the update is forced, because pressing it leaves the
        // screen.
        val title = if (isFource) {
            context.resources.getString(R.string.back)
        } else {
            str
        }
        val builder = CustomDialog.Builder(context)
        builder.setMessage(msgStr)
        builder.setTitle(R.string.h517_fw_4)
        builder.setButtonVisibility(false)
        builder.setPositiveButton(title) { di, i ->
            di.run {
                dismiss()
            }
            // A forced update finishes the view when confirmed, unless the "FK_FORCE_UPDATE"
            // preference is set. A suggested update only closes the dialog.
            if (isFource) {
                //强制升级，跳过Dev
                if (!isDevMode) {
                    view.mFinish()
                }
            }
        }
        val dialog = builder.create()
        dialog.show(context as Activity)
        builder.setCancelable(false)
    }

    //禁止版本，服务器返回版本
    //飞行器版本返回时，比较是否服务器返回版本禁止版本 包含
    private fun forbidVDialog() {
        var forbidVStr = PreferenceUtils.getPrefString(context, "SERVICE_VERSION_FORBIDDEN_ZINO", "")
        if ("H117P" == airName) {
            forbidVStr = PreferenceUtils.getPrefString(context, "SERVICE_VERSION_FORBIDDEN_ZINOPRO", "")
        }
        LogX.e("服务器禁止版本：$forbidVStr")
        // Nothing is checked unless a forbidden list is stored and the drone is connected.
        if (forbidVStr != "" && airIsConnection) {
            val fkVertion = drone?.airBaseParameters?.autopilotVer
            val bfcVertion = drone?.airBaseParameters?.softwareVersion
            val usrtVertion = drone?.airBaseParameters?.pwSoftwareVer
            val cloudVertion = drone?.airBaseParameters?.cloudVersion
            LogX.e("云台版本：" + cloudVertion + "   服务器数据：" + forbidVStr)
            val string = context.resources.getString(R.string.forbid_tip_1)
            // Checks each version in turn; an empty or unmatched one falls through to the next
            val s = when {
                !fkVertion.isNullOrEmpty() && forbidVStr.contains(fkVertion!!) -> {
                    String.format(string, context.resources.getString(R.string.forbid_tip_2), fkVertion)
                }
                !bfcVertion.isNullOrEmpty() && forbidVStr.contains(bfcVertion!!) -> {
                    String.format(string, context.resources.getString(R.string.forbid_tip_3), bfcVertion)
                }
                !usrtVertion.isNullOrEmpty() && forbidVStr.contains(usrtVertion!!) -> {
                    String.format(string, context.resources.getString(R.string.forbid_tip_4), usrtVertion)
                }
                !cloudVertion.isNullOrEmpty() && forbidVStr.contains(cloudVertion!!) -> {
                    String.format(string, context.resources.getString(R.string.status_list_text12), cloudVertion)
                }
                else -> ""
            }
            // No version matched, so no dialog is shown.
            if (s == "") {
                return
            }
            //返回
            val title = context.resources.getString(R.string.back)
            val builder = CustomDialog.Builder(context)
            builder.setMessage(s)
            builder.setTitle(R.string.h517_fw_4)
            builder.setButtonVisibility(false)
            builder.setPositiveButton(title) { di, i ->
                di.run {
                    dismiss()
                }
                // Every match finishes the view when confirmed. There is no skip path here, unlike
                // the forced update.
                view.mFinish()
            }
            val dialog = builder.create()
            dialog.show(context as Activity)
            builder.setCancelable(false)
        }
    }

    private var checkFKUpdate: Boolean = false

    var statusDialog: StatusListDialog? = null

    private var airIsConnection: Boolean = false

    var stopVideoTipsDialog: CustomDialog.Builder? = null

    /**
     * 停止录像提示
     *
     * @param id
     */
    private fun stopVideoTips(id: Int) {
        // Only one stop prompt is shown at a time. The field is cleared in each button handler, so
        // a new prompt can only appear after this one is answered.
        if (stopVideoTipsDialog == null) {
            stopVideoTipsDialog = CustomDialog.Builder(context)
            stopVideoTipsDialog?.setMessage(id)
            stopVideoTipsDialog?.setTitle(R.string.title_alert)
            stopVideoTipsDialog?.setButtonVisibility(false)
            stopVideoTipsDialog?.setPositiveButton(R.string.stop_record_tip3) { di, i ->
                when (drone.airMode.originalityMode.isDelayCamRunning()){
                    true -> {
                        stopDelayMode()
                    }
                    false -> {
                        endRecodVideo()
                    }
                }
                di.dismiss()
                stopVideoTipsDialog = null
            }
            stopVideoTipsDialog?.setNegativeButton(R.string.stop_record_tip2) { di, i ->
                di.dismiss()
                stopVideoTipsDialog = null
            }
            val dialog = stopVideoTipsDialog?.create()
            dialog?.show(context as Activity)
            stopVideoTipsDialog?.setCancelable(false)
        }
    }

}
