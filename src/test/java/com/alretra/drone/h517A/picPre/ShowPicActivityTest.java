/*
 * Opens the picture viewer for one picture and checks the MAVLink requests it sends to AlbumPeer.
 * It first requests the full picture. Confirming the delete dialog then sends a remove request
 * carrying the picture's name, and a FREMOVED notice from the peer finishes the activity.
 */
package com.alretra.drone.h517A.picPre;

import static com.alretra.drone.h517A.picPre.AlbumPeer.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.MAVLink.common.msg_resource_request;
import com.alretra.drone.h517A.picPre.bean.PicBean;
import com.alretra.drone.h517A.picPre.service.AlbumAPI;
import com.alretra.drone.h517A.picPre.service.PicUDPACKSendSocket;
import com.alretra.drone.h517A.picPre.service.PicUDPSendSocket;
import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.bridalor.drone.AlretraDrone;
import com.dordalix.hbsdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The H117P's picture viewer asks the drone for the full picture, then deletes it there: the
 * requests go out as MAVLink on UDP 8856, and the drone's FREMOVED answer closes the viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraHandleMessageApp.class)
public class ShowPicActivityTest {

    @Test
    public void deletingAPictureSendsTheRemoveRequestAndTheDronesAnswerClosesTheViewer() throws Exception {
        try (AlbumPeer album = new AlbumPeer()) {
            AlretraDrone drone = ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone;
            // The album API and both UDP sockets are wired to the application's drone before the
            // viewer starts, so its requests go out through them.
            AlbumAPI.Companion.getInstance().init(drone);
            PicUDPSendSocket.getInstance().setDecodeData(drone);
            PicUDPACKSendSocket.getInstance().setPicACKSend(drone);
            PicBean bean = new PicBean();
            bean.setServiceName("20260101_0001.jpg");
            bean.setDetailsName("20260101_0001.jpg");
            // The bean is handed to the viewer in its intent under the "picBean" key.
            bean.setPicture(true);
            ShowPicActivity activity = Robolectric.buildActivity(ShowPicActivity.class,
                    new Intent().putExtra("picBean", bean)).setup().get();

            assertEquals(1, album.receive(msg_resource_request.class).transfer_type); // FDATA: the full picture

            activity.findViewById(R.id.showPicDelete).performClick();
            // In this dialog the customDialogNegative button is the one that goes on with the
            // deletion.
            ShadowDialog.getLatestDialog().findViewById(R.id.customDialogNegative).performClick();
            msg_resource_request req = album.receive(msg_resource_request.class);
            assertEquals(2, req.transfer_type);      // FRMOV
            assertEquals(1, req.uri_type);           // a picture
            // The first and last characters of the 17-character service name show that the whole
            // name is in the uri.
            assertEquals('2', req.uri[0]);
            assertEquals('g', req.uri[16]);

            album.notice("FREMOVED");
            // waitFor pumps the main looper until the notice has been handled and the activity is
            // finishing.
            waitFor(activity::isFinishing);
        }
    }
}
