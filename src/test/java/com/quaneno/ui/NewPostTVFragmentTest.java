/*
 * Creates a new post with one photo from the phone and checks both what the TV server stored and
 * the upload. Photos answers any media query with one row naming a file written in setUp, so the
 * app's picker lists exactly that photo. postThePhoto walks the new-post page: add-image cell,
 * first picture, done, text, share. It waits for the topic, the stored object and the page
 * closing. The two tests differ only in the service setting. The switched service stores the
 * object under "/hubtv/7/" with a bare image name, and the default one needs STS credentials first
 * and puts "7/" in the image name.
 */
package com.quaneno.ui;

import static com.quaneno.SignedInTVServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.quaneno.SignedInTVServer;
import com.quaneno.utils.TVUtil;
import com.quaneno.vodupload.util.VodUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.server.TVServer;

/** A new post with a photo from the phone's pictures: the photo reaches the storage, the post the TV server. */
@RunWith(RobolectricTestRunner.class)
public class NewPostTVFragmentTest {
    /** The phone's media store, holding one photo. */
    public static class Photos extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself. setUp assigns it before the
         * provider is created.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the projection, selection and order, and always returns the DATA column with
            // the one path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are not supported: insert returns null and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Rule
    public final SignedInTVServer tv = new SignedInTVServer();
    /**
     * Written to the photo file and compared byte for byte with the object the server stored.
     */
    private final byte[] photo = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};

    @Before
    public void setUp() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lake.jpg");
        Files.write(file.toPath(), photo);
        Photos.path = file.getPath();
        // Registered under "media", MediaStore's authority, so the app's image queries reach
        // Photos.
        Robolectric.buildContentProvider(Photos.class).create("media");
    }

    /** A new post of the phone's photo with a text, sent; returns the post as the TV server took it. */
    private TVServer.Topic postThePhoto(FragmentActivity host) throws Exception {
        host.findViewById(R.id.tvNewPostBtns).performClick();
        // Idling runs the page change the click posted before the grid is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        GridView added = host.findViewById(R.id.tvNewPostGridView);
        added.getAdapter().getView(0, null, added).findViewById(R.id.tvAddIamge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView pictures = host.findViewById(R.id.tv_photo);
        // The picture grid gets its adapter only after the media query answers, so the test waits
        // for it.
        waitFor(() -> pictures.getAdapter() != null);
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.rlPhoto).performClick();
        host.findViewById(R.id.tv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After one photo is picked the grid holds 2 cells.
        assertEquals(2, added.getAdapter().getCount());

        ((EditText) host.findViewById(R.id.desEditText)).setText("Lake at dawn");
        // The share button ignores a tap within 1000 ms of the last guarded one, by the wall clock.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.findViewById(R.id.tvNewPostShareLay).performClick();
        // The share runs the upload and the post on other threads; the test waits until the server
        // has a topic.
        waitFor(() -> !tv.server.topics.isEmpty());

        assertEquals(1, tv.server.topics.size());
        TVServer.Topic topic = tv.server.topics.get(0);
        assertEquals("7", topic.publisher);
        assertEquals("Lake at dawn", topic.content);
        // Exactly one object must be stored, holding the photo's bytes unchanged.
        assertEquals(1, tv.server.objects.size());
        assertArrayEquals(photo, tv.server.objects.values().iterator().next());
        // The post page closes once the server took the post.
        waitFor(() -> host.findViewById(R.id.desEditText) == null);
        assertNull(host.findViewById(R.id.desEditText));
        return topic;
    }

    @Test
    public void aPhotoPostGoesToS3AndTheTVServerWhenTheAWSServiceIsOn() throws Exception {
        // The user has switched the community to the AWS service (More screen).
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "SWITH_TV_SERVICE", true);
        TVServer.Topic topic = postThePhoto(tv.openTheTVTab());

        // The image name is digits and hyphens plus ".jpg", with no user prefix; the prefix is in
        // the object key instead.
        assertTrue(topic.imgName.matches("[-0-9]+\\.jpg"));
        assertEquals("/hubtv/7/" + topic.imgName, tv.server.objects.keySet().iterator().next());
    }

    @Test
    public void aPhotoPostGoesToAliyunOSSAndTheTVServerByDefault() throws Exception {
        // The app as it starts, on the default (Aliyun) service, whichever test ran before.
        TVUtil.INSTANCE.setSwitchService(false);
        FragmentActivity host = tv.openTheTVTab();
        // The tab asks for the STS credentials the Aliyun upload signs with.
        waitFor(VodUtil.INSTANCE::getStsIsRequestSuccess);
        TVServer.Topic topic = postThePhoto(host);

        // Here the name carries "7/", so "/hubtv/" plus a name such as "7/12-34.jpg" gives
        // "/hubtv/7/12-34.jpg". That is the same key shape as on the switched service.
        assertTrue(topic.imgName.matches("7/[-0-9]+\\.jpg"));
        assertEquals("/hubtv/" + topic.imgName, tv.server.objects.keySet().iterator().next());
    }
}
