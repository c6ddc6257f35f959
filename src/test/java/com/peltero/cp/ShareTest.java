/*
 * Drives the goods-sharing flow from the mall tab (the FragMall inside MainActivity) and from the
 * mall screen (WebMallActActivity), and checks the intent that ends up addressed to the WeChat
 * package. gotoShareSdk asks for fine location before sending, while gotoShare sends the card with
 * empty coordinates. Each test signs in, clears the GPSUtils singleton, and serves a resource PNG
 * from a local HTTP server so the card's thumbnail can be downloaded. weChatMessage takes the
 * outgoing intent from the started-activity queue and returns its extras, which the assertions
 * read by the WeChat SDK's extra keys. Refusals are answered through TestHost, and the settings
 * page opened afterwards is read from the same queue.
 */
package com.peltero.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.peltero.cp.h5.WebMallActActivity;
import com.peltero.cp.mall.ui.FragMall;
import com.peltero.cp.run.AppRunner;
import com.peltero.mt.sdk.DeviceUtils;
import com.peltero.mt.sdk.GPSUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Sharing goods to WeChat from the mall tab and the mall screen (jobs 6 and 7).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * refuse asserts that this is the first name in the pending request, and fix grants it so the
     * share path can read a location.
     */
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Robolectric's application for this test; its shadow records granted permissions and its
     * location service holds the last known fix.
     */
    private Application app;
    /**
     * Serves the thumbnail image; the goods JSON embeds its port, and tearDown stops it.
     */
    private HttpServer images;
    /**
     * Sent unchanged to every share entry point: one image URL on the local server, commodity 7
     * described as Tea, and one shipping entry, which the share path joins as "1,Express".
     */
    private String goods;

    /**
     * Runs before every test and leaves a signed-in merchant, a fresh GPSUtils, and a running
     * image server whose port the goods JSON carries.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.signIn("token-1");
        // GPSUtils holds a static instance tied to an application, so it is cleared here; this
        // makes the fix written to this test's location service the one that gets read.
        TestHost.reset(GPSUtils.class, "instance");
        app = RuntimeEnvironment.getApplication();
        // Read once, outside the handler, so every request writes the same body; the relative path
        // resolves against the working directory the tests run in.
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/progress_bg.png"));
        // Port 0 lets the system pick a free port on loopback, and a backlog of 0 means the system
        // default.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/tea.png", exchange -> {
            // The length sent up front equals the PNG size, so the client reads exactly that many
            // bytes before close ends the exchange.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        // start runs the server on its own dispatcher thread, so downloads are answered while the
        // test thread idles the main looper in TestHost.until.
        images.start();
        goods = "{\"commodityDes\":\"Tea\",\"commodityId\":7,\"commodityImgUrls\":[\"http://127.0.0.1:"
                + images.getAddress().getPort() + "/tea.png\"],\"shippingInfos\":[{\"shippingType\":\"1\",\"shippingName\":\"Express\"}]}";
    }

    @After
    public void tearDown() {
        images.stop(0);
    }

    /**
     * Builds MainActivity through onCreate, onStart and onResume, then takes the first fragment in
     * its support manager; the cast assumes the mall tab comes first.
     */
    private FragMall tab() {
        return (FragMall) Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * The values reach riskMsg as latitude then longitude; for example, fix(39.9, 116.4) produces
     * "|latitude,39.9|longitude,116.4|".
     */
    private void fix(double latitude, double longitude) {
        shadowOf(app).grantPermissions(FINE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * @return the extras of the message handed to WeChat
     */
    private Bundle weChatMessage() throws Exception {
        // A one-element array lets the lambda keep the intent found on the polling pass that ended
        // the wait, because a captured local has to be effectively final.
        Intent[] sent = new Intent[1];
        // The WeChat intent only shows up after the share's work finishes, so the main looper is
        // idled between checks; started() skips permission-request intents on the way.
        TestHost.until(() -> (sent[0] = TestHost.started()) != null);
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        return sent[0].getExtras();
    }

    /**
     * Answers the pending location request, then confirms the dialog the app shows after a
     * refusal. The next screen depends on the answer: another request after "deny", or a settings
     * page after "deny-forever".
     */
    private void refuse(Activity activity, String answer) {
        assertEquals(FINE, TestHost.answerPermissions(activity, answer)[0]);
        TestHost.confirmDialog();
    }

    @Test
    public void tabSharesTheGoodsWithTheFixAsAMiniProgramCard() throws Exception {
        // The fix is in place before sharing, so the card carries these coordinates.
        fix(39.9, 116.4);
        // Without this, the share takes the toast branch that withoutWeChatTheToastShows checks.
        AppRunner.installWeChat();
        tab().gotoShareSdk(goods);
        Bundle message = weChatMessage();
        String path = message.getString("_wxminiprogram_path");
        // Image URLs come first in the goods page query, followed by the commodity fields in a
        // fixed order.
        assertTrue(path, path.startsWith("/pages/goodsInfo/goodsInfo?commodityImgUrls=http://127.0.0.1:"));
        assertTrue(path, path.contains("&commodityId=7&commodityDes=Tea&") && path.contains("&shippingInfos=1,Express&"));
        // riskMsg joins name,value pairs with "|". The imei value is left open because it comes
        // from the device.
        assertTrue(path, path.contains("&riskMsg=ip," + DeviceUtils.getIPAddress() + "|latitude,39.9|longitude,116.4|imei,"));
        assertEquals("Tea", message.getString("_wxobject_title"));
        assertEquals("gh_0000000000ab", message.getString("_wxminiprogram_username"));
        // Non-empty thumb data shows that the image on the local server was fetched and placed in
        // the message.
        assertTrue(message.getByteArray("_wxobject_thumbdata").length > 0);
    }

    @Test
    public void withNoProviderTheCardGoesWithoutCoordinates() throws Exception {
        // The permission is granted but both providers are disabled, so no fix exists and the
        // coordinates stay empty between the separators.
        shadowOf(app).grantPermissions(FINE);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AppRunner.installWeChat();
        tab().gotoShareSdk(goods);
        assertTrue(weChatMessage().getString("_wxminiprogram_path").contains("|latitude,|longitude,|"));
    }

    @Test
    public void withoutWeChatTheToastShows() throws Exception {
        // WeChat is not installed here, so the share shows the toast and no WeChat intent is sent.
        fix(39.9, 116.4);
        tab().gotoShareSdk(goods);
        // Waits for exactly one toast, because the check runs after the share's work finishes.
        TestHost.until(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("您的设备没有安装微信！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedTheDialogAsksAgainThenRefusedForGoodItOpensTheSettingsPage() {
        // No location permission is granted in this test, so gotoShareSdk has to request it.
        FragMall tab = tab();
        tab.gotoShareSdk(goods);
        refuse(tab.getActivity(), "deny");
        // After the permanent refusal, confirming the dialog opens the app's details page instead
        // of requesting again.
        refuse(tab.getActivity(), "deny-forever");
        Intent settings = TestHost.started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's package, which is what the details page is opened for.
        assertEquals("package:com.peltero.cp", settings.getDataString());
    }

    @Test
    public void onXiaomiTheDialogOpensMiuisOwnPage() throws Exception {
        // The manufacturer string and a resolver entry for the permission-editor action together
        // make the confirm after "deny-forever" start that action instead of the generic details
        // page.
        ShadowBuild.setManufacturer("Xiaomi");
        ResolveInfo editor = new ResolveInfo();
        editor.activityInfo = new ActivityInfo();
        editor.activityInfo.packageName = "com.miui.securitycenter";
        editor.activityInfo.name = "PermissionsEditorActivity";
        // Registered so that an intent with this action resolves to an activity in this test's
        // package manager.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("miui.intent.action.APP_PERM_EDITOR"), editor);
        WebMallActActivity screen = Robolectric.buildActivity(WebMallActActivity.class).setup().get();
        screen.gotoShareSdk(goods);
        refuse(screen, "deny-forever");
        Intent miui = TestHost.started();
        assertEquals("miui.intent.action.APP_PERM_EDITOR", miui.getAction());
        // The package to edit travels in the extra_pkgname extra.
        assertEquals("com.peltero.cp", miui.getStringExtra("extra_pkgname"));
    }

    @Test
    public void mallScreenSharesWithTheFixAndRefusedAsksAgain() throws Exception {
        // Starts with no permission granted, so the first request is refused and the dialog asks
        // again.
        WebMallActActivity screen = Robolectric.buildActivity(WebMallActActivity.class).setup().get();
        screen.gotoShareSdk(goods);
        refuse(screen, "deny");
        // The fix and WeChat are set only after the refusal. Once the second request is granted,
        // the card carries 31.2 and 121.5, so the location is read after the grant.
        fix(31.2, 121.5);
        AppRunner.installWeChat();
        TestHost.answerPermissions(screen, "grant");
        assertTrue(weChatMessage().getString("_wxminiprogram_path").contains("|latitude,31.2|longitude,121.5|"));
    }

    @Test
    public void gotoShareSendsTheCardWithoutALocationFromBothScreens() throws Exception {
        // gotoShare needs no location permission; the card still goes out, with latitude and
        // longitude left empty.
        AppRunner.installWeChat();
        tab().gotoShare(goods);
        Bundle message = weChatMessage();
        assertTrue(message.getString("_wxminiprogram_path").contains("&commodityDes=Tea&"));
        assertTrue(message.getString("_wxminiprogram_path").contains("|latitude,|longitude,|"));
        assertNotNull(message.getByteArray("_wxobject_thumbdata"));
        // Each weChatMessage call takes one intent off the queue, so this call checks the mall
        // screen's own card rather than the tab's.
        Robolectric.buildActivity(WebMallActActivity.class).setup().get().gotoShare(goods);
        assertEquals("Tea", weChatMessage().getString("_wxobject_title"));
    }

    @Test
    public void gotoShareWithoutWeChatShowsTheToast() throws Exception {
        // Without installing WeChat, gotoShare on the mall screen also ends in the toast.
        Robolectric.buildActivity(WebMallActActivity.class).setup().get().gotoShare(goods);
        TestHost.until(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("您的设备没有安装微信！", ShadowToast.getTextOfLatestToast());
    }
}
