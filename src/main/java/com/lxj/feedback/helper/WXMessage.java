/*
 * A plain row bean; GetSuggestList.getFileMessage fills it from one crash log with the first line
 * as title, the formatted date and the absolute path.
 */
package com.lxj.feedback.helper;

/** One row of the feedback lists: a file's title, date and path, and whether it is chosen. */
public class WXMessage {
    private String title;
    private String time;
    private String filePath;
    /**
     * False until set, so new rows start unchosen.
     */
    private boolean select;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
