/*
 * Runs the 117S flight screen against a StandInDrone over the app's USB MAVLink entry. The
 * constructor starts the drone and sets the app to H117A on USB. open() then builds the activity,
 * lists it as the top task and feeds five report rounds, failing unless the app sees an air
 * connection. Each report() packs the drone's current messages and every parameter into one
 * buffer, passes it to dealUSBMAV in a single call, then drains the main looper so posted UI work
 * runs. close() undoes all of this and belongs after every test that built the harness.
 */
package com.dordalix.hbsdrone.alretra117S;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.MAVLink.Messages.MAVLinkMessage;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.alretra501M.H501MScreen;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.AlretraToast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

import standin.drone.StandInDrone;

/**
 * The 117S flight screen for a Zino (H117A) on the USB remote, as the tests open it: the stand-in
 * drone's telemetry reaches the app as the remote's link hands it on, and what the app sends
 * reaches the stand-in drone on its port.
 */
public final class H117SOnTheRemote {

    /**
     * standIn and app are set once by the constructor, while controller and screen stay null until
     * open() runs, which close() relies on.
     */
    public final StandInDrone standIn;
    public final AlretraDroneApplication app;
    public ActivityController<H117SActivity> controller;
    public H117SActivity screen;

    /** Starts the stand-in drone (a Zino) and chooses the model and the USB remote in the app. */
    public H117SOnTheRemote() throws Exception {
        // Set before the StandInDrone is built, so every later read of this property sees the
        // loopback address.
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        standIn = new StandInDrone();
        // report() sends every entry of params on each round, so this model name reaches the app
        // with the rest of the parameters.
        standIn.telemetry.params.put("ModelName", "H117A");
        H501MScreen.start(standIn);
        app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
        // The app side is configured before open(), whose connection assertion needs the USB link
        // to be the active one.
        app.drone.airBaseParameters.setAirSelectMode("H117A");
        app.drone.airConnectionStatus.setUSBConnect(true);
    }

    /** Opens the screen (Android lists it as the top task) and lets the drone report a while. */
    public H117SActivity open() throws Exception {
        // setup() drives the activity through create, start and resume, so its views exist once
        // this returns.
        controller = Robolectric.buildActivity(H117SActivity.class).setup();
        screen = controller.get();
        // The shadow ActivityManager returns this list from getRunningTasks, so any check for the
        // foreground activity finds H117SActivity on top.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, H117SActivity.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(top));
        // Five rounds at 100 ms apart give the app about half a second of telemetry before the
        // connection is checked.
        report(5);
        assertTrue(app.drone.airConnectionStatus.isAirConnection());
        return screen;
    }

    /** The remote's USB link: the stand-in drone's telemetry and parameters, then any extra. */
    public void report(MAVLinkMessage... extra) throws Exception {
        // One buffer per round means the app decodes the whole round from a single dealUSBMAV
        // call.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (MAVLinkMessage m : standIn.telemetry.messages()) bytes.write(m.pack().encodePacket());
        for (String id : standIn.telemetry.params.keySet()) {
            // Each parameter is packed as its own message, so a round carries one packet per key
            // in params.
            bytes.write(standIn.telemetry.param(id, 0, 1).pack().encodePacket());
        }
        // Extras go last, so the app handles them after that round's telemetry and parameters.
        for (MAVLinkMessage m : extra) bytes.write(m.pack().encodePacket());
        app.drone.mavLinkClient.dealUSBMAV(bytes.toByteArray());
        // Decoding can post work to the main thread; idling runs it before the caller asserts on
        // the UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls report() the given number of times with 100 ms of real time between rounds; zero or a
     * negative count sends nothing.
     */
    public void report(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            report();
            Thread.sleep(100);
        }
    }

    /** Closes the screen and the stand-in drone. */
    public void close() throws Exception {
        // controller is null when open() was never called, and in that case only the drone is
        // stopped; otherwise the lifecycle is reversed in order.
        if (controller != null) controller.pause().stop().destroy();
        standIn.stop();
        // The app's one toast outlives this test's application; the next test makes its own.
        Field toast = AlretraToast.class.getDeclaredField("toast");
        // setAccessible lets the test write the field whatever its declared visibility; only the
        // toast inside the object from getAlretraToast is cleared.
        toast.setAccessible(true);
        toast.set(AlretraToast.getAlretraToast(), null);
    }
}
