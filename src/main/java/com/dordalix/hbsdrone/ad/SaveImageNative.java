/*
 * Downloads an image and writes it to storage as a JPEG. getImageFromNet starts a thread that
 * fetches the bytes through getImage and decodes them into mBitmap. It then posts the directory
 * and file name to a MyHandler on a new HandlerThread, which calls saveFile. mBitmap is the state
 * shared between these two threads; saveFile writes whatever mBitmap holds when its message is
 * handled. The static readers drain a stream to its end, and CeckNewAD also uses
 * readFromInputstream for the JSON reply.
 */
package com.dordalix.hbsdrone.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SaveImageNative {

	protected static final String TAG = "SaveImageOne";

	private Bitmap mBitmap;

	/**
	 * 
	 * @param fileUrl
	 *            网络图片地址
	 * @param dirPath
	 *            存放到sdcard的路径
	 * @param fileName
	 *            存放到sdcard的文件名
	 */
	public void getImageFromNet(final String fileUrl, final String dirPath,
			final String fileName) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The save message is posted only after this call returns, so the handler
					// thread runs saveFile after the download attempt has finished.
					getImageOne(fileUrl); // 网络请求一张照片那保存到private mBitmap
												// 中
					HandlerThread handlerThread = new HandlerThread(
							"handlerThread");
					// Each call creates its own worker thread and HandlerThread.
					handlerThread.start();
					MyHandler mHandler = new MyHandler(
							handlerThread.getLooper());
					Message message = mHandler.obtainMessage();

					Bundle data = new Bundle();
					data.putString("dirPath", dirPath);
					data.putString("fileName", fileName);

					message.setData(data);
					message.sendToTarget();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 
	 * @param path
	 *            联网路径
	 */
	public void getImageOne(String path) {
		byte[] data = null;
		try {
			data = getImage(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data != null) {
			// If the bytes are not an image, decodeByteArray returns null and mBitmap becomes
			// null. If the download failed, mBitmap keeps the bitmap from an earlier call.
			mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
	}

	public byte[] getImage(String path) throws Exception {
		long startTime = System.currentTimeMillis();

		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The connect timeout is 5 * 1000 ms, that is 5 s.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		// getInputStream is called before the status check, so error statuses of 400 and above
		// throw here. The else branch, with its 2 s padding, only runs for other codes that are
		// not 200.
		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == 200) {
			return readStream(inStream);
		} else {
			long endTime = System.currentTimeMillis();
			int runTime = (int) (endTime - startTime);
			if (runTime < 2000) {
				try {
					Thread.sleep(2000 - runTime);// 补足2秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}

	/**
	 * 
	 * 从流中读取出buf(字节数组)
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// The stream is copied in 1024-byte chunks until read returns -1.
		byte[] buffer = new byte[1024]; // 缓冲区作用
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		// Both streams are closed here, so the caller must not read from inStream afterwards.
		inStream.close();
		return outStream.toByteArray();
	}

	public void saveFile(String dirPath, String fileName) throws IOException {
		File file = null;
		try {
			file = new File(dirPath);
			if (!file.exists()) {
				file.mkdirs();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path is plain string concatenation, so dirPath must end with a separator; "/a/b"
		// plus "x.jpg" becomes "/a/bx.jpg".
		File imageFile = new File(dirPath + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(imageFile));
		if (mBitmap != null) {
			// Saved as a JPEG at quality 80, whatever the source format was.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		}
		bos.flush();
		bos.close();
	}

	/**
	 * 从输入流中取数据
	 */
	public static String readFromInputstream(InputStream inputStream)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		inputStream.close();
		// The bytes are decoded with the platform default charset.
		String content = baos.toString();
		baos.close();
		return content;
	}

	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String dirPath = bundle.getString("dirPath");
			String fileName = bundle.getString("fileName");
			try {
				saveFile(dirPath, fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
