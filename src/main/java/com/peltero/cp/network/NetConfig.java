package com.peltero.cp.network;

/**
 * Where the app's backend is and the app key it is known by: the system properties mall.api and
 * mall.appKey, read on each create().
 */
public class NetConfig {
    private final String apiUrl = System.getProperty("mall.api", "http://127.0.0.1:8086");
    private final String appKey = System.getProperty("mall.appKey", "cp-android");

    public static NetConfig create() {
        return new NetConfig();
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getAppKey() {
        return appKey;
    }
}
