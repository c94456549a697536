/*
 * A plain mutable holder with one getter and setter per field and no checks. Every field starts
 * null, and itemIndex starts at 0, until set. The size is kept as text, so sorting or summing
 * sizes needs parsing first.
 */
package com.dordalix.hbsdrone.share.download;

/** One row of the download queue: the drone file, where it downloads from, its size and name. */
public class SambaDownloadBean {
    private String downloadPath;
    private String fileName;
    private String fileSize;
    private int itemIndex;
    private String selecPicPath;

    public String getDownloadPath() { return downloadPath; }
    public void setDownloadPath(String downloadPath) { this.downloadPath = downloadPath; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFileSize() { return fileSize; }
    public void setFileSize(String fileSize) { this.fileSize = fileSize; }
    public int getItemIndex() { return itemIndex; }
    public void setItemIndex(int itemIndex) { this.itemIndex = itemIndex; }
    public String getSelecPicPath() { return selecPicPath; }
    public void setSelecPicPath(String selecPicPath) { this.selecPicPath = selecPicPath; }
}
