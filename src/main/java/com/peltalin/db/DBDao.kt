/*
 * Wraps LitePal calls that save, query, update and delete VideoPhotos rows. Rows are matched
 * mostly by the photoVideoPath column, with type or isCollect filters for listing. Every call is a
 * blocking LitePal operation on the caller's thread, and query arguments are bound as parameters.
 * Only selectIsExists looks at the VideoPhoto table; everything else works on VideoPhotos.
 */
package com.peltalin.db

import android.content.ContentValues

import com.dordalix.hbsdrone.utils.LogX

import org.litepal.LitePal

object DBDao {
    //所有数据存储
    fun saveAllData(videoPhotoList: List<VideoPhotos>) {
        LitePal.saveAll(videoPhotoList)
    }

    /**
     * VideoPhoto 实体类存储数据库
     */
    //通过实体对象自增主键 存数据
    fun saveData(mVideoPhoto: VideoPhoto) {
        mVideoPhoto.save()
    }

    //VideoPhotos 实体类存储数据库
    fun saveData(mVideoPhotos: VideoPhotos) {
        mVideoPhotos.save()
    }

    //删除所有照片视频数据（通过照片视频路径）
    fun deletePathData(videoPhotPath: String?) {
        // Removes every row whose path equals the argument, so duplicate rows for one path all go.
        LitePal.deleteAll(VideoPhotos::class.java, "photoVideoPath = ?", videoPhotPath)
    }

    //清除VideoPhotos表所有数据
    fun deleteAllData() {
        LitePal.deleteAll(VideoPhotos::class.java)
    }

    //查找数据：类型
    fun selectData(type: String): List<VideoPhotos> {
        return LitePal.where("type = ?", type).find(VideoPhotos::class.java)
    }

    //查找数据：全部
    fun selectALlData(): List<VideoPhotos> {
        return LitePal.findAll(VideoPhotos::class.java)
    }

    //查找数据：是否被收藏
    fun selectCollect(isCollect: String): List<VideoPhotos> {
        // The flag is passed as a string, the form in which VideoPhoto keeps it ("0" or "1").
        return LitePal.where("isCollect = ?", isCollect).find(VideoPhotos::class.java)
    }

    //查找数据：通过视频路径
    fun selectVideoPhoto(photoVideoPath: String): List<VideoPhotos> {
        return LitePal.where("photoVideoPath = ?", photoVideoPath).find(VideoPhotos::class.java)
    }

    //查询数据是否存在
    fun selectIsExists(path: String): Boolean {
        // Unlike selectIsExists4j, this checks the VideoPhoto table, not VideoPhotos. It loads
        // every matching row only to count them.
        val videoPaotoList = LitePal.where("photoVideoPath = ?", path).find(VideoPhoto::class.java)
        LogX.e("videoPaotoList  --> " + videoPaotoList.size)
        var HaveData = videoPaotoList.size > 0//true:有数据  false:无数据
        return HaveData
    }

    //查询数据是否存在
    fun selectIsExists4j(path: String): Boolean {
        val videoPaotoList =
            LitePal.where("photoVideoPath = ?", path).find(VideoPhotos::class.java)
        LogX.e("videoPaotoList  --> " + videoPaotoList.size)
        var HaveData = videoPaotoList.size > 0//true:有数据  false:无数据
        return HaveData
    }

    //更新：收藏
    fun updateItem(path: String, collect: String) {
        val values = ContentValues()
        values.put("isCollect", collect)
        // Changes only the isCollect column, on every row with this path. If no row matches, the
        // table is left unchanged.
        LitePal.updateAll(VideoPhotos::class.java, values, "photoVideoPath = ?", path)
    }
}
