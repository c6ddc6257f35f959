/*
 * Tests SDK helpers directly: the mini-program path from MtPay.share, ActMgr's activity stack, the
 * GPSUtils and LocationUtils location singletons, and the MtProgressBar inside the loading dialog.
 * setUp clears the three static singletons so that each one binds to this test's application and
 * starts empty, and it grants both location permissions. The recorder listener appends each fix as
 * "longitude,latitude" to fixes, or "none" when no provider is enabled, and the assertions compare
 * that list as its toString.
 */
package com.peltero.mt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;

import com.peltero.cp.MainActivity;
import com.peltero.cp.TestHost;
import com.peltero.cp.utils.JsonConverter;
import com.peltero.mt.sdk.dto.ShareRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's share path, activity stack, location and progress helpers (jobs 11 to 14).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Application app;
    private LocationManager manager;
    /**
     * Collects fixes in the order the listeners deliver them, and is compared through
     * List.toString.
     */
    private final List<String> fixes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // ActMgr, GPSUtils and LocationUtils all keep static instances, so each field is cleared
        // to start every test with an empty stack and the current location manager.
        TestHost.reset(ActMgr.class, "s_instance");
        TestHost.reset(GPSUtils.class, "instance");
        TestHost.reset(LocationUtils.class, "instance");
        app = RuntimeEnvironment.getApplication();
        manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Locations are built for the GPS provider and fed in as the last known fix or as a simulated
     * update.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * The listener receives longitude before latitude, so an entry such as "114.3,30.5" has
     * longitude first.
     */
    private final GPSUtils.OnLocationResultListener recorder = new GPSUtils.OnLocationResultListener() {
        @Override
        public void OnLocationChange(String longitude, String latitude) {
            fixes.add(longitude + "," + latitude);
        }

        @Override
        public void noProvider() {
            fixes.add("none");
        }
    };

    @Test
    public void sharePathJoinsImagesShippingAndRiskMsg() {
        // Two images, two shipping entries and coordinates are given as strings; the longitude key
        // is spelled "longtidude", which is the name the request reads.
        ShareRequest request = JsonConverter.fromJson("{\"commodityImgUrls\":[\"a\",\"b\"],\"commodityImgDes\":\"d\","
                + "\"parentMerchantNo\":\"P\",\"commodityId\":3,\"commodityDes\":\"Tea\",\"commodityPrice\":2.5,\"merchantNo\":\"M\","
                + "\"merchantName\":\"N\",\"shippingInfos\":[{\"shippingType\":\"1\",\"shippingName\":\"Express\"},"
                + "{\"shippingType\":\"2\",\"shippingName\":\"Pickup\"}],\"latitude\":\"30.1\",\"longtidude\":\"120.2\"}", ShareRequest.class);
        // Images are joined with "|" and shipping entries as "type,name" joined with "|". Fields
        // follow in a fixed order, and riskMsg ends with the device serial as imei.
        String path = MtPay.share(app, request);
        assertEquals("/pages/goodsInfo/goodsInfo?commodityImgUrls=a|b&commodityImgDes=d&parentMerchantNo=P&commodityId=3"
                + "&commodityDes=Tea&commodityPrice=2.5&merchantNo=M&merchantName=N&shippingInfos=1,Express|2,Pickup"
                + "&riskMsg=ip," + DeviceUtils.getIPAddress() + "|latitude,30.1|longitude,120.2|imei," + Build.SERIAL, path);
        // A null request produces a null path.
        assertNull(MtPay.share(app, null));
    }

    @Test
    public void actMgrKeepsTheActivityStack() {
        ActMgr stack = ActMgr.getActivityMgr();
        // An empty stack reports the string "null" as its current name.
        assertEquals("null", stack.getCurrentActivityName());
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).create().get();
        Activity third = Robolectric.buildActivity(Activity.class).create().get();
        stack.addActivity(first);
        stack.addActivity(second);
        stack.addActivity(third);
        assertTrue(stack.containActivity(MainActivity.class));
        // The current activity is the one added last, and its name is the simple class name.
        assertSame(third, stack.getCurrentActivity());
        assertEquals("Activity", stack.getCurrentActivityName());
        // An unknown class name finishes nothing.
        stack.finishActivity("no.such.Screen");
        // Finishing by class name finishes the matching activity and removes it from the stack.
        stack.finishActivity(MainActivity.class.getName());
        assertTrue(second.isFinishing());
        assertFalse(stack.containActivity(MainActivity.class));
        stack.addActivity(second);
        // gotoFirst finishes everything above the first activity (third and the second that was
        // added again), and first stays.
        stack.gotoFirst();
        assertSame(first, stack.getCurrentActivity());
        assertTrue(third.isFinishing() && !first.isFinishing());
        stack.addActivity(second);
        // removeActivity takes second off the stack again, leaving first as the only plain
        // Activity for the finish that follows.
        stack.removeActivity(MainActivity.class);
        stack.finishActivity(Activity.class);
        assertTrue(first.isFinishing());
        // After first is finished, the stack is empty and the current activity is null.
        assertNull(stack.getCurrentActivity());
        stack.addActivity(second);
        // finishAllActivity also empties the stack.
        stack.finishAllActivity();
        assertNull(stack.getCurrentActivity());
    }

    @Test
    public void gpsUtilsGivesTheLastKnownFixThenTheSingleUpdate() {
        // The last known GPS fix is reported right away, before any update arrives.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(30.5, 114.3));
        GPSUtils.getInstance(app).getLngAndLat(recorder);
        // One simulated update is delivered once the main looper runs, so exactly two entries are
        // recorded.
        shadowOf(manager).simulateLocation(fix(31.0, 121.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[114.3,30.5, 121.0,31.0]", fixes.toString());
    }

    @Test
    public void gpsUtilsReportsNoProvider() {
        // With both providers disabled, the listener gets noProvider instead of a fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        GPSUtils.getInstance(app).getLngAndLat(recorder);
        assertEquals("[none]", fixes.toString());
        // isGpsEnabled follows the GPS provider's enabled state.
        assertFalse(LocationUtils.isGpsEnabled(app));
    }

    @Test
    public void locationUtilsDeliversOneFix() {
        assertTrue(LocationUtils.isGpsEnabled(app));
        // Requests updates with a listener that records the latitude.
        LocationUtils.getInstance(app).requestLocationUpdates(location -> fixes.add(location.getLatitude() + ""));
        shadowOf(manager).simulateLocation(fix(22.5, 114.0));
        // The second location is not delivered, so the request yields a single fix, 22.5.
        shadowOf(manager).simulateLocation(fix(23.0, 113.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[22.5]", fixes.toString());
    }

    @Test
    public void progressBarSpinsInTheLoadingDialogWhileAttached() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shows the loading dialog, whose content is an MtProgressBar drawn by an
        // MtProgressDrawable.
        activity.showLoading(false, "");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        MtProgressBar bar = (MtProgressBar) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(bar.getDrawable() instanceof MtProgressDrawable);
        // Attaching to a window starts the drawable's animation.
        bar.onAttachedToWindow();
        MtProgressDrawable drawable = (MtProgressDrawable) bar.getDrawable();
        assertTrue(drawable.isRunning());
        // Detaching stops it.
        bar.onDetachedFromWindow();
        assertFalse(drawable.isRunning());
        // closeLoading dismisses the dialog.
        activity.closeLoading();
        assertFalse(dialog.isShowing());
    }
}
