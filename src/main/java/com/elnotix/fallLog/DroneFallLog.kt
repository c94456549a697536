/*
 * Records crash and power-loss events that the flight controller reports in handshake messages,
 * and times a battery check. flyTrack reads the flags from each message. When a flag is set and
 * the flight number has changed, it loads the user's record headers and finds the newest record
 * entry. It then stores a JSON summary in the preference map FLYERRORLOGS, queues the entry name
 * with a reason text for upload, and writes the flags back into that entry's header file. The
 * reply to the drone comes last, after all of this.
 */
package com.elnotix.fallLog

import com.MAVLink.common.msg_data_transmission_handshake
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneVariable
import com.elnotix.bean.PathRecord
import com.elnotix.bean.RecordHead
import com.elnotix.db.DBRecord
import com.elnotix.file.FileRecord

import java.io.File

// 飞机摔机断电日志
class DroneFallLog(myDrone: AlretraDrone) : AlretraDroneVariable(myDrone)  {



    // 上次飞行号
    private var lastFlyNumber = 0

    // 日志飞行号
    private var logFlyNumber = "0"

    //飞行日志飞行号
    var flyNumber = 0

    /**
     * Bit field that flyTrack tests at bits 0, 1 and 2. For example, 5 (binary 101) adds the first
     * and third reason words.
     */
    var isFall = 0

    var isPowerOff = 0

    var restartType = 0

    // 日志机型
    private var logAirName = ""

    // 日志时间
    private var logTime = ""

    /**
     * Copied from the message type and used only in the JSON that saveFallLog stores.
     */
    var datatType = 0

    /**
     * First header in the user's header list. Its flags are overwritten and it is serialized to
     * flyHeader.txt.
     */
    var headFile : RecordHead?=null

    /**
     * Set together with limitTime by a start call to checkIllegalBattery, and read by later calls.
     */
    private var startTime:Long = 0

    // 默认 22 分钟
    private var limitTime:Long=1320000

    /**
     * Fills the log fields through initFallLogData from the first database record, using an empty
     * where clause. It returns null on any exception, and the database is closed in finally either
     * way.
     */
    private fun getFlyLogData(): PathRecord? {
        LogX.e("fallLog==========获取上次记录==========")
        var mRecord: PathRecord? = null

        val dbRecord = DBRecord(AlretraApplication.getApplication())
        dbRecord.open()
        try {
            val selectWhere = ""
            val allRecord = dbRecord.queryRecordAll(selectWhere)
            if (allRecord != null && allRecord.size > 0) {
                mRecord = allRecord[0]
                initFallLogData(mRecord)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            dbRecord.close()
        }
        return mRecord
    }

    // 摔机或断电时 记录飞行号是否更新
    fun flyTrack(fly_status: msg_data_transmission_handshake) {

        datatType = fly_status.type

        flyNumber = fly_status.size.toInt()

        isPowerOff = fly_status.jpg_quality//断电标志 1 断电 0 没有断电

        isFall = fly_status.payload//摔机标志，按位：翻滚、侧翻、碰撞

        restartType = fly_status.width//断电类型

        // This block runs when power loss equals 1 or any fall bit is set, so a side flip or
        // collision alone with no power loss is also handled.
        if(isPowerOff==1||isFall!=0){

        // Handles repeated messages for the same flight only once. Because lastFlyNumber starts at
        // 0, a flight number of 0 is never handled.
        if (lastFlyNumber != flyNumber) {//记录飞行号是否更新
            lastFlyNumber = flyNumber
            LogX.e("fallLog ${(AlretraDroneApplication.getApplication() as AlretraDroneApplication).mTrackUtil.isRecordTrack}")

            // If no user info is stored, this return also skips respondFlyStatus at the end of the
            // method.
            val userInfo: UserInfoResponse? =
                PreferenceUtils.getPrefUserInfo(AlretraApplication.getApplication()) ?: return
            var beanList: List<RecordHead>? = null
            val headPath =
                FileRecord.txtrecordFilePath + userInfo!!.email + File.separator
            beanList =
                FileRecord.getFileRecord().getJsonHead(headPath)
            // An empty header list likewise returns without replying to the drone.
            if (beanList == null || beanList.isEmpty()) return
            // The entry picked here is the most recently modified one in the user's record
            // directory, and its name becomes logTime.
            val recordBean = FallDataUtil.getLastRecordFile()
            logTime = recordBean?.name.toString()
            headFile = beanList!!.get(0)
            logFlyNumber = headFile?.flyID.toString()

            LogX.e("fallLog 最新飞行记录：${logTime} logFlyNumber:${logFlyNumber}")

            // Runs before the logTime check and saves only when the header's flyID matches the
            // controller's number.
            saveFallLog()
            var flyReason = ""

            if (logTime != "") {

                // Each set bit appends its word to the reason. Power loss is appended after the
                // fall words.
                if (isFall shr 0 and 0x01 == 1) {
                    flyReason += "翻滚"
                }
                if (isFall shr 1 and 0x01 == 1) {
                    flyReason += "侧翻"
                }
                if (isFall shr 2 and 0x01 == 1) {
                    flyReason += "碰撞"
                }
                if(isPowerOff>0){
                    flyReason += "断电"
                }
                FallDataUtil.recordFallRecordName(logTime, flyReason)
                headFile?.setIsDrop("${isFall}")
                headFile?.setIsPowOff("${isPowerOff}")
                headFile?.setRestartType("${restartType}")
                val recordHeadPath=(if(recordBean !=null){
                    recordBean.absolutePath
                }else{
                    null
                })+"/flyHeader.txt"

                LogX.e("fallLog 头部记录路径：${recordHeadPath}")
                FileRecord.getFileRecord().writeHeadFile(FileRecord.gson.toJson(headFile), File(recordHeadPath))
            }
        }
        }
        // Reached after every message unless one of the early returns above was taken.
        myDrone.mavLinkSendMessageh501m.respondFlyStatus()
    }

    private fun saveFallLog() {
        // Compares as strings. A flyID of "12" matches flyNumber 12.
        if (logFlyNumber == "" + flyNumber) {
        val flyNumberSaveStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "FLYSERIALNUMBER", "0")
            // Built by concatenating strings. Numeric fields are unquoted, while airName, time and
            // restartType are quoted.
            val saveStr="{\"serialnumber\":" + flyNumberSaveStr + ",\"flyNumber\":" + flyNumber + ",\"isPowerOff\":" + isPowerOff +
                    ",\"isFall\":" + isFall + ",\"datatType\":" + datatType + ",\"airName\":\"" + myDrone.airBaseParameters.airSelectMode + "\",\"time\":\"" + logTime +
                    "\",\"restartType\":\"" + restartType + "\"}"
            val map = PreferenceUtils.getHashMap("FLYERRORLOGS")
            // Keyed by the stored serial number, so a later save under the same serial replaces
            // the earlier entry.
            map[flyNumberSaveStr]=saveStr
            PreferenceUtils.putHashMap(map, "FLYERRORLOGS")
            LogX.e( saveStr)
            for ((key, value) in map!!) {
                LogX.e( "fallLog $key   $value")
            }
        } else {
            LogX.e("fallLog 编号不一致 飞行记录最新编号:" + logFlyNumber + " 飞控发送编号:" + flyNumber)
        }
    }

    /**
     * Sets logTime only when the record has a date, and takes the flight number from pictureVer.
     */
    private fun initFallLogData(mRecord: PathRecord) {
        logAirName = mRecord.getmAirType().toString()
        if (mRecord.date != null) {
            logTime = mRecord.date!!
        }
        logFlyNumber =
            FallDataUtil.tuchuanVersion(mRecord)
        LogX.e("fallLog========222=============$logAirName $logTime $logFlyNumber")
    }

    /**
     * A start call stores the limit in minutes and the start time, then returns false. Any other
     * call returns true once the elapsed time exceeds the limit. For example, checkTime 22 gives
     * 22*60*1000 = 1320000 ms.
     */
    fun checkIllegalBattery(isStart:Boolean,checkTime:Int):Boolean {
        LogX.e("启动电池检测 $isStart checkTime:$checkTime")
        if(isStart){
            limitTime= (checkTime*60*1000).toLong()
            startTime=System.currentTimeMillis()
        }else{
            var flyTime=System.currentTimeMillis()-startTime
            if(flyTime>limitTime){
                LogX.e("检测到非法电池 flyTime:$flyTime limitTime:$limitTime")
                return true
            }
        }
        return false
    }

    }
