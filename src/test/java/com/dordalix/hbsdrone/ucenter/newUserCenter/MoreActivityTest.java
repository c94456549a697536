/*
 * Puts a firmware cache on disk and reaches the More screen the way a user does, through the
 * home's personal tab. It then checks the size the screen reports, the TV service switch and the
 * clear button. No server is involved. The only state shared between steps is the file tree under
 * Constants.ALRETRA_FIRMWARE and the app's preferences.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.home.NewPersonalFragment;
import com.dordalix.hbsdrone.activities.home.NewSelectTableActivity;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The personal centre's More page: the firmware cache's size and its clearing, and the TV service switch. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @Test
    public void moreShowsTheFirmwareCacheClearsItAndStoresTheTVServiceSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted so the screens can reach the cache files.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File cache = new File(Constants.ALRETRA_FIRMWARE, "H117S1.0");
        cache.mkdirs();
        // One file of 2048 zero bytes: 2048 / 1024 = 2, shown below as "2.00K".
        Files.write(new File(cache, "fw.bin").toPath(), new byte[2048]);

        PreferenceUtils.setPrefBoolean(app, "IS_CUSTOMER_MODE", true);
        NewSelectTableActivity home = Robolectric.buildActivity(NewSelectTableActivity.class).setup().get();
        // Running the main looper lets posted work build the pager and its fragments before the
        // tab is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.alretraMainTablePer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = home.findViewById(R.id.alretraMainTableViewPager);
        ((NewPersonalFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(2)).getView().findViewById(R.id.moreLay).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, next).setup().get();
        TextView size = more.findViewById(R.id.rubbishSize);
        assertEquals("2.00K", size.getText().toString());

        // The switch writes true under SWITH_TV_SERVICE; the default false in the check proves it
        // was written.
        more.findViewById(R.id.AlretraTVServiceClose).performClick();
        assertTrue(PreferenceUtils.getPrefBoolean(app, "SWITH_TV_SERVICE", false));

        more.findViewById(R.id.clear).performClick();
        // Clearing removes the whole firmware directory, not just the file inside it.
        assertFalse(new File(Constants.ALRETRA_FIRMWARE).exists());
        // The size label changes through posted work, so the looper is run forward one second
        // before the label reads empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", size.getText().toString());
    }
}
