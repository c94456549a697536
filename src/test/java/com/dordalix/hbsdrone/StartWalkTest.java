/*
 * Walks the app from its launch screen to the connection guide by dispatching real touch events,
 * and asserts that each touch changed the screen or the view it should. open builds an activity
 * through Robolectric's full lifecycle and runs the main looper. follow opens whatever activity
 * the last screen started. touch checks the control's size and place before it dispatches. check
 * walks the whole view tree of each screen it reaches. One FeedbackServer and the host property
 * are set up once per class, before any activity is built, and are shared by the whole test.
 */
package com.dordalix.hbsdrone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dordalix.hbsdrone.activities.home.NewSelectTableActivity;
import com.dordalix.hbsdrone.ucenter.newUserCenter.WelcomeTwoActivity;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.lorbelix.InstructionsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import standin.server.FeedbackServer;

/**
 * The walk from the start by real touches on a 360 x 740 dp phone: welcome, "I agree", "Continue as a guest", the
 * home's tabs, "Start", the connection guide. A touched control must have a size, lie in the window and take the
 * touch; on each screen reached no visible clickable control with an id may be 0 px or off the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-mdpi")
public class StartWalkTest {
    /**
     * Created once in startStandIns and closed only after every test in the class has run.
     */
    private static FeedbackServer servers;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Set before the server and before any activity exists, so everything the screens build
        // afterwards sees the loopback host.
        System.setProperty("hbsdrone.host", "127.0.0.1");
        servers = new FeedbackServer(AddressSetting.SERVER_PORT);
    }

    @AfterClass
    public static void stopStandIns() { servers.close(); }

    @Test
    public void walkFromTheStartByTouch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the first screen is built, so permission checks made while the screens
        // set up find these already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // If a screen on the way to the welcome starts no other screen, open's assertNotNull
        // fails, so the loop below cannot spin forever.
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (!(screen instanceof WelcomeTwoActivity)) screen = follow(screen);
        check(screen, "welcome");
        CheckBox agree = screen.findViewById(R.id.dealCheck);
        touch(screen, agree);
        assertTrue("the touch on \"I agree\" did not tick it", agree.isChecked());
        touch(screen, screen.findViewById(R.id.customerMode));
        Activity home = follow(screen);
        assertTrue("\"Continue as a guest\" did not open the home", home instanceof NewSelectTableActivity);
        check(home, "home");
        ViewPager pages = home.findViewById(R.id.alretraMainTableViewPager);
        int[] tabs = {R.id.alretraMainTableMake, R.id.alretraMainTablePer, R.id.alretraMainTableMain};
        // Expected page per tab, in the order of tabs. Make shows page 1, Per shows the last page
        // and Main shows page 0; with an adapter of 4 pages, Per expects 3.
        int[] shown = {1, pages.getAdapter().getCount() - 1, 0};
        for (int i = 0; i < tabs.length; i++) {
            touch(home, home.findViewById(tabs[i]));
            assertEquals("the tab's page is not shown", shown[i], pages.getCurrentItem());
            // The pager must have finished scrolling, not just changed its item. On a pager 360 px
            // wide, page 1 needs scrollX 360.
            assertEquals("the tab's page has not come into view", shown[i] * pages.getWidth(), pages.getScrollX());
            check(home, "home, tab " + home.getResources().getResourceEntryName(tabs[i]));
        }
        touch(home, home.findViewById(R.id.alretra_select_spriner_submit));
        Activity guide = follow(home);
        assertTrue("\"Start\" did not open the connection guide", guide instanceof InstructionsActivity);
        check(guide, "connection guide");
        ViewGroup steps = guide.findViewById(R.id.instructionFly);
        touch(guide, guide.findViewById(R.id.instructionConnectCourse));
        // The first step counts as shown once the course touch has added at least one child to
        // instructionFly.
        assertTrue("\"Connection guide\" did not show its first step", steps.getChildCount() > 0);
        check(guide, "connection guide, first step");
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task posted or due within that
     * time.
     */
    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    private static Activity open(Intent intent) throws Exception {
        assertNotNull("no screen was started", intent);
        // asSubclass throws if the started component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, resume and makes the window visible, so views are measured,
        // laid out and attached before any touch.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Gives posted work and delayed starts time to run before follow asks for the next started
        // screen.
        idle(1000);
        return activity;
    }

    /**
     * getNextStartedActivity consumes the recorded intent and returns null when there is none, so
     * each start is followed once.
     */
    private static Activity follow(Activity from) throws Exception { return open(shadowOf(from).getNextStartedActivity()); }

    /** A real touch, down and up, at the control's centre, dispatched to the window's root. */
    private static void touch(Activity screen, View control) {
        assertNotNull("the control to touch is missing", control);
        assertTrue(name(control) + " is not shown", control.isShown());
        assertTrue(name(control) + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        View root = screen.getWindow().getDecorView();
        assertTrue(name(control) + " lies off the window", inWindow(root, control));
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // For a control at (20,100) in the window, 80 x 40 px, the touch lands at (60,120).
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share one down time, and the up follows 50 ms later, so views see a short
        // tap and not a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click handlers' posted work run, such as a page change or an activity start.
        idle(1000);
        // a drawn frame, as on the screen, lets a page that scrolls into view finish its scroll
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void check(Activity screen, String where) { check(screen.getWindow().getDecorView(), where); }

    /** Fails on a visible, clickable control with an id that is 0 px or off the window, outside scrolling lists. */
    private static void check(View v, String where) {
        // Skips views that are not VISIBLE, with their subtrees, and any scrolling container whose
        // simple name ends in ScrollView, ListView, GridView or RecyclerView, because their
        // children may lie outside the window by design.
        if (v.getVisibility() != View.VISIBLE || v.getClass().getSimpleName().matches(".*(Scroll|List|Grid|Recycler)View")) return;
        // A pager child whose left edge does not match the pager's scrollX is an off-screen page
        // and is skipped. At scrollX 360 only the child at left 360 is checked.
        if (v.getParent() instanceof ViewPager && v.getLeft() != ((ViewPager) v.getParent()).getScrollX()) return;
        // getId() > 0 excludes views with no id, so name() always has an entry name to look up.
        if (v.getId() > 0 && v.isClickable() && (v.getWidth() == 0 || v.getHeight() == 0)) fail(where + ": " + name(v) + " is 0 px");
        if (v.getId() > 0 && v.isClickable() && !inWindow(v.getRootView(), v)) fail(where + ": " + name(v) + " lies off the window");
        // Depth-first over every child, carrying the same label into the failure message.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) check(((ViewGroup) v).getChildAt(i), where);
    }

    private static boolean inWindow(View root, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // True only when all four edges lie inside the root's bounds in window coordinates. A
        // control that sticks out by even one pixel fails.
        return at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight();
    }

    /**
     * getResourceEntryName throws for an id with no resource entry, so callers only pass views
     * that were found by id.
     */
    private static String name(View v) { return v.getClass().getSimpleName() + "#" + v.getResources().getResourceEntryName(v.getId()); }
}
