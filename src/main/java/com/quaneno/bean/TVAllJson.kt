package com.quaneno.bean

/** A page of the TV server's feed: `{code, alltopics[]}`. */
class TVAllJson {
    var code: String? = null
    var alltopics: MutableList<AlltopicsBean>? = null

    /** One post of the feed. */
    class AlltopicsBean {
        var id: String? = null
        var content: String? = null
        var video_id: String? = null
        var img_name: String? = null
        var publish_id: String? = null
        var publish_nick: String? = null
        var view_count: String? = null
        var nice_count: String? = null
        var niceuid: String? = null
        var forward_count: String? = null
        var comment_count: String? = null
        var status: String? = null
        var type: String? = null
        var createtime: String? = null
        var is_follow: String? = null
        var is_collect: String? = null
        var is_nice: String? = null
        var publish_face: MutableList<String> = ArrayList()
        var img_address: MutableList<String> = ArrayList()
        var coverURL: String = ""
        var playURL: String = ""
    }
}
