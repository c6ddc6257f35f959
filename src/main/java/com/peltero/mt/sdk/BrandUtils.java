/*
 * Reports the platform as "sys_miui" or "sys_other" from the device maker, and hands the
 * settings-page request to WebActivity.
 */
package com.peltero.mt.sdk;

import android.app.Activity;
import android.os.Build;

public class BrandUtils {

    public static SystemInfo getSystemInfo() {
        SystemInfo info = new SystemInfo();
        // The maker name is compared ignoring case, so any spelling in another case also gives
        // sys_miui.
        info.os = "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ? "sys_miui" : "sys_other";
        return info;
    }

    public static void gotAPPSettingPage(Activity activity) {
        WebActivity.gotAPPSettingPage(activity);
    }

    public static class SystemInfo {
        private String os;

        public String getOs() {
            return os;
        }
    }
}
