/*
 * Each intent is handled on the IntentService worker thread, one after another, so queued
 * downloads never overlap. The file is streamed to disk and progress goes to the receiver through
 * send. A failure removes the partial file.
 */
package com.dordalix.hbsdrone.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads "url" to "savePath"/"filename" and reports to the "receiver" with result code
 * UPDATE_PROGRESS: "progress" 0..100 while it runs, 100 when done, -1 with "resultMessage" on a
 * failure.
 */
public class DownloadService extends IntentService {

    public static final int UPDATE_PROGRESS = 8344;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        File file = new File(intent.getStringExtra("savePath"), intent.getStringExtra("filename"));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(intent.getStringExtra("url")).openConnection();
            // This is -1 when the server gives no length, which keeps progress at 0 until the
            // final 100.
            int length = connection.getContentLength();
            // Creates the save folder if it is missing. A failure shows up when the file is opened
            // and is reported as -1.
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long total = 0;
                int lastProgress = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    total += n;
                    // Scaled to 99 so that 100 is sent only after both streams close: 5 MB of 10
                    // MB gives 5 * 99 / 10 = 49. The long arithmetic avoids int overflow on large
                    // files.
                    int progress = length > 0 ? (int) (total * 99 / length) : 0;
                    // A message goes out only when the percentage changes, so there are at most
                    // about 100 per download.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        send(receiver, progress, null);
                    }
                }
            }
            send(receiver, 100, null);
        } catch (Exception e) {
            // Removes the partial file so a retry starts from nothing.
            file.delete();
            // String.valueOf turns a null exception message into the text "null".
            send(receiver, -1, String.valueOf(e.getMessage()));
        }
    }

    private void send(ResultReceiver receiver, int progress, String message) {
        Bundle data = new Bundle();
        data.putInt("progress", progress);
        data.putString("resultMessage", message);
        // The receiver must be present in the intent for any report to be sent.
        receiver.send(UPDATE_PROGRESS, data);
    }
}
