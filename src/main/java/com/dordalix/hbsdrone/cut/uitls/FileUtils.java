/*
 * Two static copy helpers, plus a singleton on the application context that copies assets to
 * external storage. copyAssetsToSD does its work straight away and records success and the error
 * message in the instance. setFileOperateCallback then reports that recorded result, so it is
 * chained right after copyAssetsToSD. The result stays in the shared instance until the next copy
 * replaces it.
 */
package com.dordalix.hbsdrone.cut.uitls;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * File copies of the video editor and the records: stream to stream, descriptor to file, and
 * the editor's bundled music from the assets to the phone's storage.
 */
public class FileUtils {

    /** Told how copyAssetsToSD ended. */
    public interface FileOperateCallback {
        void onSuccess();

        void onFailed(String error);
    }

    private static FileUtils instance;
    private final Context context;
    /**
     * Stays false until a copy succeeds, so a callback set before any copy gets onFailed with a
     * null error.
     */
    private boolean success;
    private String error;

    private FileUtils(Context context) {
        this.context = context;
    }

    public static synchronized FileUtils getInstance(Context context) {
        if (instance == null) {
            instance = new FileUtils(context.getApplicationContext());
        }
        return instance;
    }

    /** Copies everything, then closes both streams. */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        try {
            // An 8 KB buffer; read returns -1 only at end of stream, and n can be smaller than the
            // buffer.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }

    /** Copies an open file (e.g. one a content provider handed over) into out through channels. */
    public static void fastCopyFile(FileDescriptor in, FileOutputStream out) throws IOException {
        // Closing the target channel also closes out; the extra close in finally also covers a
        // failure while the channels are being opened.
        try (FileChannel source = new FileInputStream(in).getChannel(); FileChannel target = out.getChannel()) {
            long size = source.size();
            long position = 0;
            while (position < size) {
                // transferTo can move fewer bytes than asked, hence the loop; a count of 0 ends it
                // rather than spinning.
                long count = source.transferTo(position, size - position, target);
                if (count <= 0) {
                    break;
                }
                position += count;
            }
        } finally {
            out.close();
        }
    }

    /**
     * Copies the asset folder (or file) assetPath to sdPath under the phone's storage; the result
     * goes to the callback given next.
     */
    public FileUtils copyAssetsToSD(String assetPath, String sdPath) {
        error = null;
        try {
            // The target is relative to the external storage root; an IOException anywhere in the
            // tree marks the whole copy as failed.
            copyAssets(assetPath, new File(Environment.getExternalStorageDirectory(), sdPath));
            success = true;
        } catch (IOException e) {
            success = false;
            error = e.getMessage();
        }
        return this;
    }

    private void copyAssets(String assetPath, File target) throws IOException {
        String[] names = context.getAssets().list(assetPath);
        // An asset file lists no children, so an empty list is treated as a file; an empty folder
        // therefore fails to open and is reported through the callback.
        if (names == null || names.length == 0) {
            target.getParentFile().mkdirs();
            copyFile(context.getAssets().open(assetPath), new FileOutputStream(target));
            return;
        }
        target.mkdirs();
        for (String name : names) {
            // Recurses one level per folder, so the copy mirrors the asset tree under target.
            copyAssets(assetPath + "/" + name, new File(target, name));
        }
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        if (callback == null) {
            return;
        }
        // Reports the result of the last copyAssetsToSD on the calling thread; a null callback is
        // ignored.
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFailed(error);
        }
    }
}
