/*
 * Drives PhotoManagerActivity's phone tab under Robolectric over the pictures in the app's
 * download folder. Each test writes small JPEGs there with picture and registers a no-op media
 * provider. It then resets the static sdcardResLadingOver flag, builds the activity and waits for
 * the flag. Finally it opens, selects or deletes through the tab's views and checks the files on
 * disk. The folder is shared with other tests and not emptied first, so the checks count relative
 * to what was listed, or look only at the files the test made.
 */
package com.dordalix.hbsdrone.share.newManager;

import static com.alretra.drone.h517A.picPre.AlbumPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Utils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The album manager's phone tab: it lists the saved pictures, selects them all and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class PhotoManagerActivityTest {

    /**
     * Creates the folder when needed and writes an 8 by 8 JPEG under the given name, replacing any
     * file already there.
     */
    private static File picture(String name) throws Exception {
        File dir = new File(Utils.DOWNLAOD_SHARE_IMAGE);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Robolectric has no media store: this one only takes the app's delete of a removed file. */
    private static void mediaStore() {
        // Each call answers with null or zero, so the app's media-store delete goes through
        // without effect.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    private static int listed(View tab) {
        StickyGridHeadersGridView grid = tab.findViewById(R.id.alretraShareGridView);
        // Counts files only; the header positions added by the sticky-header wrapper are not in
        // the wrapped adapter.
        return ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void aPictureOpenedFromThePhoneTabShowsItsDetailsAndIsDeletedInTheViewer() throws Exception {
        mediaStore();
        File c = picture("c.jpg");
        // The flag is static and may still be true from an earlier test, so it is cleared before
        // the activity is built; the wait below then tracks this load.
        PhotoManagerActivity.sdcardResLadingOver = false;
        ActivityController<PhotoManagerActivity> album = Robolectric.buildActivity(PhotoManagerActivity.class).setup();
        waitFor(() -> PhotoManagerActivity.sdcardResLadingOver);
        // The first support fragment is the phone tab.
        View tab = album.get().getSupportFragmentManager().getFragments().get(0).getView();
        // Counted before the deletion, since the folder may hold pictures other than the one
        // written here.
        int before = listed(tab);

        StickyGridHeadersGridView grid = tab.findViewById(R.id.alretraShareGridView);
        ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter().getView(0, null, grid)
                .findViewById(R.id.alretraVideoImageviewBg).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(album.get()).getNextStartedActivityForResult();
        assertEquals(AlretraShare.class.getName(), opened.intent.getComponent().getClassName());
        // Item 0 need not be the picture written above, so the test follows whatever path the
        // viewer was given.
        String path = opened.intent.getStringExtra("path");
        AlretraShare viewer = Robolectric.buildActivity(AlretraShare.class, opened.intent).setup().get();

        viewer.findViewById(R.id.alretraShareDetaileLay).performClick();
        // Runs the tasks the click posted to the main looper before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Path: " + path, ((TextView) viewer.findViewById(R.id.showFileSavePath)).getText().toString());

        Thread.sleep(600);   // the viewer drops a second tap within 500 ms
        viewer.findViewById(R.id.alretraDeleteLay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogNegative).performClick();
        waitFor(viewer::isFinishing);
        assertFalse(new File(path).exists());
        assertEquals(0, shadowOf(viewer).getResultCode());       // deleted on the phone

        // Robolectric does not return the result by itself; handing it to the album makes the tab
        // drop the deleted item.
        shadowOf(album.get()).receiveResult(opened.intent, 0, shadowOf(viewer).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before - 1, listed(tab));
        album.pause().stop().destroy();
        // Removes the test's picture in case the viewer deleted a different one.
        c.delete();
    }

    @Test
    public void aDaysHeaderSelectsThatDaysPicturesOnly() throws Exception {
        mediaStore();
        File today = picture("d.jpg");
        File older = picture("e.jpg");
        // Three days back puts this picture under a day header of its own.
        older.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        PhotoManagerActivity.sdcardResLadingOver = false;
        ActivityController<PhotoManagerActivity> album = Robolectric.buildActivity(PhotoManagerActivity.class).setup();
        waitFor(() -> PhotoManagerActivity.sdcardResLadingOver);
        View tab = album.get().getSupportFragmentManager().getFragments().get(0).getView();
        album.get().findViewById(R.id.alretraSeleteAll).performClick();   // selection mode: the days' buttons show
        StickyGridHeadersGridView grid = tab.findViewById(R.id.alretraShareGridView);
        StickyGridHeadersBaseAdapter days = ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter();
        // Headers run newest first, so the last one is the older day, holding the one picture
        // back-dated above.
        assertEquals(1, days.getCountForHeader(days.getNumHeaders() - 1));   // the older day

        // The first header is today; its button selects only that day's pictures.
        days.getHeaderView(0, null, grid).findViewById(R.id.selectListItemBtn).performClick();   // today
        tab.findViewById(R.id.alretraDeletePicNumber).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogNegative).performClick();
        // The deletion posts its work to the main looper, which runs here before the files are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(today.exists());
        assertTrue(older.exists());
        album.pause().stop().destroy();
        // Removes the kept picture so that later runs start without it.
        older.delete();
    }

    @Test
    public void thePhoneTabDeletesTheSelectedPictures() throws Exception {
        mediaStore();
        File a = picture("a.jpg");
        File b = picture("b.jpg");
        PhotoManagerActivity.sdcardResLadingOver = false;
        PhotoManagerActivity activity = Robolectric.buildActivity(PhotoManagerActivity.class).setup().get();
        waitFor(() -> PhotoManagerActivity.sdcardResLadingOver);

        activity.findViewById(R.id.alretraSeleteAll).performClick();   // selection mode
        // Select all takes every picture in the folder, including any left by earlier tests, not
        // only the two written here.
        activity.findViewById(R.id.alretraSeleteAll).performClick();   // select all
        activity.findViewById(R.id.alretraDeletePicNumber).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogNegative).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(a.exists());
        assertFalse(b.exists());
    }
}
