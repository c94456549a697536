package com.dordalix.hbsdrone.share.download;

import android.content.Context;

/** Downloads the drone album's pictures one at a time (resumable); the application holds one. */
public class DownloadAirImage {
    private final Context context;

    public DownloadAirImage(Context context) {
        this.context = context;
    }
}
