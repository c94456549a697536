/*
 * Holds the constants of the picture and file transfer protocol: the frame markers PicDecodeDatas
 * matches, the device link address and UDP ports, storage paths taken from Constants, message
 * keywords, and four enums mapping protocol integers to names. Each enum carries an int and a
 * getByValue lookup that scans values() in declaration order and returns null when no constant
 * matches.
 */
package com.alretra.drone.h517A.picPre.service.picProtocol;

import com.dordalix.hbsdrone.utils.Constants;

public class PicFileParameter {

    /**
     * Each marker is compared with a String built from 4 buffer bytes, so it must stay exactly 4
     * single-byte characters; the tail is the head reversed.
     */
    public static final String Pack_head = "C0XF";
    public static final String Pack_tail = "FX0C";

    /**
     * Device address, with separate UDP ports for data and for acknowledgements.
     */
    public static final String Link_IP = "192.168.31.251";
    public static final int DATA_PORT = 8856;// UDP端口
    public static final int ACK_PORT = 8866;// UDP端口

    public static final String UDP_ACK_HEADER = "FF";//udp包头
    public static final String UDP_ACK_TAIL = "EE";//udp包尾部

    /**
     * Local folders for thumbnails, full pictures and videos, taken from Constants.
     */
    public static final String filePath = Constants.ALBUMTEMP ;//缩略图路径

    public static final String filePath_big =Constants.ALBUMTEMP_BIG;//图片完整路径

    public static final String filePath_video = Constants.ALBUMTEMP_VIDEO;//视频路径

    public static final int ID_PIC_LIST_REQUEST = 0xC3;

    public static final int ID_VIDEO_LIST_REQUEST = 0xc4;

    public static final String STR_STREAM_ON = "STREAM_ON";
    public static final String STR_STREAM_OFF = "STREAM_OFF";

    /**
     * 表示发送方无法与目标设备建立连接
     */
    public static final String STR_FILE_NOTEXIST = "NOTEXIST";
    /**
     * 表示文件通过SF命令删除
     */
    public static final String STR_FILE_REMOVED = "FREMOVED";

    /**
     * 文件大小
     */
    public static final String STR_FILE_SIZE = "FSIZE";

    /**
     * 时间
     */
    public static final String STR_FILE_TIME = "TIME";

    /**
     * 缩放后的图片的大小
     */
    public static final String STR_FILE_SCALE = "SCALE";

    /**
     * 视频时长
     */
    public static final String STR_FILE_DUR = "DUR";
    /**
     * 缩略图准备好了
     */
    public static final String STR_THUMB_READY = "THUMBREADY";

    /**
     * 缩略图发送错误
     */
    public static final String STR_THUMB_ERROR = "THUMBERROR";

    public static final String File_EndMark = "TRANSCOMPLETE";

    /**
     * File kinds numbered 1 to 4, the last for unknown files.
     */
    public enum FILETYPE {    
        FILE_PIC(1),

        FILE_THUMB(2),

        FILE_VIDEO(3),

        FILE_UNKOWN(4);

        FILETYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        int value;

        /**
         * The argument is unboxed for the == test, so a null argument throws NullPointerException
         * instead of returning null.
         */
        public static FILETYPE getByValue(Integer value) {
            for (FILETYPE item : values()) {
                if (item.getValue() == value) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * 传输图片相关类型
     */
    public enum TRANSTYPE {
        /**
         * 发送文件的元数据，包括文件名，大小等
         */
        TRANS_TYPE_FMETA(0),

        /**
         * 发送文件的数据
         */
        TRANS_TYPE_FDATA(1),

        /**
         * 表示文件通过SF命令删除
         */
        TRANS_TYPE_FRMOV(2),
        /**
         * 添加文件至传输列表（自动传送缓冲区多媒体数据）
         */
        TRANS_TYPE_FADD(3),
        /**
         * 取消传送文件
         */
        TRANS_TYPE_FCANCEL(4),

        /**
         * Stream, play, pause and seek requests are numbered 5 to 8, and 9 marks an invalid
         * transfer type.
         */
        TRANS_TYPE_FSTREAM(5),

        TRANS_TYPE_FPLAY(6),

        TRANS_TYPE_FPAUSE(7),

        TRANS_TYPE_FSEEK(8),

        TRANS_TYPE_INVALID(9)
        ;

        private int value;

        TRANSTYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static TRANSTYPE getByValue(Integer value) {
            for (TRANSTYPE item : values()) {
                if (item.getValue() == value) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * 基础数据包类型
     */
    public enum DATATYPE {
        /**
         * Base packet types are numbered 0 to 3, with 4 marking an invalid type.
         */
        DATA_TYPE_MAV(0),

        DATA_TYPE_FMETA(1),

        DATA_TYPE_FDATA(2),

        DATA_TYPE_FSTREAM(3),

        DATA_TYPE_INVALID(4)
        ;

        private int value;

        DATATYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static DATATYPE getByValue(Integer value) {
            for (DATATYPE item : values()) {
                if (item.getValue() == value) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Stream switch state: 0 off, 1 on, 2 invalid.
     */
    public enum STREAM_ON_OFF {
        STREAM_OFF(0),

        STREAM_ON(1),

        STREAM_INVALID(2)
        ;
        private int value;

        STREAM_ON_OFF(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static STREAM_ON_OFF getByValue(Integer value) {
            for (STREAM_ON_OFF item : values()) {
                if (item.getValue() == value) {
                    return item;
                }
            }
            return null;
        }
    }
}
