/*
 * Requests a single high-accuracy location fix through the AMap location client and records the
 * country in the CURRENT_COUNTRY preference. getLocation configures and starts the client and
 * schedules a 12-second timeout. The listener stores "CN" when the reported country is 中国 and the
 * country name otherwise. The client held in mLocationClient is torn down by a successful fix or
 * by the timeout, whichever comes first.
 */
package com.dordalix.hbsdrone.alretra501M.hutils;

import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

public class GetCurrentLocation {

    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Bound to the Looper of the thread that constructs this object, so the timeout runs on that
     * thread; construction needs a thread with a Looper.
     */
    private Handler handlerbase = new Handler();

    public void getLocation() {
        mLocationClient = new AMapLocationClient(AlretraDroneApplication.getApplication());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        // Mock locations are accepted as fixes.
        mLocationOption.setMockEnable(true);
        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(12000);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        // Cleared before starting, so readers see an empty value until a successful fix stores the
        // country; if none arrives before the timeout it stays empty.
        PreferenceUtils.setPrefString(AlretraDroneApplication.getInstance(), "CURRENT_COUNTRY", "");
        //启动定位
        mLocationClient.startLocation();
        //设置12秒超时，超时后销毁高德定位
        handlerbase.postDelayed(timeoutRunnable, 12000);

    }

    /**
     * Runs 12000 ms after getLocation; if a fix has already arrived the client is null and this
     * call does nothing.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            destoryLocation();
        }
    };

    /**
     * The null check and reset mean only the first call stops and destroys the client; later calls
     * do nothing.
     */
    private void destoryLocation() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 marks a successful fix; any other code is only logged, and the
                // client keeps running until the timeout destroys it.
                if (amapLocation.getErrorCode() == 0) {
                    try {
                        amapLocation.getLocationType();
                        amapLocation.getCountry();
                        LogX.e("定位信息:" + amapLocation.getCountry() + "   (" + amapLocation.getLatitude() + "," + amapLocation.getLongitude() + ")");
                        // Exact string match: a fix reporting 中国 stores "CN", while any other
                        // country name is stored unchanged.
                        if ("中国".equals(amapLocation.getCountry())) {
                            PreferenceUtils.setPrefString(AlretraDroneApplication.getInstance(), "CURRENT_COUNTRY", "CN");
                        } else {
                            PreferenceUtils.setPrefString(AlretraDroneApplication.getInstance(), "CURRENT_COUNTRY", amapLocation.getCountry());
                        }
                        destoryLocation();
                    } catch (Exception e) {
                        LogX.e("定位解析失败！");
                        e.printStackTrace();
                    }

                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    LogX.e("定位失败时 AmapError location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };
}
