/*
 * Runs the older album manager, FragmentMain, against an AlbumShare serving a temporary folder
 * while the drone is marked connected, and checks ImageAdapter's cell loading on its own. The
 * first test lists the camera's files, checks one and deletes it on the share; the second holds
 * the share so a picture's bytes arrive late and checks that building a grid cell does not wait
 * for them. The host property set before the class points share addresses at the local machine.
 */
package com.dordalix.hbsdrone.share.oldManager;

import static com.alretra.drone.h517A.picPre.AlbumPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.album.AlbumShare;

/**
 * The older album manager (opened instead of the new one when Constants.changePhotoManager is
 * off): with the drone linked, its aircraft tab lists the camera's pictures and videos on the
 * drone's share, and deletes the checked one there.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentMainTest {
    /**
     * TemporaryFolder gives each test a fresh share root and removes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void local() {
        // Set once for the class, so AddressSetting gives the local host for every share address
        // in both tests.
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
    }

    @Test
    public void theAircraftTabListsTheCamerasFilesAndDeletesTheCheckedOne() throws Exception {
        File small = folder.newFolder("small");
        File video = folder.newFolder("video");
        Files.write(new File(small, "alretra_20260107_0001.jpg").toPath(), new byte[100]);
        Files.write(new File(small, "other.jpg").toPath(), new byte[100]);          // not the camera's
        Files.write(new File(video, "alretra_20260107_0002.mp4").toPath(), new byte[300]);
        Files.write(new File(video, "alretra_20260107_0002.jpg").toPath(), new byte[100]);
        // The _small.mp4 and the .jpg are companions of the .mp4, not separate entries, so
        // together with the picture the expected count is two.
        Files.write(new File(video, "alretra_20260107_0002_small.mp4").toPath(), new byte[100]);
        // Making the picture a minute older than the video fixes the order: the video is newest
        // and becomes row 0, the one checked below.
        new File(small, "alretra_20260107_0001.jpg").setLastModified(System.currentTimeMillis() - 60000);
        // try-with-resources closes the share even when an assertion fails.
        try (AlbumShare share = new AlbumShare(folder.getRoot())) {
            ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone.airConnectionStatus.setAirConnection(true);
            ActivityController<FragmentMain> album = Robolectric.buildActivity(FragmentMain.class).setup();
            FragmentMain activity = album.get();
            activity.findViewById(R.id.alretraShareAir).performClick();
            // airResLadingOver is static on FragmentMain and signals that the aircraft listing has
            // loaded.
            waitFor(() -> FragmentMain.airResLadingOver);
            // The test relies on the aircraft tab being the second support fragment.
            View tab = activity.getSupportFragmentManager().getFragments().get(1).getView();
            StickyGridHeadersGridView grid = tab.findViewById(R.id.alretraShareGridView);
            ListAdapter listed = ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter();
            assertEquals(2, listed.getCount());

            activity.findViewById(R.id.alretraSeleteAll).performClick();   // check boxes shown
            // Idling runs the UI work posted by showing the check boxes before a row is built.
            shadowOf(Looper.getMainLooper()).idle();
            // A row built fresh from the adapter; checking its box marks item 0, the video.
            listed.getView(0, null, grid).findViewById(R.id.alretraVideoCheckboxAir).performClick();
            tab.findViewById(R.id.alretraDeletePicNumber).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.customDialogNegative).performClick();
            // The newest (the video) comes first: it goes with its thumbnail and preview; the picture stays.
            waitFor(() -> video.list().length == 0 && listed.getCount() == 1);
            assertTrue(new File(small, "alretra_20260107_0001.jpg").exists());
            // Torn down inside the try, so the activity stops before the share closes.
            album.pause().stop().destroy();
        } finally {
            ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone.airConnectionStatus.setAirConnection(false);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGridShowsAPictureOnTheShareWithoutWaitingForItsRead() throws Exception {
        File small = folder.newFolder("small");
        // An 8x8 PNG under small; its width is checked at the end to confirm the cell shows this
        // exact picture.
        try (FileOutputStream out = new FileOutputStream(new File(small, "alretra_20260107_0001.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With the host property set, AddressSetting.host yields the local share's host, as the
        // successful load below shows.
        String uri = "smb://" + AddressSetting.host("192.168.31.111") + "/alretra/small/alretra_20260107_0001.png";
        // ImageAdapter takes a list of maps and reads each item's "uri" entry.
        List<Map<String, String>> list = Collections.singletonList(Collections.singletonMap("uri", uri));
        try (AlbumShare share = new AlbumShare(folder.getRoot())) {
            share.hold(true);   // the drone's link is slow: the picture's bytes come 3 s late
            // Lifts the hold after 3 s on a separate thread, so the load can finish.
            Thread release = new Thread(() -> {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ignored) {
                }
                share.hold(false);
            });
            release.start();
            long start = System.currentTimeMillis();
            // getView is called directly on the test thread with no parent; it must return without
            // reading the share.
            View cell = new ImageAdapter(RuntimeEnvironment.getApplication(), list).getView(0, null, null);
            // 1500 ms is half the 3 s hold, so a blocking read would take at least 3 s and fail
            // here.
            assertTrue("the grid's thread waited for the share", System.currentTimeMillis() - start < 1500);
            ImageView img = cell.findViewById(R.id.alretraItemSmb);
            // The bitmap arrives asynchronously after the hold lifts; NATIVE graphics mode decodes
            // the real PNG.
            waitFor(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap() != null);
            assertEquals(8, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
            // join lets the release thread finish before try-with-resources closes the share.
            release.join();
        }
    }
}
