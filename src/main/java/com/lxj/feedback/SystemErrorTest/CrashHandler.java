/*
 * Records crashes to files. init installs the single instance as the process-wide
 * uncaught-exception handler and remembers the previous one. Each uncaught exception is first
 * written by saveCrashInfo and then passed to that previous handler.
 */
package com.lxj.feedback.SystemErrorTest;

import android.content.Context;
import android.util.Log;

import com.lxj.feedback.utils.Configure;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception into a file under Configure.systemerror_filePath (the crash-log
 * list of the feedback screens), then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed keeps a second init from storing this instance as its
        // own previous handler, which would make uncaughtException call itself.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /** Saves the stack trace as crash-&lt;time&gt;.txt; returns the file, or null if it could not be written. */
    public File saveCrashInfo(Throwable ex) {
        File dir = new File(Configure.systemerror_filePath);
        dir.mkdirs();
        // Names have one-second resolution, so two crashes within the same second write the same
        // file and the second overwrites the first; Locale.US keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        File file = new File(dir, "crash-" + time + ".txt");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            ex.printStackTrace(writer);
            return file;
        } catch (Exception e) {
            Log.e("CrashHandler", "crash log not saved", e);
            return null;
        }
    }
}
