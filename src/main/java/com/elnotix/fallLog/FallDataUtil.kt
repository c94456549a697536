/*
 * Helpers for fall logging. They format numbers, flatten the stored FLYERRORLOGS map into one
 * string, queue record names for upload, pull numbered fields out of a record's pictureVer, and
 * find the newest entry in the user's record directory. DroneFallLog uses the upload queue, the
 * pictureVer parser and the newest-entry lookup.
 */
package com.elnotix.fallLog

import com.alibaba.fastjson.JSON
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.bridalor.application.AlretraApplication
import com.elnotix.bean.PathRecord
import com.elnotix.file.FileRecord

import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Arrays

object FallDataUtil {



    /**
     * Always uses '.' as the decimal separator, whatever the locale, with one decimal place and no
     * grouping. For example, 3.14f gives "3.1".
     */
    @JvmStatic
    fun floatFormat_OnePoint(number: Float): String {
        val decimalFormat = DecimalFormat("######0.0")
        val decimalFormatSymbols = DecimalFormatSymbols()
        decimalFormatSymbols.decimalSeparator = '.'
        decimalFormat.decimalFormatSymbols = decimalFormatSymbols
        return decimalFormat.format(number)
    }

    /**
     * Only the stored JSON values are used, not the map keys. Missing time or airName values
     * become empty. For example, flyNumber 7, isFall 1, isPowerOff 0, datatType 2, airName X and
     * time T give "T,num:7,isF:1,isP:0,tp:2,X;".
     */
    @JvmStatic
    fun serializeFallData(): String {
        var result = ""
        val map = PreferenceUtils.getHashMap("FLYERRORLOGS")
        for ((key, value) in map!!) {
            val flyNumberSaveStr = key
            val saveJson = JSON.parseObject(value)
            val flyNumber = saveJson.getString("flyNumber")
            val isFall = saveJson.getString("isFall")
            val isPowerOff = saveJson.getString("isPowerOff")
            val datatType = saveJson.getString("datatType")
            var flyTime = ""
            var airName = ""
            if (saveJson.containsKey("airName")) {
                airName = saveJson.getString("airName")
            }
            if (saveJson.containsKey("time")) {
                flyTime = saveJson.getString("time")
            }
            result += flyTime+",num:"+ flyNumber + ",isF:"+isFall+",isP:"+isPowerOff+",tp:"+datatType+","+airName+";"
        }
        return result
    }

    // 记录需要上传的飞行记录
    @JvmStatic
    fun recordFallRecordName(startTimeStr: String, type: String) {
        val openRecordNames =
            PreferenceUtils.getHashMap("FLYERRORLOGS_NEED_UPLOAD")
        // A second fall under the same start time replaces the earlier reason.
        openRecordNames[startTimeStr] = type
        PreferenceUtils.putHashMap(openRecordNames, "FLYERRORLOGS_NEED_UPLOAD")
    }

    // 从 pictureVer 中取飞行号（以 # 分隔的第二段）
    @JvmStatic
    fun tuchuanVersion(mRecord: PathRecord): String {
        // Throws if pictureVer is null. "a#12#34" gives "12". A value without '#' gives "0", and
        // so does "a#", because the trailing empty piece is dropped.
        val picturePath = mRecord.pictureVer!!
        var versionName = "0"
        if (picturePath.contains("#")) {
            val tmp = picturePath.split("#".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            versionName = if (tmp.size > 1) {
                tmp[1]
            } else {
                "0"
            }
            LogX.e("fallLog最新飞行记录 flyNumber:$versionName")
        }
        return versionName
    }

    // 从 pictureVer 中取飞行序列号（以 # 分隔的第三段）
    @JvmStatic
    fun getFlySerialNumbers(mRecord: PathRecord): String {
        // For example, "a#12#34" gives "34", while fewer than three pieces give "".
        val picturePath = mRecord.pictureVer!!
        var versionName = ""
        if (picturePath.contains("#")) {
            val tmp = picturePath.split("#".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            versionName = if (tmp.size > 2) {
                tmp[2]
            } else {
                ""
            }
            LogX.e("fallLog  FlySerialNumbers:$versionName")
        }
        return versionName
    }

    // 取最近修改的飞行记录目录
    fun getLastRecordFile(): File? {
        val userInfo: UserInfoResponse =
                PreferenceUtils.getPrefUserInfo(AlretraApplication.getApplication())
        val headPath =
                FileRecord.txtrecordFilePath + userInfo.email + File.separator
        val dirTxt = File(headPath)
        if (!dirTxt.exists()) {
            dirTxt.mkdir()
        }
        val recordFiles: MutableList<Any> = ArrayList()
        val filterFiles = dirTxt.listFiles()
        if (filterFiles == null||filterFiles.size==0) {
            return null
        } else {
            Arrays.sort(filterFiles, object : Comparator<File> {
                override fun compare(f1: File, f2: File): Int {
                    // Returns -1 when f1 is newer, so the sort puts the newest entry first at
                    // index 0.
                    val diff: Long = f1.lastModified() - f2.lastModified()
                    return if (diff > 0) -1 else if (diff == 0L) 0 else 1
                }

                override fun equals(other: Any?): Boolean {
                    return true
                }
            })
            return filterFiles[0]
        }
    }
}
