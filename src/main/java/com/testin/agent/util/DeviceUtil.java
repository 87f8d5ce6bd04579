/*
 * Tells whether the network interface named wlan0 exists and is up, treating any lookup error as
 * no Wi-Fi.
 */
package com.testin.agent.util;

import java.net.NetworkInterface;

public class DeviceUtil {

    /** Whether the device's Wi-Fi interface, wlan0, is up. */
    public static boolean isWifi() {
        try {
            NetworkInterface wifi = NetworkInterface.getByName("wlan0");
            return wifi != null && wifi.isUp();
        } catch (Exception e) {
            return false;
        }
    }
}
