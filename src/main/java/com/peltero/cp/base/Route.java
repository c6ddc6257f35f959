/*
 * Maps route paths to activity classes in a fixed table and opens the matching class with the
 * extras collected by withString.
 */
package com.peltero.cp.base;

import android.content.Context;
import android.content.Intent;

import com.peltero.cp.h5.WebMallActActivity;
import com.peltero.cp.stub.LoginActivity;
import com.peltero.cp.stub.WalletActivity;
import com.peltero.mt.sdk.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A route path with string extras; navigation opens the screen registered for the path.
 */
public class Route {
    /**
     * Filled once when the class loads; paths are matched exactly, so "/mall/web/" finds nothing.
     */
    private static final Map<String, Class<?>> SCREENS = new HashMap<>();

    static {
        SCREENS.put("/mall/web", WebMallActActivity.class);
        SCREENS.put("/user/LoginVC", LoginActivity.class);
        SCREENS.put("/invite/walletPre", WalletActivity.class);
    }

    private final String path;
    private final Intent intent = new Intent();

    public Route(String path) {
        this.path = path;
    }

    public Route withString(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    /**
     * An unknown path only logs and opens nothing; every call reuses the same intent, so extras
     * added earlier stay on it.
     */
    public void navigation(Context context) {
        Class<?> screen = SCREENS.get(path);
        if (screen == null) {
            LogUtil.e("Route", "no screen for " + path);
            return;
        }
        context.startActivity(intent.setClass(context, screen));
    }
}
