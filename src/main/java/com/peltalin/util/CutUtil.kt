/*
 * Utility object shared by the media picker and editor. Pickers fill the shared selection list,
 * then setDataToDB copies each picked file into the app's crop folders through uriToFileApiQ and
 * saves a database row through DBDao for every entry not already stored. Other helpers format
 * durations and dates, read video length, copy content URIs and build localized detail text for
 * videos and photos. All state lives in the object's mutable fields, so every caller shares the
 * same selection list and the same last-click timestamp.
 */
package com.peltalin.util

import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.cut.uitls.CutConstants
import com.dordalix.hbsdrone.cut.uitls.FileUtils
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.Utils
import com.peltalin.bean.SelectPhotoBean
import com.peltalin.db.DBDao
import com.peltalin.db.VideoPhoto
import com.peltalin.db.VideoPhotos
import com.quaneno.selectpic.AlxImageLoader
import com.bridalor.application.AlretraApplication
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

object CutUtil {

    //选择图片的公共集合
    var selectedResourcesSet = ArrayList<SelectPhotoBean>()

    //记录，区分视频和图片的标记
    var selectPhotoManagerTag: Int = 0

    //true向下
    var isDownSelece: Boolean = false

    //0，视频；1，图片；2，收藏
    var VIDEO = "0"
    /**
     * setDataToDB writes the literal strings "0" and "1" for the type, so reassigning these fields
     * does not change what it stores.
     */
    var PHOTO = "1"
    var COLLECT = "2"
    var mVideoPhoto: VideoPhoto? = null

    //定义一个变量获取当前时间,防止过快点击
    var isMoreTouch = 0L

    /**
     * Uses a case-sensitive substring match anywhere in the path, so "a.mp4.jpg" counts as a video
     * while "clip.AVI" does not.
     */
    fun isVideo(filePath: String): Boolean {
        return filePath.contains(".mp4") || filePath.contains(".avi") || filePath.contains(
            ".MP4"
        )
    }


    /**
     * Example: 125 gives "02:05", and 3725 gives minute 62, so hour 1, minute 2 and second
     * 3725-3600-120=5, which is "01:02:05". Zero or negative input returns "00:00". 360000 seconds
     * or more (more than 99 hours) is capped at "99:59:59".
     */
    fun secToTimeInt(time: Int): String {
        var timeStr: String = ""
        var hour = 0
        var minute = 0
        var second = 0
        if (time <= 0) return "00:00"
        minute = time / 60

        if (minute < 60) {
            second = time % 60
            timeStr = unitFormat(minute) + ":" + unitFormat(second)
        } else {
            hour = minute / 60
            if (hour > 99) return "99:59:59"
            minute = minute % 60
            second = time - hour * 3600 - minute * 60
            timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second)
        }
        return timeStr
    }

    /**
     * Pads only 0..9 to two digits, so 100 stays "100" and negative values are left unpadded.
     */
    private fun unitFormat(i: Int): String {
        var retStr: String = ""
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i)
        else
            retStr = "" + i
        return retStr
    }

    /**
     * Formats with the default locale and time zone. A missing file has lastModified 0, which
     * gives the epoch date.
     */
    fun getFileDtae(path: String): String {
        var file = File(path)
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(Date(file.lastModified()))
    }

    /**
     * Returns 0 when the file is missing or cannot be read.
     */
    fun getFileDtaeLong(path: String): Long {
        var file = File(path)
        return file.lastModified()
    }

    /**
     * The result is in milliseconds, read from the duration metadata. Any failure, including
     * missing duration metadata, logs an error and returns 0.
     */
    fun getVideoLongTime(filePath: String): Long {
        val retr = MediaMetadataRetriever()
        var playlong: Long = 0L
        try {
            retr.setDataSource(filePath)
            playlong =
                java.lang.Long.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) // 视频播放时长
            retr.release()
        } catch (e: Exception) {
            e.printStackTrace()
            LogX.e("获取视频的时长异常！")
        }
        return playlong
    }

    /**
     * Resolves the path to a media content URI first, then reads the metadata through the
     * application context. Failure returns 0, the same as in getVideoLongTime.
     */
    fun getVideoLongTimeUri(filePath: String): Long {
        var playlong: Long = 0L
        try {
            val uri = AlxImageLoader.getVideoContentUri(AlretraApplication.getApplication(), filePath)
            val retr = MediaMetadataRetriever()
            retr.setDataSource(AlretraDroneApplication.application, uri)
            playlong =
                java.lang.Long.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) // 视频播放时长
            retr.release()
        } catch (e: Exception) {
            e.printStackTrace()
            LogX.e("获取视频的时长异常！")
        }
        return playlong
    }

    //放入DB数据库
    fun setDataToDB() {
        if (selectedResourcesSet == null)
            return
        // Holds only the rows whose source url is not yet in the database, so the whole batch is
        // saved in one call.
        var photoLists = arrayListOf<VideoPhotos>()
        selectedResourcesSet.forEach {
            val url = it.url
            val isSelect = it.isSelect
            val videoPhoto = VideoPhoto()
            // Videos carry the play time and date already stored on the bean. Photos get only type
            // "1".
            if (isVideo(url)) {
                var videoTime = it.videoTime
                var videoDate = it.videoDate
                videoPhoto.type = "0"
                videoPhoto.photoVideoPlayTime = videoTime
                videoPhoto.photoVideoDate = videoDate
            } else {
                videoPhoto.type = "1"
            }
            // The copy runs for every entry, before the existence check, so a file is copied again
            // even when its row already exists. The stored path is built the same way as
            // uriToFileApiQ's destination: the folder plus File(url).name.
            if (isVideo(url)) {
                var uri = AlxImageLoader.getVideoContentUri(AlretraApplication.getApplication(), url)
                uriToFileApiQ(
                    AlretraApplication.getApplication(),
                    uri,
                    File(url).name
                )
                videoPhoto.photoVideoPath =
                    CutConstants.ALRETRA_CROP_ORIGIN_VIDEO + File(url).getName()
            } else {
                var uri =
                    AlxImageLoader.getImageContentUri(AlretraApplication.getApplication(), url)
                uriToFileApiQ(
                    AlretraApplication.getApplication(),
                    uri,
                    File(url).name
                )
                videoPhoto.photoVideoPath =
                    CutConstants.ALRETRA_CROP_ORIGIN_PIC + File(url).getName()
            }
            // New rows always start unselected with collect state "0".
            videoPhoto.isSelect = false
            videoPhoto.isCollect = "0"
            var videoPhotoss = VideoPhotos()
            videoPhotoss.setVideoPhots(videoPhoto)
            //判断数据库中保存有这个收藏数据
            var selectIsExists4j = DBDao.selectIsExists4j(url)
            LogX.e("判断数据库中是否存在：" + selectIsExists4j)
            if (!selectIsExists4j) {
                photoLists.add(videoPhotoss)
            }

        }
        // Errors from saveAllData are swallowed. The list is still cleared once anything was
        // queued, even if the save threw.
        if (photoLists.size > 0) {
            LogX.e("===saveAllData=====>" + photoLists.size)
            try {
                DBDao.saveAllData(photoLists)
            } catch (e: Exception) {

            }
            selectedResourcesSet.clear()
        }
    }

    /**
     * Treats path as a directory prefix: it creates path with mkdirs and writes to path +
     * "username.png". path therefore needs a trailing separator for the file to land inside that
     * directory. A null query result throws a NullPointerException to the caller, because only
     * IOException is caught. A cursor with no rows copies nothing.
     */
    fun photoUriToFileApiQ(
        context: Context,
        uri: Uri,
        path: String
    ) {
        val resolver = context.contentResolver
        val cursor: Cursor =
            resolver.query(uri, null, null, null, null) ?: throw NullPointerException()
        if (cursor.moveToFirst()) {
            try {
                val input = resolver.openInputStream(uri)
                if (!File(path).exists()) {
                    File(path).mkdirs()
                }
                val output: OutputStream = FileOutputStream(
                    path +
                            "username.png"
                )
                FileUtils.copyFile(input ?: throw NullPointerException(), output)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The destination folder is chosen by isVideo(name), and name becomes the file name there,
     * overwriting any earlier copy. A null query or input stream throws a NullPointerException
     * that escapes this method. setDataToDB does not catch it either, so one bad entry stops the
     * whole loop.
     */
    fun uriToFileApiQ(
        context: Context,
        uri: Uri,
        name: String
    ) {
        val resolver = context.contentResolver
        val cursor: Cursor =
            resolver.query(uri, null, null, null, null) ?: throw NullPointerException()
        if (cursor.moveToFirst()) {
            try {
                val input = resolver.openInputStream(uri)
                val output = if (isVideo(name)) {
                    if (!File(CutConstants.ALRETRA_CROP_ORIGIN_VIDEO).exists()) {
                        File(CutConstants.ALRETRA_CROP_ORIGIN_VIDEO).mkdirs()
                    }
                    FileOutputStream(CutConstants.ALRETRA_CROP_ORIGIN_VIDEO + name)
                } else {
                    if (!File(CutConstants.ALRETRA_CROP_ORIGIN_PIC).exists()) {
                        File(CutConstants.ALRETRA_CROP_ORIGIN_PIC).mkdirs()
                    }
                    FileOutputStream(CutConstants.ALRETRA_CROP_ORIGIN_PIC + name)
                }
                FileUtils.copyFile(input ?: throw NullPointerException(), output)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same destinations as uriToFileApiQ, but it opens the URI in "rw" mode and hands the raw
     * descriptor to FileUtils.fastCopyFile. The URI must therefore grant write access as well as
     * read access.
     */
    fun fastUriToFileApiQ(
        context: Context,
        uri: Uri,
        name: String
    ) {
        val resolver = context.contentResolver
        val cursor: Cursor =
            resolver.query(uri, null, null, null, null) ?: throw NullPointerException()
        if (cursor.moveToFirst()) {
            try {
                val fd = resolver.openFileDescriptor(uri, "rw") ?: throw NullPointerException()
                val inputChannel: FileDescriptor? = fd.fileDescriptor
                val outputStream = if (isVideo(name)) {
                    if (!File(CutConstants.ALRETRA_CROP_ORIGIN_VIDEO).exists()) {
                        File(CutConstants.ALRETRA_CROP_ORIGIN_VIDEO).mkdirs()
                    }
                    FileOutputStream(CutConstants.ALRETRA_CROP_ORIGIN_VIDEO + name)
                } else {
                    if (!File(CutConstants.ALRETRA_CROP_ORIGIN_PIC).exists()) {
                        File(CutConstants.ALRETRA_CROP_ORIGIN_PIC).mkdirs()
                    }
                    FileOutputStream(CutConstants.ALRETRA_CROP_ORIGIN_PIC + name)
                }

                //创建目标文件的信道
                FileUtils.fastCopyFile(
                    inputChannel ?: throw NullPointerException(),
                    outputStream
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun getStringText(context: Context, value: Int): String {
        val resources = context.getResources()
        return resources.getString(value)
    }

    //判断路径下的文件是否存在，不存在删除DB
    fun fileIsExists(path: String): Boolean {
        // Has a side effect: a missing file also removes its database rows through
        // DBDao.deletePathData. Any exception returns false, whether it came from the check or
        // from the delete.
        try {
            val f = File(path)
            if (f.exists()) {
                return true
            } else {
                DBDao.deletePathData(path)
                return false
            }
        } catch (e: Exception) {
            return false
        }
    }


    /**
     * Returns 0 for a missing file.
     */
    fun getFileSize(path: String): Long {
        var file = File(path)
        return file.length()
    }

    /**
     * MediaPlayer.create can return null for an unplayable file. The resulting exception is
     * caught, and the method returns an empty string. Resolution is printed as height x width.
     * Duration is converted from milliseconds to seconds before Utils.secToTimeInt, so 65000 ms
     * shows as one minute five seconds. The cut_text27 and cut_text29 labels get no values.
     */
    fun getVideoMediaPlayer(mContext: Context, path: String): String {
        var detial: String = ""
        try {
            val mediaPlayer = android.media.MediaPlayer.create(
                mContext, Uri.fromFile(
                    File(
                        path
                    )
                )
            )

            var duration: Int = mediaPlayer.getDuration()
            var videoHeight: Int = mediaPlayer.getVideoHeight()
            var videoWidth: Int = mediaPlayer.getVideoWidth()
            mediaPlayer.release()

            detial =
                CutUtil.getStringText(mContext, R.string.record_fly_list_date) + "：" + CutUtil.getFileDtae(
                    path
                ) + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text18) + "：" + Utils.FormetFileSize(
                    CutUtil.getFileSize(
                        path
                    )
                ) + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text26) + "：" + videoHeight + "x" + videoWidth + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text27) + "：" + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text28) + "：" + Utils.secToTimeInt(
                    duration / 1000
                ) + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text29) + "："
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return detial
    }

    /**
     * Same as getVideoMediaPlayer, except that the cut_text27 line always shows the fixed text
     * "30FPS" and the text ends with the file name instead of an empty label.
     */
    fun getVideoMediaPlayer4Name(mContext: Context, path: String): String {

        var detial: String = ""
        try {
            val mediaPlayer = android.media.MediaPlayer.create(
                mContext, Uri.fromFile(
                    File(
                        path
                    )
                )
            )

            var duration: Int = mediaPlayer.getDuration()
            var videoHeight: Int = mediaPlayer.getVideoHeight()
            var videoWidth: Int = mediaPlayer.getVideoWidth()
            mediaPlayer.release()
            detial =
                CutUtil.getStringText(mContext, R.string.record_fly_list_date) + "：" + CutUtil.getFileDtae(
                    path
                ) + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text18) + "：" + Utils.FormetFileSize(
                    CutUtil.getFileSize(
                        path
                    )
                ) + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text26) + "：" + videoHeight + "x" + videoWidth + "\n\n" +
                        CutUtil.getStringText(
                            mContext,
                            R.string.cut_text27
                        ) + "：" + "30FPS" + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text28) + "：" + Utils.secToTimeInt(
                    duration / 1000
                ) + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text30) + "：" + File(
                    path
                ).name
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detial
    }

    /**
     * Only the date and size lines get values. The labels cut_text19 to cut_text25 are followed by
     * empty values, each line separated by a blank line.
     */
    fun getPhotoDetial(mContext: Context, path: String): String {
        var detial: String = ""
        try {
            detial =
                CutUtil.getStringText(mContext, R.string.record_fly_list_date) + "：" + CutUtil.getFileDtae(
                    path
                ) + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text18) + "：" + Utils.FormetFileSize(
                    CutUtil.getFileSize(
                        path
                    )
                ) + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text19) + "：" + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text20) + "：" + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text21) + "：" + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text22) + "：" + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text23) + "：" + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text24) + "：" + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text25) + "："
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detial
    }

    /**
     * Returns only the date and size lines.
     */
    fun getPhotoDetial4Name(mContext: Context, path: String): String {
        var detial: String = ""
        try {
            detial =
                CutUtil.getStringText(mContext, R.string.record_fly_list_date) + "：" + CutUtil.getFileDtae(
                    path
                ) + "\n\n" +
                        CutUtil.getStringText(mContext, R.string.cut_text18) + "：" + Utils.FormetFileSize(
                    CutUtil.getFileSize(
                        path
                    )
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detial
    }


    /**
     * Errors from saveData are swallowed, so the caller cannot tell whether the row was written.
     */
    fun setCreateDataToDB(videophotos: VideoPhotos) {
        try {
            DBDao.saveData(videophotos)
        } catch (e: Exception) {
        }
    }

    //防止 快速 点击
    fun isMoreTouchCollect(times: Long): Boolean {
        // Returns true (reject) when less than times milliseconds have passed since the last
        // accepted call. The timestamp moves only on acceptance, so repeated taps do not extend
        // the window. Example with times 500: accepted at 1000, then a tap at 1300 is rejected,
        // and a tap at 1600 is accepted and becomes the new stamp.
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - isMoreTouch < times) {
            return true
        } else {
            isMoreTouch = currentTimeMillis
            return false
        }
    }


    /**
     * Updates the collect value only for urls already in the database. Other urls are ignored, not
     * inserted.
     */
    fun saveCollectToDB(mSelectPhotoBean: List<SelectPhotoBean>,collect:String) {
        mSelectPhotoBean.apply {
            mSelectPhotoBean.forEach {
                val url = it.url
                //判断数据库中是否包含，包含就更新收藏状态
                if (DBDao.selectIsExists(url)) {
                    val videoPhoto = VideoPhoto()
                    videoPhoto.photoVideoPath = url
                    DBDao.updateItem(url, collect)
                }
            }
        }
    }

    fun saveResourceToDB(mSelectPhotoBean: List<SelectPhotoBean>) {
    }


}
