package com.lxj.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.lxj.feedback.utils.Configure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.server.FeedbackServer;

/** The crash-log list: the log the user selects is sent to the feedback server and leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class SystemActivityTest {
    private FeedbackServer server;

    @Before
    public void setUp() throws Exception {
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new FeedbackServer(AddressSetting.SERVER_PORT);
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty(AddressSetting.HOST_PROPERTY);
    }

    @Test
    public void theSelectedCrashLogIsUploadedAndRemovedTheOtherStays() throws Exception {
        File folder = new File(Configure.systemerror_filePath);
        folder.mkdirs();
        File older = new File(folder, "crash-1.txt");
        Files.write(older.toPath(), "NullPointerException in the map".getBytes());
        older.setLastModified(System.currentTimeMillis() - 60_000);
        File newer = new File(folder, "crash-2.txt");
        Files.write(newer.toPath(), "IllegalStateException in the album".getBytes());

        SuggestActivity menu = Robolectric.setupActivity(SuggestActivity.class);
        menu.findViewById(R.id.lxj_system_error).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        SystemActivity logs = Robolectric.buildActivity(SystemActivity.class, opened).setup().get();
        ListView list = logs.findViewById(R.id.lxj_system_listview);
        assertEquals(2, list.getAdapter().getCount());

        // The newest log is listed first; the user ticks it and sends it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.lin_paren).performClick();
        logs.findViewById(R.id.lxj_system_error_tell_us).performClick();
        for (int i = 0; i < 100 && newer.exists(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, server.files.size());
        assertEquals("IllegalStateException in the album", server.files.get("_crash-2.txt"));
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, list.getAdapter().getCount());
    }
}
