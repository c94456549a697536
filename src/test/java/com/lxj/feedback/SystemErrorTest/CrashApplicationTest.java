/*
 * Checks that starting the crash-log application uploads a saved log and deletes it. The test
 * writes one file into the log folder and builds CrashApplication by hand. It then attaches a base
 * context and runs onCreate, and waitFor polls until the StandInFeedback server holds the file and
 * the file is gone from disk.
 */
package com.lxj.feedback.SystemErrorTest;

import static com.quaneno.SignedInTVServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.ContextWrapper;

import com.lxj.feedback.StandInFeedback;
import com.lxj.feedback.utils.Configure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

/** The crash-log application: at its start, with the network up, the saved crash logs are sent. */
@RunWith(RobolectricTestRunner.class)
public class CrashApplicationTest {
    @Rule
    public final StandInFeedback feedback = new StandInFeedback();

    @Test
    public void savedCrashLogIsUploadedAtStart() throws Exception {
        File folder = new File(Configure.systemerror_filePath);
        folder.mkdirs();
        File log = new File(folder, "crash-1.txt");
        Files.write(log.toPath(), "NullPointerException in the map".getBytes());

        CrashApplication app = new CrashApplication();
        // attachBaseContext is protected on ContextWrapper, so reflection with setAccessible is
        // needed. This gives the hand-built application the Robolectric application as its base
        // context before onCreate runs.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        app.onCreate();
        waitFor(() -> feedback.server.files.size() == 1 && !log.exists());

        assertEquals("NullPointerException in the map", feedback.server.files.get("_crash-1.txt"));
        assertFalse(log.exists());
    }
}
