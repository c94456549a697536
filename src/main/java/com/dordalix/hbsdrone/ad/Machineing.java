/*
 * Provides the cached ad image for display and starts the server check. Each getter calls
 * initData, which points at Constants.image_filePath with the pad file name and fetches the
 * CeckNewAD for the stored context. The getter then reads the image from storage through
 * GetImageFromSDcard, unless the "isFirstIn" preference is still true; in that case it returns
 * null and clears the flag. getBitmapConn always starts the check, getDrawable starts it only when
 * the network is available, and getBitmapNoNet never does.
 */
package com.dordalix.hbsdrone.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.GetImageFromSDcard;
import com.dordalix.hbsdrone.utils.NetworkDetector;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

public class Machineing {
	private static Context context;
	private CeckNewAD mCeckNewAD;
	private GetImageFromSDcard mGetImageFromSDcard;

	public String dirPath; // 目录名
	/**
	 * Every getter replaces this default through initData before the file is read.
	 */
	public String fileName = "test.jpg"; // 文件名
	private boolean isFirstIn = true;
	private static Machineing instance = null;

	public Machineing(Context context) {
		Machineing.context = context;
	}

	/**
	 * Same rules as CeckNewAD.getInstance: null gives null, and a different context object
	 * replaces the instance.
	 */
	public static Machineing getInstance(Context context) {
		if (context == null) {
			return null;
		}
		if (instance == null) {
			instance = new Machineing(context);
		}

		if (Machineing.context != context) {

			instance = new Machineing(context);
		}

		return instance;
	}

	public Bitmap getBitmapConn(Context context) {
		initData();
		Bitmap bitmap = null;
		// The check finishes asynchronously, so the bitmap returned here is the one saved by an
		// earlier run.
		mCeckNewAD.checkUpInfo();
		isFirstIn = PreferenceUtils.getPrefBoolean(context, "isFirstIn", true); 
		if (!isFirstIn) { // 不是第一次运行
			bitmap = mGetImageFromSDcard.getSDcardBitmap(dirPath, fileName);			
		} else {
			PreferenceUtils.setPrefBoolean(context, "isFirstIn", false);
		}
		return bitmap;
	}

	public Bitmap getBitmapNoNet(Context context) {
		initData();
		Bitmap bitmap = null;
		isFirstIn = PreferenceUtils.getPrefBoolean(context, "isFirstIn", true); 
		if (!isFirstIn) { // 不是第一次运行
			bitmap = mGetImageFromSDcard.getSDcardBitmap(dirPath, fileName);
		} else {
			PreferenceUtils.setPrefBoolean(context, "isFirstIn", false);
		}
		return bitmap;
	}

	public Drawable getDrawable(Context context) {
		initData();
		Drawable drawable = null;
		boolean connected = NetworkDetector.detect(context);// 用于检测网络是否可用
		if (connected) {
			mCeckNewAD.checkUpInfo();
		}
		isFirstIn = PreferenceUtils.getPrefBoolean(context, "isFirstIn", true);
		if (!isFirstIn) { // 不是第一次运行
			drawable = mGetImageFromSDcard.getSDcardDrawable(dirPath, fileName);
		} else {
			PreferenceUtils.setPrefBoolean(context, "isFirstIn", false);
		}
		return drawable;
	}

	private void initData() {
		dirPath = Constants.image_filePath;
		// initData always selects the pad file name, on every device.
		fileName = Constants.image_fileName_pad;
		// The lookup uses the static context set at construction, not the context passed to the
		// getter.
		mCeckNewAD = CeckNewAD.getInstance(context);
		mGetImageFromSDcard = new GetImageFromSDcard(); // 从sdcard读取图片		
	}
}
