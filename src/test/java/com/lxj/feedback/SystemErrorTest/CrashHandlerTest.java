/*
 * Checks that CrashHandler both saves a crash and passes it on. A recording handler is installed
 * as the default, and then CrashHandler.init runs. Calling the resulting default handler with an
 * exception must write a log containing its message under the crash folder and also reach the
 * recording handler.
 */
package com.lxj.feedback.SystemErrorTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lxj.feedback.utils.Configure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    @Test
    public void uncaughtExceptionIsSavedToTheCrashLogListAndHandedOn() throws Exception {
        // A one-element array, because the lambda can only capture an effectively final local yet
        // must store the exception.
        final Throwable[] handedOn = new Throwable[1];
        // Must be set before init, so it is the handler in place when CrashHandler.init runs, and
        // it is then expected to receive the crash.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());

        RuntimeException crash = new RuntimeException("boom in test");
        // The handler is invoked directly instead of throwing, so the test thread survives to
        // check the result.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(crash, handedOn[0]);
        File[] logs = new File(Configure.systemerror_filePath).listFiles();
        assertTrue(logs != null && logs.length > 0);
        boolean found = false;
        // Any file containing the message passes, since earlier tests may have left other logs in
        // the folder.
        for (File log : logs) {
            found |= new String(Files.readAllBytes(log.toPath())).contains("boom in test");
        }
        assertTrue(found);
    }
}
