package com.dordalix.hbsdrone.newcut.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The phone's video maker. What the app calls of it: copying a file the drone album saved in the
 * app's private folders into the public Download folder (Download/Alretra/pic or /video), where
 * the gallery sees it.
 */
public class MobileCreateVideoActivity extends Activity {

    /** Copies path to Download/Alretra/{pic|video}/name and tells the media scanner; false on failure. */
    public static boolean copyPrivateToDownload(Context context, String path, String name, boolean isVideo) {
        // The target folder is Download/Alretra/video or Download/Alretra/pic, chosen by isVideo.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Alretra/" + (isVideo ? "video" : "pic"));
        File target = new File(dir, name);
        // A null or missing source, or a folder that does not exist and cannot be made, returns
        // false before any file is created.
        if (path == null || !new File(path).exists() || (!dir.exists() && !dir.mkdirs())) {
            return false;
        }
        // try-with-resources closes both streams whether the copy ends or throws. An existing file
        // with the same name is overwritten.
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The broadcast asks the media scanner to index the new file so the gallery lists it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        return true;
    }
}
