package com.peltero.mt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltero.cp.R;
import com.peltero.cp.TestHost;
import com.peltero.cp.run.AppRunner;
import com.peltero.cp.utils.JsonConverter;
import com.peltero.mt.sdk.dto.PayRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The SDK's cashier screen, opened through MtPay.startPay, and its bridge (jobs 9 and 10).
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String PAGE = "http://127.0.0.1:8087/h5-app/sdk/page";
    private Application app;
    private ActivityController<WebActivity> controller;
    private WebActivity cashier;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        TestHost.reset(ActMgr.class, "s_instance");
        TestHost.reset(GPSUtils.class, "instance");
        app = RuntimeEnvironment.getApplication();
        cashier = open("{\"url\":\"" + PAGE + "\"}");
    }

    private WebActivity open(String address) {
        controller = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("address", address)).setup();
        webView = controller.get().findViewById(R.id.h5_act_wv);
        return controller.get();
    }

    private String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void startPayOpensTheCashierOnTheDefaultAddressWithTheOrder() throws Exception {
        PayRequest order = JsonConverter.fromJson("{\"merchantNo\":\"10086\",\"orderAmount\":\"1.00\"}", PayRequest.class);
        MtPay.startPay("", app, order, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        String url = new JSONObject(intent.getStringExtra("address")).getString("url");
        assertTrue(url, url.startsWith("https://download.paysdk.example/h5-app/sdk/cashier?cGFyZW50TWVyY2hhbnRObz1udWxsJm1lcmNoYW50Tm89MTAwODY"));
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        WebView page = controller.get().findViewById(R.id.h5_act_wv);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getSettings().getMixedContentMode());
        assertTrue(ActMgr.getActivityMgr().containActivity(WebActivity.class));
    }

    @Test
    public void pageShowsItsTitleProgressAndPaySuccess() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View progress = cashier.findViewById(R.id.pb_home);
        client.onPageStarted(webView, PAGE, null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 70);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(70, ((ProgressBar) progress).getProgress());
        shadowOf(webView).pushEntryToHistory(PAGE);
        client.onPageFinished(webView, PAGE);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(String.valueOf(webView.getTitle()), ((TextView) cashier.findViewById(R.id.tv_title)).getText().toString());
        client.onPageFinished(webView, PAGE + "/integratepay/paysucc");
        assertEquals("javascript:getOrderInfoPayResult()", lastUrl());
    }

    @Test
    public void errorViewForHostLookupOrTimeoutButNotADeadSubResourceHost() {
        View error = cashier.findViewById(R.id.h5_web_err);
        AppRunner.reportError(webView, false, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED");
        assertEquals(View.GONE, error.getVisibility());
        AppRunner.reportError(webView, false, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED");
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(View.GONE, error.getVisibility());
        AppRunner.reportError(webView, false, WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT");
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void backGoesBackInThePageThenCloses() {
        shadowOf(webView).setCanGoBack(true);
        cashier.findViewById(R.id.ib_back_ic).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        cashier.goBack("x");
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void backOnThePaySuccessPageClosesTheCashier() {
        shadowOf(webView).setCanGoBack(true);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE + "/integratepay/paysucc");
        cashier.onBackPressed();
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void getPhoneInfoRunsSetPhoneInfo() throws Exception {
        cashier.getPhoneInfo("");
        String prefix = "javascript:setPhoneInfo('";
        assertTrue(lastUrl(), lastUrl().startsWith(prefix));
        JSONObject info = new JSONObject(lastUrl().substring(prefix.length(), lastUrl().length() - 2));
        assertEquals("android", info.getString("terminalType"));
        assertEquals("1", info.getString("simNum"));
        assertTrue(info.has("imei"));
    }

    @Test
    public void getLocationAndIpAsksThenSendsTheDefaultThenTheFix() throws Exception {
        cashier.getLocationAndIp("");
        DeviceUtils.initIp();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, TestHost.answerPermissions(cashier, "grant")[0]);
        assertTrue(lastUrl(), lastUrl().contains("\"latitude\":\"39.910911\",\"longitude\":\"116.464302\""));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:setLocationAndIp('{\"latitude\":\"30.5\",\"longitude\":\"114.3\",\"ip\":\""
                + DeviceUtils.getIPAddress() + "\"}')", lastUrl());
    }

    @Test
    public void withNoProviderTheDialogOpensTheLocationSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        cashier.getLocationAndIp("");
        TestHost.confirmDialog();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, TestHost.started().getAction());
    }

    @Test
    public void refusedLocationDialogAsksAgainOrOpensTheAppSettings() {
        cashier.getLocationAndIp("");
        TestHost.answerPermissions(cashier, "deny");
        TestHost.confirmDialog();
        TestHost.answerPermissions(cashier, "deny-forever");
        TestHost.confirmDialog();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, TestHost.started().getAction());
    }

    @Test
    public void loadRightShowsTheTitleButtonThatOpensItsAddress() {
        cashier.loadRight("{\"title\":\"Help\",\"address\":\"{\\\"url\\\":\\\"http://h/help\\\"}\"}");
        TextView right = cashier.findViewById(R.id.msg_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("Help", right.getText().toString());
        right.performClick();
        assertEquals("{\"url\":\"http://h/help\"}", TestHost.started().getStringExtra("address"));
    }

    @Test
    public void naviWebOpensANewCashierAndBrowserOpensTheSystemView() {
        cashier.naviWeb("{\"url\":\"http://h/next\"}");
        Intent next = TestHost.started();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"url\":\"http://h/next\"}", next.getStringExtra("address"));
        cashier.startWithBrowser("http://h/outside");
        Intent browser = TestHost.started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://h/outside", browser.getDataString());
    }

    @Test
    public void backToFirstKeepsTheFirstAndClosePageClosesAll() {
        WebActivity second = open("{\"url\":\"http://h/2\"}");
        WebActivity third = open("{\"url\":\"http://h/3\"}");
        third.backToFirst("");
        assertTrue(second.isFinishing() && third.isFinishing());
        assertTrue(!cashier.isFinishing());
        assertEquals(cashier, ActMgr.getActivityMgr().getCurrentActivity());
        cashier.closePage("{\"status\":\"0\"}");
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void shouldRefreshReloadsOnResume() {
        cashier.shouldRefresh();
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }
}
