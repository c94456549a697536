/*
 * Tests the picture tab of the album screen with AlbumPeer playing the drone. Opening the screen
 * sends a picture list request (component 195); after the list arrives, the app asks for one
 * thumbnail at a time, newest first, waits for TRANSCOMPLETE before the next, and stores each
 * under PicFileParameter.filePath with the picture's name. The tests check the grid and the
 * drone's picture list, the dropping of a thumbnail after three THUMBERROR notices, a second
 * screen opened after the first is destroyed, picture thumbnails finishing before the video
 * list's, and the skipping of a download answered NOTEXIST. Each test destroys its screen and
 * waits until the album receiver is gone.
 */
package com.alretra.drone.h517A.picPre;

import static com.alretra.drone.h517A.picPre.AlbumPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;

import com.MAVLink.common.msg_param_request_list;
import com.MAVLink.common.msg_resource_request;
import com.alretra.drone.h517A.picPre.service.picProtocol.PicFileParameter;
import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.dordalix.hbsdrone.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The H117P's album: with two pictures on the drone's card, the preview screen asks for the list,
 * fetches each thumbnail and shows both in its picture grid; the thumbnails go on when the video
 * tab is chosen midway, and a picture download the drone cannot send is passed over.
 */
@RunWith(RobolectricTestRunner.class)
public class PicPreviewActivityTest {
    /**
     * The names run oldest to newest, while the app fetches them the other way round.
     */
    private static final String[] NAMES = {"20260102_0001.jpg", "20260102_0002.jpg"};

    @Test
    public void twoPicturesOnTheDroneAreListedWithTheirThumbnails() throws Exception {
        try (AlbumPeer album = new AlbumPeer()) {
            ActivityController<PicPreviewActivity> screen = Robolectric.buildActivity(PicPreviewActivity.class).setup();
            PicPreviewActivity activity = screen.get();

            assertEquals(195, album.receive(msg_param_request_list.class).compid);   // the pictures
            album.list(NAMES);
            byte[] jpeg = AlbumPeer.thumbnail();
            // Requests come newest first, so the i-th one names NAMES[length-1-i]: NAMES[1], then
            // NAMES[0].
            for (int i = 0; i < NAMES.length; i++) {
                msg_resource_request req = album.receive(msg_resource_request.class);
                assertEquals(2, req.uri_type);          // a thumbnail
                File thumb = new File(PicFileParameter.filePath + NAMES[NAMES.length - 1 - i]);
                album.send(2, jpeg);
                waitFor(() -> thumb.length() == jpeg.length);   // written before the drone says it is done
                album.notice("TRANSCOMPLETE");
            }

            StickyGridHeadersGridView grid = activity.findViewById(R.id.sGridView);
            waitFor(() -> ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter().getCount() == 2);
            // The drone's picture manager holds the same two entries the grid shows.
            assertEquals(2, ((AlretraHandleMessageApp) AlretraApplication.getApplication())
                    .drone.airAlbumManager.airPicManager.getPicList().size());
            screen.pause().stop().destroy();
            waitFor(AlbumPeer::noAlbumReceiver);   // the next test's screen starts alone
        }
    }

    @Test
    public void aThumbnailThatFailsThreeTimesIsDroppedAndTheNextIsFetched() throws Exception {
        // Three names, so the newest is names[2] and the next one is names[1].
        String[] names = {"20260103_0001.jpg", "20260103_0002.jpg", "20260103_0003.jpg"};
        try (AlbumPeer album = new AlbumPeer()) {
            ActivityController<PicPreviewActivity> screen = Robolectric.buildActivity(PicPreviewActivity.class).setup();
            album.receive(msg_param_request_list.class);
            album.list(names);
            // Each error notice answers one request for the same thumbnail.
            for (int i = 0; i < 3; i++) {   // the newest picture's thumbnail fails three times
                album.receive(msg_resource_request.class);
                album.notice("THUMBERROR");
            }
            // The fourth request is for the next thumbnail, names[1].
            album.receive(msg_resource_request.class);
            File thumb = new File(PicFileParameter.filePath + names[1]);
            byte[] jpeg = AlbumPeer.thumbnail();
            album.send(2, jpeg);
            waitFor(() -> thumb.length() == jpeg.length);   // the next one, not the oldest
            album.notice("TRANSCOMPLETE");
            // Only received, not answered; the screen is destroyed with this request still open.
            album.receive(msg_resource_request.class);   // then the oldest's
            screen.pause().stop().destroy();
            waitFor(AlbumPeer::noAlbumReceiver);
        }
    }

    @Test
    public void theAlbumOpenedAgainReadsTheDronesAnswers() throws Exception {
        try (AlbumPeer album = new AlbumPeer()) {
            // This first screen only sends its list request before it is destroyed.
            ActivityController<PicPreviewActivity> first = Robolectric.buildActivity(PicPreviewActivity.class).setup();
            album.receive(msg_param_request_list.class);
            first.pause().stop().destroy();                  // closes the album's sockets
            waitFor(AlbumPeer::noAlbumReceiver);

            ActivityController<PicPreviewActivity> again = Robolectric.buildActivity(PicPreviewActivity.class).setup();
            assertEquals(195, album.receive(msg_param_request_list.class).compid);
            // A single name is enough to show the list was read.
            album.list(NAMES[0]);
            assertEquals(2, album.receive(msg_resource_request.class).uri_type);   // the list came in: its thumbnail is asked for
            again.pause().stop().destroy();
            waitFor(AlbumPeer::noAlbumReceiver);   // the next test's screen starts alone
        }
    }

    @Test
    public void thePicturesThumbnailsGoOnWhenTheVideoTabIsChosenMidway() throws Exception {
        String[] pictures = {"20260104_0001.jpg", "20260105_0002.jpg"};
        String video = "20260106_0003.mp4";
        try (AlbumPeer album = new AlbumPeer()) {
            ActivityController<PicPreviewActivity> screen = Robolectric.buildActivity(PicPreviewActivity.class).setup();
            PicPreviewActivity activity = screen.get();
            album.receive(msg_param_request_list.class);
            album.list(pictures);
            // The newest picture's thumbnail is asked for first.
            assertEquals(pictures[1], name(album.receive(msg_resource_request.class)));   // the newest

            activity.findViewById(R.id.videoBt).performClick();   // while its thumbnail is on the way
            // The video list request goes out while the picture thumbnail is still pending.
            assertEquals(196, album.receive(msg_param_request_list.class).compid);
            // The video list arrives before the picture thumbnails are done.
            album.list(video);
            byte[] jpeg = AlbumPeer.thumbnail();
            File first = new File(PicFileParameter.filePath + pictures[1]);
            album.send(2, jpeg);
            waitFor(() -> first.length() == jpeg.length);
            album.notice("TRANSCOMPLETE");

            assertEquals(pictures[0], name(album.receive(msg_resource_request.class)));   // not the video yet
            File second = new File(PicFileParameter.filePath + pictures[0]);
            album.send(2, jpeg);
            waitFor(() -> second.length() == jpeg.length);
            album.notice("TRANSCOMPLETE");
            assertEquals(video, name(album.receive(msg_resource_request.class)));   // then the video's
            screen.pause().stop().destroy();
            waitFor(AlbumPeer::noAlbumReceiver);
        }
    }

    @Test
    public void aPictureTheDroneCannotSendIsPassedOverAndTheNextDownloaded() throws Exception {
        String[] names = {"20260107_0001.jpg", "20260108_0002.jpg"};
        try (AlbumPeer album = new AlbumPeer()) {
            ActivityController<PicPreviewActivity> screen = Robolectric.buildActivity(PicPreviewActivity.class).setup();
            PicPreviewActivity activity = screen.get();
            album.receive(msg_param_request_list.class);
            album.list(names);
            byte[] jpeg = AlbumPeer.thumbnail();
            for (int i = 0; i < names.length; i++) {
                // The path is taken from the request itself, since this test does not assert the
                // order.
                File thumb = new File(PicFileParameter.filePath + name(album.receive(msg_resource_request.class)));
                album.send(2, jpeg);
                waitFor(() -> thumb.length() == jpeg.length);
                album.notice("TRANSCOMPLETE");
            }
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));   // all thumbnails in

            // Select mode, select all, then download.
            activity.findViewById(R.id.picSelect).performClick();
            activity.findViewById(R.id.picSelectAll).performClick();
            activity.findViewById(R.id.hDowload).performClick();
            msg_resource_request gone = album.receive(msg_resource_request.class);
            assertEquals(1, gone.uri_type);   // a picture
            album.notice("NOTEXIST");
            msg_resource_request next = album.receive(msg_resource_request.class);
            assertEquals(1, next.uri_type);
            // The app moved on to the other picture instead of asking for the same one again.
            assertNotEquals(name(gone), name(next));
            // Full pictures are saved under filePath_big with a pic_ prefix.
            File saved = new File(PicFileParameter.filePath_big + "pic_" + name(next));
            album.send(2, jpeg);
            waitFor(() -> saved.length() == jpeg.length);
            album.notice("TRANSCOMPLETE");
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));   // the wait ends
            screen.pause().stop().destroy();
            waitFor(AlbumPeer::noAlbumReceiver);
        }
    }

    /** The file a request names. */
    private static String name(msg_resource_request req) {
        StringBuilder name = new StringBuilder();
        // uri holds one character code per short and is zero-padded, so reading stops at the first
        // 0 or at the end of the array.
        for (short c : req.uri) {
            if (c == 0) break;
            name.append((char) c);
        }
        return name.toString();
    }
}
