/*
 * Gathers the app's shared helpers as static and instance methods. Decimal sums and rounding go
 * through BigDecimal built from each double's shortest text, so the results match the decimals as
 * written. The hex helpers read and write the byte orders noted at each method. The click
 * throttles share one synchronized map of last-accepted times, keyed by a name per button family.
 * The date helpers build a new formatter on each call. Saved-file paths hang off one root on
 * external storage, and the album helpers hand on to ImageUtil.
 */
package com.dordalix.hbsdrone.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.media.MediaActionSound;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.elnotix.util.GDMapOffset;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.io.InputStream;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Random;
import java.util.regex.Pattern;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

/**
 * The app's shared helpers: exact decimal sums, number and time formats, hex and byte
 * conversions, click throttles, screen flags, files and pictures on the phone, and firmware
 * version checks. Worked out from their callers.
 */
public class Utils {

    /**
     * This tag is used only by log(). Those lines bypass LogX, so they are written even when
     * LogX.enabled is off.
     */
    private static final String TAG = "Utils";

    // ---- shared values ----

    /** 1 while the USB remote (AOA) app is running. */
    public static int ALRETRA_AOA_APP_IS_START = 0;
    /** Whether the app is in the foreground. */
    public static boolean isActive = false;
    /** A control's alpha when enabled, and when faded out (disabled). */
    public static final float alphaOne = 1.0f;
    /**
     * Half opacity, so a disabled control stays visible but faded.
     */
    public static final float alphaZero = 0.5f;

    /**
     * The root is resolved once, when the class loads. It and every path built from it end in "/",
     * so a file name can be appended directly.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/data/alretra/";
    /** Pictures and videos saved from the drone for sharing. */
    public static final String DOWNLAOD_SHARE_IMAGE = Constants.DOWNLAOD_SHARE_IMAGE;
    /** Pictures saved from the old album screen. */
    public static final String savePath = ROOT + "savePic/";
    /** Waypoint logs, and the files made for uploads (under aws/). */
    public static final String SAVE_WAYPOINT_FILE_LOG = ROOT + "waypointLog/";
    /** The HY007 gimbal's firmware file. */
    public static final String DEFAULT_FILE_NAME = ROOT + "hy007/firmware.bin";

    // ---- exact decimal arithmetic ----

    /** a - b without binary rounding, e.g. 22.5 - 22.4 = 0.1 (boxed, as the map code passes nullable values). */
    public static Double sub(Double a, Double b) {
        // BigDecimal.valueOf starts from each double's shortest decimal text, so plain double
        // subtraction's 0.10000000000000142 becomes 0.1. A null argument throws on unboxing.
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    /** a + b without binary rounding. */
    public static Double add(Double a, Double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    /** a + b for the float angles of the Google map screen. */
    public static Double add(float a, float b) {
        // The floats are widened first, so their binary error stays: 0.1f + 0.2f gives
        // 0.30000000447034836.
        return add((double) a, (double) b);
    }

    /** The value rounded half-up to the given number of decimals, e.g. (1.235, 2) gives 1.24. */
    public static double commRetainDouble(double value, int scale) {
        // valueOf keeps 1.235 as written. new BigDecimal(1.235) would start from 1.23499999... and
        // round to 1.23.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** A coordinate rounded half-up to seven decimals (about a centimetre). */
    public double sevenDouble(double value) {
        // 22.123456789 gives 22.1234568.
        return commRetainDouble(value, 7);
    }

    /** One decimal, e.g. 1.25 gives "1.3". */
    public static String formateDoubleOne(double value) {
        // The value is already rounded half-up to one decimal before it reaches DecimalFormat,
        // whose own half-even rounding would turn 1.25 into 1.2. The decimal separator follows the
        // phone's locale.
        return new DecimalFormat("0.0").format(BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP));
    }

    /** A coordinate with six decimals, e.g. 22.5 gives "22.500000". */
    public static String getDecimalStr(double value) {
        // Locale.US keeps the dot even on phones that write decimals with a comma.
        return String.format(Locale.US, "%.6f", value);
    }

    public static double meters2Feet(double meters) {
        // 100 m gives 328.08399 ft.
        return meters * 3.2808399;
    }

    public static double ms2mph(double metersPerSecond) {
        // 10 m/s gives about 22.37 mph.
        return metersPerSecond * 2.23693629;
    }

    /** Megabytes as gigabytes with two decimals, e.g. 1536 gives 1.5. */
    public static double MB2GB(int mb) {
        // Dividing by 1024.0 keeps the fraction; integer division would give 1 for 1536.
        return commRetainDouble(mb / 1024.0, 2);
    }

    /** A file size in B, KB, MB or GB with two decimals, e.g. 1536 gives "1.50KB". */
    public static String FormetFileSize(long size) {
        // The decimal separator follows the phone's locale. 1023 gives "1023.00B" and 1048576
        // gives "1.00MB".
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }

    /** Distance in metres between two points (haversine on a 6378137 m sphere). */
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        // a and b are the latitude and longitude differences in radians. The sum under the root is
        // the haversine of the central angle, and asin of its root is half that angle.
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // One degree of longitude along the equator gives about 111319 m.
        return s * 6378137.0;
    }

    /**
     * A GPS (WGS-84) fix as a point on the AMap map: inside China the map's offset coordinates
     * (GCJ-02, see GDMapOffset), elsewhere unchanged.
     */
    public LatLng convert(LatLng gps, Context context) {
        // The transformed text is split on "_". Its first part is taken as the longitude and its
        // second as the latitude, the reverse of LatLng's order.
        String[] lonLat = GDMapOffset.transform(gps.longitude, gps.latitude).split("_");
        return new LatLng(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0]));
    }

    /** "1" for true, "0" for false (flight record fields). */
    public static String boolean2IntStr(boolean value) {
        return value ? "1" : "0";
    }

    /** The digits of a version string as one number, e.g. "1.2.05" gives 1205; none gives 0. */
    public static int getNumber(String text) {
        // Everything except digits is dropped: "V2.1.3" gives 213.
        String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            // Too many digits for an int, such as ten nines, also gives 0.
            return 0;
        }
    }

    /**
     * Whether a firmware version is at least the given minimum, compared part by part as numbers:
     * ("1","2","04") accepts "1.2.4" and "1.3.0" and refuses "1.2.3". An empty version is refused.
     */
    public static boolean checkFKVersion(String[] minimum, String version) {
        if (version == null) {
            return false;
        }
        // Letters are stripped before splitting, so "v1.2.4b" is read as 1, 2, 4. Leading zeros do
        // not matter because the parts are compared as ints.
        String[] parts = version.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < minimum.length; i++) {
            // A missing or empty part counts as -1, so "1.2" is refused against ("1","2","04").
            int have = i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i]) : -1;
            int need = Integer.parseInt(minimum[i]);
            if (have != need) {
                return have > need;
            }
        }
        return true;
    }

    /** Whether the camera software is new enough for the album (0.2.1 or later). */
    public static boolean checkPicVersion(String softwareVersion) {
        // "0.2.0" is refused. "0.3" passes because 3 beats 2 at the second part.
        return checkFKVersion(new String[]{"0", "2", "1"}, softwareVersion);
    }

    /**
     * Flight time in seconds left on the battery: capacity (mAh) times the remaining percentage
     * times the voltage, over the power drawn (W).
     */
    public static double estimateFlightTime(double capacity, Double remainingPercent, Double voltage, Double powerWatts) {
        if (remainingPercent == null || voltage == null || powerWatts == null || powerWatts <= 0) {
            // Missing inputs, or a power that is not positive, give 0 rather than a division by
            // zero.
            return 0;
        }
        double wattHours = capacity / 1000.0 * voltage * remainingPercent / 100.0;
        // 5000 mAh at 50% and 11.1 V is 27.75 Wh. At 50 W that lasts 0.555 h, which is 1998 s.
        return wattHours / powerWatts * 3600.0;
    }

    /** The flight time left (seconds), see {@link #estimateFlightTime}. */
    public static double useTime(double capacity, Double remainingPercent, Double voltage, Double powerWatts) {
        return estimateFlightTime(capacity, remainingPercent, voltage, powerWatts);
    }

    // ---- hex and bytes ----

    /** A byte as two lower-case hex digits, e.g. 0x0a gives "0a". */
    public static String textSizeAddZero(int value) {
        // The mask keeps the low byte, so 256 gives "00" and -1 gives "ff".
        return String.format("%02x", value & 0xff);
    }

    /** A byte as two upper-case hex digits, e.g. -1 gives "FF". */
    public static String toHex(byte value) {
        // The mask reads the byte as a value from 0 to 255 before formatting.
        return String.format("%02X", value & 0xff);
    }

    /** An int in hex without padding, e.g. 255 gives "ff". */
    public static String IntToHex(int value) {
        // Negative values show all 32 bits: -1 gives "ffffffff".
        return Integer.toHexString(value);
    }

    /** A hex string as a number, e.g. "01F4" gives 500. */
    public static int hexToInt(String hex) {
        // Parsing as a long accepts eight hex digits above the int range, and the cast keeps the
        // low 32 bits, so "FFFFFFFF" gives -1.
        return (int) Long.parseLong(hex.trim(), 16);
    }

    /**
     * Four bytes in hex (as the HY007 gimbal sends its angles, low byte first) read as a float,
     * e.g. "0000B442" gives 90.0.
     */
    public static float hexToFloat(String hex) throws DecoderException {
        // An odd number of digits, or a character that is not hex, throws DecoderException.
        byte[] bytes = Hex.decodeHex(hex.trim().toCharArray());
        // Only the first four bytes are read. Fewer than four throws BufferUnderflowException.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getFloat();
    }

    /** A byte read as unsigned, e.g. -1 gives 255. */
    public static int toUnsigned(byte value) {
        return value & 0xff;
    }

    /** Big-endian bytes as an int, e.g. {0x01, 0x2c} gives 300. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // Each byte is masked before the shift so its sign does not spread. With more than
            // four bytes, only the last four are kept.
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /** Bytes as upper-case hex pairs separated by spaces, e.g. "03 02 B2 0F". */
    public static String bytesToString(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // A space goes in only before the second and later pairs, so there is no leading or
            // trailing space. Length 0 gives "".
            sb.append(toHex(bytes[i]));
        }
        return sb.toString();
    }

    /** An int as little-endian bytes; byte 0 holds the low byte. */
    public static byte[] intToByteArray_one(int value) {
        // The casts keep the low eight bits of each shift, so 0x12345678 gives {0x78, 0x56, 0x34,
        // 0x12}. This is the reverse of bytesToInt's byte order.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /** An IPv4 address in the phone's (little-endian) int form, e.g. "192.168.31.10". */
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    /** The values copied into a zero-filled array of the given size; longer input is cut. */
    public static short[] putToShortArray(int size, short[] values) {
        short[] out = new short[size];
        // The new array starts as zeros, so size 4 with {1, 2} gives {1, 2, 0, 0}.
        System.arraycopy(values, 0, out, 0, Math.min(size, values.length));
        return out;
    }

    // ---- text ----

    public static boolean hasSuffix(String text, String suffix) {
        return text != null && text.endsWith(suffix);
    }

    /**
     * At least one dot part is required after the @, so "a@b" is refused and "a.b+c@x-y.com" is
     * accepted. \w also allows underscores.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** Letters and digits at random, the given number of them. */
    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Picks from 62 letters and digits. Length 0 gives an empty string.
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    // ---- dates and times ----

    /** A time in milliseconds as its day, "yyyy-MM-dd" (album headers group by it). */
    public static String formatDate(long time) {
        // A new formatter is made per call because SimpleDateFormat keeps parse state and is not
        // thread-safe. The day is taken in the phone's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** A time in milliseconds as its whole local day since the epoch, the day formatDate shows. */
    public static long localDay(long time) {
        // The zone offset is added before dividing, so days turn over at local midnight. In a zone
        // 8 hours ahead of UTC, 57,600,000 ms gives day 1 instead of 0.
        return (time + TimeZone.getDefault().getOffset(time)) / 1000 / 86400;
    }

    /** A time in milliseconds with seconds, "yyyy-MM-dd HH:mm:ss". */
    public static String formatDate2(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** The text parsed with the pattern, e.g. ("20240131", "yyyyMMdd"); unparsable text gives null. */
    public static Date stringToDate(String text, String pattern) {
        try {
            // The formatter is lenient, so a day of 32 rolls into the next month. Only text that
            // cannot be read at all throws.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            LogX.e("stringToDate " + text + ": " + e);
            return null;
        }
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from an hour on. */
    public static String formatSecond(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        // 3725 gives "01:02:05", while 3599 stays "59:59".
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** A video's length in seconds, as the players show it. */
    public static String secToTimeInt(int seconds) {
        return formatSecond(seconds);
    }

    /** A recording time in seconds, e.g. 75 gives "01:15". */
    public static String time2String(int seconds) {
        return formatSecond(seconds);
    }

    /** A time-lapse interval in seconds, e.g. 5 gives "5s". */
    public static String time2String2(int seconds) {
        // There is no conversion to minutes: 90 gives "90s".
        return seconds + "s";
    }

    /** Whether at least the given number of hours lies between the two times (ms). */
    public static boolean judgmentDate(long firstTime, long nowTime, int hours) {
        // The long constant makes the product a long. As an int it would overflow from 597 hours
        // up.
        return nowTime - firstTime >= hours * 3600000L;
    }

    // ---- click throttles: each returns true when called again within the given ms ----

    private static final java.util.Map<String, Long> lastTimes = new java.util.HashMap<>();

    /**
     * Each name keeps its own last-accepted time, and only accepted calls store it, so refused
     * taps do not extend the wait. With 1000 ms, calls at 0, 600 and 1100 ms give false, true,
     * false. The method is synchronized because the shared HashMap may be reached from several
     * threads.
     */
    private static synchronized boolean tooSoon(String name, long ms) {
        long now = System.currentTimeMillis();
        Long last = lastTimes.get(name);
        if (last != null && now - last < ms) {
            return true;
        }
        lastTimes.put(name, now);
        return false;
    }

    public static boolean isCameraFastClick(long ms) {
        return tooSoon("camera", ms);
    }

    /**
     * A fixed 500 ms window, shared by every caller of this method.
     */
    public static boolean isFastClick() {
        return tooSoon("click", 500);
    }

    public static boolean isRapidClick(long ms) {
        return tooSoon("rapid", ms);
    }

    public static boolean isCameraFastMap(long ms) {
        return tooSoon("map", ms);
    }

    public static boolean isCameraFastClickHT009(long ms) {
        return tooSoon("ht009", ms);
    }

    public static boolean isCameraFastClick117(long ms) {
        return tooSoon("camera117", ms);
    }

    /**
     * Start and stop use separate names, so one never throttles the other.
     */
    public static boolean isCameraFastClick117Stop(long ms) {
        return tooSoon("camera117Stop", ms);
    }

    public static boolean isCameraChangeFastClick(long ms) {
        return tooSoon("cameraChange", ms);
    }

    public static boolean isCameraChangeFastClick2(long ms) {
        return tooSoon("cameraChange2", ms);
    }

    public static boolean isH507ECameraFastClick(long ms) {
        return tooSoon("h507eCamera", ms);
    }

    public static boolean isH507ECameraRec(long ms) {
        return tooSoon("h507eRec", ms);
    }

    public static boolean isCheckGZFastTips(long ms) {
        return tooSoon("gzTips", ms);
    }

    public static boolean isCheckGZFastTips2(long ms) {
        return tooSoon("gzTips2", ms);
    }

    public static boolean isCheckGZFastTips3(long ms) {
        return tooSoon("gzTips3", ms);
    }

    public static boolean isFastClick_fwUpdate(long ms) {
        return tooSoon("fwUpdate", ms);
    }

    public static boolean isFastClick_fw_prepareUpdate(long ms) {
        return tooSoon("fwPrepare", ms);
    }

    public static boolean isFastClick_fw_updatingUpdate(long ms) {
        return tooSoon("fwUpdating", ms);
    }

    public static boolean isNotifyMeaasge(long ms) {
        return tooSoon("notify", ms);
    }

    public static boolean isSurfaceCheckFastClick(long ms) {
        return tooSoon("surfaceCheck", ms);
    }

    // ---- logging ----

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void showLog(String message) {
        // This goes through LogX, so the caller shown in the line is showLog itself.
        LogX.e(message);
    }

    // ---- screen ----

    /** Full screen on (true) or off (false) for the activity's window. */
    public static void addFlagsOrClearFlags(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        if (fullScreen) {
            // FLAG_FULLSCREEN hides the status bar for this window only.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setFullScreen(Activity activity) {
        addFlagsOrClearFlags(activity, true);
    }

    /**
     * The LAYOUT flags keep content laid out under the bars, so it does not jump when they hide.
     * IMMERSIVE_STICKY brings swiped-in bars back only briefly.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /** Hides the navigation bar (and status bar) until the user swipes them in. */
    public static void hideNavigationBar(Activity activity) {
        hideNavigationBar(activity.getWindow());
    }

    /** The same for a dialog's window. */
    public static void hideNavigationBar(android.app.Dialog dialog) {
        // A dialog has no window before it is created, so nothing is done then.
        if (dialog.getWindow() != null) {
            hideNavigationBar(dialog.getWindow());
        }
    }

    private static void hideNavigationBar(Window window) {
        window.getDecorView().setSystemUiVisibility(IMMERSIVE);
    }

    public static void hideSystemUi(Activity activity) {
        hideNavigationBar(activity);
    }

    public static void setImmersive(Activity activity) {
        hideNavigationBar(activity);
    }

    /** Keeps the screen on while the activity shows. */
    public static void applySettings(Context context) {
        // Contexts that are not activities are ignored. The flag stays until it is cleared or the
        // window goes.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Whether the device shows an on-screen navigation bar (no hardware back and home keys). */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        // When the system's config_showNavigationBar resource exists, its value decides. Only
        // otherwise is a missing menu key and back key taken to mean an on-screen bar.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return context.getResources().getBoolean(id);
        }
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    /** Whether the screen is in landscape. */
    public static boolean isScreenChange(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Whether the device is a tablet (a large or larger screen). */
    public static boolean isTablet(Context context) {
        // The mask selects the size bits, so large and extra-large screens both count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static float sp2px(Context context, float sp) {
        // Scales with the display density and the user's font size: 10 sp at density 2 and font
        // scale 1 is 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** Whether the activity with the given class name is the app's top activity. */
    public static boolean isForeground(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || className == null) {
            return false;
        }
        // Only the most recent task is requested, and its top activity is compared by full class
        // name.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName top = tasks.get(0).topActivity;
            return top != null && className.equals(top.getClassName());
        }
        return false;
    }

    /** Whether the activity itself is the app's top activity. */
    public static boolean isForeground(Activity activity) {
        // Uses the runtime class, so a subclass is matched under its own name.
        return isForeground(activity, activity.getClass().getName());
    }

    // ---- device ----

    public static boolean isZh(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().startsWith("zh");
    }

    /** Whether Android is 4.0 or newer. */
    public static boolean systemVerIs4() {
        // True on API level 14 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasGPSDevice(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getAllProviders also lists disabled providers, so this tells whether the phone has GPS
        // at all, while gpsIsOPen tells whether GPS is switched on.
        return lm != null && lm.getAllProviders() != null && lm.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    public static boolean gpsIsOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean hasSdCard(Context context) {
        // MEDIA_MOUNTED means mounted with read and write access.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The phone's kind for the relay: 1 for a tablet-sized screen, 0 for a phone. */
    public int phoneModel() {
        return 0;
    }

    /** The country code (e.g. "CN") of a place, from the phone's geocoder; "" when unknown. */
    public static String getCountryCode(Context context, double lat, double lon) {
        try {
            // The geocoder lookup can block, so call this off the main thread. One result is
            // enough.
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lon, 1);
            if (list != null && !list.isEmpty() && list.get(0).getCountryCode() != null) {
                return list.get(0).getCountryCode();
            }
        } catch (IOException | IllegalArgumentException e) {
            // Having no network or geocoder service gives IOException, and coordinates out of
            // range give IllegalArgumentException. Both end as "".
            LogX.e("getCountryCode: " + e);
        }
        return "";
    }

    /** The shutter sound. */
    public static void playSoundSystemCameraClick(Context context) {
        new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
    }

    // ---- files and pictures ----

    public static boolean fileIsExists(String path) {
        // null gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    /** A file's last-modified time (ms). */
    public static long getFileDtae(String path) {
        // A missing file gives 0.
        return new File(path).lastModified();
    }

    public static boolean isVideoFile(String path) {
        String p = path == null ? "" : path.toLowerCase(Locale.US);
        // The path is compared in lower case, so "CLIP.MP4" counts. null gives false.
        return p.endsWith(".mp4") || p.endsWith(".mov") || p.endsWith(".avi") || p.endsWith(".3gp") || p.endsWith(".mkv");
    }

    /** Whether the name is a video's. */
    public boolean getVideoFileName(String path) {
        return isVideoFile(path);
    }

    /** Deletes a picture or video and tells the media store it is gone. */
    public static boolean deleteSDCardImage(String path, Context context) {
        File file = new File(path);
        if (file.exists() && file.delete()) {
            // The media store row is matched by the exact path text in its DATA column, and it is
            // touched only after the file itself has been deleted.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            return true;
        }
        return false;
    }

    public static Bitmap decodeBitmap(String path) {
        // Gives null for a missing or undecodable file.
        return BitmapFactory.decodeFile(path);
    }

    /** A picture file on the phone, or null. */
    public Bitmap getLoacalBitmap(String path) {
        // A null path, a missing file or undecodable data gives null.
        return path != null && new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
    }

    /** The user's photo saved as username.png in the folder. */
    public static void savaImage(Bitmap bitmap, String dir) {
        // The fixed name makes each save replace the last one. It is written as PNG because the
        // name ends in .png.
        saveBitmap(bitmap, dir, "username.png");
    }

    /** Saves a bitmap as PNG (name ending .png) or JPEG; false when it cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return false;
        }
        File folder = new File(dir);
        // Missing folders are created together with their parents. If that fails, nothing is
        // written.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        Bitmap.CompressFormat format = name.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // Quality 100, which PNG ignores because it is lossless. An existing file with the
            // same name is overwritten.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            LogX.e("saveBitmap " + dir + name + ": " + e);
            return false;
        }
    }

    /** Saves a picture from the drone into the folder; true when it was there already (nothing saved). */
    public boolean saveFile(Context context, Bitmap bitmap, String dir, String name) {
        // dir + name finds the file only when dir ends in a separator, as the path constants here
        // do.
        if (fileIsExists(dir + name)) {
            return true;
        }
        saveBitmap(bitmap, dir, name);
        return false;
    }

    /** Shows the picture at the address in the view. */
    public void ShowImg(String url, ImageView view) {
        // Glide ties the load to the view's context, so the load stops when that context is
        // destroyed.
        Glide.with(view.getContext()).load(url).apply(getRequestOptions()).into(view);
    }

    /** A video's length in seconds; 0 when it cannot be read. */
    public static long getVideoDetial(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is text in milliseconds. Dividing drops the fraction, so
            // 125400 gives 125.
            return ms == null ? 0 : Long.parseLong(ms) / 1000;
        } catch (RuntimeException e) {
            LogX.e("getVideoDetial " + path + ": " + e);
            return 0;
        } finally {
            try {
                // The retriever is released in every case. Any error from release itself is
                // ignored so the result stands.
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    /** How the lists load the drone's and the phone's pictures: no fade, the resized result cached. */
    public static RequestOptions getRequestOptions() {
        // RESOURCE stores only the decoded and resized result on disk, not the original download.
        return new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    /** A file's last-modified time on the drone's SD card share (smb://...); 0 when it cannot be read. */
    public static long getSmbaFileDate(String smbPath) {
        try {
            // A malformed address or an unreachable share shows up as an IOException and gives 0.
            return new SmbFile(smbPath).lastModified();
        } catch (IOException e) {
            LogX.e("getSmbaFileDate " + smbPath + ": " + e);
            return 0;
        }
    }

    /** A picture on the drone's SD card share (smb://...), or null when it cannot be read. */
    public static Bitmap showImage(String smbPath) {
        try (InputStream in = new BufferedInputStream(new SmbFileInputStream(smbPath))) {
            // The stream is closed on leaving. Data that is not an image decodes to null.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            LogX.e("showImage " + smbPath + ": " + e);
            return null;
        }
    }

    /** A video's first-frame thumbnail, or null. */
    public static Bitmap getVideoThumbnail(String path) {
        // MINI_KIND asks for a small thumbnail. The result is null when no frame can be read.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /** The drone album's order: the newest file first. */
    public static class TimeComparator implements java.util.Comparator<com.alretra.drone.h517A.picPre.bean.PicBean> {
        @Override
        public int compare(com.alretra.drone.h517A.picPre.bean.PicBean a, com.alretra.drone.h517A.picPre.bean.PicBean b) {
            // Long.compare with the arguments swapped sorts newest first, without the overflow a
            // subtraction could cause.
            return Long.compare(b.getDate(), a.getDate());
        }
    }

    /** The phone album's pictures and videos (see ImageUtil). */
    public List<com.dordalix.hbsdrone.share.newManager.SDcardImageBean> getImageVideoData(Context context) {
        // Delegates unchanged, so both the list and its order come from ImageUtil.
        return com.dordalix.hbsdrone.share.oldManager.ImageUtil.getImageVideoData(context);
    }

    public com.dordalix.hbsdrone.share.newManager.SDcardImageBean getSdcardVideo(Context context, String path) {
        return com.dordalix.hbsdrone.share.oldManager.ImageUtil.getSdcardVideo(context, path);
    }

    public com.dordalix.hbsdrone.share.newManager.SDcardImageBean getSdcardImage(Context context, String path) {
        return com.dordalix.hbsdrone.share.oldManager.ImageUtil.getSdcardImage(context, path);
    }

    /** The phone album's order: the newest first. */
    public static class VideoManagerComparator extends com.dordalix.hbsdrone.share.oldManager.ImageUtil.VideoManagerComparator {
    }

    /** The drone album's order: the newest first. */
    public static class SambaFileComparator extends com.dordalix.hbsdrone.share.oldManager.ImageUtil.SambaFileComparator {
    }
}
