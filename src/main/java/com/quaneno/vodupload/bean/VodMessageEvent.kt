package com.quaneno.vodupload.bean

/**
 * 一个获取vod视频Id的事件
 */
class VodMessageEvent(var message: String, var mObject: Any?)
