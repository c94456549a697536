/*
 * Starts ShowVideoActivity directly with the bean of a video whose file is not on the phone,
 * checks that the download overlay is up and that a data request goes out, then answers NOTEXIST
 * and waits for the overlay to disappear. AlbumPeer plays the drone's side.
 */
package com.alretra.drone.h517A.picPre;

import static com.alretra.drone.h517A.picPre.AlbumPeer.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.MAVLink.common.msg_resource_request;
import com.alretra.drone.h517A.picPre.bean.PicBean;
import com.alretra.drone.h517A.picPre.service.AlbumAPI;
import com.alretra.drone.h517A.picPre.service.PicUDPACKSendSocket;
import com.alretra.drone.h517A.picPre.service.PicUDPSendSocket;
import com.alretra.drone.h517A.picPre.service.picProtocol.PicFileParameter;
import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.bridalor.drone.AlretraDrone;
import com.dordalix.hbsdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The H117P's video player: a "_TL" video that is not on the phone is downloaded from the drone
 * first, behind a progress overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowVideoActivityTest {

    @Test
    public void aVideoTheDroneCannotSendTakesDownTheDownloadOverlay() throws Exception {
        try (AlbumPeer album = new AlbumPeer()) {
            AlretraDrone drone = ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone;
            // The album API and both album sockets get the app's drone before the screen starts,
            // because the download is already under way by the time setup() returns.
            AlbumAPI.Companion.getInstance().init(drone);
            PicUDPSendSocket.getInstance().setDecodeData(drone);
            PicUDPACKSendSocket.getInstance().setPicACKSend(drone);
            // The names and paths follow the album's pattern: the thumbnail in filePath as a jpg,
            // the video in filePath_video with a Video_ prefix.
            PicBean bean = new PicBean();   // as the video tab lists it
            bean.setServiceName("20260112_0005_TL.mp4");
            bean.setThumbnailName("20260112_0005_TL.jpg");
            bean.setThumbnailPath(PicFileParameter.filePath + "20260112_0005_TL.jpg");
            bean.setDetailsName("Video_20260112_0005_TL.mp4");
            bean.setDetailsPath(PicFileParameter.filePath_video + "Video_20260112_0005_TL.mp4");
            ShowVideoActivity activity = Robolectric.buildActivity(ShowVideoActivity.class,
                    new Intent().putExtra("picOrVideo", 1).putExtra("picBean", bean)).setup().get();
            View overlay = activity.findViewById(R.id.processLay);
            // The overlay is already up, since the file at the details path does not exist.
            assertEquals(View.VISIBLE, overlay.getVisibility());

            assertEquals(1, album.receive(msg_resource_request.class).transfer_type);   // FDATA: the video
            album.notice("NOTEXIST");
            waitFor(() -> overlay.getVisibility() == View.GONE);
        }
    }
}
