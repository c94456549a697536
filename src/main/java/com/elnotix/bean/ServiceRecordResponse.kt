package com.elnotix.bean

/** 服务器飞行日志列表的一页 */
class ServiceRecordResponse {
    var files: ArrayList<String>? = null
    var current_page: Int? = null
    var pages: Int? = null
}
