/*
 * Opens WebMallActActivity as other screens do, with an H5_ADDRESS JSON extra, and checks the URL
 * it loads, the cookies it sets for its own host, and the mall token it fetches before reloading.
 * Further tests check how its WebViewClient routes links and what the JS-facing calls gotoPaySdk
 * and naviWeb start. The @Before method signs in with token-2, so the address's merchantNo
 * parameter resolves to 10086, and url holds the page that is expected to load.
 */
package com.peltero.cp.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltero.cp.R;
import com.peltero.cp.TestHost;
import com.peltero.cp.base.WebAddressUtil;
import com.peltero.cp.stub.MallBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebMallActActivityTest {
    private ActivityController<WebMallActActivity> controller;
    private WebView webView;
    private String url;

    /**
     * Every test starts from this opened screen, whose first reload (after the mall token arrives)
     * may still be pending.
     */
    @Before
    public void open() throws Exception {
        TestHost.signIn("token-2");
        // The relative url is joined to the web context, and each name in param is filled from the
        // signed-in user as a query parameter.
        Intent intent = new Intent().putExtra("H5_ADDRESS", "{\"url\":\"/goods/9\",\"param\":[\"merchantNo\"]}");
        controller = Robolectric.buildActivity(WebMallActActivity.class, intent).setup();
        webView = controller.get().findViewById(R.id.h5_act_wv);
        url = WebAddressUtil.getWebContext() + "/goods/9?merchantNo=10086";
    }

    @Test
    public void opensWithItsCookiesThenGetsTheMallTokenAndReloads() throws Exception {
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(url);
        // Cookies for the page's host carry the shop name and the sign-in token from
        // signIn("token-2").
        assertTrue(cookies, cookies.contains("merchantName=ShopA") && cookies.contains("yopToken=token-2"));
        // Waits for the single reload that comes after the mall-token request answers, idling the
        // main looper so its callback runs.
        TestHost.until(() -> shadowOf(webView).getReloadInvocations() == 1);
        String mallCookies = CookieManager.getInstance().getCookie(WebAddressUtil.getMallHome());
        // The token is stored on the mall home's host and has to equal the one MallBackend derives
        // for merchant 10086 with token-2.
        assertTrue(mallCookies, mallCookies.contains("mallToken=" + MallBackend.mallToken("10086", "token-2")));
    }

    @Test
    public void pagesOnOtherHostsGetNoCookiesAndTheirLinksOpenInTheBrowser() {
        String other = "http://elsewhere.example/x";
        // absoluteUrl is loaded as given, without the web context in front.
        Intent intent = new Intent().putExtra("H5_ADDRESS", "{\"absoluteUrl\":\"" + other + "\"}");
        WebMallActActivity screen = Robolectric.buildActivity(WebMallActActivity.class, intent).setup().get();
        assertEquals(other, shadowOf((WebView) screen.findViewById(R.id.h5_act_wv)).getLastLoadedUrl());
        // No cookie is written for a host outside the app's own.
        assertNull(CookieManager.getInstance().getCookie(other));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A link back to the app's host returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, url + "&page=2"));
        // A link to another host returns true and is handed to a started activity instead of
        // loading in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, other));
        // The client belongs to the first screen, so the browser intent is read from that
        // activity's shadow.
        assertEquals(other, shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void gotoPaySdkOpensTheCashierOnTheOrder() throws Exception {
        // The JSON fields are written into the cashier query in this order.
        controller.get().gotoPaySdk("{\"parentMerchantNo\":\"10000\",\"merchantNo\":\"10086\",\"uniqueOrderNo\":\"U1\","
                + "\"payeeName\":\"ShopA\",\"orderAmount\":\"9.90\",\"bizSystemNo\":\"B2\"}");
        Intent cashier = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(com.peltero.mt.sdk.WebActivity.class.getName(), cashier.getComponent().getClassName());
        String query = "parentMerchantNo=10000&merchantNo=10086&uniqueOrderNo=U1&payeeName=ShopA&orderAmount=9.90&bizSystemNo=B2";
        // The query is Base64-encoded with default flags, which add a trailing newline. The result
        // goes after /sdk/cashier?, inside the "url" of the JSON "address" extra passed to the
        // SDK's WebActivity.
        assertEquals(WebAddressUtil.getWebContext() + "/sdk/cashier?" + Base64.encodeToString(query.getBytes(), Base64.DEFAULT),
                new JSONObject(cashier.getStringExtra("address")).getString("url"));
    }

    @Test
    public void naviWebWithReloadReloadsOnceOnResume() throws Exception {
        // Waits out the reload from the mall token first, so the count starts at 1.
        TestHost.until(() -> shadowOf(webView).getReloadInvocations() == 1);
        // reload true asks this screen to reload when it comes back to the front.
        controller.get().naviWeb("{\"target\":\"/mall/web\",\"url\":\"/a\",\"reload\":true}");
        assertEquals(WebMallActActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        // The second pause and resume leave the count unchanged, so the reload requested by
        // naviWeb happens once.
        controller.pause().resume();
        assertEquals(2, shadowOf(webView).getReloadInvocations());
    }
}
