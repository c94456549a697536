/*
 * Gson fills these fields from the reply by name, and a reply without an onetopiccomment array
 * leaves the list null, so it must be checked before walking it. Each entry carries one comment's
 * id, author id, author nick and text, all as strings.
 */
package com.quaneno.bean;

import java.util.List;

/** The TV server's reply to getOneComment: {code, onetopiccomment[]} (filled by Gson). */
public class TVComment {
    private int code;
    private List<OnetopiccommentBean> onetopiccomment;

    public int getCode() { return code; }
    public List<OnetopiccommentBean> getOnetopiccomment() { return onetopiccomment; }

    /** One comment of a post. */
    public static class OnetopiccommentBean {
        private String id;
        private String pubuserid;
        private String pubuser_nick;
        private String content;

        public String getId() { return id; }
        public String getPubuserid() { return pubuserid; }
        public String getPubuser_nick() { return pubuser_nick; }
        public String getContent() { return content; }
    }
}
