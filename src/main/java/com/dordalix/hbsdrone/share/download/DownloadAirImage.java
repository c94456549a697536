/*
 * Two queues, for pictures and for videos, are guarded by this object's monitor, and each is
 * drained by at most one worker thread. A worker takes URLs through next until its queue is empty,
 * so URLs added while it runs are picked up. URLs added after it ends need another start call.
 * Cancelling clears only the pending URLs; the one already being handled finishes.
 */
package com.dordalix.hbsdrone.share.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.dordalix.hbsdrone.share.newManager.SaveImageToRaw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Downloads the drone album's pictures one at a time (resumable: what is saved is not fetched
 * again) and takes the first frame of each drone video, into the thumbnail folder
 * SaveImageToRaw.IMAGE_MNAGER; the application holds one.
 */
public class DownloadAirImage {
    private final Context context;
    private final List<String> urlList = new ArrayList<>();
    private final List<String> videoUrlList = new ArrayList<>();
    private Thread imageThread;
    private Thread videoThread;

    public DownloadAirImage(Context context) {
        this.context = context;
    }

    public synchronized void addUrlList(String url) {
        // The contains check keeps duplicates out while queued. A URL already taken off the queue
        // can be queued again, and isImageExists then skips it if it was saved.
        if (!urlList.contains(url)) urlList.add(url);
    }

    public synchronized void addVideoUrlList(String url) {
        if (!videoUrlList.contains(url)) videoUrlList.add(url);
    }

    public synchronized void cancelUrlList() {
        urlList.clear();
    }

    public synchronized void cancelVideoUrlList() {
        videoUrlList.clear();
    }

    /**
     * This shares the monitor with the add and cancel methods, so a worker and the UI never change
     * a list at the same moment. remove(0) keeps the order first in, first out.
     */
    private synchronized String next(List<String> list) {
        return list.isEmpty() ? null : list.remove(0);
    }

    /** Fetches the queued pictures in the background, each saved under its JPG name. */
    public synchronized void startDownload() {
        // A second call while the worker is alive is ignored, because that worker also takes newly
        // queued URLs.
        if (imageThread != null && imageThread.isAlive()) return;
        imageThread = new Thread(() -> {
            SaveImageToRaw saver = new SaveImageToRaw(context);
            for (String url; (url = next(urlList)) != null; ) {
                // Skipping pictures already saved is what makes an interrupted run resume where it
                // stopped.
                if (SaveImageToRaw.isImageExists(url)) continue;
                Bitmap bitmap = saver.getHttpBitmap(url);
                // A failed fetch returns null and is skipped without being queued again.
                if (bitmap != null) SaveImageToRaw.onSaveBitmap(SaveImageToRaw.objectToJPG(url), bitmap);
            }
        }, "DownloadAirImage");
        imageThread.start();
    }

    /** Takes the first frame of each queued video in the background, saved under its JPG name. */
    public synchronized void startVideoGetImage() {
        if (videoThread != null && videoThread.isAlive()) return;
        videoThread = new Thread(() -> {
            for (String url; (url = next(videoUrlList)) != null; ) {
                if (SaveImageToRaw.isImageExists(url)) continue;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // The Map overload takes a network URL, here with no extra headers.
                    retriever.setDataSource(url, new HashMap<String, String>());
                    Bitmap frame = retriever.getFrameAtTime();
                    if (frame != null) SaveImageToRaw.onSaveBitmap(SaveImageToRaw.objectToJPG(url), frame);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    // Release sits in finally so the retriever's native resources are freed even
                    // after a failure. Errors from release are ignored so the loop keeps going.
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }, "DownloadAirVideoImage");
        videoThread.start();
    }
}
