/*
 * Plays the drone's side of the album through AlbumPeer against a PicPreviewActivity and walks the
 * video tab. The picture list request (component 195) is left unanswered; the video button sends a
 * second list request (196), which gets two names. The app then asks for the thumbnails newest
 * first, then for each video's metadata in list order, and only then shows both in the video grid.
 * Selected videos download newest first and are saved as Video_ files, and deletes run oldest
 * first. The second test answers the first download with NOTEXIST and checks that the app moves on
 * to the other video.
 */
package com.alretra.drone.h517A.picPre;

import static com.alretra.drone.h517A.picPre.AlbumPeer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.MAVLink.common.msg_param_request_list;
import com.MAVLink.common.msg_resource_request;
import com.alretra.drone.h517A.picPre.service.picProtocol.PicFileParameter;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The H117P album's video tab: the drone's two videos are listed with their thumbnails and
 * sizes, the selected ones are downloaded one after the other to the phone's video folder (one
 * the drone cannot send is passed over), then deleted on the drone.
 */
@RunWith(RobolectricTestRunner.class)
public class AirVideoFragmentTest {
    /**
     * Character 7 differs between the two names, which is how the tests tell which file a request
     * names.
     */
    private static final String[] NAMES = {"20260108_0001.mp4", "20260109_0002.mp4"};

    @Test
    public void theDronesVideosAreListedDownloadedAndDeleted() throws Exception {
        try (AlbumPeer album = new AlbumPeer()) {
            ActivityController<PicPreviewActivity> screen = Robolectric.buildActivity(PicPreviewActivity.class).setup();
            PicPreviewActivity activity = screen.get();
            // Left unanswered so only the video tab's exchange goes on.
            assertEquals(195, album.receive(msg_param_request_list.class).compid);   // the pictures: no answer

            activity.findViewById(R.id.videoBt).performClick();
            assertEquals(196, album.receive(msg_param_request_list.class).compid);
            // Answers the video tab's list request.
            album.list(NAMES);
            byte[] jpeg = AlbumPeer.thumbnail();
            for (int i = NAMES.length - 1; i >= 0; i--) {          // newest first
                msg_resource_request req = album.receive(msg_resource_request.class);
                assertEquals(2, req.uri_type);                      // a thumbnail
                // The thumbnail is stored in the album folder under the video's name with a jpg
                // ending.
                File thumb = new File(PicFileParameter.filePath + NAMES[i].replace("mp4", "jpg"));
                album.send(2, jpeg);
                // TRANSCOMPLETE is sent only once every byte is on disk, so the app never sees the
                // end of a file still being written.
                waitFor(() -> thumb.length() == jpeg.length);
                album.notice("TRANSCOMPLETE");
            }
            for (int i = 0; i < NAMES.length; i++) {
                assertEquals(0, album.receive(msg_resource_request.class).transfer_type);   // FMETA
                // Sizes 1000 and 1001 keep the two answers apart.
                album.notice("FSIZE:" + (1000 + i) + ";DUR:5");
            }
            // Searched within the video fragment's own view so the grid found is this tab's.
            StickyGridHeadersGridView grid = videoTab(activity).getView().findViewById(R.id.sGridView);
            // Both videos are listed only once both metadata answers are in.
            waitFor(() -> listed(grid) == 2);

            // Select mode, select all, then download.
            activity.findViewById(R.id.picSelect).performClick();
            activity.findViewById(R.id.picSelectAll).performClick();
            activity.findViewById(R.id.hDowload).performClick();
            for (int i = NAMES.length - 1; i >= 0; i--) {
                msg_resource_request req = album.receive(msg_resource_request.class);
                assertEquals(3, req.uri_type);                      // the video
                assertEquals(1, req.transfer_type);                 // FDATA
                byte[] clip = (NAMES[i] + " clip").getBytes(StandardCharsets.US_ASCII);
                // Downloads are saved in the video folder under a Video_ prefix.
                File saved = new File(PicFileParameter.filePath_video + "Video_" + NAMES[i]);
                album.send(2, clip);
                waitFor(() -> saved.length() == clip.length);
                // The content is checked byte for byte, not only its length.
                assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));
                album.notice("TRANSCOMPLETE");
            }

            // Deletes the same selection on the drone.
            activity.findViewById(R.id.hDelete).performClick();
            for (int i = 0; i < NAMES.length; i++) {               // from the last selected back
                msg_resource_request req = album.receive(msg_resource_request.class);
                assertEquals(2, req.transfer_type);                 // FRMOV
                // The requested file is matched by character 7 of its name.
                assertEquals(NAMES[i].charAt(7), (char) req.uri[7]);
                album.notice("FREMOVED");
            }
            // Each FREMOVED takes a video out of the grid, so the grid ends empty.
            waitFor(() -> listed(grid) == 0);
            screen.pause().stop().destroy();
            waitFor(AlbumPeer::noAlbumReceiver);   // the next test's screen starts alone
        }
    }

    @Test
    public void aVideoTheDroneCannotSendIsPassedOverAndTheNextDownloaded() throws Exception {
        String[] names = {"20260110_0003.mp4", "20260111_0004.mp4"};
        try (AlbumPeer album = new AlbumPeer()) {
            ActivityController<PicPreviewActivity> screen = Robolectric.buildActivity(PicPreviewActivity.class).setup();
            PicPreviewActivity activity = screen.get();
            // These calls only take the requests in order; their fields were checked in the first
            // test.
            album.receive(msg_param_request_list.class);   // the pictures: no answer
            activity.findViewById(R.id.videoBt).performClick();
            album.receive(msg_param_request_list.class);
            album.list(names);
            byte[] jpeg = AlbumPeer.thumbnail();
            for (int i = names.length - 1; i >= 0; i--) {
                album.receive(msg_resource_request.class);
                File thumb = new File(PicFileParameter.filePath + names[i].replace("mp4", "jpg"));
                album.send(2, jpeg);
                waitFor(() -> thumb.length() == jpeg.length);
                album.notice("TRANSCOMPLETE");
            }
            for (int i = 0; i < names.length; i++) {
                album.receive(msg_resource_request.class);   // FMETA
                // Both get the same size here, since only the download order matters.
                album.notice("FSIZE:1000;DUR:5");
            }
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));   // the list is in

            activity.findViewById(R.id.picSelect).performClick();
            activity.findViewById(R.id.picSelectAll).performClick();
            activity.findViewById(R.id.hDowload).performClick();
            // The first download asked for is the newest.
            assertEquals(names[1].charAt(7), (char) album.receive(msg_resource_request.class).uri[7]);
            album.notice("NOTEXIST");                              // the newest cannot be sent
            msg_resource_request next = album.receive(msg_resource_request.class);
            assertEquals(3, next.uri_type);                         // a video
            assertEquals(names[0].charAt(7), (char) next.uri[7]);   // the other one
            byte[] clip = (names[0] + " clip").getBytes(StandardCharsets.US_ASCII);
            File saved = new File(PicFileParameter.filePath_video + "Video_" + names[0]);
            // The remaining video downloads as usual.
            album.send(2, clip);
            waitFor(() -> saved.length() == clip.length);
            album.notice("TRANSCOMPLETE");
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));   // the wait ends
            screen.pause().stop().destroy();
            waitFor(AlbumPeer::noAlbumReceiver);
        }
    }

    /**
     * Finds the video tab among the support fragments and fails the test if it was never added.
     */
    private static AirVideoFragment videoTab(PicPreviewActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AirVideoFragment) return (AirVideoFragment) f;
        }
        throw new AssertionError("no video tab");
    }

    /**
     * The grid's adapter is the sticky-headers wrapper; its wrapped adapter counts the listed
     * items.
     */
    private static int listed(StickyGridHeadersGridView grid) {
        return ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter().getCount();
    }
}
