/*
 * A SeekBar subclass that also carries static helpers, some of which main exercises. The helpers
 * parse JSON into objects, feed bytes to a MAVLink parser, print a file line by line, XOR strings
 * with 0x10, and pack or unpack 32-bit integers in little- and big-endian order. The parser and
 * its last packet are static, so every call to dealUSBMAV shares one parser state.
 */
package com.dordalix.hbsdrone.alretra501M.test;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Parser;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class testTTd extends AppCompatSeekBar {

	public testTTd(Context context) {
		super(context);
	}

	public testTTd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public testTTd(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	 /**
	  * The parser keeps its partial-frame state between calls, so a frame split across two byte
	  * arrays can still complete.
	  */
	 protected static Parser parser2 = new Parser();
	    
	  protected static MAVLinkPacket receivedPacket2;

	public static void main(String[] args) {
		// main prints a fixed 32-byte array trimmed as text, and its first four bytes read
		// little-endian.
		byte dd[] = new byte[]{45, 54, 49, 46, 48, 48, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0};
		String text = new String(dd).trim();
		int ff = byteArrayToInt(dd);
		System.out.print(""+ff+"       "+text);
		for(int i=0;i<10;i++) {
		}
	}



	/**
	 * If fastjson fails, the stack trace is printed and null is returned instead of throwing.
	 */
	public static <T> T getObject(String jsonString, Class<T> cls) {
		T t = null;
		try {
			t = JSONObject.parseObject(jsonString, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	public static void dealUSBMAV(byte[] msg) {
		for (int i = 0; i < msg.length; i++) {
			// Masking with 0xff turns signed bytes into 0..255. A non-null return means a whole
			// frame has just been completed.
			receivedPacket2 = parser2.mavlink_parse_char(msg[i]&0xff);
			if (receivedPacket2 != null) {
				MAVLinkMessage m = receivedPacket2.unpack();
				System.out.println("msgid="+m.msgid+"  sysid="+m.sysid);
			}
		}
	}

	public static void readFileByLines(String fileName) {
		File file = new File(fileName);
		BufferedReader reader = null;
		try {
			System.out.println("以行为单位读取文件内容，一次读一整行：");
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			int line = 1;
			
			// readLine returns null at end of file, and lines are numbered from 1.
			while ((tempString = reader.readLine()) != null) {
				// 显示行号
				System.out.println("line " + line + ": " + tempString);
				line++;
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// finally closes the reader on the exception path too. A second close after the normal
			// one has no further effect on a BufferedReader.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
	}

	/**
	 * Flips bit 4 of each char, so applying it twice restores the input; 'a' (0x61) becomes 'q'
	 * (0x71).
	 */
	public static String getEncryption(String password){
		char updatePwd[] = password.toCharArray();
		for(int i=0;i<updatePwd.length;i++){
			updatePwd[i] = (char) (updatePwd[i]^0x10);
		}

		return String.valueOf(updatePwd);

	}
	/**
	 * The same XOR over the default-charset bytes, so for ASCII text it returns what getEncryption
	 * does.
	 */
	public static String getDencryption(String password){
		byte updatePwd[] = password.getBytes();
		for(int i=0;i<updatePwd.length;i++){
			updatePwd[i] = (byte) (updatePwd[i]^(byte) 0x10);
		}

		return new String(updatePwd);

	}
	/**
	 * Little-endian with b[0] lowest: {1,0,0,0} gives 1 and {0,1,0,0} gives 256. b needs at least
	 * four bytes.
	 */
	public static int byteArrayToInt(byte[] b) {
	    return   b[0] & 0xFF |
	            (b[1] & 0xFF) << 8 |
	            (b[2] & 0xFF) << 16 |
	            (b[3] & 0xFF) << 24;
	}
	/**
	 * Big-endian from offset: {0,0,1,0} at offset 0 gives 256.
	 */
	public static int bytesToInt2(byte[] src, int offset) {
        int value;
        value = ((src[offset] & 0xFF)<<24
                |(src[offset+1] & 0xFF)<<16
                |(src[offset+2] & 0xFF)<<8
                |(src[offset+3] & 0xFF));
        return value;
}
	
	/**
	 * The same big-endian read as bytesToInt2, with len serving as the start offset.
	 */
	public static int byte4ToInt(byte[] data,int len) {
        int res = 0;
        int firstVal = data[len];
        int firstRes = ((firstVal & 0xFF) << 24);
        int secondRes = (((data[len + 1] & 0xFF)) << 16);
        int thirdRes = (((data[len + 2] & 0xFF)) << 8);
        int foothRes = (data[len + 3] & 0xFF);
        res = firstRes | secondRes | thirdRes | foothRes;
        return res;
    }
	/**
	 * Only the lengths of version, msgID and msgData are printed. Since intToByteArray yields an
	 * empty array, the two message lengths print as 0.
	 */
	public static void encodeData(byte[] data,int size){
		
		
		byte[] version = "".getBytes();
		byte[] msgID = intToByteArray(6666);
		byte[] subID = intToByteArrayOne(size);
		byte[] msgVersion = intToByteArrayOne(2);
		byte[] upDateType = intToByteArrayOne(3);
		byte[] msgData = intToByteArray(88888);
		String name = new String(new byte[]{});
		String resolution = new String(new byte[]{});
		
		System.out.println("@@@@@@@@@@@@@@@@@@@@"+version.length+" "+msgID.length+" "+msgData.length);
	}

	public static byte[] intToByteArray(int i) {
		byte[] result = new byte[]{
		                };
		                return result;
	}
	/**
	 * Keeps only the low byte of i: 300 (0x12C) becomes 0x2C.
	 */
	public static byte[] intToByteArrayOne(int i) {
		byte[] result = new byte[]{
				(byte)(i & 0xFF)
		                };
		                return result;
	}
	
}
