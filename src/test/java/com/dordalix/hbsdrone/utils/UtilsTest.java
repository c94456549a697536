/*
 * Checks the static helpers in Utils and the PreferenceUtils store under Robolectric by feeding
 * fixed inputs and asserting exact outputs. Most checks are pure functions. The throttle checks
 * rely on click-time state that the throttles keep between calls. The preference checks rely on
 * every PreferenceUtils overload reading and writing one store.
 */
package com.dordalix.hbsdrone.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.bridalor.application.AlretraApplication;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The application class is set so that the preference tests run against the same application that
 * RuntimeEnvironment.getApplication returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraApplication.class)
public class UtilsTest {

    /** The firmware gates: a version passes when it is at least the minimum, part by part. */
    @Test
    public void firmwareVersionGate() {
        // The minimum's last part is "04", so comparing part by part as numbers makes "1.2.4"
        // equal to it. "1.10.0" passes because 10 beats 2 in the second part, which a plain string
        // comparison would reject.
        String[] min = {"1", "2", "04"};
        assertTrue(Utils.checkFKVersion(min, "1.2.4"));
        assertTrue(Utils.checkFKVersion(min, "1.10.0"));
        assertFalse(Utils.checkFKVersion(min, "1.2.3"));
        assertFalse(Utils.checkFKVersion(min, "0.9.9"));
        // Empty and null versions both fail rather than throw.
        assertFalse(Utils.checkFKVersion(min, ""));
        assertFalse(Utils.checkFKVersion(min, null));
        // The expected 1205 is the digits of "V1.2.05" run together once the letter and dots are
        // dropped.
        assertEquals(1205, Utils.getNumber("V1.2.05"));
    }

    /** The map offset between drone and phone is an exact decimal difference. */
    @Test
    public void decimalArithmeticIsExact() {
        // In plain double arithmetic 22.5 - 22.4 gives 0.10000000000000142 and 0.1 + 0.2 gives
        // 0.30000000000000004, so the zero tolerance demands the exact decimal result.
        assertEquals(0.1, Utils.sub(22.5, 22.4), 0.0);
        assertEquals(0.3, Utils.add(0.1, 0.2), 0.0);
        // As a double, 1.235 is stored just below 1.235, so getting 1.24 requires rounding half up
        // on the decimal digits rather than on the binary value.
        assertEquals(1.24, Utils.commRetainDouble(1.235, 2), 0.0);
    }

    /** The HT009 remote's frames are recognised by their first and last bytes as lower-case hex. */
    @Test
    public void bytesAsHex() {
        // A single value comes out as two lower-case hex digits, padded with a zero below 0x10.
        assertEquals("a6", Utils.textSizeAddZero(0xa6));
        assertEquals("05", Utils.textSizeAddZero(5));
        // Whole buffers, by contrast, come out upper-case and space-separated.
        assertEquals("03 02 B2 0F", Utils.bytesToString(new byte[]{3, 2, (byte) 0xb2, 0x0f}, 0, 4));
        // Read big-endian: 0x01 * 256 + 0x2c = 256 + 44 = 300.
        assertEquals(300, Utils.bytesToInt(new byte[]{0x01, 0x2c}));
        // The int is read low byte first: c0, a8, 1f and 0a give 192, 168, 31 and 10.
        assertEquals("192.168.31.10", Utils.intToIp(0x0a1fa8c0));
    }

    /** The drone's GPS fix is moved onto the AMap map inside China only. */
    @Test
    public void gpsFixOnTheMap() {
        // The point lies inside China, so the converted point is expected to move by between 100
        // and 1000 metres.
        com.amap.api.maps.model.LatLng shenzhen = new Utils().convert(new com.amap.api.maps.model.LatLng(22.5431, 113.9581), null);
        assertTrue(Utils.getDistance(22.5431, 113.9581, shenzhen.latitude, shenzhen.longitude) > 100);
        assertTrue(Utils.getDistance(22.5431, 113.9581, shenzhen.latitude, shenzhen.longitude) < 1000);
        // A point outside China comes back unchanged to within 1e-9 degrees.
        com.amap.api.maps.model.LatLng paris = new Utils().convert(new com.amap.api.maps.model.LatLng(48.8566, 2.3522), null);
        assertEquals(48.8566, paris.latitude, 1e-9);
        assertEquals(2.3522, paris.longitude, 1e-9);
    }

    /** The HY007 gimbal's angles arrive as four hex bytes, low byte first. */
    @Test
    public void hexAngleAsFloat() throws Exception {
        // Read low byte first, "0000B442" becomes 0x42B40000, which is 90.0 as an IEEE 754 float.
        assertEquals(90.0f, Utils.hexToFloat("0000B442"), 0f);
    }

    @Test
    public void recordingTimeAndSizes() {
        // Under an hour the time prints as mm:ss, and from an hour up as hh:mm:ss; 3661 s is 1 h 1
        // min 1 s.
        assertEquals("01:15", Utils.formatSecond(75));
        assertEquals("01:01:01", Utils.formatSecond(3661));
        // 1536 / 1024 = 1.5, printed with two decimals.
        assertEquals("1.50KB", Utils.FormetFileSize(1536));
    }

    /** A click within the throttle time is refused; throttles are independent of each other. */
    @Test
    public void clickThrottle() {
        // The first click finds no earlier click in the window and is allowed; the second, made at
        // once, falls within 10 000 and is refused.
        assertFalse(Utils.isCameraFastClick117(10_000));
        assertTrue(Utils.isCameraFastClick117(10_000));
        // The Stop throttle keeps its own time, so the click just recorded does not refuse it.
        assertFalse(Utils.isCameraFastClick117Stop(10_000));
    }

    /** A setting written on one screen is read back on another. */
    @Test
    public void preferencesRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefBoolean(context, Constants.ALRETRA_UP_FLY_POINT, false);
        PreferenceUtils.setPrefInt(context, Constants.GZ_CLOUD_R, 42);
        // The value is written with setSettingLong and read back with getPrefLong, so both must
        // reach the same store.
        PreferenceUtils.setSettingLong(context, "INSTALL_TIME", 1234567890123L);
        assertFalse(PreferenceUtils.getPrefBoolean(context, Constants.ALRETRA_UP_FLY_POINT, true));
        assertEquals(42, PreferenceUtils.getPrefInt(context, Constants.GZ_CLOUD_R, Constants.max_gz_cloud_r));
        assertEquals(1234567890123L, PreferenceUtils.getPrefLong(context, "INSTALL_TIME", 0));
        // A key that was never written returns the given default.
        assertEquals("default", PreferenceUtils.getPrefString(context, Constants.APP_SET_LANGUAGE, "default"));
        // The overload without a Context reads the value that was written through the Context
        // overload.
        assertFalse(PreferenceUtils.getPrefBoolean(Constants.ALRETRA_UP_FLY_POINT, true));
    }

    /** The fall logs are kept as a map under one key: an entry put in is there on the next read. */
    @Test
    public void hashMapRoundTrip() {
        Map<String, String> logs = PreferenceUtils.getHashMap("FLYERRORLOGS");
        // An unwritten key yields an empty map rather than null, so the map can be filled in
        // place.
        assertTrue(logs.isEmpty());
        logs.put("12#3", "{\"type\":1}");
        // The whole map is written back under the one key and then read afresh to find the entry.
        PreferenceUtils.putHashMap(logs, "FLYERRORLOGS");
        assertEquals("{\"type\":1}", PreferenceUtils.getHashMap("FLYERRORLOGS").get("12#3"));
    }
}
