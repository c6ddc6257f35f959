package com.peltero.mt.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A host that a sub-resource names and that does not resolve is no reason to cover a loaded
     * page with the error view.
     */
    public static boolean ignoreError(String description) {
        return description != null && description.contains("net::ERR_NAME_NOT_RESOLVED");
    }
}
