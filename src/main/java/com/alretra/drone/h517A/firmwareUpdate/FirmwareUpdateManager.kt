/*
 * Runs a step-by-step firmware upgrade over the drone link, sending one step message at a time and
 * moving on mostly from the drone event handler that receives each reply. A session opens with
 * SET_TOTAL_VER carrying "upgrading". Then, for each FirmwareBean, every file in that firmware's
 * folder goes through PREPARE, BEGAIN, transfer by FirmwareFileSend and MD5, followed by RESTART
 * and END, before the next bean starts; a last SET_TOTAL_VER carries the version. A Handler loop
 * ticking once a second resends whatever step delayedType names, and incoming events set
 * delayedType to 100 to stop it. Progress counts package indices against the sizes from
 * setFirmwares and reaches the UI, with step and status texts, through FirmwareSendListener.
 */
package com.alretra.drone.h517A.firmwareUpdate

import android.content.Context
import android.os.Handler
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import java.io.File
import java.util.concurrent.BlockingQueue

/**
 * One instance holds the state of one upgrade session. It is both the drone event listener,
 * registered in init, and the FirmwareFileSend callback target, set in sendFirmware. Build it on a
 * thread that has a Looper, because delayedHandler uses the no-argument Handler constructor.
 */
class FirmwareUpdateManager(var drone: AlretraDrone?, var context: Context) : AlretraDroneInterfaces.OnDroneListener, FirmwareFileSend.SendFilelistener {
    private var srcFile: File? = null
    /**
     * Path of the file being sent now, set only by isHasNextFile; every FirmwareFileSend call and
     * the PREPARE/BEGAIN length read use it.
     */
    private var srcPathTest = ""
    /**
     * Files of the current firmware folder; fileIndex points at the one in srcPathTest and is -1
     * before the first is taken.
     */
    private var filePahts: List<String> = ArrayList()
    private var fileIndex = -1
    /**
     * Lets a PREPARE reply of 1 start BEGAIN only once per firmware; sendFirmware clears it.
     */
    private var isPrepare = false
    private var isSending = false
    private var fileType = 0
    /**
     * Set by sendNewVersion; after that, sendCleanVersion and sendNewVersion send nothing and
     * INTO_UPDATING reports "Finished".
     */
    private var isFinsih = false
    /**
     * Index of the next FirmwareBean; updateFW raises it right after starting a bean, so while a
     * bean is sent it equals that bean's index plus one.
     */
    private var currentUDSyst = 0
    private var firmwares: ArrayList<FirmwareBean> = ArrayList()
    /**
     * 1 selects the plane repeater system id and the air progress formula; any other value selects
     * the remote progress formula, and 2 also selects the remote system id.
     */
    private var productType = 1
    private var version: String = ""
    /**
     * Step shown to the listener (1 prepare, 2 sending, 3 restart or done); the event handlers
     * only move it upward.
     */
    var currentStep = 1
    var rgstr: String = ""
    var fType = 1
    var cfwStr = ""
    private var fsListener: FirmwareSendListener? = null
    /**
     * Last percent sent to upProcess, so that a percent is reported only when it changes.
     */
    var temptotalProcess = -1
    /**
     * Packages counted for the current bean; updateFW sets it back to 0 when a bean starts.
     */
    var sendCount: Long = 0
    var totalSize: Long = 0
    /**
     * Sizes keyed by firmware type number (fileTypeName), with key 100 holding the total; progress
     * divides package count times 240 by these values.
     */
    var filseSizes: HashMap<Int, Long>? = null
    var lastIndexACKTest = 0
    /**
     * Counts how many times in a row the same index was acknowledged; it appears only in the
     * status text.
     */
    var indexACKCountTest = 0
    /**
     * Kept so that the retry loop can resend the same MD5 message.
     */
    var md5S: ShortArray? = null
    var md5SPayload: ShortArray? = null
    /**
     * Package count of the current file, the length divided by 240 and truncated: a 1000-byte file
     * gives 4.
     */
    var totalC = 0
    /**
     * 正在升级的文件类型
     */
    var fileTypeName = 0
    /**
     * Read only by queueSendLost, which takes one lost-package list at a time.
     */
    var lostQueue: BlockingQueue<ArrayList<Int>>? = null
    var sendQueueRunning = false
    var needSendQueue = false
    var firmwareCount: Int = 0
    var isStopTreaming = false



    init {
        if (drone != null && drone!!.events != null) {
            drone!!.events.addDroneListener(this)
        }
    }

    /**
     * 监听升级状态回调
     */
    interface FirmwareSendListener {
        fun upProcess(process: Int)
        fun onFailed(type: Int)
        fun upCurrentStep(step: Int)
        fun statusStr(statusStr: String)
    }

    /**
     * Starts the once-a-second retry loop. Each call posts another copy of the runnable, and each
     * copy reposts itself, so call this once per manager.
     */
    fun setListener(listener: FirmwareSendListener) {
        fsListener = listener
        delayedHandler.postDelayed(delayedRunnable, 1000L)
    }

    /**
     * 初始化数据
     *
     * @param firmwares
     */
    fun setFirmwares(firmwares: ArrayList<FirmwareBean>, productType: Int, version: String) {
        currentUDSyst = 0
        this.productType = productType
        this.firmwares = firmwares
        this.version = version
        //计算总进度
        filseSizes = FirmwareUtils.calculationFilesSize(firmwares)
        if (filseSizes != null && !filseSizes!!.isEmpty()) {
            totalSize = filseSizes!![100]!!.toLong()
        }
        LogX.e("firmware init $totalSize")
        firmwareCount = firmwares.size
    }


    /**
     * 从定义 第一步
     */
    fun sendCleanVersion() {
        rgstr = "upgrading"
        if (!isFinsih) {
            if (productType == 1) {
                fType = FirmwareParameter.HBS_FIRWARE_TYPE.MAV_SYSID_PLANE_REPEATER.value or 0x40
            } else if (productType == 2) {
                fType = FirmwareParameter.HBS_FIRWARE_TYPE.MAV_SYSID_REMOTE.value or 0x40
            }
            LogX.e("firmware  第一步 rgstr=$rgstr  fType=$fType")
            fsListener?.statusStr("Upgrading··${cfwStr} send SET_TOTAL_VER ${delayed_UPDATE_SET_TOTAL_VER / 2}")
            drone?.mavLinkSendMessageh501m?.sendFirmwareFile(FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.FIRMWARE_UPDATE_SET_TOTAL_VER.value, fType, rgstr.length,
                    FirmwareUtils.bytesToShort(rgstr.toByteArray()))
            delayedType = FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.FIRMWARE_UPDATE_SET_TOTAL_VER.value
        }
    }

    /**
     * The message goes out on a new thread, while delayedType is set at once on the calling
     * thread. File.length() returns 0 for a missing file, so such a file is announced with size 0
     * and gives totalC 0.
     */
    private fun sendPrepare() {
        Thread {
            LogX.e("firmware  ====》 第二步 发送 sendPrepare fileType=$fileType")
            fsListener?.statusStr("Upgrading··${cfwStr} send PREPARE ${delayed_UPGRADE_PREPARE / 2}")
            srcFile = File(srcPathTest)
            drone?.mavLinkSendMessageh501m?.sendFirmwareUpdateStep(FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_PREPARE.value, fileType, srcFile?.length()!!)
            totalC = (srcFile?.length()!! / 240.0).toInt()

        }.start()
        delayedType = FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_PREPARE.value
    }

    /**
     * Same pattern as sendPrepare, but with the BEGAIN step; it is used for the first file after
     * PREPARE and for every later file in the folder.
     */
    private fun sendBegain() {
        Thread {
            LogX.e("firmware  ====》第三步 发送 begin fileType=$fileType")
            fsListener?.statusStr("Upgrading··${cfwStr} send BEGAN ${delayed_UPGRADE_BEGAIN / 2}")
            srcFile = File(srcPathTest)
            drone?.mavLinkSendMessageh501m?.sendFirmwareUpdateStep(FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_BEGAIN.value, fileType, srcFile?.length()!!)
            totalC = (srcFile?.length()!! / 240.0).toInt()
        }.start()
        delayedType = FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_BEGAIN.value
    }


    /**
     * FirmwareFileSend calls this; the arrays are stored before sending so that the retry loop can
     * resend the same ones. A null md5S throws at the !! on its size.
     */
    override fun sendMD5(md5S: ShortArray?, md5SPayload: ShortArray?) {
        this.md5S = md5S
        this.md5SPayload = md5SPayload
        LogX.e("firmware  ====》第五步 md5 fileType=$fileType")
        fsListener?.statusStr("Upgrading··${cfwStr} send MD5 ${delayed_UPGRADE_MD5 / 2}")
        drone?.mavLinkSendMessageh501m?.sendFirmwareFile(FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_MD5.value, fileType, md5S?.size!!, md5SPayload)
        delayedType = FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_MD5.value
    }

    /**
     * Called once the last file of a folder is done; it reports the length of the last file sent.
     */
    private fun sendRestart() {
        LogX.e("firmware  ====》第六步 发送 RESTART fileType=$fileType")
        fsListener?.statusStr("Upgrading··${cfwStr} send RESTART ${delayed_UPGRADE_RESTART / 2}")
        drone?.mavLinkSendMessageh501m?.sendFirmwareUpdateStep(FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_RESTART.value, fileType, srcFile?.length()!!)
        delayedType = FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_RESTART.value
    }

    /**
     * Sent on the RESTART reply and resent by the loop until another event arrives.
     */
    private fun sendEnd() {
        LogX.e("firmware  ====》 第七步 发送 end  fileType=$fileType}")
        fsListener?.statusStr("Upgrading··${cfwStr} send END ${delayed_UPGRADE_END / 2}")
        drone?.mavLinkSendMessageh501m?.sendFirmwareUpdateStep(FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_END.value, fileType, srcFile?.length()!!)
        delayedType = FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_END.value
    }

    /**
     * 升级完成后设置版本号
     */
    private fun sendNewVersion() {
        rgstr = version
        if (!isFinsih) {
            isFinsih = true
            if (productType == 1) {
                fType = FirmwareParameter.HBS_FIRWARE_TYPE.MAV_SYSID_PLANE_REPEATER.value or 0x40
            } else if (productType == 2) {
                fType = FirmwareParameter.HBS_FIRWARE_TYPE.MAV_SYSID_REMOTE.value or 0x40
            }
            LogX.e("firmware  升级完成设置版本号 version=$version  fType=$fType")
            fsListener?.statusStr("Upgrading··${cfwStr} send SET_TOTAL_VER")
            drone?.mavLinkSendMessageh501m?.sendFirmwareFile(FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.FIRMWARE_UPDATE_SET_TOTAL_VER.value, fType, rgstr.length,
                    FirmwareUtils.bytesToShort(rgstr.toByteArray()))
        }
    }

    private fun updateCurrentStep(step: Int) {
        currentStep = step
        if (fsListener != null) {
            fsListener!!.upCurrentStep(step)
        }
    }

    /**
     * After the last bean it sends the final version instead. If the bean's file is missing,
     * nothing is sent and the index stays put, so the next call tries the same bean again.
     */
    private fun updateFW() {
        LogX.e("firmware   currentUDSyst=$currentUDSyst firmwares.size=${firmwares.size}")
        if (currentUDSyst < firmwares.size) {
            val bean = firmwares[currentUDSyst]
            // The bean's path is taken relative to Constants.ALRETRA_FIRMWARE.
            val updatePth = Constants.ALRETRA_FIRMWARE + bean.firmwarepath
            val updateFile = File(updatePth)
            LogX.e("firmware 开始升级 $currentUDSyst  软件类型=${bean.softwareName}")
            cfwStr = bean.softwareName!!
            if (updateFile.exists()) {
                val type: Int = FirmwareCommon.getOptionNumber(bean.softwareName)
                sendFirmware(type, updatePth)
                currentUDSyst++
                sendCount = 0
            }
        } else {
            sendNewVersion()
        }
    }

    /**
     * Sets up a firmware whose type number is type: type 5 gives fileType 0x45, which is also
     * stored in preferences. If the folder lists no files, nothing is sent.
     */
    private fun sendFirmware(type: Int, path: String) {
        isPrepare = false
        isSending = false
        // The sender is stopped and reset before this manager registers as its listener, so no
        // state from the previous firmware carries over.
        FirmwareFileSend.getInstance(context).exit(false)
        FirmwareFileSend.getInstance(context).reset()
        FirmwareCommon.sendingType = type
        FirmwareFileSend.getInstance(context).setListener(this)
        fileTypeName = type
        fileType = 0x40 or type
        PreferenceUtils.setPrefInt(context, "FIRMWARE_UPDATE_TYPE", fileType)
        //获取当前文件下所有文件
        filePahts = FileUtils.getFilesAllName(path)
        fileIndex = -1
        if (isHasNextFile()) {
            sendPrepare()
        }

    }

    /**
     * Step value the retry loop resends; 100 matches no branch, which leaves the loop idle.
     */
    var delayedType = 100
    private val delayedHandler = Handler()
    /**
     * Each tick adds 1 to the counter of the pending step and resends on even counts, so once
     * every 2 s; the status texts show counter/2 as the resend count. Counters go back to 0 only
     * after they pass 200 and otherwise keep their value across steps and files. From 0, resends
     * happen at 2, 4, …, 202, which makes 101 of them, and then the step stops.
     */
    private val delayedRunnable: Runnable = object : Runnable {
        override fun run() {
            when (delayedType) {
                FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_END.value -> {
                    delayed_UPGRADE_END++
                    if (delayed_UPGRADE_END % 2 == 0) {
                        LogX.e("firmware ===重发 UPGRADE_END")
                        sendEnd()
                        // The stop comes after the resend because each send method sets
                        // delayedType again; resetting first would let the send restore the step
                        // and keep the loop going.
                        if (delayed_UPGRADE_END > 200) {
                            delayedType = 100
                            delayed_UPGRADE_END = 0
                        }
                    }
                }

                FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_RESTART.value -> {
                    delayed_UPGRADE_RESTART++
                    if (delayed_UPGRADE_RESTART % 2 == 0) {
                        sendRestart()
                        if (delayed_UPGRADE_RESTART > 200) {
                            delayedType = 100
                            delayed_UPGRADE_RESTART = 0
                        }
                    }
                }

                FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.FIRMWARE_UPDATE_SET_TOTAL_VER.value -> {
                    delayed_UPDATE_SET_TOTAL_VER++
                    if (delayed_UPDATE_SET_TOTAL_VER % 2 == 0) {
                        LogX.e("firmware ===重发 UPDATE_SET_TOTAL_VER")
                        sendCleanVersion()
                        if (delayed_UPDATE_SET_TOTAL_VER > 200) {
                            delayedType = 100
                            delayed_UPDATE_SET_TOTAL_VER = 0
                        }
                    }
                }

                FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_MD5.value -> {
                    delayed_UPGRADE_MD5++
                    if (delayed_UPGRADE_MD5 % 2 == 0) {
                        LogX.e("firmware ===重发 delayed_UPGRADE_MD5")
                        sendMD5(this@FirmwareUpdateManager.md5S, this@FirmwareUpdateManager.md5SPayload)
                        if (delayed_UPGRADE_MD5 > 200) {
                            delayedType = 100
                            delayed_UPGRADE_MD5 = 0
                        }
                    }
                }

                FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_PREPARE.value -> {
                    delayed_UPGRADE_PREPARE++
                    if (delayed_UPGRADE_PREPARE % 2 == 0) {
                        LogX.e("firmware ===重发 delayed_UPGRADE_PREPARE")
                        sendPrepare()
                        if (delayed_UPGRADE_PREPARE > 200) {
                            delayedType = 100
                            delayed_UPGRADE_PREPARE = 0
                        }
                    }
                }
                FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_BEGAIN.value -> {
                    delayed_UPGRADE_BEGAIN++
                    if (delayed_UPGRADE_BEGAIN % 2 == 0) {
                        LogX.e("firmware ===重发 delayed_UPGRADE_BEGAIN")
                        sendBegain()
                        if (delayed_UPGRADE_BEGAIN > 200) {
                            delayedType = 100
                            delayed_UPGRADE_BEGAIN = 0
                        }
                    }
                }
            }
            if ("upgrading" == rgstr) {
            }
            // The loop always reposts itself; only ondestroy removes it.
            delayedHandler.postDelayed(this, 1000L)
        }
    }

    var delayed_UPGRADE_END = 0
    var delayed_UPGRADE_RESTART = 0
    var delayed_UPDATE_SET_TOTAL_VER = 0
    var delayed_UPGRADE_MD5 = 0
    var delayed_UPGRADE_PREPARE = 0
    var delayed_UPGRADE_BEGAIN = 0

    /**
     * mObjece is cast to the type each event carries; a different type throws ClassCastException.
     */
    override fun onDroneEvent(event: AlretraDroneInterfaces.DroneEventsType?, drone: AlretraDrone?, mObjece: Any?) {
        when(event) {
            // 准备进入固件升级
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_FIRMWARE_PREPARE -> {
                if (Utils.isFastClick_fw_prepareUpdate(3000L)) {
                    return
                }

                delayedType = 100
                // Reply 1 starts BEGAIN once per firmware, and reply 2 jumps to step 3 for a
                // remote restart; any other value is ignored.
                when(val param1 = mObjece as Int) {
                    1 -> if (!isPrepare) {
                        isPrepare = true
                        sendBegain()
                        if (currentStep < 2) {
                            updateCurrentStep(1)
                        }
                        fsListener?.statusStr("prepare")
                        LogX.e("准备升级")
                    }

                    2 -> {
                        //需要重启遥控器
                        updateCurrentStep(3)
                        fsListener?.statusStr("need restart remote")
                    }

                    else -> {}
                }
            }

            // 通知开始传输升级文件
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_FIRMWARE_BEGAIN -> {
                delayedType = 100
                if (Utils.isFastClick_fwUpdate(50L)) {
                    return
                }
                LogX.e("firmware 开始升级 currentStep=$currentStep  srcPathTest=$srcPathTest")
                if (currentStep < 3) {
                    updateCurrentStep(2)
                }

                // Types that wait for ACKs start with package -1, and INDEX_ACK then drives each
                // package; other types stream the whole file, and the sender reports through
                // sendFinish.
                if (FirmwareUtils.isNeetWaitACK(FirmwareCommon.sendingType)) {
                    LogX.e("firmware began send OnePackage -1")
                    FirmwareFileSend.getInstance(context).sendOnePackage(srcPathTest, fileType, drone, -1)
                    isSending = true
                } else {
                    LogX.e("firmware began send one file")
                    FirmwareFileSend.getInstance(context).sendFile(srcPathTest, fileType, drone)
                }
            }
            //丢包回复，重新发送
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_FIRMWARE_TRANS_LOSE -> {
                delayedType = 100
                val lostPackage = mObjece as ArrayList<Int>
                FirmwareFileSend.getInstance(context).sendFileLose(srcPathTest, fileType, drone, lostPackage)
                lostPackage.toArray().toString()
                // totalC is the package count of the current file. It is 0 when the file is
                // shorter than 240 bytes, and then 0 is shown, as it is for an empty list.
                fsListener?.statusStr("Upgrading.. ${cfwStr} send lost ${if (lostPackage.isEmpty() || totalC == 0) 0 else lostPackage[0] / totalC}")
            }
            //软件升级文件索引应答
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_FIRMWARE_TRANS_INDEX_ACK -> {
                // An index ACK proves that PREPARE or BEGAIN arrived, so only those resends stop
                // here; any other pending step keeps being resent.
                if(delayedType== FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_BEGAIN.value
                        || delayedType== FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_PREPARE.value){
                    delayedType = 100;
                }
                val indexACK: Int = mObjece as Int
                if (productType == 1) {
                    setUPAirProcess(indexACK)
                } else {
                    setUPRemoteProcess(indexACK)
                }
               LogX.e("firmware==========indexACK=$indexACK")
                // Acks 7, 7, 7 give counts 0, 1, 2, and a following 8 gives 0.
                indexACKCountTest = if (lastIndexACKTest == indexACK) {
                    indexACKCountTest + 1
                } else {
                    0
                }
                lastIndexACKTest = indexACK
                fsListener?.statusStr("Upgrading·· ${cfwStr} send $indexACK*$indexACKCountTest $totalC  ${drone?.airBaseParameters?.firmwareStreamOff}")
                // The package at the acknowledged index is sent next, so the drone decides what
                // goes out.
                FirmwareFileSend.getInstance(context).sendOnePackage(srcPathTest, fileType, drone, indexACK)
            }
            //发送md5校验码等
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_FIRMWARE_MD5 -> {
                needSendQueue = false
                delayedType = 100
                // Reply 1 moves to the next file or to RESTART; any other value is passed to
                // onFailed as the failure type.
                when(val param1 = mObjece as Int) {
                    1 -> checkHasNextFile()
                    else -> {
                        fsListener?.onFailed(param1)
                        LogX.e("MD5校验失败")
                        fsListener?.statusStr("Upgrading··${cfwStr} MD5 check false")
                    }
                }
            }

            //继续发送文件
             AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_FIRMWARE_RESTART -> {
                 delayedType = 100
                 // 重启确认
                 LogX.e("firmware====  开始发送end")
                 sendEnd()

            }

            //升级结束
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_FIRMWARE_END -> {
                delayedType = 100
                fsListener?.statusStr("complete")
                // END moves on to the next bean, or to the final version once all beans are sent.
                updateFW()
            }
            //需要SD卡
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_FIRMWARE_NEED_SD -> {
                delayedType = 100
                fsListener?.onFailed(2)
            }
            // The first reply after sendCleanVersion starts the first bean. After the final
            // version, both branches set step 3.
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_FIRMWARE_INTO_UPDATING -> {
                if(Utils.isFastClick_fw_updatingUpdate( 3000L )){
                    return
                }
                delayedType = 100
                if (!isFinsih) {
                    updateFW()
                } else {
                    LogX.e("firmware   全部升级完成")
                    fsListener?.statusStr("Finished")
                    if (productType == 2) {
                        LogX.e("firmware   重启遥控器")
                        updateCurrentStep(3)
                    } else {
                        updateCurrentStep(3)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * The sender is reset before BEGAIN for the next file, as sendFirmware does for the first.
     */
    fun checkHasNextFile() {
        if (isHasNextFile()) {
            LogX.e("firmware 继续发送文件")
            FirmwareFileSend.getInstance(context).reset()
            sendBegain()
        } else {
            LogX.e("firmware 文件发送完  sendRestart")
            sendRestart()
        }
    }

    /**
     * For types that do not wait for ACKs, the last file ends here with no further message. The
     * END check keeps a late callback from sending RESTART while END is pending.
     */
    override fun sendFinish() {
        LogX.e("firmware one file")
        if (isHasNextFile()) {
            LogX.e("send another file")
            FirmwareFileSend.getInstance(context).reset()
            sendBegain()
        } else {
            if (FirmwareUtils.isNeetWaitACK(FirmwareCommon.sendingType)) {
                LogX.e("firmware send end===")
                if(delayedType != FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_END.value){
                    sendRestart();
                }
            }
        }
    }

    /**
     * The sender could not read or send the file (for example it is gone), so nothing more will
     * come of this upgrade: it is reported as failed.
     */
    override fun sendFailed(error: String?) {
        LogX.e("firmware send failed $error")
        fsListener?.onFailed(2)
    }

    /**
     * Progress from the sender's own package index, used for streamed files.
     */
    override fun sendProcess(ftotalSize: Long, packageIndex: Int) {
        if (productType == 1) {
            setUPAirProcess(packageIndex)
        } else {
            setUPRemoteProcess(packageIndex)
        }
        if (fsListener != null) {
            fsListener!!.statusStr("Upgrading···$cfwStr $packageIndex/$ftotalSize ")
        }
    }

    var tempPackageIndex = 0
    /**
     * 设置飞机升级进度
     */
    private fun setUPAirProcess(packageIndex: Int): Int {
        // sendCount goes up only when the index differs from the previous call, so a repeated
        // index is not counted twice. With 3 beans, the second at currentUDSyst 2 and pc 0.5: 33.3
        // × 1 + 50/3 = 50 percent.
        if (sendCount <= filseSizes!![fileTypeName]!!) {
            if (tempPackageIndex != packageIndex) {
                sendCount++
            }
        }
        val pc = sendCount * 240.0 / filseSizes!![fileTypeName]!!
        var totalProcess = (1.0 / firmwareCount * 100 * (currentUDSyst - 1) + (if (pc > 1) 1.0 else pc) * 100 / firmwareCount).toInt()
        if (temptotalProcess != totalProcess) {
            fsListener?.upProcess(totalProcess)
        }
        tempPackageIndex = packageIndex
        temptotalProcess = totalProcess
        return totalProcess
    }

    /**
     * 设置遥控器升级进度
     */
    private fun setUPRemoteProcess(packageIndex: Int): Int {
        if (sendCount <= filseSizes!![fileTypeName]!!) {
            if (tempPackageIndex != packageIndex) {
                sendCount++
            }
        }
        val pc = sendCount * 240.0 / filseSizes!![fileTypeName]!!
        val totalProcess = (100 * pc).toInt()
        System.out.println("firmware remote sendCount=" + sendCount * 240 + "  pc=" + pc + "  size=" + filseSizes!![fileTypeName]!! + " totalProcess=" + totalProcess + " ")

        if (currentStep < 3) {
            if (temptotalProcess != totalProcess) {
                fsListener?.upProcess(totalProcess)
            }
            tempPackageIndex = packageIndex
            temptotalProcess = totalProcess
        }
        return totalProcess
    }

    /**
     * Advances to the next file and stores its path in preferences. With 3 files it returns true
     * for indices 0, 1 and 2, then false; an empty list gives false at once.
     */
    private fun isHasNextFile(): Boolean {
        var has = false
        if (fileIndex < filePahts.size - 1) {
            fileIndex++
            has = true
            srcPathTest = filePahts[fileIndex]
            PreferenceUtils.setPrefString(context, "FIRMWARE_UPDATE_URL", srcPathTest)
        }
        return has
    }

    /**
     * Unregisters the listener, stops the retry loop, clears firmwareStreamOff on the drone and
     * stops the sender.
     */
    fun ondestroy() {
        if (drone != null && drone!!.events != null) {
            drone!!.events.removeDroneListener(this)
        }
        if (delayedHandler != null) {
            delayedHandler.removeCallbacksAndMessages(null)
        }
        if (drone != null && drone!!.airBaseParameters != null) {
            drone!!.airBaseParameters.firmwareStreamOff = false
        }
        FirmwareFileSend.getInstance(context).exit(true)
    }

    fun commNotify(message: String, duration: Int) {
        AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), message, duration)
    }

    /**
     * take() blocks until a list arrives, and needSendQueue is checked only between takes, so
     * clearing it ends the thread after the next list at the latest; sendQueueRunning is cleared
     * on exit.
     */
    private fun queueSendLost() {
        Thread {
            while (needSendQueue) {
                val lostPackage = lostQueue?.take()
                LogX.e("firmware ===》  Lose开始发送文件 lostPackage：一共" + lostQueue?.size)
                FirmwareFileSend.getInstance(context).sendFileLose(srcPathTest, fileType, drone, lostPackage)
                Thread.sleep(10)
            }
            sendQueueRunning = false
        }.start()
    }

    fun sendTrans() {}
}
