/*
 * Thin wrappers over android.util.Log that write only while the DEBUG switch is on, which it is
 * until setDEBUG(false) is called. Each tag is "cpLog-" followed by the optional class name, so
 * the one-argument forms use the bare prefix. A null message is logged as the text "null".
 */
package com.peltero.mt.sdk;

import android.util.Log;

public class LogUtil {

    private final static String TAG = "cpLog-";

    public final static void e(String msg) {
        e("", msg);
    }

    public final static void e(String className, String msg) {
        if (DEBUG) {
            if (null == msg) {
                msg = "null";
            }
            Log.e(TAG + className, msg);
        }
    }

    public final static void i(String msg) {
        i("", msg);
    }

    public final static void i(String className, String msg) {
        if (DEBUG) {
            if (null == msg) {
                msg = "null";
            }
            Log.i(TAG + className, msg);
        }
    }

    public final static void logD(String msg) {
        logD("", msg);
    }

    /**
     * @属性 debug输出
     */
    public final static void logD(String className, String msg) {
        if (DEBUG) {
            if (null == msg) {
                msg = "null";
            }
            // logD writes at info level, not debug level, so its output appears alongside that of
            // i().
            Log.i(TAG + className, msg);
        }
    }

    /**
     * Static and shared by every caller; one setDEBUG(false) call silences all four levels for the
     * whole process.
     */
    private static boolean DEBUG = true;

    public static void setDEBUG(boolean debug) {
        DEBUG = debug;
    }

    public final static void w(String msg) {
        w("", msg);
    }

    public final static void w(String className, String msg) {
        if (DEBUG) {
            if (null == msg) {
                msg = "null";
            }
            Log.w(TAG + className, msg);
        }
    }

}
