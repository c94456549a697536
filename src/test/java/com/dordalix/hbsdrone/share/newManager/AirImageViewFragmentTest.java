/*
 * Runs the new album manager's aircraft tab against an AlbumShare serving a temporary folder with
 * big, small and video subfolders, with the host property pointing the app's share addresses at
 * the local machine. Each test writes files into the share, opens PhotoManagerActivity, switches
 * to the aircraft tab and waits for its static airResLadingOver flag. It then selects, downloads
 * or deletes through the UI and waits on files on disk, the grid's adapter count or the download
 * thread's state. Downloads land in Utils.DOWNLAOD_SHARE_IMAGE, and each download test first
 * deletes any earlier copy of its file there.
 */
package com.dordalix.hbsdrone.share.newManager;

import static com.alretra.drone.h517A.picPre.AlbumPeer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListAdapter;

import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.share.download.SambaDownloadThread;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.Utils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import standin.album.AlbumShare;

/**
 * The album manager's aircraft tab, against the drone's album share (stand-in: a folder served
 * over SMB and HTTP on 127.0.0.1): it lists the drone's pictures and videos, queues the selected
 * ones for download and deletes them on the drone.
 */
@RunWith(RobolectricTestRunner.class)
public class AirImageViewFragmentTest {
    /**
     * TemporaryFolder gives each test a fresh share root and removes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AlbumShare share;
    private File big;
    private File video;
    /**
     * Kept so the After method can tear the activity down; it stays null when a test fails before
     * opening the tab.
     */
    private ActivityController<PhotoManagerActivity> album;

    @BeforeClass
    public static void local() {
        // Set once for the class, before any activity is built, so every share address the app
        // forms uses the local host.
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
    }

    @Before
    public void drone() throws Exception {
        big = folder.newFolder("big");
        folder.newFolder("small");
        video = folder.newFolder("video");
        // The subfolders are created first, so the share starts with the layout the tab reads.
        share = new AlbumShare(folder.getRoot());
        mediaStore();
        // The model screen's choice (a wide-angle 117A): the tab then reads the drone's share.
        ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone.airBaseParameters.setAirSelectMode("H117A");
    }

    @After
    public void stop() throws Exception {
        // The null check skips activity teardown when the tab was never opened; the share is
        // closed in every case so it stops serving.
        if (album != null) album.pause().stop().destroy();
        share.close();
    }

    /** Robolectric has no media store: this one only takes the app's delete of a removed file. */
    private static void mediaStore() {
        // Registered under the media authority; delete reports 0 rows and query returns null, so
        // the app's media delete after removing a file has a provider to reach.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // Seeding Random with n makes the content depend only on the size, so two calls with the
        // same n give equal bytes.
        new Random(n).nextBytes(b);
        return b;
    }

    /** A picture as the drone stores it: a JPEG, of a width of its own. */
    private static byte[] jpeg(int n) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A width of 40 + n makes each picture different, and the last test relies on jpeg(n)
        // giving the same encoded bytes on every call.
        android.graphics.Bitmap.createBitmap(40 + n, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private AirImageViewFragment openAircraftTab() throws Exception {
        album = Robolectric.buildActivity(PhotoManagerActivity.class).setup();
        PhotoManagerActivity activity = album.get();
        // Clicking the aircraft button loads the drone's listing in the background; the static
        // airResLadingOver flag on the activity is what signals it is done.
        activity.findViewById(R.id.alretraShareAir).performClick();
        waitFor(() -> PhotoManagerActivity.airResLadingOver);
        // The tab is found by type among the support fragments rather than by position.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AirImageViewFragment) return (AirImageViewFragment) f;
        }
        throw new AssertionError("no aircraft tab");
    }

    private static int listed(AirImageViewFragment tab) {
        StickyGridHeadersGridView grid = tab.getView().findViewById(R.id.alretraShareGridView);
        ListAdapter adapter = grid.getAdapter();
        // The grid's adapter wraps the tab's own adapter to add sticky headers; unwrapping counts
        // only file entries, not header rows.
        return ((StickyGridHeadersBaseAdapterWrapper) adapter).getWrappedAdapter().getCount();
    }

    @Test
    public void theAircraftTabListsTheDronesFilesAndDeletesTheSelectedOnes() throws Exception {
        Files.write(new File(big, "20260105_0001.jpg").toPath(), bytes(2000));
        Files.write(new File(video, "20260105_0002.mp4").toPath(), bytes(3000));
        Files.write(new File(video, "20260105_0002.jpg").toPath(), bytes(100));
        Files.write(new File(video, "20260105_0002_AA.MP4").toPath(), bytes(100));   // not shown
        AirImageViewFragment tab = openAircraftTab();
        PhotoManagerActivity activity = album.get();
        // Two entries: the big picture and the .mp4; the .jpg beside the video is not listed as
        // its own entry.
        assertEquals(2, listed(tab));

        activity.findViewById(R.id.alretraSeleteAll).performClick();   // selection mode
        activity.findViewById(R.id.alretraSeleteAll).performClick();   // select all
        // The delete button opens a confirm dialog; customDialogNegative is the button that starts
        // the delete here.
        tab.getView().findViewById(R.id.alretraDeletePicNumber).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogNegative).performClick();
        // The list empties before the share has deleted every file.
        waitFor(() -> !new File(big, "20260105_0001.jpg").exists() && listed(tab) == 0
                && !new File(video, "20260105_0002.mp4").exists() && !new File(video, "20260105_0002.jpg").exists());
    }

    @Test
    public void aDronePictureOpenedInTheViewerIsDownloadedThenDeletedOnTheDrone() throws Exception {
        mediaStore();
        File onDrone = new File(big, "20260110_0001.jpg");
        Files.write(onDrone.toPath(), bytes(2000));
        // A small copy under the same name; the delete from the viewer must remove both sizes.
        Files.write(new File(folder.getRoot(), "small/20260110_0001.jpg").toPath(), bytes(200));
        File saved = new File(Utils.DOWNLAOD_SHARE_IMAGE, "20260110_0001.jpg");
        new File(Utils.DOWNLAOD_SHARE_IMAGE).mkdirs();
        // Deleting any earlier copy makes saved.length() > 0 below a sign of this run's download
        // only.
        saved.delete();
        AirImageViewFragment tab = openAircraftTab();
        StickyGridHeadersGridView grid = tab.getView().findViewById(R.id.alretraShareGridView);
        ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter().getView(0, null, grid)
                .findViewById(R.id.alretraVideoImageviewBgAir).performClick();
        // Robolectric only records the started intent, so the viewer is built by hand from it.
        ShadowActivity.IntentForResult opened = shadowOf(album.get()).getNextStartedActivityForResult();
        assertEquals(1, opened.intent.getIntExtra("tag", -1));                  // from the drone
        AlretraShare viewer = Robolectric.buildActivity(AlretraShare.class, opened.intent).setup().get();

        Thread.sleep(600);   // the viewer drops a second tap within 500 ms
        viewer.findViewById(R.id.alretraShareDownBtn).performClick();
        waitFor(() -> saved.length() > 0);

        Thread.sleep(600);
        viewer.findViewById(R.id.alretraDeleteLay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogNegative).performClick();
        // isFinishing turns true once the viewer calls finish after the delete on the drone.
        waitFor(viewer::isFinishing);
        assertFalse(onDrone.exists());
        assertFalse(new File(folder.getRoot(), "small/20260110_0001.jpg").exists());
        assertEquals(1, shadowOf(viewer).getResultCode());                     // deleted on the drone
        // The viewer's result is delivered to the album by hand with code 1, which is what makes
        // the grid drop the deleted picture.
        shadowOf(album.get()).receiveResult(opened.intent, 1, shadowOf(viewer).getResultIntent());
        waitFor(() -> listed(tab) == 0);
    }

    @Test
    public void theDownloadQueueHoldsWhilePausedAndFinishesOnResume() throws Exception {
        // Large, so the file is written in many chunks and a partial length below picture.length
        // can be observed.
        byte[] picture = bytes(6_000_000);
        Files.write(new File(big, "20260106_0001.jpg").toPath(), picture);
        File saved = new File(Utils.DOWNLAOD_SHARE_IMAGE, "20260106_0001.jpg");
        new File(Utils.DOWNLAOD_SHARE_IMAGE).mkdirs();
        saved.delete();
        AirImageViewFragment tab = openAircraftTab();
        PhotoManagerActivity activity = album.get();

        activity.findViewById(R.id.alretraSeleteAll).performClick();
        activity.findViewById(R.id.alretraSeleteAll).performClick();
        // The drone's link stalls on the first bytes, so the pause comes mid-download however fast
        // the machine is: once the download has opened its file, the bar's stop button pauses it.
        share.hold(true);
        tab.getView().findViewById(R.id.alretraDownloadPicVideo).performClick();
        waitFor(saved::exists);
        // The download queue is a framework fragment in alretraShareManager, so it is looked up
        // through getFragmentManager, not the support manager.
        android.app.Fragment queue = activity.getFragmentManager().findFragmentById(R.id.alretraShareManager);
        queue.getView().findViewById(R.id.alretraManagerIsStop).performClick();
        // The stall is lifted only after the pause click, so data is available again yet the
        // paused thread must not take it.
        share.hold(false);
        // downloadPaused scans all thread stacks for the download thread sleeping in its pause
        // loop.
        waitFor(AirImageViewFragmentTest::downloadPaused);
        long held = saved.length();
        // 1.5 s with an unchanged length shows the paused thread writes nothing while data is
        // available.
        Thread.sleep(1500);
        assertEquals(held, saved.length());
        assertTrue(held < picture.length);

        queue.getView().findViewById(R.id.alretraManagerIsStop).performClick();   // resume
        // The queue sees it through (its download is over), so a later deletion is not refused.
        waitFor(() -> saved.length() == picture.length && !SambaDownloadThread.isStartedThread());
        // Byte-for-byte equality shows the resumed download neither lost nor repeated data.
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the phone tab decodes each picture that arrives
    public void everySelectedPictureIsDownloadedWholeAndThePhoneTabToldOfEach() throws Exception {
        java.util.List<String> told = new java.util.ArrayList<>();
        ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone.events.addDroneListener((event, d, path) -> {
            if (event == com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType.ALRETRA_SHARE_DOWNLOAD_UODATE) told.add((String) path);
        });
        java.util.Set<String> saved = new java.util.HashSet<>();
        // Three pictures of distinct widths; the expected paths are gathered before the download
        // starts.
        for (int i = 1; i <= 3; i++) {
            Files.write(new File(big, "20260107_000" + i + ".jpg").toPath(), jpeg(i));
            File file = new File(Utils.DOWNLAOD_SHARE_IMAGE, "20260107_000" + i + ".jpg");
            file.delete();
            saved.add(file.getPath());
        }
        new File(Utils.DOWNLAOD_SHARE_IMAGE).mkdirs();
        AirImageViewFragment tab = openAircraftTab();
        album.get().findViewById(R.id.alretraSeleteAll).performClick();   // selection mode
        album.get().findViewById(R.id.alretraSeleteAll).performClick();   // select all
        tab.getView().findViewById(R.id.alretraDownloadPicVideo).performClick();

        // Three notices whose set equals the three expected paths means one notice per picture, in
        // any order.
        waitFor(() -> told.size() == 3);
        for (int i = 1; i <= 3; i++) {
            assertArrayEquals(jpeg(i), Files.readAllBytes(new File(Utils.DOWNLAOD_SHARE_IMAGE, "20260107_000" + i + ".jpg").toPath()));
        }
        assertEquals(saved, new java.util.HashSet<>(told));
    }

    @Test
    public void aDownloadChosenAfterTheAlbumCameBackFromTheBackgroundIsSaved() throws Exception {
        byte[] picture = bytes(3000);
        Files.write(new File(big, "20260108_0001.jpg").toPath(), picture);
        File saved = new File(Utils.DOWNLAOD_SHARE_IMAGE, "20260108_0001.jpg");
        new File(Utils.DOWNLAOD_SHARE_IMAGE).mkdirs();
        saved.delete();
        AirImageViewFragment tab = openAircraftTab();
        // The full pause-to-resume cycle runs the activity's stop and restart callbacks before the
        // selection is made.
        album.pause().stop().restart().start().resume();   // the home button, then back to the album
        album.get().findViewById(R.id.alretraSeleteAll).performClick();   // selection mode
        album.get().findViewById(R.id.alretraSeleteAll).performClick();   // select all
        tab.getView().findViewById(R.id.alretraDownloadPicVideo).performClick();
        waitFor(() -> saved.length() == picture.length);
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aQueuedDownloadReachesTheShownQueueOnTheUiThreadOnly() throws Exception {
        byte[] picture = bytes(2000);
        Files.write(new File(big, "20260111_0001.jpg").toPath(), picture);
        File saved = new File(Utils.DOWNLAOD_SHARE_IMAGE, "20260111_0001.jpg");
        new File(Utils.DOWNLAOD_SHARE_IMAGE).mkdirs();
        saved.delete();
        AirImageViewFragment tab = openAircraftTab();
        // alretraDownList is the shown queue; its adapter may still be null before the first
        // download.
        android.widget.ListView queue = album.get().findViewById(R.id.alretraDownList);
        for (int round = 0; round < 2; round++) {   // downloaded, deleted on the phone, downloaded again
            saved.delete();
            // A fresh single-thread executor each round, installed as the AsyncTask executor, lets
            // the test wait for the queue's background load by shutting it down.
            java.util.concurrent.ExecutorService load = java.util.concurrent.Executors.newSingleThreadExecutor();
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(load);
            album.get().findViewById(R.id.alretraSeleteAll).performClick();   // selection mode
            album.get().findViewById(R.id.alretraSeleteAll).performClick();   // select all
            tab.getView().findViewById(R.id.alretraDownloadPicVideo).performClick();
            // Shutting down right after the click means only tasks the click submitted run;
            // awaitTermination then proves that load finished within 10 s.
            load.shutdown();
            assertTrue(load.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS));
            // The queue's load is over, but the UI thread has not yet taken its rows.
            if (queue.getAdapter() != null) assertEquals(0, queue.getAdapter().getCount());
            // The queue empties once the file is whole, so the next round starts from an empty
            // queue after the phone copy is deleted at the loop's top.
            waitFor(() -> saved.length() == picture.length && queue.getAdapter().getCount() == 0);
        }
    }

    /** The download thread waits in its pause loop (it sleeps there between pause notices). */
    private static boolean downloadPaused() {
        // Scans every live thread; a frame named sleep directly above a frame of
        // SambaDownloadThread means that class called a sleep method.
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> {
            // The bound i + 1 < length keeps the caller frame's index in range.
            for (int i = 0; i + 1 < stack.length; i++) {
                if (stack[i].getMethodName().equals("sleep") && stack[i + 1].getClassName().equals(SambaDownloadThread.class.getName())) return true;
            }
            return false;
        });
    }
}
