/*
 * Plain beans for one page of posts. The page carries a code and a list of AlltopicsBean, and each
 * post carries the same code beside its own text, media, author, counter and flag fields.
 * Everything is read and written through getters and setters with no checks or copying.
 */
package com.quaneno.bean;

import java.util.ArrayList;
import java.util.List;

/** A page of the TV server's feed: {code, alltopics[]}; AWS_AliyunJson fills the posts. */
public class TVAllJson {
    /**
     * An int, so it reads as 0 until set.
     */
    private int code;
    /**
     * Null until set and returned as is, so an unset page differs from an empty one.
     */
    private List<AlltopicsBean> alltopics;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public List<AlltopicsBean> getAlltopics() { return alltopics; }
    public void setAlltopics(List<AlltopicsBean> alltopics) { this.alltopics = alltopics; }

    /** One post of the feed, with the reply's code copied in. */
    public static class AlltopicsBean {
        private int code;
        private String id;
        private String content;
        private String video_id;
        private String img_name;
        private String publish_id;
        private String publish_nick;
        private String view_count;
        private String nice_count;
        private String niceuid;
        private String forward_count;
        private String comment_count;
        private String status;
        private String type;
        private String createtime;
        private int is_follow;
        private int is_collect;
        private int is_nice;
        /**
         * The lists start empty and the cover and play URLs start as empty strings, so an unfilled
         * post reads them as empty rather than null; the other strings start null.
         */
        private List<String> publish_face = new ArrayList<>();
        private List<String> img_address = new ArrayList<>();
        private String coverURL = "";
        private String duration;
        private String playURL = "";

        public int getCode() { return code; }
        public void setCode(int code) { this.code = code; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getVideo_id() { return video_id; }
        public void setVideo_id(String video_id) { this.video_id = video_id; }
        public String getImg_name() { return img_name; }
        public void setImg_name(String img_name) { this.img_name = img_name; }
        public String getPublish_id() { return publish_id; }
        public void setPublish_id(String publish_id) { this.publish_id = publish_id; }
        public String getPublish_nick() { return publish_nick; }
        public void setPublish_nick(String publish_nick) { this.publish_nick = publish_nick; }
        /**
         * The counts are strings, so they must be parsed before any arithmetic.
         */
        public String getView_count() { return view_count; }
        public void setView_count(String view_count) { this.view_count = view_count; }
        public String getNice_count() { return nice_count; }
        public void setNice_count(String nice_count) { this.nice_count = nice_count; }
        public String getNiceuid() { return niceuid; }
        public void setNiceuid(String niceuid) { this.niceuid = niceuid; }
        public String getForward_count() { return forward_count; }
        public void setForward_count(String forward_count) { this.forward_count = forward_count; }
        public String getComment_count() { return comment_count; }
        public void setComment_count(String comment_count) { this.comment_count = comment_count; }
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        /**
         * The creation time is kept as the text given, unparsed.
         */
        public String getCreatetime() { return createtime; }
        public void setCreatetime(String createtime) { this.createtime = createtime; }
        /**
         * The three is_ flags are ints that default to 0, unlike the string status and type.
         */
        public int getIs_follow() { return is_follow; }
        public void setIs_follow(int is_follow) { this.is_follow = is_follow; }
        public int getIs_collect() { return is_collect; }
        public void setIs_collect(int is_collect) { this.is_collect = is_collect; }
        public int getIs_nice() { return is_nice; }
        public void setIs_nice(int is_nice) { this.is_nice = is_nice; }
        /**
         * The lists are returned and stored as the same objects, so changing one changes the bean.
         */
        public List<String> getPublish_face() { return publish_face; }
        public void setPublish_face(List<String> publish_face) { this.publish_face = publish_face; }
        public List<String> getImg_address() { return img_address; }
        public void setImg_address(List<String> img_address) { this.img_address = img_address; }
        /**
         * Setting null here replaces the empty-string default.
         */
        public String getCoverURL() { return coverURL; }
        public void setCoverURL(String coverURL) { this.coverURL = coverURL; }
        public String getDuration() { return duration; }
        public void setDuration(String duration) { this.duration = duration; }
        public String getPlayURL() { return playURL; }
        public void setPlayURL(String playURL) { this.playURL = playURL; }
    }
}
