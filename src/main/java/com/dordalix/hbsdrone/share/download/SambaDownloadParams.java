package com.dordalix.hbsdrone.share.download;

/** The messages SambaDownloadThread sends to the download list (DownloadFragment's handler). */
public class SambaDownloadParams {
    /** A progress tick; the bytes received so far are under "size". */
    public static final int SAMBA_STATUS_DOWNLOAD = 1;
    /** The download is paused (sent once a second); "size" holds the bytes so far. */
    public static final int SAMBA_STATUS_PAUSE = 2;
    /** The download failed. */
    public static final int SAMBA_STATUS_ERROR = 3;
}
