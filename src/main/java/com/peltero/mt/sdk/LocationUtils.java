/*
 * Wraps the system LocationManager to deliver single Location fixes to one CLocationListener. The
 * provider is chosen once, in the constructor, from enabled providers under coarse, low-power
 * criteria. requestLocationUpdates then stores the listener and asks that provider for one update,
 * which comes back through this object's own LocationListener methods. onLocationChanged forwards
 * the fix and onProviderEnabled forwards the provider's last known fix, while status and disable
 * events do not reach the listener. The shared instance is built lazily from the application
 * context.
 */
package com.peltero.mt.sdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LocationUtils implements LocationListener {

    private LocationManager mLocationManager;
    private String mProviderName;
    private static volatile LocationUtils instance;
    private Context context;
    private CLocationListener mLocationListener;
    /**
     * An exception while getting the service or the provider is logged and swallowed. This leaves
     * mProviderName null, so requestLocationUpdates returns early. getBestProvider can also return
     * null when no enabled provider matches.
     */
    private LocationUtils(Context context) {
        this.context = context;
        try {
            Log.i("onLocationChanged ", "mLocationManager 实例化 ");
            mLocationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
            // 构建位置查询条件
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);     //设置 定位精确度 粗糙
            criteria.setSpeedRequired(false);                   //设置 是否需要获取 速度
            criteria.setAltitudeRequired(false);                //设置 是否需要获取 高度
            criteria.setBearingRequired(false);                 //设置 是否需要获取 方位
            criteria.setCostAllowed(true);                      //设置 是否允许开启付费 资费定位
            criteria.setPowerRequirement(Criteria.POWER_LOW);   // 设置 电量需求
            // 获取 Location Provider
            mProviderName = mLocationManager.getBestProvider(criteria, true);   // 参数 2: 只返回已启用的 Provider
            Log.i("onLocationChanged ", "mProviderName 执行 " + mProviderName);
        } catch (Exception e) {
            Log.i("onLocationChanged ", "location " + e.toString());
        }
    }
    public interface CLocationListener{
        @Instrumented
        void onLocationChanged(Location location);
    }

    public static LocationUtils getInstance(Context context) {
        // A non-Application context is swapped for its application context before it is stored, so
        // the singleton does not keep an Activity; an Application is used as it is.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // Double-checked locking; the volatile field makes the fully constructed instance visible
        // to other threads.
        if (instance == null) {
            synchronized (LocationUtils.class) {
                if (instance == null) {
                    instance = new LocationUtils(context);
                }
            }
        }

        return instance;
    }

    /**
     * Static and independent of the singleton: it checks only the GPS provider, whatever provider
     * the instance chose.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        //如果GPS可以用
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void requestLocationUpdates(CLocationListener listener) {
        // The listener is stored before the checks, so it is replaced even when no request is
        // made, and later provider-enabled events still reach it.
        mLocationListener = listener;
        if (TextUtils.isEmpty(mProviderName)) {
            return;
        }
        // Only coarse permission is checked here, while GPSUtils accepts either fine or coarse.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Log.i("onLocationChanged ", "requestLocationUpdates 执行 ");
        // Requests a single fix; the null Looper means the calling thread's looper delivers it.
        mLocationManager.requestSingleUpdate(mProviderName, this, null);     //定位目标（默认使用制定的Provider定位，定位条件使用默认条件）
    }

    /**
     * 当定位信息更新时，调用此方法
     */
    @Override
    @Instrumented
    public void onLocationChanged(Location location) {
        VdsAgent.onLocationChanged(this, location);
        Log.i("onLocationChanged util ", "location " + location.getLatitude() + " " + location.getLongitude());
        if (mLocationListener != null) {
            mLocationListener.onLocationChanged(location);
        }
    }

    /**
     * 当定位模式改变时，调用此方法
     *
     * @param provider 位置提供者
     * @param status   定位模式
     * @param extras
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        /**
         * @status      定位过程中的状态，有三种可能，
         *              1.LocationProvider.AVAILABLE 正常
         *              2.LocationProvider.OUT_OF_SERVICE
         *              3.LocationProvider.TEMPORARILY_UNAVAILABLE
         */
    }

    /**
     * 当 某个方位提供者可用时，调用此方法
     *
     * @param provider
     */
@Override
public void onProviderEnabled(String provider) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // getLastKnownLocation can return null, and that null is passed to the listener as it
            // is.
            Location location = mLocationManager.getLastKnownLocation(provider);      // 获取最后一个已知的位置
            if (mLocationListener != null) {
                mLocationListener.onLocationChanged(location);
            }
        }
    }

    /**
     * 当 某个位置提供者不可用时，调用此方法
     *
     * @param provider 位置提供者
     */
    @Override
    public void onProviderDisabled(String provider) {
        Log.i("onLocationChanged util ", "onProviderDisabled " + provider);
        /**
         * 此处处理观点：定位不可用，不通知给前端定位信息，不给默认值，不改变当前定位信息
         */
    }
}
