/*
 * Public fields named as in the JSON. Gson leaves code at 0 and data null when the answer lacks
 * them.
 */
package com.dordalix.hbsdrone.ucenter;

/** The user centre's answer to a shop or forum link request, as Gson reads it. */
public class UserBean {
    public int code;
    public String apiversion;
    public String msg;
    public Data data;

    public static class Data {
        public String mallurl;
        public String forumurl;
        public String applang;
    }
}
