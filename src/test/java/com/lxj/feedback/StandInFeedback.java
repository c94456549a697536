/*
 * A JUnit rule for the feedback tests. Before each test it points the app's host property to
 * loopback and marks external storage mounted, so the Configure paths can be written. It then
 * starts a FeedbackServer on the app's server port. After the test it closes the server and clears
 * the property, so later tests see the default host.
 */
package com.lxj.feedback;

import android.os.Environment;

import com.dordalix.hbsdrone.utils.AddressSetting;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.FeedbackServer;

/** For the feedback tests: the stand-in feedback server on 127.0.0.1 (the app's addresses pointed there), storage mounted. */
public class StandInFeedback extends ExternalResource {
    public FeedbackServer server;

    @Override
    protected void before() throws Throwable {
        // Set before any activity starts, so the app builds its upload addresses from it.
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new FeedbackServer(AddressSetting.SERVER_PORT);
    }

    @Override
    protected void after() {
        server.close();
        System.clearProperty(AddressSetting.HOST_PROPERTY);
    }
}
