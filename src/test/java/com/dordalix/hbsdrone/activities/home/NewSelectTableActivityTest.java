/*
 * Opens NewSelectTableActivity as a guest before each test, with permissions granted and the main
 * looper idled, and keeps its tab pager. The tests check the three tabs and their fragments, and
 * the path from a chosen model through InstructionsActivity to H501MActivity. They also check the
 * back-twice exit, and that every account entry sends a guest to WelcomeTwoActivity while the home
 * stays open. refuseExit is package-private so that HomeStartChecksTest, in the same package, can
 * catch the app's System.exit too.
 */
package com.dordalix.hbsdrone.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.H501MActivity;
import com.dordalix.hbsdrone.ucenter.newUserCenter.WelcomeTwoActivity;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.lorbelix.InstructionsActivity;
import com.peltalin.ui.EditVideoMainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The home as a guest opens it (WelcomeTwoActivity stores guest mode, then starts it). */
@RunWith(RobolectricTestRunner.class)
public class NewSelectTableActivityTest {

    private NewSelectTableActivity home;
    private ViewPager pages;

    @Before
    public void openAsGuest() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // Stored before the activity is built, so the home already finds the mode as it starts.
        PreferenceUtils.setPrefBoolean(app, "IS_CUSTOMER_MODE", true);
        home = Robolectric.buildActivity(NewSelectTableActivity.class).setup().get();
        // Idled so that work posted during start has run before any test touches the views.
        shadowOf(Looper.getMainLooper()).idle();
        pages = home.findViewById(R.id.alretraMainTableViewPager);
    }

    private Object page(int index) {
        // Goes through the adapter, so a test sees which fragment class each index holds.
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(index);
    }

    @Test
    public void tabsShowModelsVideoEditingAndPersonalCentre() {
        assertEquals(3, pages.getAdapter().getCount());
        // Each tab button moves the pager: make to 1, personal to 2, main back to 0.
        home.findViewById(R.id.alretraMainTableMake).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertTrue(page(1) instanceof EditVideoMainFragment);
        home.findViewById(R.id.alretraMainTablePer).performClick();
        assertEquals(2, pages.getCurrentItem());
        assertTrue(page(2) instanceof NewPersonalFragment);
        home.findViewById(R.id.alretraMainTableMain).performClick();
        assertEquals(0, pages.getCurrentItem());
        assertTrue(page(0) instanceof NewSelectModelsFragment);
    }

    @Test
    public void chosenModelGoesThroughTheGuideToItsFlightScreen() {
        ViewPager carousel = home.findViewById(R.id.viewPager);
        // Index 3 is the same product index that ProductSelectDialogActivityTest sees posted for
        // H501M.
        carousel.setCurrentItem(3); // H501M
        home.findViewById(R.id.alretra_select_spriner_submit).performClick();
        // The submit button opens the guide first, not the flight screen.
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(InstructionsActivity.class.getName(), guide.getComponent().getClassName());

        // Built from the guide's own intent, so it sees the same extras.
        InstructionsActivity instructions = Robolectric.buildActivity(InstructionsActivity.class, guide).setup().get();
        instructions.findViewById(R.id.instructionEnterMain).performClick();
        Intent flight = shadowOf(instructions).getNextStartedActivity();
        assertEquals(H501MActivity.class.getName(), flight.getComponent().getClassName());
        assertEquals("H501M", flight.getStringExtra("airType"));
        // The guide finishes itself once it starts the flight screen, so back does not return to
        // it.
        assertTrue(instructions.isFinishing());
    }

    /** Makes the app's System.exit throw SecurityException("exit " + status); returns the manager to put back. */
    static SecurityManager refuseExit() {
        // Kept so the caller can restore it in a finally block.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The tests compare this message: System.exit(0) gives exit 0.
                throw new SecurityException("exit " + status);
            }
        });
        return before;
    }

    @Test
    public void backTwiceExitsTheApp() {
        SecurityManager before = refuseExit();
        // Both presses after the exit guard is set: setting it may take a while on a slow machine.
        home.onBackPressed();
        // The first press only shows the press-again toast.
        assertEquals(home.getString(R.string.alretra_again_exit), ShadowToast.getTextOfLatestToast());
        try {
            // A second press within a second calls System.exit(0), which refuseExit turns into a
            // SecurityException.
            home.onBackPressed();
            fail("the second back press within a second exits");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in finally, so the JVM-wide manager never outlives this test.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void guestIsSentToSignInFromTheAccountEntries() {
        // The models tab's menu: flight records and find my aircraft.
        home.findViewById(R.id.alretraRecordEnter).performClick();
        // The record-entry click opens a dialog; each click's started intent is consumed by the
        // next getNextStartedActivity, so each check sees its own.
        ShadowDialog.getLatestDialog().findViewById(R.id.toFlyRecord).performClick();
        assertEquals(WelcomeTwoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.alretraRecordEnter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.elbetro).performClick();
        assertEquals(WelcomeTwoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The personal centre: flight records, feedback, school; no log-out row for a guest.
        home.findViewById(R.id.alretraMainTablePer).performClick();
        // Idled so that the personal fragment has its view before page(2).getView().
        shadowOf(Looper.getMainLooper()).idle();
        View personal = ((NewPersonalFragment) page(2)).getView();
        // A guest has no log-out row.
        assertEquals(View.GONE, personal.findViewById(R.id.logoutLay).getVisibility());
        for (int entry : new int[]{R.id.flyRecordLay, R.id.feedBackLay, R.id.schoolLay}) {
            personal.findViewById(entry).performClick();
            assertEquals(WelcomeTwoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Redirecting a guest starts the welcome screen without finishing the home.
        assertFalse(home.isFinishing());
    }
}
