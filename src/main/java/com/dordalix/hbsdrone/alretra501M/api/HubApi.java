/*
 * Builds form POST requests for the account, avatar, flight-log and configuration services, and
 * passes them to ApiHttpClient. Each endpoint method fills a fresh AjaxParams and ends in one of
 * three senders. post adds the platform and version fields, post2 sends the fields as given, and
 * post2Sync blocks and returns the result. All three check connectivity first: the asynchronous
 * senders report no network through the callback's onFailure, while the blocking one returns null.
 * Relative paths are completed by ApiHttpClient with its base address; full http or https URLs are
 * passed through without it.
 */
package com.dordalix.hbsdrone.alretra501M.api;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.hutils.ValidateHelper;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HubApi {

	/** 检查手机号是否已经注册 /account/Home/app/checkMobile */
	public static void checkTelephone(String phone, AjaxCallBack cb) {
		// The path has no leading slash because ApiHttpClient appends it directly to a base
		// address that ends in a slash.
		final String check_url = "account/Home/app/checkMobile";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("number", phone);
		// Goes through post, so the server also receives ostype and versioncode next to number.
		post(check_url, ajaxParams, cb);
	}

	/**
	 * 检查email 是否已经注册 /account/Home/app/checkEmail post:email
	 * */
	public static void checkEmail(String email, AjaxCallBack cb) {
		final String check_url = "account/Home/app/checkEmail";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("email", email);
		post(check_url, ajaxParams, cb);
	}

	/**
	 * 获取邮箱验证码 /account/Home/app/getresetpasswordemailsms POST：email ,country
	 * */
	public static void getEmailCode(String email, String country, AjaxCallBack cb) {
		final String get_url = "account/Home/app/getresetpasswordemailsms";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("email", email);
		ajaxParams.put("country", country);
		post(get_url, ajaxParams, cb);
	}

	/**
	 * 获取注册电话验证码 /account/Home/app/getregistersms POST：number
	  * */
	public static void getTelephoneCode(String telephone, AjaxCallBack cb) {
		final String get_url = "account/Home/app/getregistersms";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("number", telephone);
		post(get_url, ajaxParams, cb);
	}

	/**
	 * Same request shape as getTelephoneCode; only the path differs, so the server can tell a
	 * reset code from a registration code only by which path was hit.
	 */
	public static void getFindPsswordTelephoneCode(String telephone, AjaxCallBack cb) {
		final String get_url = "account/Home/app/getresetpasswordsms";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("number", telephone);
		post(get_url, ajaxParams, cb);
	}

	/**
	 * 邮箱注册 注册URL：/account/Home/app/appemailregister 具体参数：email & password &
	 * deviceid & country
	 * */
	public static void registerEmail(String email, String pawd, String country,String deviceId, AjaxCallBack cb) {
		final String post_url = "account/Home/app/appemailregister";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("email", email);
		ajaxParams.put("password", pawd);
		ajaxParams.put("country", country);
		// deviceid is also sent by the login, token, profile and logout calls below, so callers
		// pass the same device identifier throughout.
		ajaxParams.put("deviceid", deviceId);
		post(post_url, ajaxParams, cb);
	}

	/**
	 * 手机注册 /account/Home/app/appmobileregister POST ： number/password/email/code/country/deviceid
	 * * */
	public static void registerTelephone(String number, String psssword, String email,
			String code, String country, String deviceId, AjaxCallBack cb) {
		// The signature order is number, password, email, code, country, deviceId, while the
		// fields are put in a different order, so callers must follow the signature when passing
		// arguments.
		final String post_url = "account/Home/app/appmobileregister";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("number", number);
		ajaxParams.put("password", psssword);
		ajaxParams.put("email", email);
		ajaxParams.put("code", code);
		ajaxParams.put("deviceid", deviceId);
		ajaxParams.put("country", country);
		post(post_url, ajaxParams, cb);
	}

	/**
	 * 登陆URL ：/account/Home/app/applogin POST:username/password/country/deviceid
	 * */
	public static void login(String countryLabel, String password, String country,String deviceId, AjaxCallBack cb) {
		final String post_url = "account/Home/app/applogin";
		AjaxParams ajaxParams = new AjaxParams();
		// The form field is username although the parameter is called countryLabel; whatever the
		// caller passes first becomes the login name.
		ajaxParams.put("username", countryLabel);
		ajaxParams.put("password", password);
		ajaxParams.put("country", country);
		ajaxParams.put("deviceid", deviceId);
		post(post_url, ajaxParams, cb);
	}

	/**
	 * 邮箱找回密码 /account/Home/app/resetpasswordbyemail POST：email & password & code
	 * */
	public static void emailResetPassword(String email, String password, String code,
			AjaxCallBack cb) {
		// Unlike login and registration, no deviceid or country is sent here.
		final String post_url = "account/Home/app/resetpasswordbyemail";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("email", email);
		ajaxParams.put("password", password);
		ajaxParams.put("code", code);
		post(post_url, ajaxParams, cb);

	}

	/**
	 * 手机找回密码 /account/Home/app/resetpasswordbymobile POST：number & password &
	 * code
	 * */
	public static void telephoneResetPassword(String number, String password, String code,
			AjaxCallBack cb) {
		final String post_url = "account/Home/app/resetpasswordbymobile";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("number", number);
		ajaxParams.put("password", password);
		ajaxParams.put("code", code);
		post(post_url, ajaxParams, cb);

	}

	/**
	 * 手机号注册并登陆 /account/Home/app/apploginusemobile POST：number/country/code/deviceid
	 * */

	public static void telephoneLogin(String phone, String psssword, String country,
			String code, AjaxCallBack cb) {
		final String post_url = "account/Home/app/apploginusemobile";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("number", phone);
		ajaxParams.put("country", psssword);
		ajaxParams.put("code", country);
		ajaxParams.put("deviceid", code);

		post(post_url, ajaxParams, cb);

	}

	/**
	 * 更新用户信息 /account/Home/app/updateuserinfo POST：id /nick/ username /sex /
	 * country /token
	 * */
	public static void updateUserInfo(String id, String userName, String sex, String country,
			String nick, String token,String deviceId, AjaxCallBack cb) {
		// Arguments run id, userName, sex, country, nick, token, deviceId; nick comes after
		// country in the signature, so positional mistakes swap profile values silently.
		final String post_url = "account/Home/app/updateuserinfo";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("id", id);
		ajaxParams.put("username", userName);
		ajaxParams.put("sex", sex);
		ajaxParams.put("country", country);
		ajaxParams.put("nick", nick);
		ajaxParams.put("token", token);
		ajaxParams.put("deviceid", deviceId);
		post(post_url, ajaxParams, cb);

	}

	/**
	 * 获取用户信息 /account/Home/app/appgetuserinfo POST： id/username/token
	 * */
	public static void getUserInfo(String id, String userName, String token,String deviceId,
			AjaxCallBack cb) {
		// The profile comes back only through cb; nothing is returned from this method.
		final String post_url = "account/Home/app/appgetuserinfo";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("id", id);
		ajaxParams.put("username", userName);
		ajaxParams.put("token", token);
		ajaxParams.put("deviceid", deviceId);
		post(post_url, ajaxParams, cb);

	}

	/**
	 * u盘登陆头像Url传递 /account/Home/File/appfaceupdate id:用户id imgurl： token：
	 * */

	public static void sendUserImgUrl(String id, String imgUrl, String token,String deviceId,
			AjaxCallBack cb) {
		// Sends the address of an image that is already hosted, not a file; uploadFile below is
		// the method that transfers image bytes.
		final String post_url = "account/Home/File/appfaceupdate";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("id", id);
		ajaxParams.put("imgurl", imgUrl);
		ajaxParams.put("token", token);
		ajaxParams.put("deviceid", deviceId);
		post(post_url, ajaxParams, cb);

	}

	/**
	 * 退出登录 /account/Home/app/applogout username:用户输入账号 token：用户token
	 * */
	public static void logout(String userName, String token,String deviceId, AjaxCallBack cb) {
		// When the device is offline, post calls onFailure at once and no logout request reaches
		// the server.
		final String post_url = "account/Home/app/applogout";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("username", userName);
		ajaxParams.put("token", token);
		ajaxParams.put("deviceid", deviceId);
		post(post_url, ajaxParams, cb);

	}

	/**
	 * 更新云台端token /account/Home/app/updateapptoken post： username/token/deviceid
	 * */
	public static void updateToken(String userName, String token,String deviceId,
			AjaxCallBack cb) {
		final String post_url = "account/Home/app/updateapptoken";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("username", userName);
		ajaxParams.put("token", token);
		ajaxParams.put("deviceid", deviceId);
		post(post_url, ajaxParams, cb);

	}

	/**
	 * 云台端WEB登陆 /account/Home/app/appwebloginusetoken username/country/token
	 * */
	public static void webLogin(String userName, String country, String token,String deviceId,
			AjaxCallBack cb) {
		// Overloaded by webLogin(String, AjaxCallBack) below; this form builds its own fields and
		// goes through post.
		final String post_url = "account/Home/app/appwebloginusetoken";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("username", userName);
		ajaxParams.put("country", country);
		ajaxParams.put("token", token);
		ajaxParams.put("deviceid", deviceId);
		post(post_url, ajaxParams, cb);

	}
	
	 public static void webLogin(String url,AjaxCallBack cb) {
			
		 // Unlike every other method here, this skips the connectivity check and the ostype and
		 // versioncode fields. The base address is also not prepended, so url must already be
		 // complete.
		 ApiHttpClient.fullUrlpost(url, cb);
		
	 }
	
	
	/**
	 * 头像文件上传 /account/Home/File/appfaceupload image
	 * */
	public static void uploadFile(String filePath, AjaxCallBack cb) {
		// The relative path is completed with the base address, the same way the account calls
		// are.
		final String post_url = "account/Home/File/appfaceupload";
		AjaxParams ajaxParams = new AjaxParams();

		// AjaxParams.put with a File declares FileNotFoundException; if it is thrown, the error is
		// only printed and the request below is still sent without an image field.
		try {
			File icon = new File(filePath);
			ajaxParams.put("image", icon);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		post(post_url, ajaxParams, cb);
	}

	/**
	 * A full URL is used, so no base address is prepended, and post2 adds no ostype or
	 * versioncode; the app field names the platform instead.
	 */
	public static void uploadFile_flyLog(String sign, String filePath, String fileName,
			AjaxCallBack cb) {
		final String post_url = "https://chn.vendor.example/flight_log/api.php";
		AjaxParams ajaxParams = new AjaxParams();

		// If the file put throws, filename has already been added but sign and app have not, and
		// the request is still sent.
		try {
			ajaxParams.put("filename", fileName);
			File fileLog = new File(filePath);
			ajaxParams.put("file", fileLog);
			ajaxParams.put("sign", sign);
			ajaxParams.put("app", "android");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		post2(post_url, ajaxParams, cb);
	}
	
	/**
	 * Blocks the calling thread until the upload ends and returns whatever FinalHttp.postSync
	 * produced; cb is never invoked. When offline it returns null without sending, so callers must
	 * check for null and run this off the main thread.
	 */
	public static Object uploadFile_flyLog_new(String createTime, String fileName, String folderOpt, String sign, String user, File file,
			AjaxCallBack cb) {
		final String post_url = "https://chn.vendor.example/new_flight_log/api.php";
		AjaxParams ajaxParams = new AjaxParams();

		try {
			// act selects the operation on this shared endpoint: upload here, delete in the clean
			// calls, and a caller-chosen value in the list calls.
			ajaxParams.put("act", "upload");
			ajaxParams.put("createTime", createTime);
			ajaxParams.put("fileName", fileName);
			ajaxParams.put("folderOpt", folderOpt);
			ajaxParams.put("sign", sign);
			ajaxParams.put("user", user);
			ajaxParams.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return post2Sync(post_url, ajaxParams, cb);
	}
	
	/**
	 * Same fields as uploadFile_flyLog_new but sent asynchronously through post2, so every
	 * outcome, including the offline case, arrives through cb.
	 */
	public static void uploadFile_flyLog_new_async(String createTime, String fileName, String folderOpt, String sign, String user, File file,
			AjaxCallBack cb) {
		final String post_url = "https://chn.vendor.example/new_flight_log/api.php";
		AjaxParams ajaxParams = new AjaxParams();

		try {
			ajaxParams.put("act", "upload");
			ajaxParams.put("createTime", createTime);
			ajaxParams.put("fileName", fileName);
			ajaxParams.put("folderOpt", folderOpt);
			ajaxParams.put("sign", sign);
			ajaxParams.put("user", user);
			ajaxParams.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		post2(post_url, ajaxParams, cb);
	}

	/**
	 * page is sent as text, so page 3 becomes "3"; keywords is added only when isCn is not the
	 * empty string, so passing "" lists without a filter.
	 */
	public static void getRecordLogList(AjaxCallBack cb, int page, String isCn) {
		final String post_url = "https://chn.vendor.example/flight_log/android_log/index.php";
		AjaxParams ajaxParams = new AjaxParams();

		ajaxParams.put("username", "appuser");
		ajaxParams.put("password", "YOUR_APP_PASSWORD");
		ajaxParams.put("page", "" + page);
		if (!"".equals(isCn)) {
			ajaxParams.put("keywords", isCn);
		}
		post2(post_url, ajaxParams, cb);
	}

	/**
	 * Every field, including act and folderOpt, comes from the caller, so this one method can
	 * address either folder on the endpoint.
	 */
	public static void getRecordLogList_new(AjaxCallBack cb,String act,String folderOpt,String user,String startTime,String endTime,String sign) {
		final String post_url = "https://chn.vendor.example/new_flight_log/api.php";
		AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("act",act);
        ajaxParams.put("folderOpt",folderOpt);
        ajaxParams.put("user",user);
        
        ajaxParams.put("startTime",startTime);
        ajaxParams.put("endTime",endTime);
        ajaxParams.put("sign",sign);
		post2(post_url, ajaxParams, cb);
	}
	
	/**
	 * Deletes one file by name from folder "0"; getRecordLogClean_FallLog_new differs only in
	 * using folder "1".
	 */
	public static void getRecordLogClean_new(AjaxCallBack cb,String fileName,String sign,String user) {
	final String post_url = "https://chn.vendor.example/new_flight_log/api.php";
	AjaxParams ajaxParams = new AjaxParams();
	ajaxParams.put("act","delete");
	ajaxParams.put("fileName",fileName);
	ajaxParams.put("folderOpt","0");
	ajaxParams.put("sign",sign);
	ajaxParams.put("user",user);
	post2(post_url, ajaxParams, cb);
}

	/**
	 * Sends act "clear" with no file name, so the request names no single file.
	 */
	public static void getRecordLogClean(AjaxCallBack cb) {
		final String post_url = "https://chn.vendor.example/flight_log/android_log/index.php";
		AjaxParams ajaxParams = new AjaxParams();

		ajaxParams.put("username", "appuser");
		ajaxParams.put("password", "YOUR_APP_PASSWORD");
		ajaxParams.put("act", "clear");
		post2(post_url, ajaxParams, cb);
	}
	
	/**
	 * Sender for the account calls. It puts the extra fields into the caller's AjaxParams object
	 * itself, then relies on ApiHttpClient to resolve the path.
	 */
	public static void post(String postUrl, AjaxParams ajaxParams, AjaxCallBack cb) {
		if (ValidateHelper.isNetworkAvailable(AlretraDroneApplication.getInstance())) {
			ajaxParams.put("ostype", "android");
			ajaxParams.put("versioncode", "170051157");
			ApiHttpClient.post(postUrl, ajaxParams, cb);
		} else {
			// The failure is reported on the calling thread before this method returns, with a
			// null throwable and a 400 that did not come from any server response.
			cb.onFailure(null, 400,
					AlretraDroneApplication.getInstance().getString(R.string.network_error));
		}

	}

	/**
	 * Same as post but adds nothing, for endpoints that take only their own fields.
	 */
	public static void post2(String postUrl, AjaxParams ajaxParams, AjaxCallBack cb) {
		if (ValidateHelper.isNetworkAvailable(AlretraDroneApplication.getInstance())) {
			ApiHttpClient.post(postUrl, ajaxParams, cb);
		} else {
			cb.onFailure(null, 400,
					AlretraDroneApplication.getInstance().getString(R.string.network_error));
		}
	}
	
	/**
	 * cb is ignored entirely; success and failure are seen only in the return value, which is null
	 * when offline.
	 */
	public static Object post2Sync(String postUrl, AjaxParams ajaxParams, AjaxCallBack cb) {
		if (ValidateHelper.isNetworkAvailable(AlretraDroneApplication.getInstance())) {
			return ApiHttpClient.postSync(postUrl, ajaxParams);
		}
		return null;
	}

	/**
	 * Sends only the ostype and versioncode fields that post adds; postUrl may be a relative path
	 * or a full http or https URL.
	 */
	public static void getFirmwareUpdate(String postUrl, AjaxCallBack cb) {
		final AjaxParams ajaxParams = new AjaxParams();
		post(postUrl, ajaxParams, cb);
	}

	/* for spec flight log  */
	public static void uploadFile_flyLog_FallLog(String sign, String filePath, String fileName,
			AjaxCallBack cb) {
		// Same fields as uploadFile_flyLog but sent to the special log endpoint.
		final String post_url = "https://chn.vendor.example/special_flight_log/api.php";
		AjaxParams ajaxParams = new AjaxParams();

		try {
			ajaxParams.put("filename", fileName);
			File fileLog = new File(filePath);
			ajaxParams.put("file", fileLog);
			ajaxParams.put("sign", sign);
			ajaxParams.put("app", "android");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		post2(post_url, ajaxParams, cb);
	}
	
	/**
	 * Same paging and keyword rules as getRecordLogList, applied to the special log endpoint.
	 */
	public static void getRecordLogList_FallLog(AjaxCallBack cb, int page, String isCn) {
		final String post_url = "https://chn.vendor.example/special_flight_log/android_log/index.php";
		AjaxParams ajaxParams = new AjaxParams();

		ajaxParams.put("username", "appuser");
		ajaxParams.put("password", "YOUR_APP_PASSWORD");
		ajaxParams.put("page", "" + page);
		if (!"".equals(isCn)) {
			ajaxParams.put("keywords", isCn);
		}
		post2(post_url, ajaxParams, cb);
	}
	
	/**
	 * Builds the same request to the same endpoint as getRecordLogList_new; which folder is listed
	 * rests only on the folderOpt the caller passes.
	 */
	public static void getRecordLogList_FallLog_new(AjaxCallBack cb,String act,String folderOpt,String user,String startTime,String endTime,String sign) {
		final String post_url = "https://chn.vendor.example/new_flight_log/api.php";
		AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("act",act);
        ajaxParams.put("folderOpt",folderOpt);
        ajaxParams.put("user",user);
        
        ajaxParams.put("startTime",startTime);
        ajaxParams.put("endTime",endTime);
        ajaxParams.put("sign",sign);
		post2(post_url, ajaxParams, cb);
	}
	
	/**
	 * folderOpt "1" is the only difference from getRecordLogClean_new.
	 */
	public static void getRecordLogClean_FallLog_new(AjaxCallBack cb,String fileName,String sign,String user) {
	final String post_url = "https://chn.vendor.example/new_flight_log/api.php";
	AjaxParams ajaxParams = new AjaxParams();
	ajaxParams.put("act","delete");
	ajaxParams.put("fileName",fileName);
	ajaxParams.put("folderOpt","1");
	ajaxParams.put("sign",sign);
	ajaxParams.put("user",user);
	post2(post_url, ajaxParams, cb);
}

	/**
	 * Same clear request as getRecordLogClean, sent to the special log endpoint.
	 */
	public static void getRecordLogClean_FallLog(AjaxCallBack cb) {
		final String post_url = "https://chn.vendor.example/special_flight_log/android_log/index.php";
		AjaxParams ajaxParams = new AjaxParams();

		ajaxParams.put("username", "appuser");
		ajaxParams.put("password", "YOUR_APP_PASSWORD");
		ajaxParams.put("act", "clear");
		post2(post_url, ajaxParams, cb);
	}
	/**
	 * Fetches the service configuration from a full URL through post2, so no ostype or versioncode
	 * is added.
	 */
	public static void getServiceConfig(AjaxCallBack cb){
	final String post_url = "https://www.vendor.example/account/Home/Appconfig/index.html";
	AjaxParams ajaxParams = new AjaxParams();
	ajaxParams.put("username", "appuser");
	ajaxParams.put("password", "YOUR_APP_PASSWORD");
	post2(post_url, ajaxParams, cb);
    }
	/* for Error report  */
	public static void uploadFile_ErrorLog(String sign, String filePath, String fileName,
			AjaxCallBack cb) {
		// Builds exactly the same request as uploadFile_flyLog to the same endpoint; only the file
		// the caller passes distinguishes an error report.
		final String post_url = "https://chn.vendor.example/flight_log/api.php";
		AjaxParams ajaxParams = new AjaxParams();

		try {
			ajaxParams.put("filename", fileName);
			File fileLog = new File(filePath);
			ajaxParams.put("file", fileLog);
			ajaxParams.put("sign", sign);
			ajaxParams.put("app", "android");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		post2(post_url, ajaxParams, cb);
	}
}
