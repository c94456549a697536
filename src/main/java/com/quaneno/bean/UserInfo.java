/*
 * Gson fills the fields by name; level, fans and follow arrive as strings, not numbers, and a
 * field the reply omits stays null, while code stays 0.
 */
package com.quaneno.bean;

/** The TV server's reply to getOwninfo: {code, level, artwork, fans, follow} (filled by Gson). */
public class UserInfo {
    private int code;
    private String level;
    private String artwork;
    private String fans;
    private String follow;

    public int getCode() { return code; }
    public String getLevel() { return level; }
    public String getArtwork() { return artwork; }
    public String getFans() { return fans; }
    public String getFollow() { return follow; }
}
