package com.dordalix.hbsdrone.share.newManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The album manager's phone tab: it lists the saved pictures, selects them all and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class PhotoManagerActivityTest {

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
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    @Test
    public void thePhoneTabDeletesTheSelectedPictures() throws Exception {
        mediaStore();
        File a = picture("a.jpg");
        File b = picture("b.jpg");
        PhotoManagerActivity.sdcardResLadingOver = false;
        PhotoManagerActivity activity = Robolectric.buildActivity(PhotoManagerActivity.class).setup().get();
        long end = System.currentTimeMillis() + 5000;
        while (!PhotoManagerActivity.sdcardResLadingOver && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(PhotoManagerActivity.sdcardResLadingOver);

        activity.findViewById(R.id.alretraSeleteAll).performClick();   // selection mode
        activity.findViewById(R.id.alretraSeleteAll).performClick();   // select all
        activity.findViewById(R.id.alretraDeletePicNumber).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogNegative).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(a.exists());
        assertFalse(b.exists());
    }
}
