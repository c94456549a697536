package com.elnotix.fallLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.elnotix.bean.PathRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The illegal-battery timer and the picture-link version fields the fall logs read. */
@RunWith(RobolectricTestRunner.class)
public class DroneFallLogTest {

    @Test
    public void aFlightLongerThanTheLimitIsAnIllegalBattery() throws Exception {
        DroneFallLog log = new DroneFallLog(((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone);
        log.checkIllegalBattery(true, 22);
        assertFalse(log.checkIllegalBattery(false, 22));
        log.checkIllegalBattery(true, 0);
        Thread.sleep(5);
        assertTrue(log.checkIllegalBattery(false, 0));
    }

    @Test
    public void versionAndSerialAreTheSecondAndThirdParts() {
        PathRecord record = new PathRecord();
        record.setPictureVer("v1#12#SN7");
        assertEquals("12", FallDataUtil.tuchuanVersion(record));
        assertEquals("SN7", FallDataUtil.getFlySerialNumbers(record));
        record.setPictureVer("v1");
        assertEquals("0", FallDataUtil.tuchuanVersion(record));
        assertEquals("", FallDataUtil.getFlySerialNumbers(record));
    }
}
