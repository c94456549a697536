package com.dordalix.hbsdrone.alretra501M.api;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Static holder for the one shared FinalHttp used by every request helper here; setHttpClient must
 * run before any post, or client is null and each call throws.
 */
public class ApiHttpClient
{
	public static FinalHttp client;

	/** 获取HttpClient对象*/
	public static FinalHttp getHttpClient()
	{
		return client;
	}

	/**
	 * Replaces the shared client and sets a 60000 ms (60 s) timeout on it, so every later request
	 * through this class uses that timeout.
	 */
	public static void setHttpClient(FinalHttp paramFinalHttp)
	{
		client = paramFinalHttp;
		client.configTimeout(60000);
	}

	public static void post(String paramString, AjaxCallBack paramAjaxCallBack)
	{
		// Relative paths are resolved against the base URL chosen at call time; see
		// getAbsoluteApiUrl.
		client.post(getAbsoluteApiUrl(paramString), paramAjaxCallBack);
	}

	/**
	 * Posts to the URL exactly as given, with no base URL added.
	 */
	public static void fullUrlpost(String url, AjaxCallBack paramAjaxCallBack)
	{
		client.post(AddressSetting.url(url), paramAjaxCallBack);
	}

	public static void post(String url, AjaxParams paramAjaxParams,
			AjaxCallBack paramAjaxCallBack)
	{
		client.post(getAbsoluteApiUrl(url), paramAjaxParams, paramAjaxCallBack);
		// The log line shows the path as passed in, not the resolved absolute URL.
		LogX.e("http  POST " + url);
	}
	
	/**
	 * Blocks the calling thread until the response arrives; the result is whatever
	 * FinalHttp.postSync returns.
	 */
	public static Object postSync(String url, AjaxParams paramAjaxParams)
	{
		return client.postSync(getAbsoluteApiUrl(url), paramAjaxParams);
	}

	public static String getAbsoluteApiUrl(String paramString)
	{
		// Anything starting with "http:" or "https:" is taken as already absolute, which lets
		// HubApi pass full URLs through the same post helpers.
		// Either way the address goes through AddressSetting, which keeps it unless runs point
		// the servers at the stand-ins.
		if ((paramString.startsWith("http:")) || paramString.startsWith("https:"))
			return AddressSetting.url(paramString);
		return AddressSetting.url(API_URL() + paramString);
	}
	private static String API_URL_COMM = "https://www.vendor.example/";
	private static String API_URL_PRIVATE = "http://192.168.0.88/";
	public static String API_URL(){
	// The base URL is read from preferences on every call, so switching the debug flag takes
	// effect on the next request without a restart.
	if(PreferenceUtils.getPrefBoolean(AlretraDroneApplication.getApplication(), "AIR_CONN_Network_DEBUG", false)){
			return API_URL_PRIVATE;
		}else{
			return API_URL_COMM;
		}
	}
}
