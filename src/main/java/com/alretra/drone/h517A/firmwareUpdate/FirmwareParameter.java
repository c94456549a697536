/*
 * Defines the numeric codes of the firmware upgrade protocol as enums: target component, stream
 * id, upgrade step and result. Each enum maps a code back to its constant with getByValue, which
 * scans values() and returns null when no constant matches. FirmwareFileSend sends the TRANS step
 * code with every packet, and FirmwareUtils checks type codes to decide on acknowledgements.
 */
package com.alretra.drone.h517A.firmwareUpdate;

public class FirmwareParameter {



    public final static int HBS_FIRWARE_UPGRADE = 0x04;


    public enum HBS_FIRWARE_TYPE{
        MAV_SYSID_REMOTE(0x01),
        MAV_SYSID_PLANE_VIDEO(0x02),
        MAV_SYSID_PLANE_FLY_CONTROL(0x03),
        MAV_SYSID_PHONE(0x04),
        MAV_SYSID_PLANE_REPEATER(0x05),
        MAV_SYSID_REMOTE_STICK(0x06),
        MAV_SYSID_PLANE_GIMBAL(0x07),
        MAV_SYSID_UNKOWN(0x08);

        private int value;
        private HBS_FIRWARE_TYPE(int value){
            this.value = value;
        }
        public int getValue(){

            return value;
        }
        /**
         * The Integer argument is unboxed for the comparison, so passing null throws a
         * NullPointerException instead of returning null.
         */
        public static HBS_FIRWARE_TYPE getByValue(Integer value){
            for (HBS_FIRWARE_TYPE c:values()) {
                if(value == c.getValue()){
                    return c;
                }
            }
            return null;
        }


    }

    //0:fpv, 1:preview, 2:upgrade
    public enum E_STRAM_ID
    {
        STREAM_FPV(0x00),
        STREAM_PREVIEW(0x01),
        STREAM_UPGRADE(0x02);
        private int value;
        private E_STRAM_ID(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }
        public static E_STRAM_ID getByValue(Integer value){
            for (E_STRAM_ID c:values()) {
                if(value == c.getValue()){
                    return c;
                }
            }
            return null;
        }
    }

    //升级进程
    public enum HBS_FIRWARE_UPGRADE_STEP
    {
        /**
         * Codes run 0 to 6 in declaration order; TRANS (2) tags each file packet.
         */
        HBS_FIRWARE_UPGRADE_PREPARE(0x00),
        HBS_FIRWARE_UPGRADE_BEGAIN(0x01),
        HBS_FIRWARE_UPGRADE_TRANS(0x02),
        HBS_FIRWARE_UPGRADE_MD5(0x03),
        HBS_FIRWARE_UPGRADE_RESTART(0x04),
        HBS_FIRWARE_UPGRADE_END(0x05),
        FIRMWARE_UPDATE_SET_TOTAL_VER(0x06);
        private int value;
        private HBS_FIRWARE_UPGRADE_STEP(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }
        public static HBS_FIRWARE_UPGRADE_STEP getByValue(Integer value){
            for (HBS_FIRWARE_UPGRADE_STEP c:values()) {
                if(value == c.getValue()){
                    return c;
                }
            }
            return null;
        }
    }

    /**
     * getByValue on a code outside 0 to 4 returns null rather than FW_ERR_UNKOWN, so callers have
     * to handle null themselves.
     */
    public enum FW_RESULT
    {
        FW_RET_SUCCESS(0x00),
        FW_ERR_NEED_RESTART(0x01),
        FW_ERR_NEED_SD(0x02),
        FW_ERR_MD5_NOTMATCH(0x03),
        FW_ERR_UNKOWN(0x04);
        private int value;
        private FW_RESULT(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }
        public static FW_RESULT getByValue(Integer value){
            for (FW_RESULT c:values()) {
                if(value == c.getValue()){
                    return c;
                }
            }
            return null;
        }
    }
}
