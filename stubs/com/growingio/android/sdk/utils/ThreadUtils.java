/*
 * Stand-in for the GrowingIO analytics SDK's ThreadUtils, which is not served by any registry.
 * runOnUiThread really runs the task on the main thread: at once when called there, else posted.
 */
package com.growingio.android.sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
