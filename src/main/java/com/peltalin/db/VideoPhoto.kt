/*
 * Defines the LitePal-mapped, serializable record for one stored photo or video, whose fields
 * become table columns with the defaults shown.
 */
package com.peltalin.db

import java.io.Serializable

import org.litepal.crud.LitePalSupport

//视频照片实体 存储数据库
class VideoPhoto : LitePalSupport(), Serializable {
    var type: String = "" //照片还是视频
    var durring: Long = 0
    var photoVideoPath: String = ""//视频照片路径
    var photoVideoPlayTime: String = ""//视频的播放时间
    var photoVideoDate: String = ""//视频照片日期
    var isCollect: String = "0"//0：不收藏    1：收藏
    var isSelect: Boolean = false
}
