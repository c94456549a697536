/*
 * Sets the SSID on the shadow WifiManager's connection info and asks NetWorkUtils.isAlretraWifi
 * about it. An uppercase "ALRETRA"-prefixed name passes, while another name and the same letters
 * in lowercase do not.
 */
package com.dordalix.hbsdrone.alretra501M.hutils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bridalor.application.AlretraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

/** The media screens ask the user to join the drone's Wi-Fi unless the phone is on an ALRETRA network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraApplication.class)
public class NetWorkUtilsTest {

    /**
     * Each call builds a fresh WifiInfo and replaces the connection info, so successive calls in
     * one test don't see each other's SSID.
     */
    private boolean onWifi(String ssid) {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        return NetWorkUtils.isAlretraWifi(context);
    }

    @Test
    public void onlyTheDronesNetworkCounts() {
        assertTrue(onWifi("ALRETRA-5G-1234"));
        assertFalse(onWifi("HomeNetwork"));
        // Shows that the match is case-sensitive.
        assertFalse(onWifi("alretra-lowercase"));
    }
}
