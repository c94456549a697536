package com.alretra.drone.h517A.picPre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Parser;
import com.MAVLink.common.msg_file_transfer_protocol;
import com.MAVLink.common.msg_resource_request;
import com.alretra.drone.h517A.picPre.bean.PicBean;
import com.alretra.drone.h517A.picPre.service.AlbumAPI;
import com.alretra.drone.h517A.picPre.service.PicUDPACKSendSocket;
import com.alretra.drone.h517A.picPre.service.PicUDPSendSocket;
import com.alretra.drone.h517A.picPre.service.picProtocol.PicDecodeDatas;
import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.bridalor.drone.AlretraDrone;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.AddressSetting;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * The H117P's picture viewer asks the drone for the full picture, then deletes it there: the
 * requests go out as MAVLink on UDP 8856, and the drone's FREMOVED answer (an album frame) closes the viewer. The test plays
 * the drone's album end of the link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraHandleMessageApp.class)
public class ShowPicActivityTest {

    @BeforeClass
    public static void local() {
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
    }

    @Test
    public void deletingAPictureSendsTheRemoveRequestAndTheDronesAnswerClosesTheViewer() throws Exception {
        try (DatagramSocket album = new DatagramSocket(8856, InetAddress.getByName("127.0.0.1"))) {
            album.setSoTimeout(5000);
            AlretraDrone drone = ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone;
            AlbumAPI.Companion.getInstance().init(drone);
            PicUDPSendSocket.getInstance().setDecodeData(drone);
            PicUDPACKSendSocket.getInstance().setPicACKSend(drone);
            Thread.sleep(200);
            PicBean bean = new PicBean();
            bean.setServiceName("20260101_0001.jpg");
            bean.setDetailsName("20260101_0001.jpg");
            bean.setPicture(true);
            ShowPicActivity activity = Robolectric.buildActivity(ShowPicActivity.class,
                    new Intent().putExtra("picBean", bean)).setup().get();

            DatagramPacket in = new DatagramPacket(new byte[2048], 2048);
            album.receive(in);
            assertEquals(1, ((msg_resource_request) parse(in).unpack()).transfer_type); // FDATA: the full picture

            activity.findViewById(R.id.showPicDelete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.customDialogNegative).performClick();
            album.receive(in);
            msg_resource_request req = (msg_resource_request) parse(in).unpack();
            assertEquals(2, req.transfer_type);      // FRMOV
            assertEquals(1, req.uri_type);           // a picture
            assertEquals('2', req.uri[0]);
            assertEquals('g', req.uri[16]);

            msg_file_transfer_protocol removed = new msg_file_transfer_protocol();
            byte[] text = "FREMOVED".getBytes(StandardCharsets.US_ASCII);
            for (int i = 0; i < text.length; i++) removed.payload[i] = text[i];
            byte[] frame = frame(removed.pack().encodePacket());
            album.send(new DatagramPacket(frame, frame.length, in.getSocketAddress()));

            long end = System.currentTimeMillis() + 5000;
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(activity.isFinishing());
        }
    }

    private static MAVLinkPacket parse(DatagramPacket in) {
        Parser parser = new Parser();
        MAVLinkPacket packet = null;
        for (int i = 0; i < in.getLength() && packet == null; i++) {
            packet = parser.mavlink_parse_char(in.getData()[i] & 0xff);
        }
        return packet;
    }

    /** An album frame: "C0XF", timestamp, length and checksum (LE), payload (type 0 = MAVLink), "FX0C". */
    private static byte[] frame(byte[] mavlink) {
        byte[] payload = new byte[mavlink.length + 1];
        System.arraycopy(mavlink, 0, payload, 1, mavlink.length);
        int sum = PicDecodeDatas.checkSum(payload, payload.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("C0XF".getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(new byte[] {7, 0, 0, 0});
        out.write(payload.length & 0xff);
        out.write(payload.length >> 8);
        out.write(sum & 0xff);
        out.write(sum >> 8);
        out.writeBytes(payload);
        out.writeBytes("FX0C".getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }
}
