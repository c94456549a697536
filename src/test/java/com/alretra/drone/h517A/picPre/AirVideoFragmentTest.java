package com.alretra.drone.h517A.picPre;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.MAVLink.common.msg_param_request_list;
import com.MAVLink.common.msg_param_value;
import com.MAVLink.common.msg_resource_request;
import com.alretra.drone.h517A.picPre.service.picProtocol.PicFileParameter;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The H117P album's video tab: the drone's two videos are listed with their thumbnails and
 * sizes, the selected ones are downloaded one after the other to the phone's video folder, then
 * deleted on the drone.
 */
@RunWith(RobolectricTestRunner.class)
public class AirVideoFragmentTest {
    private static final String[] NAMES = {"20260108_0001.mp4", "20260109_0002.mp4"};

    @BeforeClass
    public static void local() {
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
    }

    @Test
    public void theDronesVideosAreListedDownloadedAndDeleted() throws Exception {
        try (AlbumPeer album = new AlbumPeer()) {
            PicPreviewActivity activity = Robolectric.buildActivity(PicPreviewActivity.class).setup().get();
            assertEquals(195, album.receive(msg_param_request_list.class).compid);   // the pictures: no answer

            activity.findViewById(R.id.videoBt).performClick();
            assertEquals(196, album.receive(msg_param_request_list.class).compid);
            for (int i = 0; i < NAMES.length; i++) {
                msg_param_value item = new msg_param_value();
                item.param_type = 11;
                item.param_index = i + 1;
                item.param_count = NAMES.length;
                byte[] name = NAMES[i].getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(name, 0, item.param_value2, 0, name.length);
                album.send(item);
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
            for (int i = NAMES.length - 1; i >= 0; i--) {          // newest first
                msg_resource_request req = album.receive(msg_resource_request.class);
                assertEquals(2, req.uri_type);                      // a thumbnail
                File thumb = new File(PicFileParameter.filePath + NAMES[i].replace("mp4", "jpg"));
                album.send(2, jpeg.toByteArray());
                waitFor(() -> thumb.length() == jpeg.size());
                album.notice("TRANSCOMPLETE");
            }
            for (int i = 0; i < NAMES.length; i++) {
                assertEquals(0, album.receive(msg_resource_request.class).transfer_type);   // FMETA
                album.notice("FSIZE:" + (1000 + i) + ";DUR:5");
            }
            StickyGridHeadersGridView grid = videoTab(activity).getView().findViewById(R.id.sGridView);
            waitFor(() -> listed(grid) == 2);

            activity.findViewById(R.id.picSelect).performClick();
            activity.findViewById(R.id.picSelectAll).performClick();
            activity.findViewById(R.id.hDowload).performClick();
            for (int i = NAMES.length - 1; i >= 0; i--) {
                msg_resource_request req = album.receive(msg_resource_request.class);
                assertEquals(3, req.uri_type);                      // the video
                assertEquals(1, req.transfer_type);                 // FDATA
                byte[] clip = (NAMES[i] + " clip").getBytes(StandardCharsets.US_ASCII);
                File saved = new File(PicFileParameter.filePath_video + "Video_" + NAMES[i]);
                album.send(2, clip);
                waitFor(() -> saved.length() == clip.length);
                assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));
                album.notice("TRANSCOMPLETE");
            }

            activity.findViewById(R.id.hDelete).performClick();
            for (int i = 0; i < NAMES.length; i++) {               // from the last selected back
                msg_resource_request req = album.receive(msg_resource_request.class);
                assertEquals(2, req.transfer_type);                 // FRMOV
                assertEquals(NAMES[i].charAt(7), (char) req.uri[7]);
                album.notice("FREMOVED");
            }
            waitFor(() -> listed(grid) == 0);
        }
    }

    private static AirVideoFragment videoTab(PicPreviewActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AirVideoFragment) return (AirVideoFragment) f;
        }
        throw new AssertionError("no video tab");
    }

    private static int listed(StickyGridHeadersGridView grid) {
        return ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Runs the main looper until done holds (within 5 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
