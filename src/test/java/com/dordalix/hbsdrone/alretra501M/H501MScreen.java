package com.dordalix.hbsdrone.alretra501M;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.drone.StandInDrone;

/**
 * For the 501M flight screen's tests: the stand-in drone on 127.0.0.1 (the app's addresses pointed
 * there), the AMap maps chosen, and the screen opened as the model guide opens it; all closed after.
 */
public class H501MScreen extends ExternalResource {
    public StandInDrone standIn;
    public AlretraDroneApplication app;
    public ActivityController<H501MActivity> controller;

    @Override
    protected void before() throws Throwable {
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        standIn = new StandInDrone();
        // A short period keeps telemetry arriving well inside the roughly ten seconds that waitFor
        // allows.
        standIn.setPeriodMs(200);
        start(standIn);
        app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefBoolean(app, "MAP_IS_USER_SET_TYPE", true);
        PreferenceUtils.setPrefBoolean(app, "MAP_USER_SET_TYPE", true); // the AMap maps
    }

    /** Opens the screen for this model (closing the one open), as the model guide opens it. */
    public H501MActivity open(String model) {
        // Tears down the previous screen through its whole lifecycle, so only one flight screen is
        // ever live.
        if (controller != null) controller.pause().stop().destroy();
        // The model is stored on the drone before the activity is built, so the screen's creation
        // already sees it.
        app.drone.airBaseParameters.setAirSelectMode(model);
        controller = Robolectric.buildActivity(H501MActivity.class,
                new Intent(app, H501MActivity.class).putExtra("airType", model)).setup();
        // Runs the main-looper work posted during create and resume before the activity is handed
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Override
    protected void after() {
        if (controller != null) controller.pause().stop().destroy();
        standIn.stop();
        try { // The app's one toast outlives this test's application; the next test makes its own.
            Field toast = AlretraToast.class.getDeclaredField("toast");
            toast.setAccessible(true);
            // The field is static, so the instance argument is not used. A failed reflective
            // lookup becomes an AssertionError, so the teardown fails the test instead of passing
            // silently.
            toast.set(AlretraToast.getAlretraToast(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the stand-in drone: its ports are fixed, and another run on this machine may hold them a moment. */
    public static void start(StandInDrone standIn) throws Exception {
        // Retries only on BindException, 200 ms apart. The 51st failure (tries == 50) is rethrown,
        // after about ten seconds. Any other exception from start() propagates at once.
        for (int tries = 0; ; tries++) {
            try {
                standIn.start();
                break;
            } catch (java.net.BindException e) {
                if (tries == 50) throw e;
                Thread.sleep(200);
            }
        }
    }

    /** Runs the main looper until the condition holds (the drone's telemetry comes in on a thread). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idles before each check, so handlers that the telemetry thread posted to the main looper
        // have run. That makes 100 rounds with 100 ms sleeps, about ten seconds plus idle time. It
        // returns false rather than throwing, so callers wrap it in assertTrue.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        return false;
    }
}
