/*
 * Drives the firmware update screen against a local record server that stands in for the firmware
 * host. The first test has the screen show the served version, download and unzip the archive into
 * the firmware folder, and then change the button text. The second test has no server, and checks
 * that the download button is disabled on click and enabled again after the failure.
 */
package com.alretra.drone.h517A.firmwareUpdate;

import static com.alretra.drone.h517A.picPre.AlbumPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.RecordServer;

/** The remote's firmware update: its info and zip come from the firmware server, then the update is offered. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateActivityTest {

    @Test
    public void theFirmwareIsFetchedUnpackedAndOffered() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // A one-entry archive whose 4-byte file is later found unpacked on disk.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("remote.bin"));
            out.write(new byte[]{1, 2, 3, 4});
        }
        // The host property makes the app's server address point at loopback, where the record
        // server listens.
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        RecordServer server = new RecordServer();
        org.robolectric.android.controller.ActivityController<FirmwareUpdateActivity> controller = null;
        try {
            // The model, version, type and archive registered here decide the unpack path asserted
            // below.
            server.addFirmware("HT016P", "1.2.0", "RemoteWifi", zip.toByteArray());
            // The firmware folder is created up front so that the unpacked files have a parent
            // directory.
            new File(Constants.ALRETRA_FIRMWARE).mkdirs();
            controller = Robolectric.buildActivity(FirmwareUpdateActivity.class).setup();
            FirmwareUpdateActivity activity = controller.get();
            TextView version = activity.findViewById(R.id.fversion);
            // The version text appearing shows that the info request reached the server and its
            // answer was applied.
            waitFor(() -> "1.2.0".contentEquals(version.getText()));

            TextView button = activity.findViewById(R.id.fDownLoad);
            button.performClick();
            // The path is the firmware folder, then model plus version, type, version and the
            // entry name.
            File bin = new File(Constants.ALRETRA_FIRMWARE + "HT016P1.2.0/RemoteWifi/1.2.0/remote.bin");
            waitFor(bin::exists);
            // The button only shows this string after the unpack, so waiting for it keeps the test
            // from ending while the update is still running.
            waitFor(() -> activity.getString(R.string.h517_fw_4).contentEquals(button.getText()));
            // Four bytes are expected because the archive entry held exactly four.
            assertEquals(4, bin.length());
        } finally {
            // Leaving the screen ends the update mode the other screens check.
            if (controller != null) controller.pause().stop().destroy();
            server.stop();
            // Clearing the property keeps later tests from being pointed at loopback.
            System.clearProperty(AddressSetting.HOST_PROPERTY);
        }
    }

    @Test
    public void theDownloadButtonComesBackWhenTheServerCannotBeReached() throws Exception {
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");   // no server listens
        org.robolectric.android.controller.ActivityController<FirmwareUpdateActivity> controller =
                Robolectric.buildActivity(FirmwareUpdateActivity.class).setup();
        try {
            TextView button = controller.get().findViewById(R.id.fDownLoad);
            button.performClick();
            // Checked right after the click: the button is disabled while the request is pending.
            assertFalse(button.isEnabled());
            // The failed connection must enable the button again within the wait's patience.
            waitFor(button::isEnabled);
        } finally {
            controller.pause().stop().destroy();
            System.clearProperty(AddressSetting.HOST_PROPERTY);
        }
    }
}
