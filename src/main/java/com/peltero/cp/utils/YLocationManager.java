package com.peltero.cp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.peltero.mt.sdk.GPSUtils;

public class YLocationManager {
    private static final long TIMEOUT = 10000;

    public interface LocationListener {
        /**
         * @param code     "0" for a fix, "1" for none
         * @param location {latitude, longitude}, empty strings when there is no fix
         */
        void onLocation(String code, String[] location);
    }

    /**
     * Answers once: with the first fix, or with empty strings when no provider or no fix comes.
     * Called on the main thread.
     */
    public static void startLocation(Context context, final LocationListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final GPSUtils.OnLocationResultListener once = new GPSUtils.OnLocationResultListener() {
            private boolean answered;

            @Override
            public void OnLocationChange(String longitude, String latitude) {
                answer("0", new String[]{latitude, longitude});
            }

            @Override
            public void noProvider() {
                answer("1", new String[]{"", ""});
            }

            private void answer(String code, String[] location) {
                if (!answered) {
                    answered = true;
                    main.removeCallbacksAndMessages(null);
                    listener.onLocation(code, location);
                }
            }
        };
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                once.noProvider();
            }
        }, TIMEOUT);
        GPSUtils.getInstance(context.getApplicationContext()).getLngAndLat(once);
    }
}
