/*
 * Gathers static constants. Paths and server URLs are computed once, when the class is loaded, so
 * the storage root and the host setting read at that moment stay fixed for the process. Folder
 * paths all hang off one root on external storage, and preference keys are plain strings. A few
 * non-final static fields act as shared flags that any screen may read or write.
 */
package com.dordalix.hbsdrone.utils;

import android.os.Environment;

/**
 * The app's shared constants: preference keys (each the string of its own name), the app's
 * folders on external storage, server addresses, and the flags and limits the flight screens
 * share. Values are worked out from their uses.
 */
public class Constants {

    /**
     * Read once, when the class is loaded. It ends with a slash so the folder constants can append
     * their sub-folder names directly.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/data/alretra/";

    // ---- folders (each ends with "/", callers append a file or sub-folder name) ----
    /** Album thumbnails downloaded from the drone. */
    public static final String ALBUMTEMP = ROOT + "albumTemp/small/";
    /** Full-size album pictures downloaded from the drone. */
    public static final String ALBUMTEMP_BIG = ROOT + "albumTemp/big/";
    /** Album videos downloaded from the drone. */
    public static final String ALBUMTEMP_VIDEO = ROOT + "albumTemp/video/";
    /** Downloaded firmware, one folder per product and version. */
    public static final String ALRETRA_FIRMWARE = ROOT + "firmware/";
    /** Pictures and videos saved from the drone for sharing. */
    public static final String DOWNLAOD_SHARE_IMAGE = ROOT + "share/";
    /** The tracking detector's model files, copied from the assets. */
    public static final String PIC_DETECTION_PATH = ROOT + "model/";
    /** The user centre's files (the user's photo under userphoto/). */
    public static final String USERCENTER = ROOT + "usercenter/";
    /** Start-up advertisement pictures. */
    public static final String image_filePath = ROOT + "ad/";
    /** Debug logs (callers append "/logs.txt"). */
    public static final String DEBUG_LOGS = ROOT + "debugLogs";

    /**
     * File names that callers join to image_filePath to form the two advertisement picture paths.
     */
    public static final String image_fileName_pad = "ad_pad.png";
    public static final String inage_fileName_phone = "ad_phone.png";

    // ---- servers (through AddressSetting, so runs point them at the stand-in server) ----
    public static final String alretra_app_update_url = AddressSetting.url("https://update.vendor.example/app/update");
    /**
     * AddressSetting.url runs when Constants is loaded, so hbsdrone.host must be set before the
     * class is first used for these URLs to follow it.
     */
    public static final String alretra_app_update_url_test = AddressSetting.url("https://update.vendor.example/app/update_test");
    /**
     * The three shop addresses differ only in their path, and AddressSetting keeps the path when
     * it swaps the host.
     */
    public static final String alretra_501_mall_url = AddressSetting.url("https://mall.vendor.example/h501a");
    public static final String alretra_501m_mall_url = AddressSetting.url("https://mall.vendor.example/h501m");
    public static final String alretra_507_mall_url = AddressSetting.url("https://mall.vendor.example/h507a");

    // ---- preference keys ----
    public static final String ALRETRA_501_IS_PLAY = "ALRETRA_501_IS_PLAY";
    /**
     * Each key's value equals its own name, so data saved under a key is found by the constant or
     * by the same literal. Changing a value would leave data saved under the old key unread.
     */
    public static final String ALRETRA_IS_PLAY_501M = "ALRETRA_IS_PLAY_501M";
    public static final String ALRETRA_COUNTRY_NAME = "ALRETRA_COUNTRY_NAME";
    public static final String ALRETRA_DOWNNEW = "ALRETRA_DOWNNEW";
    public static final String ALRETRA_GPS_LOST_LAT = "ALRETRA_GPS_LOST_LAT";
    public static final String ALRETRA_GPS_LOST_LON = "ALRETRA_GPS_LOST_LON";
    public static final String ALRETRA_NO_GPS_CAN_UNLOCK = "ALRETRA_NO_GPS_CAN_UNLOCK";
    public static final String ALRETRA_NO_GPS_CAN_UNLOCK_H501M = "ALRETRA_NO_GPS_CAN_UNLOCK_H501M";
    public static final String H_NO_GPS_CAN_UNLOCK_117A = "H_NO_GPS_CAN_UNLOCK_117A";
    public static final String ALRETRA_TEST_GPS_IS_USCCESS = "ALRETRA_TEST_GPS_IS_USCCESS";
    public static final String ALRETRA_UP_FLY_POINT = "ALRETRA_UP_FLY_POINT";
    public static final String ALRETRA_ZION_GRID_LINE = "ALRETRA_ZION_GRID_LINE";
    public static final String APP_LANGUAGE = "APP_LANGUAGE";
    public static final String APP_SET_LANGUAGE = "APP_SET_LANGUAGE";
    public static final String SYS_LANGUAGE = "SYS_LANGUAGE";
    public static final String DOWNLOAD_FILE_UPDATE = "DOWNLOAD_FILE_UPDATE";
    /**
     * This key's stored value is one of H117_METRIC or H117_IMPERIALC, listed further down.
     */
    public static final String H117_PARAMETER_UNIT = "H117_PARAMETER_UNIT";
    public static final String H501M_AERIAL_MODE_SWITCH = "H501M_AERIAL_MODE_SWITCH";
    public static final String H501M_IS_AERIAL_FREE_MODE_SWITCH = "H501M_IS_AERIAL_FREE_MODE_SWITCH";
    public static final String H501M_CALLCALIBRATION_LEVEL = "H501M_CALLCALIBRATION_LEVEL";
    public static final String H501M_REQUAST_CALLCALIBRATION_GEOMAGNETIC = "H501M_REQUAST_CALLCALIBRATION_GEOMAGNETIC";
    public static final String H501M_REQUEST_BIND = "H501M_REQUEST_BIND";
    public static final String H501M_USER_NEW_GUIDE = "H501M_USER_NEW_GUIDE";
    public static final String IS_AUTO_PARK = "IS_AUTO_PARK";
    public static final String MAX_DETECTION_TIME = "MAX_DETECTION_TIME";
    public static final String SCREEN_WIDTH = "SCREEN_WIDTH";
    public static final String SCREEN_HEIGHT = "SCREEN_HEIGHT";
    public static final String SCREEN_REAL_WIDTH = "SCREEN_REAL_WIDTH";
    public static final String SCREEN_REAL_HEIGHT = "SCREEN_REAL_HEIGHT";
    public static final String SHOW_DETECTION_TEST = "SHOW_DETECTION_TEST";
    // tracking (GZ) tuning, set on the developer screen
    public static final String BACK2P = "BACK2P";
    /**
     * Keys are case-sensitive strings, so the mixed-case keys here and the upper-case ones are all
     * distinct preferences.
     */
    public static final String FORWARD2P = "FORWARD2P";
    public static final String EX_CLOUD_DATA = "EX_CLOUD_DATA";
    public static final String GZ_BACK_RATE = "GZ_BACK_RATE";
    public static final String GZ_BASE_ROCK_DATA = "GZ_BASE_ROCK_DATA";
    public static final String GZ_CLOUD_EX_ADD = "GZ_CLOUD_EX_ADD";
    public static final String GZ_CLOUD_R = "GZ_CLOUD_R";
    public static final String GZ_SWING_CHECK_TIME = "GZ_SWING_CHECK_TIME";
    public static final String GZ_SWING_DEAL_TIME = "GZ_SWING_DEAL_TIME";
    public static final String GZ_VEDIO_SIZE = "GZ_VEDIO_SIZE";
    public static final String INTERPOLATION_ROCKET = "INTERPOLATION_ROCKET";
    public static final String INTERPOLATION_ROCKET_TIME = "INTERPOLATION_ROCKET_TIME";
    public static final String adjustSize = "adjustSize";
    public static final String forwardCloundStr = "forwardCloundStr";
    public static final String pSpeek = "pSpeek";
    public static final String xMaxValue = "xMaxValue";
    public static final String yMaxValue = "yMaxValue";

    // ---- values stored under the keys above ----
    public static final String H117_METRIC = "METRIC";
    /**
     * The stored strings are METRIC and IMPERIAL, not the constant names; compare stored values
     * against these constants.
     */
    public static final String H117_IMPERIALC = "IMPERIAL";

    // ---- tracking (GZ) defaults ----
    /** The forward/back dividing line, a percentage of half the detection picture's height. */
    public static final int DGZ_SEGMENTING_LINE = 50;
    /**
     * Plain integers with no unit given in the code. DforwardMaxRockParaTwo is twice
     * DforwardMaxRock.
     */
    public static final int DforwardMaxRock = 30;
    public static final int DforwardMaxRockParaTwo = 60;
    public static final int DturnMaxRock = 40;
    public static final int baseRockDataInt = 10;
    public static final int forward2P = 20;
    public static final int back2P = 20;
    public static final int ex_cloud_data = 10;
    public static final int max_gz_cloud_r = 30;
    public static final int checkThreshold = 500;
    public static final int dealTimeThreshold = 300;
    public static final double adjustSizeV = 1.0;

    /**
     * The size of the picture the tracking detector works on (the middle 85% of the frame): the
     * video views crop exactly 720x480 out of a copy sized from these.
     */
    public static final int DETECTION_PIC_WIDTH = 720;
    /**
     * 720 by 480 is a 3:2 picture of 345,600 pixels.
     */
    public static final int DETECTION_PIC_HEIGHT = 480;

    // ---- servo ranges ----
    /** Gimbal angle range in hundredths of a degree (the screens step it by (max - min) / 90 a degree). */
    public static final int minCloundAngle = 0;
    /**
     * With 0 and 9000 the step (max - min) / 90 is 100, so one degree is 100 and 45 degrees is
     * 4500.
     */
    public static final int maxCloundAngle = 9000;
    /** Steering servo range (PWM microseconds). */
    public static final int minSteerAngle = 1000;
    /**
     * The range spans 1000 microseconds, with 1500 at its midpoint.
     */
    public static final int maxSteerAngle = 2000;

    // ---- animation lengths (ms) ----
    public static final int anim_time = 300;
    /**
     * anim_time and ANIM_TIME hold the same 300 separately; changing one leaves the other as it
     * was.
     */
    public static final int ANIM_TIME = 300;

    /** The H123S's first mode, learning. */
    public static final int H123S_LEARNING_MOD = 0;

    // ---- flags shared between screens at run time ----
    /** 1 while a flight screen is being left. */
    public static int ALRETRA_ACTIVITY_EXIT_TAG = 0;
    /** 1 while an unlock is in progress. */
    public static int UNLOCK_TAG = 0;
    /** Screen layout: 2 camera large, 3 map large. */
    public static int select_mode = 2;
    /**
     * Mutable statics shared by every screen. They last as long as the process and start from
     * these values on each launch.
     */
    public static boolean ALRETRA_DISCLAIMER = false;
    public static boolean ALRETRA_LOCK = false;
    public static boolean ALRETRA_UNLOCK = false;
    /** Whether the joystick data is being sent. */
    public static boolean ALRETRA_SENDROCKER_DATA_TAG = false;
    /** Chooses the newer photo manager when true. */
    public static boolean changePhotoManager = true;
    /** The Bluetooth address of the chosen HT009 remote. */
    public static String SELECT_DEVICE_MAC = "";
}
