package com.lxj.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import standin.server.FeedbackServer;

/** A suggestion is saved, sent to the feedback server and removed once the server took it. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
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

    private FeedBackActivity submit(String suggestion, String contact) throws Exception {
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        ((EditText) activity.findViewById(R.id.lxj_use_write1)).setText(suggestion);
        ((EditText) activity.findViewById(R.id.lxj_feedback_contact_edit)).setText(contact);
        activity.findViewById(R.id.lxj_submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The upload thread answers through the screen's handler.
        for (int i = 0; i < 50 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aSuggestionReachesTheServerAndLeavesNoFileBehind() throws Exception {
        submit("The map is slow", "pilot@example.com");

        assertEquals(1, server.files.size());
        Map.Entry<String, String> sent = server.files.entrySet().iterator().next();
        assertTrue(sent.getKey().endsWith("_pilot@example.com.txt"));
        assertTrue(sent.getValue().startsWith("The map is slow\n"));
        assertTrue(sent.getValue().endsWith("pilot@example.com"));
        File[] left = new File(Configure.filePath).listFiles(File::isFile);
        assertEquals(0, left == null ? 0 : left.length);
    }

    @Test
    public void anEmptySuggestionIsRefusedAndNothingIsSent() throws Exception {
        FeedBackActivity activity = submit("", "pilot@example.com");

        assertEquals(activity.getString(R.string.lxj_please_input_sug_opi), ShadowToast.getTextOfLatestToast());
        assertTrue(server.files.isEmpty());
    }
}
