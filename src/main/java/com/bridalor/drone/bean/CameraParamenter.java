/*
 * Gives the camera settings fixed numeric codes through nested enums, and adds two static helpers
 * for shutter values. Each constant stores its code, and getValue returns it (getType for
 * FullSceneryType). getShutterSpeed turns a position in CAMSHUTTER's numbering into the matching
 * CAMSHUTTERVALUE float, and fontShutterValue turns that float into display text. Nothing here
 * keeps state. Because every code is written out explicitly, reordering constants changes
 * ordinal() but not the code.
 */
package com.bridalor.drone.bean;

/**
 * Holds only nested enums and static methods, so it is never needed as an instance.
 */
public class CameraParamenter {
    /**
     * Codes run from 0 to 17 in declaration order, so each getValue equals ordinal(). The last
     * three constants drop the COMP_ prefix but carry on the same sequence.
     */
    public enum CamComp {
        COMP_DEFAULT(0),
        COMP_SD(1),
        COMP_CAM_RESOLUTION(2),
        COMP_CAM_COLOR_STYLE(3),
        COMP_CAM_QUALITY(4),
        COMP_CAM_WHITE_BALANCE(5),
        COMP_CAM_ISO(6),
        COMP_CAM_EXPOSURE(7),
        COMP_CAM_AE_MODE(8),
        COMP_CAM_RESET(9),
        COMP_CAM_SWITCH_MODE(10),
        COMP_CAM_SATURATION(11),
        COMP_CAM_CONTRAST(12),
        COMP_CAM_SHARPNESS(13),
        COMP_CAM_BITRAT(14),
        CAM_PICFORMAT(15),
        CAM_TIMELAPSE(16),
        CAM_SHUT_SPEED(17);

        private int value;

        CamComp(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Even codes are the 30fps variant and odd codes the 60fps variant of each size.
     * RESOLUTION_UNKOWN takes 8, one past the last real mode.
     */
    public enum Resolution {
        RESOLUTION_4K_30fps(0),
        RESOLUTION_4K_60fps(1),
        RESOLUTION_2K7_30fps(2),
        RESOLUTION_2K7_60fps(3),
        RESOLUTION_1080P_30fps(4),
        RESOLUTION_1080P_60fps(5),
        RESOLUTION_720P_30fps(6),
        RESOLUTION_720P_60fps(7),
        RESOLUTION_UNKOWN(8);
        private int value;

        Resolution(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * ISOMode, FPVMode and ExposureMode share one layout, with AUTO as 0 and MANUAL as 1. A bare
     * number therefore can't say which of these enums it came from; the enum type carries that
     * meaning.
     */
    public enum ISOMode {
        CAM_ISO_MODE_AUTO(0),
        CAM_ISO_MODE_MANUAL(1);
        private int value;

        ISOMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum FPVMode {
        CAM_FPV_MODE_AUTO(0),
        CAM_FPV_MODE_MANUAL(1);
        private int value;

        FPVMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ExposureMode {
        CAM_EXPOSURE_MODE_AUTO(0),
        CAM_EXPOSURE_MODE_MANUAL(1);

        private int value;

        ExposureMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The frame rate has its own 0 and 1 codes here, while Resolution folds the frame rate into
     * its code.
     */
    public enum ImgFrameRate {
        FrameRate_30FPS(0),
        FrameRate_60FPS(1);

        private int value;

        ImgFrameRate(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    public enum ImgWhiteBalance {
        IMGWHITEBALANCE_AUTO(0),
        IMGWHITEBALANCE_SUNNY(1),
        IMGWHITEBALANCE_CLOUDY(2);
        private int value;

        ImgWhiteBalance(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ImgColor {
        IMGCOLOR_NORMAL(0),
        IMGCOLOR_BLACK_WHITE(1),
        IMGCOLOR_BRIGHT(2),
        IMGCOLOR_NOSTALGIC(3),
        IMGCOLOR_UNKOWN(4);
        private int value;

        ImgColor(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Unlike the other enums here, the unknown constant comes first with code 0. A zero code
     * therefore reads as unknown, not as the first range.
     */
    public enum HBS_frequency_range {
        HBS_frequency_range_Unkown(0),
        HBS_frequency_range_5M(1),
        HBS_frequency_range_10M(2),
        HBS_frequency_range_20M(3);

        private int value;

        HBS_frequency_range(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DelayPhotographyType {
        Delay_Photography_Free(0),
        Delay_Photography_CourseLock(1),
        Delay_Photography_Circle(2),
        Delay_Photography_Waypoint(3);

        private int value;

        DelayPhotographyType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DelayCamStatus {
        TLAPSE_CMD_START(0),
        TLAPSE_CMD_PAUSE(1),
        TLAPSE_CMD_STOP(2),
        TLAPSE_CMD_UNKOWN(3);

        private int value;

        DelayCamStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * These codes are states, while DelayCamStatus holds commands, and the same number means
     * different things in each. For example, 2 is TLAPSE_CMD_STOP there but
     * cam_tlapse_status_pause here, so the two enums must not be swapped.
     */
    public enum DelayCamCurrentStatus {

        cam_tlapse_status_nostart(0),
        cam_tlapse_status_starting(1),
        cam_tlapse_status_pause(2),
        cam_tlapse_status_stop(3),
        cam_tlapse_status_done(4);


        private int value;

        DelayCamCurrentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes start at 5 instead of 0 and are read through getType, not getValue, so code written
     * for the other enums' getValue does not fit here.
     */
    public enum FullSceneryType {
        Panorama_Sphere(5),
        Panorama_180(6),
        Panorama_verticalgrip(7),
        Panorama_Ultra_wide_angle(8);

        private int type;

        FullSceneryType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Each code equals the constant's position, from 0 to 31. CAMSHUTTERVALUE lists the same names
     * in the same order, and getShutterSpeed spells out that pairing case by case.
     */
    public enum CAMSHUTTER {
        SHUTTER_8(0),
        SHUTTER_10(1),
        SHUTTER_12_5(2),
        SHUTTER_15(3),
        SHUTTER_20(4),
        SHUTTER_25(5),
        SHUTTER_30(6),
        SHUTTER_40(7),
        SHUTTER_50(8),
        SHUTTER_60(9),
        SHUTTER_80(10),
        SHUTTER_100(11),
        SHUTTER_120(12),
        SHUTTER_160(13),
        SHUTTER_200(14),
        SHUTTER_240(15),
        SHUTTER_320(16),
        SHUTTER_400(17),
        SHUTTER_500(18),
        SHUTTER_640(19),
        SHUTTER_800(20),
        SHUTTER_1000(21),
        SHUTTER_1250(22),
        SHUTTER_1600(23),
        SHUTTER_2000(24),
        SHUTTER_2500(25),
        SHUTTER_3200(26),
        SHUTTER_4000(27),
        SHUTTER_5000(28),
        SHUTTER_6400(29),
        SHUTTER_8000(30),
        SHUTTER_UNKOWN(31);

        private int value;

        CAMSHUTTER(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each float follows the constant's name, so SHUTTER_12_5 holds 12.5f. SHUTTER_UNKOWN holds
     * 0.0f, the only value that isn't positive.
     */
    public enum CAMSHUTTERVALUE {
        SHUTTER_8(8.0f),
        SHUTTER_10(10.0f),
        SHUTTER_12_5(12.5f),
        SHUTTER_15(15.0f),
        SHUTTER_20(20.0f),
        SHUTTER_25(25.0f),
        SHUTTER_30(30.0f),
        SHUTTER_40(40.0f),
        SHUTTER_50(50.0f),
        SHUTTER_60(60.0f),
        SHUTTER_80(80.0f),
        SHUTTER_100(100.0f),
        SHUTTER_120(120.0f),
        SHUTTER_160(160.0f),
        SHUTTER_200(200.0f),
        SHUTTER_240(240.0f),
        SHUTTER_320(320.0f),
        SHUTTER_400(400.0f),
        SHUTTER_500(500.0f),
        SHUTTER_640(640.0f),
        SHUTTER_800(800.0f),
        SHUTTER_1000(1000.0f),
        SHUTTER_1250(1250.0f),
        SHUTTER_1600(1600.0f),
        SHUTTER_2000(2000.0f),
        SHUTTER_2500(2500.0f),
        SHUTTER_3200(3200.0f),
        SHUTTER_4000(4000.0f),
        SHUTTER_5000(5000.0f),
        SHUTTER_6400(6400.0f),
        SHUTTER_8000(8000.0f),
        SHUTTER_UNKOWN(0.0f);

        private float value;

        CAMSHUTTERVALUE(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }
    }

    public enum SHETTERMODE {
        AE_MODE_OFF(0),
        AE_MODE_ON(1),
        AE_MODE_SHUTTER_PRIO(2),
        AE_MODE_ISO_PRIO(3),
        AE_MODE_UNKOWN(4);

        private int value;

        SHETTERMODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Maps an index from 0 to 30 to the CAMSHUTTERVALUE float at the same position; for example, 2
     * gives 12.5f and 21 gives 1000.0f. The local starts at 8.0f, and no case covers 31 or
     * anything outside 0 to 30. Those indexes, including CAMSHUTTER.SHUTTER_UNKOWN's code 31 and
     * negative numbers, therefore return 8.0f, not 0.0f. The primitive is autoboxed on return, so
     * the result is never null.
     */
    public static Float getShutterSpeed(int index){
        float shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_8.getValue();
        switch (index){
            case 0:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_8.getValue();
                break;
            case 1:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_10.getValue();
                break;
            case 2:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_12_5.getValue();
                break;
            case 3:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_15.getValue();
                break;
            case 4:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_20.getValue();
                break;
            case 5:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_25.getValue();
                break;
            case 6:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_30.getValue();
                break;
            case 7:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_40.getValue();
                break;
            case 8:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_50.getValue();
                break;
            case 9:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_60.getValue();
                break;
            case 10:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_80.getValue();
                break;
            case 11:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_100.getValue();
                break;
            case 12:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_120.getValue();
                break;
            case 13:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_160.getValue();
                break;
            case 14:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_200.getValue();
                break;
            case 15:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_240.getValue();
                break;
            case 16:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_320.getValue();
                break;
            case 17:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_400.getValue();
                break;
            case 18:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_500.getValue();
                break;
            case 19:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_640.getValue();
                break;
            case 20:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_800.getValue();
                break;
            case 21:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_1000.getValue();
                break;
            case 22:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_1250.getValue();
                break;
            case 23:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_1600.getValue();
                break;
            case 24:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_2000.getValue();
                break;
            case 25:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_2500.getValue();
                break;
            case 26:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_3200.getValue();
                break;
            case 27:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_4000.getValue();
                break;
            case 28:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_5000.getValue();
                break;
            case 29:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_6400.getValue();
                break;
            case 30:
                shutterSpeed =  CAMSHUTTERVALUE.SHUTTER_8000.getValue();
                break;

        }
        return shutterSpeed;

    }
    /**
     * Keeps a fraction only for 12.5, which gives "12.5". Every other value is cast to int, which
     * truncates, so 1000.0f gives "1000", 0.0f gives "0" and 12.7f gives "12". The comparison
     * widens the float to double, and 12.5 is exact in both types, so the equality test holds.
     */
    public static String fontShutterValue(float shutterValue){
        return  shutterValue==12.5 ?shutterValue+"":(int)shutterValue +"" ;
    }

}
