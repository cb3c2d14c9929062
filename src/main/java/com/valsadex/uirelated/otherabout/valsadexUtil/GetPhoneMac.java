package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class GetPhoneMac {
    private static final String UNKNOWN_MAC = "02:00:00:00:00:00";

    /** The Wi-Fi MAC address, or the placeholder Android gives when it hides it. */
    public static String recupAdresseMAC(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = wifiInfo == null ? null : wifiInfo.getMacAddress();
        return mac == null ? UNKNOWN_MAC : mac;
    }
}
