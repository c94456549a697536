/*
 * Looks up device identifiers (manufacturer, model, SDK level, IMEI, IMSI, OAID, a persisted tid
 * and the Wi-Fi MAC) and caches most of them in static volatile fields after the first lookup. The
 * shared enabled flag gates the IMEI, IMSI and tid lookups, and two pluggable providers supply the
 * OAID and a fallback device id. Lookup failures are swallowed, and every public string getter
 * returns an empty string rather than null. The tid is kept across runs in the "sp_common"
 * preferences, encoded with StringCodec on write and decoded on read.
 */
package com.amap.location.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amap.location.common.util.HashUtil;
import com.amap.location.common.util.StringCodec;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public class DeviceInfo {
    /**
     * Defaults to true and is changed only through setEnabled. A value already cached is not
     * looked up again when this flag changes later.
     */
    private static volatile boolean enabled = true;
    private static volatile String tid = null;
    private static volatile String imsi = null;
    private static volatile String imei = null;
    private static volatile String oaid = null;
    private static volatile String wifiMac = null;
    /**
     * Consulted by both getOaid overloads on every call while the cached OAID is still empty.
     */
    public static OaidProvider oaidProvider = null;
    public static DeviceIdProvider deviceIdProvider = null;

    public static String getManufacturer() {
        return TextUtils.isEmpty(Build.MANUFACTURER) ? "" : Build.MANUFACTURER;
    }

    public static String getModel() {
        return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * A failed lookup, such as a thrown exception or a null result, is cached as "" and is not
     * retried. If the flag is off before any lookup, nothing is cached, so a later call with the
     * flag on still queries the telephony service.
     */
    public static String getImei(Context context) {
        if (DeviceInfo.imei == null && enabled) {
            try {
                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                // From API 26 getImei is used, and older levels fall back to getDeviceId.
                if (Build.VERSION.SDK_INT >= 26) {
                    imei = telephonyManager.getImei();
                } else {
                    imei = telephonyManager.getDeviceId();
                }
            } catch (Throwable ignore) {
            }

            if (DeviceInfo.imei == null) {
                DeviceInfo.imei = "";
            }
        }

        return DeviceInfo.imei == null ? "" : DeviceInfo.imei;
    }

    /**
     * Follows the same cache-empty-on-failure pattern as getImei, but catches only Exception.
     */
    public static String getImsi(Context context) {
        if (DeviceInfo.imsi == null) {
            try {
                if (enabled) {
                    TelephonyManager telephonyManager =
                            (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    imsi = telephonyManager.getSubscriberId();
                }
            } catch (Exception ignore) {
            }

            if (DeviceInfo.imsi == null) {
                DeviceInfo.imsi = "";
            }
        }

        return DeviceInfo.imsi == null ? "" : DeviceInfo.imsi;
    }

    /**
     * Unlike IMEI, an empty result is retried: each call asks the provider again until it yields a
     * non-empty value. A provider exception leaves the cached value unchanged.
     */
    public static String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            try {
                if (oaidProvider != null) {
                    oaid = oaidProvider.getOaid();
                }
            } catch (Exception ignore) {
            }
        }

        return oaid == null ? "" : oaid;
    }

    /**
     * Null or empty input is ignored, so this cannot clear an OAID that is already cached.
     */
    public static void setOaid(String newOaid) {
        if (!TextUtils.isEmpty(newOaid)) {
            oaid = newOaid;
        }
    }

    /**
     * The context is not used. The behaviour matches the no-argument overload.
     */
    public static String getOaid(Context context) {
        if (TextUtils.isEmpty(oaid)) {
            try {
                if (oaidProvider != null) {
                    oaid = oaidProvider.getOaid();
                }
            } catch (Exception ignore) {
            }
        }

        return oaid == null ? "" : oaid;
    }

    public static void setOaid(Context context, String newOaid) {
        if (!TextUtils.isEmpty(newOaid)) {
            oaid = newOaid;
        }
    }

    public static void setEnabled(boolean enableTid) {
        enabled = enableTid;
    }

    /**
     * Tries the stored value first and asks deviceIdProvider only when that decodes to empty. A
     * non-empty provider result is encoded, persisted and cached. An empty one caches "" so it is
     * not asked again. With no provider, the decoded stored value is cached as it is.
     */
    public static String getTid(Context context) {
        if (DeviceInfo.tid == null) {
            try {
                if (enabled) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("sp_common", Context.MODE_PRIVATE);
                    String storedTid = StringCodec.decode(sharedPreferences.getString("tid", null));
                    if (TextUtils.isEmpty(storedTid) && deviceIdProvider != null) {
                        String deviceId = deviceIdProvider.getDeviceId(context);
                        if (!TextUtils.isEmpty(deviceId)) {
                            sharedPreferences.edit().putString("tid", StringCodec.encode(deviceId)).apply();
                            DeviceInfo.tid = deviceId;
                        } else {
                            DeviceInfo.tid = "";
                        }
                    } else {
                        DeviceInfo.tid = storedTid;
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return DeviceInfo.tid == null ? "" : DeviceInfo.tid;
    }

    /**
     * Skips empty input and values equal to the cache. The in-memory tid is updated before the
     * asynchronous apply() write, so getTid sees it at once.
     */
    public static void saveTid(Context context, String tid) {
        if (!TextUtils.isEmpty(tid) && !tid.equals(DeviceInfo.tid)) {
            DeviceInfo.tid = tid;
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences("sp_common", Context.MODE_PRIVATE);
                sharedPreferences.edit().putString("tid", StringCodec.encode(tid)).apply();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Scans the network interfaces for one named wlan0, ignoring case, and formats its hardware
     * address as uppercase hex pairs, for example bytes {0x0A, 0xAB} give "0A:AB". Formatter
     * treats a negative byte as unsigned, so 0xAB prints as "AB" rather than a negative number.
     */
    private static String getWlan0Mac() {
        String mac = "";
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaceEnumeration != null) {
                Iterator<NetworkInterface> networkInterfaceIterator =
                        Collections.list(networkInterfaceEnumeration).iterator();
                while (networkInterfaceIterator.hasNext()) {
                    NetworkInterface networkInterface = networkInterfaceIterator.next();
                    if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                        byte[] addressBytes = null;
                        if (Build.VERSION.SDK_INT >= 9) {
                            addressBytes = networkInterface.getHardwareAddress();
                        }
                        // A wlan0 with no address ends the scan at once with "" instead of
                        // checking other interfaces.
                        if (addressBytes == null) {
                            return "";
                        }
                        StringBuilder buf = new StringBuilder();
                        for (byte b : addressBytes) {
                            buf.append(String.format("%02X:", b));
                        }
                        // Drops the trailing colon left by the loop, for example "0A:AB:" becomes
                        // "0A:AB".
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        return buf.toString();
                    }
                }
            }

        } catch (Exception e) {
        }

        return mac;
    }

    /**
     * Not gated by the enabled flag. Only a non-empty result is cached, so a failed lookup
     * returning "" is retried on the next call.
     */
    public static String getWifiMac(Context context) {
        if (TextUtils.isEmpty(wifiMac)) {
            try {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo info = wifi.getConnectionInfo();
                    if (info != null) {
                        String mac = info.getMacAddress();
                        // From API 23 the system reports a fixed placeholder; read wlan0 directly instead
                        if (Build.VERSION.SDK_INT >= 23 && mac != null && mac.equals("02:00:00:00:00:00")) {
                            mac = getWlan0Mac();
                        }
                        if (mac != null && mac.length() > 0) {
                            // Colons are stripped, so "0A:1B:2C:3D:4E:5F" becomes "0A1B2C3D4E5F".
                            mac = mac.replace(":", "");
                            if (!TextUtils.isEmpty(mac)) {
                                wifiMac = mac;
                            }

                            return mac;
                        }
                    }
                }
            } catch (Exception e) {
            }

            return "";
        } else {
            return wifiMac;
        }
    }

    public static long getWifiMacHash(Context context) {
        // When no MAC is found, the hash is taken of the empty string.
        return HashUtil.hash(getWifiMac(context));
    }

    public interface OaidProvider {
        String getOaid();
    }

    public interface DeviceIdProvider {
        String getDeviceId(Context context);
    }
}
