package com.quaneno.vodupload.bean

/**
 * 一个获取OSS s3的事件
 */
class OSSMessageEvent(var message: String, var mObject: Any?)
