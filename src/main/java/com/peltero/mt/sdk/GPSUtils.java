/*
 * Reports the device's longitude and latitude as strings through an OnLocationResultListener.
 * getLngAndLat picks the best enabled provider under low-accuracy, low-power criteria, accepts
 * only the network or GPS provider, and checks location permission. It then passes any last known
 * fix to the listener at once and asks the LocationManager for one fresh update. That update
 * arrives later in locationListener and goes to the same listener. The listener is kept in a field
 * of the single shared instance, so each call replaces the listener for any update still pending.
 */
package com.peltero.mt.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class GPSUtils {
    private Context mContext;
    private OnLocationResultListener mOnLocationListener;
    private LocationManager locationManager;

    private GPSUtils(Context context) {
        mContext = context;
    }
    private static GPSUtils instance;
    /**
     * Creates the instance lazily; the context passed on the first call is the one kept, and
     * contexts passed later are ignored.
     */
    public static GPSUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GPSUtils(context);
        }
        return instance;
    }

    /**
     * Returns null on every path. Results arrive only through the listener, possibly twice: once
     * from the cached fix and once from the single update.
     */
    public String getLngAndLat(OnLocationResultListener locationListener) {
        locationManager = (LocationManager) mContext.getSystemService(mContext.LOCATION_SERVICE);
        mOnLocationListener = locationListener;
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE); //低精度
        criteria.setSpeedRequired(false); //是否需要速度信息
        criteria.setAltitudeRequired(false); //是否需要海拔信息
        criteria.setBearingRequired(false); //是否需要方位信息
        criteria.setCostAllowed(true); //是否允许收费
        criteria.setPowerRequirement(Criteria.POWER_LOW); //省电
        //通过getBestProvider返回的最优LocationProdiver
        String locationProvider = locationManager.getBestProvider(criteria, true);
        Log.i("onLocationChanged ", "getBestProvider " + locationProvider);
        // Any other provider, such as the passive one, is treated like a missing provider, and
        // noProvider is called on the listener.
        if (locationProvider == null || (!LocationManager.NETWORK_PROVIDER.equals(locationProvider) && !LocationManager.GPS_PROVIDER.equals(locationProvider))) {
            mOnLocationListener.noProvider();
            return null;
        }
        // At least one of fine or coarse location permission is needed; without both, the method
        // returns quietly with no callback at all.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        //获取Location
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            if (mOnLocationListener != null) {
                Log.i("onLocationChanged ", "onLocationResult " + location.getLongitude() + " " + location.getLatitude());
                mOnLocationListener.OnLocationChange(location.getLongitude() + "", location.getLatitude() + "");
            }
        }
        Log.i("onLocationChanged ", "onLocationChanged 执行 locationProvider " + locationProvider + "  " + (location == null ? "空" : (location.getLongitude() + " " + location.getLatitude())));
        // Asks for one fix; with a null Looper the result is delivered on the calling thread's
        // looper, so the caller's thread must have one, as the main thread does.
        locationManager.requestSingleUpdate(locationProvider, this.locationListener, null);
        return null;
    }
    public LocationListener locationListener = new LocationListener() {
        @Override
        @Instrumented
        public void onLocationChanged(Location location) {
            // The event is handed to VdsAgent before the listener sees it.
            VdsAgent.onLocationChanged(this, location);
            //如果位置发生变化,重新显示地理描述信息
            if (mOnLocationListener != null) {
                Log.i("onLocationChanged ", "onLocationChanged " + (location == null ? "空" : (location.getLongitude() + " " + location.getLatitude())));
                if (location != null) {
                    mOnLocationListener.OnLocationChange(location.getLongitude() + "", location.getLatitude() + "");
                } else {
                    // A null fix is reported as two empty strings rather than being skipped.
                    mOnLocationListener.OnLocationChange("", "");
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i("onLocationChanged ", "onStatusChanged " + "provider " + provider + " status: " + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i("onLocationChanged ", "onProviderEnabled 执行 provider " + provider);

        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i("onLocationChanged ", "onProviderDisabled 执行 provider " + provider);
        }
    };
    //获取经纬度
    public interface OnLocationResultListener{
        void OnLocationChange(String longitude, String latitude);
        /**
         * Called when the chosen provider is missing or is neither network nor GPS, but not when
         * permission is missing.
         */
        void noProvider();   //未获取到LocationProdiver
    }
}
