package com.dordalix.hbsdrone.cut.uitls;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

/** The video editor's helpers: media lengths and times, files, sizes and stored thumbnails. */
public class CutUtils {
    private static long lastClick;

    /** A video's length in ms (0 when it cannot be read). */
    public static long getVideoDetial(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** ms as mm:ss. */
    public static String caleTimeFormatStr(long ms) {
        return secToTimeInt((int) (ms / 1000));
    }

    /** Seconds as mm:ss (hh:mm:ss from an hour on). */
    public static String secToTimeInt(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True when called again within ms of the last call (a double tap to ignore). */
    public static boolean clickToActivty(long ms) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < ms;
        lastClick = now;
        return fast;
    }

    public static long getDateTime() {
        return System.currentTimeMillis();
    }

    public static void creatFileDir(String path, Context context) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static boolean delFile(String path, Context context) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** Copies the file from to to, making dir first; false on failure. */
    public static boolean copyFile(String from, String to, Context context, String dir) {
        creatFileDir(dir, context);
        try {
            FileUtils.copyFile(new FileInputStream(from), new FileOutputStream(to));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies the files of the asset folder assetDir into the folder target (kept when already there). */
    public static void copyFilesFassets(Context context, String assetDir, String target) {
        try {
            String[] names = context.getAssets().list(assetDir);
            if (names == null) {
                return;
            }
            creatFileDir(target, context);
            for (String name : names) {
                File out = new File(target, name);
                if (!out.exists()) {
                    InputStream in = context.getAssets().open(assetDir + "/" + name);
                    FileUtils.copyFile(in, new FileOutputStream(out));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] bmpToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap cursorToBmp(Cursor cursor, int columnIndex) {
        byte[] data = cursor.getBlob(columnIndex);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
