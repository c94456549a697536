package com.dordalix.hbsdrone.alretra117S

import android.app.Activity
import android.content.Context
import android.os.Handler
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.CustomDialog
import com.dordalix.hbsdrone.alretra501M.bean.ViewConstant
import com.dordalix.hbsdrone.alretra501M.view.widgets.BackConfirmDialog
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

class H117SPresenter(private val context: Context,
                      private val view: H117SContract.View,
                      private val drone: AlretraDrone,
                      private val DEV_DEVELOPER_MODE: Boolean):
        H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {


    var builder: CustomDialog.Builder? = null

    private var airName: String? = null
    private var windowsTag: Int = 0

    var downConformShowing = false
    var backConformShowing = false
    var backTimer = 0
    var sendBackTimer = 0
    var backConform: BackConfirmDialog.Builder? = null
    var hType = 0
    var lowpowerDown = false
    private var downConform: BackConfirmDialog.Builder? = null
    var sendDownTimer = 0


    /**
     * 机型正确性检测
     */
    private fun checkAir() {
        // Developer mode skips the model check so any airframe can be used.
        if (DEV_DEVELOPER_MODE) return
        if ("H117A" == airName) {
            // The model name is read with a safe call; with no base parameters yet, no mismatch is
            // reported.
            if (("H117P" == drone.airBaseParameters?.modelName) || ("ZinoPro" == drone.airBaseParameters?.modelName)) {
                isErrorDrone = true
                errorPlan(context.resources.getString(R.string.h_error_air1))
            }
        } else if ("H117P" == airName) {
            if (("H117A" == drone.airBaseParameters?.modelName) || ("Zino" == drone.airBaseParameters?.modelName)) {
                isErrorDrone = true
                errorPlan(context.resources.getString(R.string.h_error_air3))
            }
        }
    }

    private fun errorPlan(msg: String) {
        // Only one error dialog is shown; builder is cleared on confirm so a later mismatch can
        // open it again.
        if (builder == null) {
            builder = CustomDialog.Builder(context)
            builder?.setMessage(msg)
            builder?.setTitle(R.string.title_alert)
            builder?.setButtonVisibility(false)

            builder?.setPositiveButton(R.string.h_error_air2) { dialog, which ->
                dialog.dismiss()
                builder = null

                // A wrong model can't go past this dialog: it is not cancelable and its only
                // button closes the screen.
                view.mFinish()
            }
            builder?.create()?.show(context as Activity)
            // setCancelable is called after show; the dialog relies on the builder still affecting
            // the dialog it created.
            builder?.setCancelable(false)
        }
    }

    fun changeWifiSSID(ssid: String) {
        val builder = CustomDialog.Builder(context)
        builder.setMessage(R.string.h117p_set_wifi_tip)
        builder.setTitle(R.string.title_alert)
        builder.setButtonVisibility(false)

        builder.setPositiveButton(R.string.h117p_set_wifi_tip2) { dialog, which ->
            dialog.dismiss()
            noticeTip(context.resources.getString(R.string.zino_setting_wifi_signal_tip3), 1, 3000)
            // ssid must hold digits only; toInt throws NumberFormatException on other text.
            if (ssid.isNotEmpty()) {
                drone.mavLinkSendMessageh501m.setWifiSignalList(ssid.toInt())
            }
        }

        builder.setNegativeButton(R.string.cancel) { dialog, which ->
            dialog.dismiss()
        }
        builder.create()?.show(context as Activity)
        builder.setCancelable(false)
    }

    private var isErrorDrone = false

    // 返航/降落确认倒计时
    private val backdelayHandler = Handler()
    /**
     * Shared timer for the return/landing confirm flow; hType picks the branch: 1 return
     * countdown, 2 resend return-cancel, 3 landing countdown, 4 low-power landing resend, 5
     * confirmed landing resend. Each branch either reposts itself after 1000 ms or clears the
     * handler, so only one chain runs at a time.
     */
    private val backdelayRunnable = object : Runnable {
        override fun run() {
            if (hType == 1) {
                if (backTimer >= 0) {
                    if (backConformShowing) {

                        // The message is set before the decrement, so a start of 10 shows 10S down
                        // to 1S, and the auto return fires on the eleventh run, about 10 s after
                        // the dialog opens.
                        if (backTimer == 0) {
                            /** 执行自动返回*/
                            backdelayHandler.removeCallbacksAndMessages(null)
                            closeBackConfirm()
                            changeToRecordMode()
                            doReturnBack()
                            return
                        }
                        // Reposting before the decrement keeps the tick at one second; the check
                        // above stops the chain once the count reaches zero.
                        backdelayHandler.postDelayed(this, 1000)
                        backConform!!.setMessage(context.resources.getString(R.string.back_confirm_tip)+" "+backTimer.toString()+"S")
                        backTimer--

                    } else {
                        // The dialog was closed another way, so the pending countdown is dropped
                        // rather than acting on a closed dialog.
                        backdelayHandler.removeCallbacksAndMessages(null)
                    }
                }
            } else if (hType == 2) {
                // Any pending tick is cleared first so that at most one resend chain is queued.
                backdelayHandler.removeCallbacksAndMessages(null)
                statusDialogDismss()
                // With sendBackTimer at 0 or 1 the final instruction 0 is sent once and the chain
                // ends; larger values send instruction 1 each second while counting down.
                if (sendBackTimer <= 1) {
                    airBackInstructions(0)
                } else {
                    airBackInstructions(1)
                    backdelayHandler.postDelayed(this, 1000)
                    sendBackTimer--
                }

            } else if (hType == 3) {
                if (downConformShowing) {
                    // Unlike the return branch, the message is set before the zero check, so "0S"
                    // is briefly shown before the dialog closes.
                    downConform!!.setMessage(context.resources.getString(R.string.down_confirm_tip)+" "+backTimer.toString()+"S")
                    if (backTimer == 0) {
                        closeDownConfirm()
                        sendDownTimer = 0
                        // A countdown that runs out is handled like the confirm button: switch to
                        // branch 5 and run it at once.
                        hType = 5
                        backdelayHandler.removeCallbacksAndMessages(null)
                        backdelayHandler.postDelayed(this, 0)
                        return
                    }
                    backdelayHandler.postDelayed(this, 1000)
                    backTimer--
                } else {
                    backdelayHandler.removeCallbacksAndMessages(null)
                }
            } else if (hType == 4) {
                // Resending only goes on while lowpowerDown is set; clearing it ends the chain on
                // the next tick.
                if (lowpowerDown) {
                    backdelayHandler.removeCallbacksAndMessages(null)
                    // sendDownTimer is reset to 0 before this branch is entered, so as the code
                    // stands it sends instruction 3 once and stops.
                    if (sendDownTimer <= 1) {
                        airBackInstructions(3)
                    } else {
                        airBackInstructions(2)
                        backdelayHandler.postDelayed(this, 1000)
                        sendDownTimer--
                    }
                } else {
                    backdelayHandler.removeCallbacksAndMessages(null)
                }

            } else if (hType == 5) {
                backdelayHandler.removeCallbacksAndMessages(null)
                // Same pattern as branch 4 but one step further: the final instruction is 4, with
                // 3 repeated while the count is above 1.
                if (sendDownTimer <= 1) {
                    airBackInstructions(4)
                } else {
                    airBackInstructions(3)
                    backdelayHandler.postDelayed(this, 1000)
                    sendDownTimer--
                }
            }
        }
    }

    /**
     * Opens the return confirm dialog and starts a 10 second countdown that returns automatically
     * if nobody answers.
     */
    private fun backConfirm() {
        statusDialogDismss()
        backConform = BackConfirmDialog.Builder(context)
        backConform?.setMessage(R.string.back_confirm_tip)
        backConform?.setTitle(R.string.back_confirm_tip2)
        backConform?.setPositiveButton(R.string.h501m_done) { dialog, which ->
            doReturnBack()
            backdelayHandler.removeCallbacksAndMessages(null)
            dialog.dismiss()
        }
        backConform?.setNegativeButton(R.string.back_cancel) { dialog, which ->
            backdelayHandler.removeCallbacksAndMessages(null)
            // Cancelling switches to branch 2; with sendBackTimer 0 the tick after one second
            // sends instruction 0 again after the immediate send below.
            backdelayHandler.postDelayed(backdelayRunnable, 1000)
            hType = 2
            sendBackTimer = 0
            airBackInstructions(0)
            dialog.dismiss()
        }
        // Any dismissal, including the auto close, stops the countdown and clears the showing flag
        // the runnable checks.
        backConform?.setMyOnDismissListener { dialog ->
            backdelayHandler.removeCallbacksAndMessages(null)
            backConformShowing = false
        }
        backConform?.create()?.show(context as Activity)
        backConform?.setCancelable(false)
        // The counters and hType must be set before the first post, because the runnable reads
        // them on its very next pass.
        backTimer = 10
        hType = 1
        backdelayHandler.postDelayed(backdelayRunnable, 0)
        backConformShowing = true
    }


    private fun closeBackConfirm() {
        if (backConform != null) {
            backConform!!.dDismiss()
        }
    }

    /**
     * Landing confirm: the positive button goes to branch 5, the negative to branch 4, and a
     * timeout behaves like the positive button.
     */
    private fun downConfirm() {
        statusDialogDismss()
        downConform = BackConfirmDialog.Builder(context)
        downConform?.setMessage(R.string.down_confirm_tip)
        downConform?.setTitle(R.string.down_confirm_tip4)
        downConform?.setTipsImg(R.drawable.down_confirm)
        downConform?.setPositiveButton(R.string.down_confirm_tip2) { dialog, which ->
            sendDownTimer = 0
            hType = 5
            backdelayHandler.removeCallbacksAndMessages(null)
            backdelayHandler.postDelayed(backdelayRunnable, 0)
            dialog.dismiss()
        }
        downConform?.setNegativeButton(R.string.down_confirm_tip3) { dialog, which ->
            sendDownTimer = 0
            hType = 4
            backdelayHandler.removeCallbacksAndMessages(null)
            backdelayHandler.postDelayed(backdelayRunnable, 0)
            dialog.dismiss()
        }
        downConform?.setMyOnDismissListener { dialog ->
            backdelayHandler.removeCallbacksAndMessages(null)
            downConformShowing = false
        }
        downConform?.create()?.show(context as Activity)
        downConform?.setCancelable(false)
        // backTimer is shared with the return dialog, so opening one confirm dialog restarts the
        // count used by the other.
        backTimer = 10
        hType = 3
        downConformShowing = true
        backdelayHandler.postDelayed(backdelayRunnable, 0)
    }

    private fun closeDownConfirm() {
        if (downConform != null) {
            downConform!!.dDismiss()
        }
    }



    private fun usbConnectTips(message: Int, title: Int, type: Int) {
        val dialog = CustomDialog.Builder(context)
        dialog.setMessage(message)
        dialog.setTitle(title)
        dialog.setButtonVisibility(false)
        dialog.setPositiveButton(R.string.h501m_surround_study_tip14) { di, which ->
            if (type == ViewConstant.TIPSFREEDELAYCAM) {
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.DELAYCAM_SHOW, ViewConstant.TIPSFREEDELAYCAM)
            } else if (type == ViewConstant.TIPSRROUNDDELAYCAM) {
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.DELAYCAM_SHOW, ViewConstant.TIPSRROUNDDELAYCAM)
            } else if (type == ViewConstant.TIPS_FULLSCENERY) {
                view?.showFSceneryDialog()
            }
            di.dismiss()
        }
        // The negative button saves "don't show again" for this tip type and then still opens the
        // mode, except for the USB tip, which only saves the flag.
        dialog.setNegativeButton(R.string.h501m_surround_study_tip13) { di, which ->
            if (type == ViewConstant.TIPSUSB) {
                PreferenceUtils.setPrefBoolean(context, "USBCONNECTTIPA2", false)
            } else if (type == ViewConstant.TIPSFREEDELAYCAM) {
                PreferenceUtils.setPrefBoolean(context, "TIPSDELAYCAM_FREE", false)
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.DELAYCAM_SHOW, ViewConstant.TIPSFREEDELAYCAM)
            } else if (type == ViewConstant.TIPSRROUNDDELAYCAM) {
                PreferenceUtils.setPrefBoolean(context, "TIPSDELAYCAM_SURROUND", false)
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.DELAYCAM_SHOW, ViewConstant.TIPSRROUNDDELAYCAM)
            } else if (type == ViewConstant.TIPS_FULLSCENERY) {
                PreferenceUtils.setPrefBoolean(context, "TIP_FULLSCENERY", false)
                view?.showFSceneryDialog()
            }
            di.dismiss()
        }
        dialog.create()?.show(context as Activity)
        dialog.setCancelable(false)
    }

    private fun showUSBConnTips() {
        // The returned flag is ignored, so this call has no visible effect.
        PreferenceUtils.getPrefBoolean(context, "USBCONNECTTIPA2", true)
    }

    /**
     * guide气泡显示完成
     */
    override fun showGuideOver() {
        showUSBConnTips()
    }






    override fun startDelayMode(shutterSpeed: Int, videoLength: Int, speed: Float, radius: Int,
                              turnDirection: Int, yaw: Int, type: Int, action: Int) {
        drone.mavLinkSendMessageh501m.delayCam(shutterSpeed, videoLength, speed, radius, turnDirection, yaw, type, action)
    }

    /**
     * 停止延时摄影
     */
    private fun stopDelayMode() {
        LogX.e("发送 stop DelayMode指令")
        drone.mavLinkSendMessageh501m.delayCamStop()
    }

    /**
     * 暂停delay模式
     */
    private fun pauseDelayMode() {
        drone.mavLinkSendMessageh501m.delayCamPause()
    }

    override fun showDelayTips(type: Int) {

        // Delay shooting needs camera mode 1; panorama below needs mode 0.
        if (drone.hCamera.cameraMode != 1) {
            changeToRecordMode()
        }
        if (type == ViewConstant.TIPSFREEDELAYCAM) {
            val isTipsDelay = PreferenceUtils.getPrefBoolean(context, "TIPSDELAYCAM_FREE", true)
            if (isTipsDelay) {
                usbConnectTips(R.string.delay_cam_tips6, R.string.delay_cam_free_mode, ViewConstant.TIPSFREEDELAYCAM)
            } else {
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.DELAYCAM_SHOW, ViewConstant.TIPSFREEDELAYCAM)
            }
        } else if (type == ViewConstant.TIPSRROUNDDELAYCAM) {
            // 进入环绕延时模式前清除航点
            view?.cleanLineModeMap()
            deleteAllWaypoint()
            if (windowsTag == 2) {
                switchPlay()
            }

            val isTipsDelay = PreferenceUtils.getPrefBoolean(context, "TIPSDELAYCAM_SURROUND", true)
            if (isTipsDelay) {
                usbConnectTips(R.string.delay_cam_tips6, R.string.delay_cam_surro_mode, ViewConstant.TIPSRROUNDDELAYCAM)
            } else {
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.DELAYCAM_SHOW, ViewConstant.TIPSRROUNDDELAYCAM)
            }
        }

    }

    override fun showFullSceneryTips() {

        if (drone.hCamera.cameraMode != 0) {
            changeToPhotoMode()
        }

        val isTipsFullScenery = PreferenceUtils.getPrefBoolean(context, "TIP_FULLSCENERY", true)
        if (isTipsFullScenery) {
            usbConnectTips(R.string.full_scenery_tips1, R.string.full_scenery_mode, ViewConstant.TIPS_FULLSCENERY)
        } else {
            view?.showFSceneryDialog()
        }
    }

    override fun startFullScenery(type: Int) {
        if (drone.hCamera.cameraMode != 0) {
            changeToPhotoMode()
        }

        drone.mavLinkSendMessageh501m.startFullSceneryMode(type)

    }
}
