/*
 * Asks a server whether a newer ad exists and caches the ad in preferences. checkUpInfo starts a
 * background thread that GETs the URL in R.string.ad_url, reads the JSON fields into this object,
 * fills in blanks through getJsonParameter, and compares the numeric version with the stored
 * "server_ad_tag". The result code is posted to handler no sooner than two seconds after the
 * start. On NEW_VERSION the handler saves the fields and the "new_ad" flag, then downloads one
 * image through SaveImageNative. Context and instance are static, and getInstance builds a new
 * instance whenever it gets a different context, which also resets the run-once flag.
 */
package com.dordalix.hbsdrone.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.NetworkDetector;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 检测新的 广告信息
 *
 */
public class CeckNewAD {

	// ----服务器端返回检查结果----------
	protected static final int NO_NEW_VERSION = 0; // 无新的广告信息
	/**
	 * These codes travel in msg.what from the check thread to handler; checkUpInfo itself only
	 * assigns NO_NEW_VERSION, CONN_ERROR and NEW_VERSION.
	 */
	protected static final int IOEXCEPTION = 4; // IO异常
	protected static final int JSONEXCEPTION = 5; // json解析异常
	protected static final int NEW_VERSION = 10; // 有新版本
	protected static final int CONN_ERROR = 9; // 连接错误
	protected static final int URLEXCEPTION = 11;// new URL(String); 异常
	private static final int CHANGED_DBG = 12;// 改变当前调试信息

	protected String ad_version; // 版本号
	protected String ad_url; // 链接到该url
	protected String ad_slogan; // 宣传口号（标语）
	protected String ad_img_url_phone; // 手机版图片url
	protected String ad_img_url_pad; // 平板版图片url

	double dl_endTime;
	double dl_startTtime;

	/**
	 * Version last stored locally, read from "server_ad_tag" with 20151117 as the default when
	 * nothing is saved yet.
	 */
	private Integer native_ad_tag; // native 广告标志
	/**
	 * Parsed from ad_version in getJsonParameter; it stays null when the server sends no version.
	 */
	private Integer server_ad_tag; // 服务器广告标志

	private static Context context;
	private static CeckNewAD instance = null;
	/**
	 * Cleared by the check thread itself, so each instance starts the request at most once after
	 * that thread has run; an instance from getInstance starts with it true again.
	 */
	private Boolean THREAD_FIRST_DBG = true; // 用于标志checkupinfo中的线程只执行一次

	private SaveImageNative mSaveImageOne;

	public CeckNewAD(Context context) {
		CeckNewAD.context = context;
	}

	/**
	 * A null context returns null. A context that is a different object from the stored static one
	 * replaces both the instance and the context; calling with activity A and then activity B
	 * leaves B stored and a new instance.
	 */
	public static CeckNewAD getInstance(Context context) {

		if (context == null) {
			return null;
		}
		if (instance == null) {
			instance = new CeckNewAD(context);
		}
		if (CeckNewAD.context != context) {

			instance = new CeckNewAD(context);
		}

		return instance;
	}

	/**
	 * 处理广告检查结果
	 * 
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// new Handler() with no arguments binds to the looper of the thread that builds this
			// instance, so this switch, and the preference writes in it, run on that thread.
			switch (msg.what) {
			case NO_NEW_VERSION: // 本地广告无需更新
				if (context == null) {
					return;
				}
				// Failed checks also end up here, because msg.what stays 0, so a failure clears
				// "new_ad" as well.
				PreferenceUtils.setPrefBoolean(context, "new_ad", false);
				if (context == null) {
					return;
				}
				break;
			case CONN_ERROR: // 连接错误
				break;
			case JSONEXCEPTION: // json解析异常
				break;
			case IOEXCEPTION: // IO异常
				break;
			// This code is set only after server_ad_tag was parsed and compared, so it is not null
			// when it is saved here.
			case NEW_VERSION: // 本地广告需更新
				// native 保存新数据

				PreferenceUtils.setPrefInt(context, "server_ad_tag",
						Integer.parseInt(server_ad_tag.toString()));
				// These values are the ones getJsonParameter already filled in, so blank fields
				// are stored as "#" or the default slogan.
				PreferenceUtils.setPrefString(context, "ad_url", ad_url);
				PreferenceUtils.setPrefString(context, "ad_slogan", ad_slogan);
				PreferenceUtils.setPrefString(context, "ad_img_url_pad",
						ad_img_url_pad);
				PreferenceUtils.setPrefString(context, "ad_img_url_phone",
						ad_img_url_phone);

				// The flag is set before the image download starts on its own thread, so it does
				// not mean the file is on disk yet.
				PreferenceUtils.setPrefBoolean(context, "new_ad", true);

				getImageFromNetToSaveInSDcard(context);
				break;
			}
		}
	};

	/**
	 * Reads the image URLs back from preferences and downloads only one image.
	 * R.bool.portrait_only picks the phone URL and file name when true and the pad ones otherwise;
	 * nothing is fetched when offline or when the chosen URL is empty.
	 */
	private void getImageFromNetToSaveInSDcard(Context context) {
		String dirPath = Constants.image_filePath;
		String fileName_pad = Constants.image_fileName_pad; // 平板版图片命名
		String fileName_phone = Constants.inage_fileName_phone; // 手机版图片命名

		mSaveImageOne = new SaveImageNative();

		String picUrl_pad = PreferenceUtils.getPrefString(context,
				"ad_img_url_pad", "");
		String picUrl_phone = PreferenceUtils.getPrefString(context,
				"ad_img_url_phone", "");

		File filePath = new File(dirPath);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}

		boolean isConnection = NetworkDetector.detect(context);
		if (isConnection) {
			if (context.getResources().getBoolean(R.bool.portrait_only)) {// 手机
				// 图片地址不为空时下载
				if (!picUrl_phone.equals("")) {
					mSaveImageOne.getImageFromNet(picUrl_phone, dirPath,
							fileName_phone);
				}

			} else {// 平板
				// 图片地址不为空时下载
				if (!picUrl_pad.equals("")) {
					mSaveImageOne.getImageFromNet(picUrl_pad, dirPath,
							fileName_pad);
				}

			}
		}
	}

	/**
	 * 向服务器请求广告版本号、链接地址、图片地址等信息
	 */
	public void checkUpInfo() {
		if (THREAD_FIRST_DBG) {// 只执行一次

			new Thread() {
				@Override
				public void run() {
					THREAD_FIRST_DBG = false;
					if (context == null) {
						return;
					}
					Message msg = new Message();
					long startTime = System.currentTimeMillis();

					try {
						if (context == null) {
							return;
						}
						URL url = new URL(context.getString(R.string.ad_url));

						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setRequestMethod("GET");
						// Connect and read each have 4 s timeouts, so a stalled server ends in an
						// exception rather than leaving the thread hanging.
						conn.setConnectTimeout(4000); // 连接超时 4s
						conn.setReadTimeout(4000); // 读取超时 4s

						int code = conn.getResponseCode(); // 200 请求成功

						if (code == 200) {
							InputStream is = conn.getInputStream();
							// The whole body is read into one string and parsed as a single JSON
							// object.
							String json = SaveImageNative.readFromInputstream(is);
							JSONObject jb = new JSONObject(json);

							if (context == null) {
								return;
							}

							if (jb.has("ad_version")) {
								ad_version = jb.getString("ad_version");
							}

							if (jb.has("ad_url")) {
								ad_url = jb.getString("ad_url");
							}

							if (jb.has("ad_slogan")) {
								ad_slogan = jb.getString("ad_slogan");
							}

							// The server's "_v" image is stored as the phone image and "_h" as the
							// pad image.
							if (jb.has("ad_img_url_v")) {
								ad_img_url_phone = jb.getString("ad_img_url_v");
							}

							if (jb.has("ad_img_url_h")) {
								ad_img_url_pad = jb.getString("ad_img_url_h");
							}

							getJsonParameter();

							// A server version counts as new only if it is larger than the stored
							// one. For example, "20160301" against the default 20151117 gives
							// NEW_VERSION; once it is saved, the same version gives
							// NO_NEW_VERSION.
							native_ad_tag = PreferenceUtils.getPrefInt(context,
									"server_ad_tag", 20151117);
							if (server_ad_tag > native_ad_tag) {

								msg.what = NEW_VERSION;
							} else {
								msg.what = NO_NEW_VERSION;
							}
						} else {
							msg.what = CONN_ERROR;
						}
					} catch (Exception e) {
						// Any exception, such as a bad URL, a timeout, bad JSON, a non-numeric
						// version or a missing version when it is unboxed for the comparison,
						// leaves msg.what at its default 0, which the handler treats as
						// NO_NEW_VERSION.
						e.printStackTrace();
					} finally {
						long endTime = System.currentTimeMillis();
						int runTime = (int) (endTime - startTime);
						// The result is padded to at least 2 s in total; a request that took 700
						// ms sleeps another 1300 ms.
						if (runTime < 2000) {
							try {
								Thread.sleep(2000 - runTime);// 补足2秒
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Because the send sits in finally, a message is posted even after the
						// early returns inside try.
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	/**
	 * 解析服务器json数据，为空的项设置默认值
	 */
	private void getJsonParameter() {

		// Only a non-empty ad_version updates server_ad_tag; a blank one sets the ad_version
		// string to the default but leaves server_ad_tag as it was.
		if (ad_version != null && !ad_version.equals("")) {
			server_ad_tag = Integer.valueOf(ad_version);
		} else {
			ad_version = "20151117";
		}

		// Blank link and image URLs become "#", which is non-empty, so the later download step
		// does not skip them.
		if (ad_url == null || ad_url.equals("")) {
			ad_url = "#";
		}

		if (ad_slogan == null || ad_slogan.equals("")) {
			ad_slogan = "world lead level ";
		}

		if (ad_img_url_phone == null || ad_img_url_phone.equals("")) {
			ad_img_url_phone = "#";
		}

		if (ad_img_url_pad == null || ad_img_url_pad.equals("")) {
			ad_img_url_pad = "#";
		}

	}

}
