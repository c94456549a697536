/*
 * Routes decoded frame payloads by type: type 1 goes to the video local socket on channel 2 and
 * type 3 is broadcast through USBComm. Before routing, it checks the sequence number of each type
 * separately and logs a gap when a number does not follow the one before it. deCodeBufData is a
 * native method whose body lies in a native library.
 */
package com.dordalix.hbsdrone.usbmuxd.muxdprotocol;

import android.content.Context;

import com.dordalix.hbsdrone.usbmuxd.muxdprotocol.utils.USBComm;
import com.dordalix.hbsdrone.utils.LogX;
import com.bridalor.service.VideoLocalSocket;

public class DecodeData {
    public native void deCodeBufData(byte[] deCodeData, int deCodeLength);

    Context mContext;

    public DecodeData(Context context) {
        mContext = context;
    }


    public void sendReallyData(byte[] src, int type, long dataNumber) {
        dataLength = src.length;
        if (type == 1) {
            // Example: after 5, an incoming 7 is logged as a gap. After 998, any number is
            // accepted, which allows for the count wrapping around.
            if (dataNumber != tempNumberPic + 1 && tempNumberPic != 998) {
                LogX.e("USSB--> SJYIC  漏数据啦~~  type = 1  tempNumberPic=" + tempNumberPic + "    dataNumber" + dataNumber);

            }
            // The last number is saved even when a gap was logged, so only the first frame after a
            // gap is reported.
            tempNumberPic = dataNumber;
        }
        if (type == 3) {

            if (dataNumber != tempNumber + 1 && tempNumber != 998) {
                LogX.e("USSB--> SJYIC  漏数据啦~~ type = 3 tempNumber=" + tempNumber + "    dataNumber" + dataNumber);
            }
            tempNumber = dataNumber;
        }
        if (type == 1) {
            VideoLocalSocket.getInstance().sendData(src, dataLength, 2);
        } else if (type == 3) {
            USBComm.INSTANCE.broadcastUSBData(mContext, src);
        }
    }

    int dataLength = 0;
    /**
     * Both counters start at 0, so a first frame numbered anything other than 1 is logged as a
     * gap.
     */
    long tempNumberPic = 0;

    long tempNumber = 0;


}
