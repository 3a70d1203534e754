/*
 * Reads the current WiFi connection once, in the constructor, and answers SSID and BSSID from that
 * snapshot, so a new instance is needed to see a later connection.
 */
package com.mitenix.app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 当前WiFi连接信息
 */
public class WifiUtil {

    private WifiInfo wifiInfo;

    public WifiUtil(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
    }

    /**
     * Android puts quotes around an SSID that it can read as text; they are taken off here.
     */
    public String getSSID() {
        String ssid = wifiInfo.getSSID();
        // The length check keeps a lone quote, which both starts and ends with a quote, from
        // reaching substring(1, 0); a quoted HomeNet becomes HomeNet.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public String getBSSID() {
        return wifiInfo.getBSSID();
    }
}
