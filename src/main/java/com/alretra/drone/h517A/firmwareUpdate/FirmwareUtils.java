/*
 * Static helpers for the firmware update: whether a target waits for acknowledgements, conversion
 * between bytes and the unsigned short form used in packet payloads, and big-endian int encoding
 * of packet indices. Also sums the sizes of firmware files on disk and compares remote versions.
 */
package com.alretra.drone.h517A.firmwareUpdate;

import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.LogX;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirmwareUtils {

    /**
     * 是否需要等待ACK
     */
    public static boolean isNeetWaitACK(int firmwareType) {
        // Remote, repeater and video targets (codes 1, 5 and 2) return false; every other code,
        // including ones not in the enum, returns true.
        if (firmwareType == FirmwareParameter.HBS_FIRWARE_TYPE.MAV_SYSID_REMOTE.getValue()
                || firmwareType == FirmwareParameter.HBS_FIRWARE_TYPE.MAV_SYSID_PLANE_REPEATER.getValue()
                || firmwareType == FirmwareParameter.HBS_FIRWARE_TYPE.MAV_SYSID_PLANE_VIDEO.getValue()
        ) {
            return false;
        } else {
            return true;
        }
    }

    public static short[] bytesToShort(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        short[] shorts = new short[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Masks each byte to 0 to 255 so negative bytes stay unsigned, e.g. byte -1 becomes
            // 255; the output has the same length, and null input gives null.
            shorts[i] |= bytes[i] & 0xff;
        }
        return shorts;
    }

    public static byte[] short2byte(short[] shorts) {
        byte[] bytes = new byte[shorts.length];
        for (int i = 0; i < shorts.length; i++) {
            // Keeps the low 8 bits of each short, undoing bytesToShort for values 0 to 255.
            bytes[i] = (byte) (shorts[i + 0] & 0xff);
        }
        return bytes;
    }

    /**
     * 计算文件总大小
     */
    public static HashMap<Integer, Long> calculationFilesSize(ArrayList<FirmwareBean> firmwareBeanList) {
        long totalSize = 0;
        HashMap<Integer, Long> mHashMap = new HashMap<>();
        for (int i = 0; i < firmwareBeanList.size(); i++) {
            FirmwareBean bean = firmwareBeanList.get(i);
            // Lists files under the base firmware directory plus the bean's relative path; only
            // files that exist are counted.
            List<String> fileAllName = FileUtils.getFilesAllName(Constants.ALRETRA_FIRMWARE + bean.getFirmwarepath());
            long perTotalSize = 0;
            for (int j = 0; j < fileAllName.size(); j++) {
                File mFile = new File(fileAllName.get(j));
                if (mFile.exists()) {
                    perTotalSize = perTotalSize + mFile.length();
                    totalSize = totalSize + mFile.length();
                }
            }
            // Keyed by the option number of the component name; if two beans share a number, the
            // later size replaces the earlier one, while both still count in the total.
            mHashMap.put(FirmwareCommon.getOptionNumber(bean.getSoftwareName()), perTotalSize);
            LogX.e( "firmware perTotalSize:  " + perTotalSize);
        }
        // Key 100 holds the sum over all beans and is written last, so it overwrites any component
        // that maps to 100.
        mHashMap.put(100, totalSize);
        LogX.e( "firmware totalSize:  " + totalSize);
        return mHashMap;
    }


    /**
     * 检查摇控器版本
     */
    public static boolean checkRemoteNeedUpdate(Map<String, String> currentVersions, Map<String, String> remoteFileVersions) {
        String releaseKey = FirmwareCommon.RemoteFW.RemoteWifi.getValue();
        String currentVersion = currentVersions.get(releaseKey);
        String remoteVersion = remoteFileVersions.get(releaseKey);
        // currentVersions must contain the RemoteWifi key; any difference from the remote value,
        // including a missing remote value, reports that an update is needed.
        return !currentVersion.equals(remoteVersion);
    }
    /**
     * 检查飞机版本，目前总是返回false
     */
    public boolean checkAirNeedUpdate(Map<String, String> currentVersions, Map<String, String> remoteFileVersions) {
        return false;
    }


    public static byte[] intToByteArray(int n) {
        byte[] b = new byte[4];
        // Big-endian order, most significant byte first: 258 becomes {0, 0, 1, 2}.
        b[0] = (byte) (n >> 24 & 0xff);
        b[1] = (byte) (n >> 16 & 0xff);
        b[2] = (byte) (n >> 8 & 0xff);
        b[3] = (byte) (n & 0xff);
        return b;
    }
}
