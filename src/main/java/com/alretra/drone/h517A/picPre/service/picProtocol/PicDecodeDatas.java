/*
 * Reassembles framed packets from byte chunks that arrive over successive uncodedata calls, and
 * hands each verified payload to a DecodeCallBackListener. Each chunk is appended to retBuf. When
 * a new frame is expected, the buffer is scanned for the head marker and the header fields are
 * read. The frame is finished once enough bytes are held and its tail marker matches.
 * sendReallyData then checks the payload with checkSum, and after onClose every call returns at
 * once.
 */
package com.alretra.drone.h517A.picPre.service.picProtocol;

import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils;
import com.dordalix.hbsdrone.utils.LogX;

import java.util.Arrays;

public class PicDecodeDatas {

    /**
     * Accumulation buffer: each chunk is copied in at offset getDataLength, so chunks that
     * together pass its 1024000 bytes throw and are reset by the catch at the end of uncodedata.
     */
    private byte[] retBuf = new byte[1024000];
    private byte[] retBufTemp;
    private int index = 0;
    private int startPosition = 0;
    /**
     * True when the next call must locate a new frame head; false while a partial frame's header
     * is still held in startPosition, lengthOne, timeStampB and checkSum.
     */
    private boolean needSearchHead = true;
    private int getDataLength = 0;
    private boolean getHead = false;
    private int moreLength = 0;

    private byte[] timeStampB;
    private byte[] payloadLengthB;
    private byte[] checkSumB ;
    int checkSum;
    private byte[] fixStartb;
    private byte[] fixEnd;
    private int lengthOne;
    private long payloadLength;

    public void setListener(DecodeCallBackListener listener) {
        this.listener = listener;
    }

    DecodeCallBackListener listener;

    public PicDecodeDatas() {
        retBufTemp = new byte[1024000];
    }

    /**
     * 顺利解码完成一个包给上层
     *
     * @param buffer
     * @param offset
     * @param length
     */

    public void uncodedata(byte[] buffer, int offset, int length) {
        if (retBuf == null ){
            return;
        }
        try{
            System.arraycopy(buffer, offset, retBuf, getDataLength, length);

            if (needSearchHead){
				index = 0;
                // Only 4-byte aligned offsets are tested, so a head is found only at 0, 4, 8 and
                // so on.
                while (index < retBuf.length - 4) {//循环拼装查找
                    fixStartb = Arrays.copyOfRange(retBuf, index, index + 4);
                    if (PicFileParameter.Pack_head.equals(new String(fixStartb))) {//开始符合
                        startPosition = index;
                        getHead = true;
                        break;
                    }
                    index = index + 4;
                }
                if (!getHead) {
                    LogX.e("pic=====> \u5f02\u5e38\u6570\u636e===\u6ca1\u627e\u5230\u5f00\u59cb\u7b26\u5408");
					getDataLength = 0;
					return;
                }
                // From startPosition the frame holds a 4-byte head, 4-byte timestamp, 2-byte
                // payload length, 2-byte checksum, the payload and a 4-byte tail, which is 16
                // bytes plus the payload.
                getHead = false;
				FileUtils.byteArrayToInt(timeStampB = Arrays.copyOfRange(retBuf, startPosition + 4, startPosition + 4 + 4));
				lengthOne = FileUtils.byteArrayToInt(payloadLengthB = Arrays.copyOfRange(retBuf, startPosition + 4 + 4, startPosition + 4 + 4 + 2));
				checkSum = FileUtils.byteArrayToInt(checkSumB = Arrays.copyOfRange(retBuf, startPosition + 4 + 4 + 2, startPosition + 4 + 4 + 2 + 2));
            }

            // The frame is complete once the held bytes reach its end; e.g. startPosition 0 and
            // lengthOne 10 need 26 bytes, with the tail at bytes 22 to 25.
            if (getDataLength + length >= startPosition + lengthOne + 4 + 4 + 2 + 2 + 4) {

                fixEnd = Arrays.copyOfRange(retBuf, startPosition + lengthOne + 4 +4 + 2 + 2, startPosition + lengthOne + 4 + 4 + 2 + 2+4);

                if (PicFileParameter.Pack_tail.equals(new String(fixEnd))) {//结束尾部符合

					needSearchHead=true;

                    if (lengthOne > 0) {
                        sendReallyData(Arrays.copyOfRange(retBuf, startPosition + 4 + 4 + 2 + 2, startPosition + 4 + 4 + 2 + 2 + lengthOne), timeStampB, checkSum, payloadLength);
                    }
                    
                    if (getDataLength +length > startPosition + lengthOne + 4 + 4 + 2 + 2 + 4){//有多余的数据
                        LogX.e("pic=====> ===\u5269\u4f59\u6570/\u636e\u7ee7\u7eed\u586b\u5145\uff1amoreLength:" + moreLength);
						// In both branches the next chunk is written from offset 0, so bytes after
						// the tail are not kept for another frame.
						getDataLength = 0;
                    } else {
                        getDataLength = 0;
                    }

                } else {//异常
                    needSearchHead=true;
                    getDataLength = 0;
                    LogX.e(fixEnd+"pic=====> \u5f02\u5e38\u6570\u636e \u5c3e\u90e8\u4e0d\u5bf9 \u91cd\u65b0\u627e\u5934" + new String(retBuf));

                }

            } else {
                // The frame is incomplete, so the parsed header is kept and the next chunk is
                // appended after the bytes held so far.
                needSearchHead=false;
                getDataLength =  getDataLength + length;
                LogX.e("pic=====> \u7c98\u4e86\uff1a"+getDataLength);
            }

        }catch (Exception e){
            needSearchHead=true;
            getDataLength = 0;
            LogX.e("pic=====> \u89e3\u6790\u5f02\u5e38");
            e.printStackTrace();

        }
    }

    /**
     * 判定和校验完成之后
     * 返回真正的数据
     *
     * @param readlly_data
     * @param timeStampB
     * @param checksum
     * @param payloadlen
     */
    private void sendReallyData(byte[] readlly_data, byte[] timeStampB, int checksum, long payloadlen) {
        // The first payload byte is the packet type. The checksum covers the whole payload
        // including that byte, and only the bytes after it reach the listener, and only when the
        // sums agree.
        int type = FileUtils.byteArrayToInt(Arrays.copyOfRange(readlly_data, 0, 1));
        long sendSum = checkSum(readlly_data, readlly_data.length);
        if (sendSum == checksum) {
            listener.dataCallBack(Arrays.copyOfRange(readlly_data, 1, readlly_data.length), timeStampB, type);
        }
    }

    /**
     * 计算校验和
     *
     * @param packet
     * @param length
     * @return
     */
    public static char checkSum(byte[] packet, int length) {
        int i;
        long sum = 0;

        // Adds the data as 16-bit words with packet[i+1] as the high byte and adds an odd last
        // byte alone, then folds the carries back twice and inverts; e.g. {0x01, 0x02} sums to
        // 0x0201 and returns 0xFDFE.
        for (i = 0; i < length - 1; i += 2) {
            sum += (((packet[i + 1] << 8) & 0xFF00) ^ (packet[i] & 0xFF));
        }

        if ((length % 2) == 1) {
            sum += ((packet[length - 1] & 0xFF));
        }

        sum = (sum >> 16) + (sum & 0xffff);
        sum += (sum >> 16);
        return ((char) ~sum);
    }

    public void onClose() {
        try {
            // With retBuf gone, every later uncodedata call returns at its first check.
            retBuf = null;
            timeStampB = null;
            checkSumB = null;
            fixStartb = null;
            fixEnd = null;
            payloadLengthB = null;
            getDataLength = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据不同的解码出来的包类型去执行对应的操作
     */
    public interface DecodeCallBackListener {
        /**
         * 解码完成
         *
         * @param retBuf
         * @param ts
         * @param pack_type
         */
        void dataCallBack(byte[] retBuf, byte[] ts, int pack_type);
    }

}
