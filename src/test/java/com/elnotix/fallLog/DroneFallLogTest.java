/*
 * Feeds a MAVLink data transmission handshake message into the drone's USB parser. It checks that
 * the fall is written into the matching flight record's head and into two preference maps. It also
 * drives DroneFallLog's illegal-battery timer. The record, its head carrying flight ID 7 and the
 * signed-in user all exist before the message arrives, so the report has a flight to mark.
 */
package com.elnotix.fallLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.MAVLink.common.msg_data_transmission_handshake;
import com.alibaba.fastjson.JSON;
import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.bridalor.drone.AlretraDrone;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.elnotix.bean.RecordHead;
import com.elnotix.file.FileRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Crash and power-off logs from the aircraft's MAVLink report, and the illegal-battery timer. */
@RunWith(RobolectricTestRunner.class)
public class DroneFallLogTest {

    @Test
    public void aReportedFallMarksTheFlightsRecordAndQueuesItsLog() throws Exception {
        AlretraDrone drone = ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone;
        UserInfoResponse user = new UserInfoResponse();
        user.setEmail("faller@example.com");
        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "USERBEAN", JSON.toJSONString(user));
        File record = new File(FileRecord.txtrecordFilePath + "faller@example.com", "2024-01-01 10:00:00" + FileRecord.RECORD_SUFFIX);
        record.mkdirs();
        RecordHead head = new RecordHead();
        head.setFlyID("7");
        FileRecord.getFileRecord().writeHeadFile(FileRecord.gson.toJson(head), new File(record, FileRecord.HEAD));

        // Flight 7 rolled over and hit something (bits 0 and 2), then lost power.
        msg_data_transmission_handshake report = new msg_data_transmission_handshake();
        // size carries the flight number, payload the fall flags, and jpg_quality the power-off
        // flag.
        report.size = 7;
        // 5 is binary 101, so bits 0 and 2 are set.
        report.payload = 5;
        report.jpg_quality = 1;
        // pack().encodePacket() yields the framed bytes as they would arrive over USB.
        drone.mavLinkClient.dealUSBMAV(report.pack().encodePacket());
        // Lets the handlers that the parser posted run before anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecordHead marked = FileRecord.getFileRecord().getJsonHead(record.getParent()).get(0);
        // The flags are stored as their decimal value, "5".
        assertEquals("5", marked.getIsDrop());
        assertEquals("1", marked.getIsPowOff());
        // The upload queue is keyed by the record folder's name and holds the fall's text label.
        assertEquals("翻滚碰撞断电", PreferenceUtils.getHashMap("FLYERRORLOGS_NEED_UPLOAD").get(record.getName()));
        // The log itself goes into FLYERRORLOGS under the key "0" and carries the flight number.
        assertTrue(PreferenceUtils.getHashMap("FLYERRORLOGS").get("0").contains("\"flyNumber\":7"));
    }

    @Test
    public void aFlightLongerThanTheLimitIsAnIllegalBattery() throws Exception {
        DroneFallLog log = ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone.droneFallLog;
        // Starts timing with a limit of 22.
        log.checkIllegalBattery(true, 22);
        // Stopped at once, the elapsed time is still below 22, so the battery is not flagged.
        assertFalse(log.checkIllegalBattery(false, 22));
        log.checkIllegalBattery(true, 0);
        // With a limit of 0, the sleep makes sure some time has passed before the stop check.
        Thread.sleep(5);
        assertTrue(log.checkIllegalBattery(false, 0));
    }
}
