/*
 * Looks up the device's IPv4 address once and keeps it in a static field for later calls to
 * getIPAddress.
 */
package com.peltero.mt.sdk;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtils {
    /**
     * Stays "" until initIp finds an address, and keeps the last address found across calls.
     */
    private static String ipAddress = "";

    /**
     * Finds the device's IPv4 address: the first one of an interface that is up and not the
     * loopback.
     */
    public static void initIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        ipAddress = address.getHostAddress();
                        // The first match ends the whole search, including the search of later
                        // interfaces.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // On failure the earlier value of ipAddress is left in place.
            LogUtil.e("initIp " + e);
        }
    }

    public static String getIPAddress() {
        return ipAddress;
    }
}
