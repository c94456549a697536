/*
 * A plain holder for one row of the clip store, with date in milliseconds and playTime as text
 * such as 01:05.
 */
package com.dordalix.hbsdrone.cut.bean;

/** A stored clip of the clip store (cut/db): its row id, file, length text and date (ms). */
public class VideoCropBean {
    /**
     * The row id the store assigns, which is not the same as MakeMovieBean's list index.
     */
    private int id;
    private String path;
    private String playTime;
    private long date;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getPlayTime() { return playTime; }
    public void setPlayTime(String playTime) { this.playTime = playTime; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
}
