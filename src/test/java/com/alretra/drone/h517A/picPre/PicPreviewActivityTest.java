package com.alretra.drone.h517A.picPre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.MAVLink.common.msg_param_request_list;
import com.MAVLink.common.msg_param_value;
import com.MAVLink.common.msg_resource_request;
import com.alretra.drone.h517A.picPre.service.picProtocol.PicFileParameter;
import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The H117P's album: with two pictures on the drone's card, the preview screen asks for the list,
 * fetches each thumbnail and shows both in its picture grid.
 */
@RunWith(RobolectricTestRunner.class)
public class PicPreviewActivityTest {
    private static final String[] NAMES = {"20260102_0001.jpg", "20260102_0002.jpg"};

    @BeforeClass
    public static void local() {
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
    }

    @Test
    public void twoPicturesOnTheDroneAreListedWithTheirThumbnails() throws Exception {
        try (AlbumPeer album = new AlbumPeer()) {
            PicPreviewActivity activity = Robolectric.buildActivity(PicPreviewActivity.class).setup().get();

            assertEquals(195, album.receive(msg_param_request_list.class).compid);   // the pictures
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
            for (int i = 0; i < NAMES.length; i++) {
                msg_resource_request req = album.receive(msg_resource_request.class);
                assertEquals(2, req.uri_type);          // a thumbnail
                File thumb = new File(PicFileParameter.filePath + NAMES[NAMES.length - 1 - i]);
                album.send(2, jpeg.toByteArray());
                waitFor(() -> thumb.length() == jpeg.size());   // written before the drone says it is done
                album.notice("TRANSCOMPLETE");
            }

            StickyGridHeadersGridView grid = activity.findViewById(R.id.sGridView);
            waitFor(() -> ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter().getCount() == 2);
            assertEquals(2, ((AlretraHandleMessageApp) AlretraApplication.getApplication())
                    .drone.airAlbumManager.airPicManager.getPicList().size());
        }
    }

    @Test
    public void theAlbumOpenedAgainReadsTheDronesAnswers() throws Exception {
        try (AlbumPeer album = new AlbumPeer()) {
            ActivityController<PicPreviewActivity> first = Robolectric.buildActivity(PicPreviewActivity.class).setup();
            album.receive(msg_param_request_list.class);
            first.pause().stop().destroy();                  // closes the album's sockets
            waitFor(PicPreviewActivityTest::noAlbumReceiver);

            ActivityController<PicPreviewActivity> again = Robolectric.buildActivity(PicPreviewActivity.class).setup();
            assertEquals(195, album.receive(msg_param_request_list.class).compid);
            msg_param_value item = new msg_param_value();
            item.param_type = 11;
            item.param_index = 1;
            item.param_count = 1;
            byte[] name = NAMES[0].getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(name, 0, item.param_value2, 0, name.length);
            album.send(item);
            assertEquals(2, album.receive(msg_resource_request.class).uri_type);   // the list came in: its thumbnail is asked for
            again.pause().stop().destroy();
            waitFor(PicPreviewActivityTest::noAlbumReceiver);   // the next test's screen starts alone
        }
    }

    private static boolean noAlbumReceiver() {
        return Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("PicUDPSendSocket"));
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
