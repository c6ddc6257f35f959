/*
 * Exercises the mall tab, the FragMall that is MainActivity's first fragment, for the signed-in
 * merchant 10086. It covers the cookies written before the first load, URL building in
 * WebAddressUtil, the error and progress views driven through the WebView's clients, the
 * broadcasts that refresh or clear the tab, and the JS-facing calls navLogin, naviWeb and
 * pursePay. Each test builds a fresh MainActivity after signIn("token-1") and reads results from
 * three places: the CookieManager entry for the mall home, the reload count on the WebView's
 * shadow, and the intents the activity started. tearDown resets WalletActivity's paid flag, which
 * the pursePay test turns on.
 */
package com.peltero.cp.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.peltero.cp.MainActivity;
import com.peltero.cp.R;
import com.peltero.cp.TestHost;
import com.peltero.cp.base.WebAddressUtil;
import com.peltero.cp.base.bean.ShopVip;
import com.peltero.cp.base.bean.UserInstance;
import com.peltero.cp.base.bean.WebAddress;
import com.peltero.cp.h5.WebMallActActivity;
import com.peltero.cp.run.AppRunner;
import com.peltero.cp.stub.LoginActivity;
import com.peltero.cp.stub.MallBackend;
import com.peltero.cp.stub.WalletActivity;
import com.peltero.cp.utils.JsonConverter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragMallTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private FragMall mall;
    private WebView webView;
    /**
     * Cookies are read for this URL, so they have to be set on its host.
     */
    private String home;

    @Before
    public void openTab() throws Exception {
        TestHost.signIn("token-1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        mall = (FragMall) activity.getSupportFragmentManager().getFragments().get(0);
        webView = activity.findViewById(R.id.h5_frag_wv);
        home = WebAddressUtil.getMallHome();
    }

    @After
    public void tearDown() {
        // The paid flag is static in WalletActivity, so it is cleared here to keep later tests
        // from seeing a paid order.
        WalletActivity.setPaid(false);
    }

    /**
     * Returns null when no cookie is stored for the home URL.
     */
    private String cookies() {
        return CookieManager.getInstance().getCookie(home);
    }

    /**
     * Counts reloads on the shadow; this is the measure the refresh tests use.
     */
    private int reloads() {
        return shadowOf(webView).getReloadInvocations();
    }

    @Test
    public void tabSetsTheMerchantsCookiesBeforeLoading() {
        assertEquals(home, shadowOf(webView).getLastLoadedUrl());
        // mallToken is empty because no token has been fetched yet. It is followed by the merchant
        // numbers, the app key and shop name from signIn, and the sign-in token, in the order the
        // tab writes them.
        assertEquals("mallToken=; merchantNo=10086; parentMerchantNo=10000; appKey=cp-android; merchantName=ShopA; yopToken=token-1", cookies());
    }

    @Test
    public void addressFromUrlAndParamsPlainOrBase64() {
        String plain = "{\"url\":\"/goods\",\"param\":[\"merchantNo\",\"merchantName\",\"appKey\",\"yopToken\",\"other\"]}";
        // Each param name is looked up on the signed-in user and kept in order; an unknown name
        // such as "other" is given an empty value.
        assertEquals(WebAddressUtil.getWebContext() + "/goods?merchantNo=10086&merchantName=ShopA&appKey=cp-android&yopToken=token-1&other=",
                WebAddressUtil.getUrl(JsonConverter.fromJson(plain, WebAddress.class)));
        String encoded = "{\"absoluteUrl\":\"http://h/x\",\"param\":[\"parentMerchantNo\"],\"paramEncode\":\"1\"}";
        // With paramEncode set to "1", the query is Base64-encoded and appended to absoluteUrl as
        // it stands; the trailing newline comes from default Base64 output.
        assertEquals("http://h/x?cGFyZW50TWVyY2hhbnRObz0xMDAwMA==\n", WebAddressUtil.getUrl(JsonConverter.fromJson(encoded, WebAddress.class)));
    }

    @Test
    public void merchantNameFallsBackToTheMerchantWithoutAShop() throws Exception {
        // Signing in again and then replacing the shop with one that has no shop name leaves only
        // the merchant name to fall back on.
        TestHost.signIn("token-1");
        ShopVip shop = new ShopVip();
        shop.setMerchantName("MerchantA");
        UserInstance.get().setShopVip(shop);
        // The shop-refresh broadcast makes the tab rewrite its cookies and reload.
        activity.sendBroadcast(new Intent("broad_cast_shop_refresh"));
        TestHost.until(() -> reloads() == 1);
        assertTrue(cookies(), cookies().contains("merchantName=MerchantA"));
    }

    @Test
    public void hostLookupOrTimeoutShowsTheErrorViewAndItsTapReloads() {
        View error = activity.findViewById(R.id.h5_web_err);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // ERROR_BAD_URL leaves the error view hidden.
        client.onReceivedError(webView, WebViewClient.ERROR_BAD_URL, "", home);
        assertEquals(View.GONE, error.getVisibility());
        client.onReceivedError(webView, WebViewClient.ERROR_TIMEOUT, "", home);
        // After a timeout, the error view appears only once the page finishes.
        client.onPageFinished(webView, home);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Tapping the error view reloads the page once and hides the view again.
        error.performClick();
        assertEquals(1, reloads());
        assertEquals(View.GONE, error.getVisibility());
        // A failed host lookup shows the error view at once, with no onPageFinished needed.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "", home);
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void mallLinksLoadOnceAndOtherHostsOpenInTheBrowser() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A link under the mall home is taken over and loaded in the same WebView, so the last
        // loaded URL changes.
        assertTrue(client.shouldOverrideUrlLoading(webView, home + "/goods/3"));
        assertEquals(home + "/goods/3", shadowOf(webView).getLastLoadedUrl());
        // A link to another host is also taken over, but it opens in the browser and the WebView
        // keeps its URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://elsewhere.example/y"));
        assertEquals(home + "/goods/3", shadowOf(webView).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://elsewhere.example/y", browser.getDataString());
    }

    @Test
    public void progressShowsWhileLoading() {
        View progress = activity.findViewById(R.id.pb_home);
        // The bar appears when a page starts and follows the chrome client's progress, which is 40
        // in this case.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, home, null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, ((ProgressBar) progress).getProgress());
        // It is hidden again when the page finishes.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, home);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void meRefreshFetchesTheMallTokenAndReloads() throws Exception {
        // The me-refresh broadcast fetches the mall token and reloads once the token arrives.
        activity.sendBroadcast(new Intent("broad_cast_me_refresh"));
        TestHost.until(() -> reloads() == 1);
        assertTrue(cookies(), cookies().contains("mallToken=" + MallBackend.mallToken("10086", "token-1")));
    }

    @Test
    public void refusedMallTokenChangesNothing() throws Exception {
        // MallBackend rejects this app key. The property is cleared right after settle so that
        // later requests use the expected key again.
        System.setProperty("mall.appKey", "wrong");
        mall.navLogin();
        AppRunner.settle();
        System.clearProperty("mall.appKey");
        // With the token refused, no reload happens and no cookie can be read for the home URL.
        assertEquals(0, reloads());
        assertNull(cookies());
    }

    @Test
    public void shopRefreshLogOutAndWalletBroadcasts() throws Exception {
        // The wallet's pay-entry broadcast reloads the tab.
        activity.sendBroadcast(new Intent("wallet_pay_ectrance_mall"));
        AppRunner.settle();
        assertEquals(1, reloads());
        // Logging out removes the home cookies.
        activity.sendBroadcast(new Intent("broad_cast_log_out"));
        AppRunner.settle();
        assertNull(cookies());
        // A shop refresh writes the signed-in merchant's cookies again and reloads, which brings
        // the count to 2.
        activity.sendBroadcast(new Intent("broad_cast_shop_refresh"));
        AppRunner.settle();
        assertEquals(2, reloads());
        assertTrue(cookies(), cookies().contains("yopToken=token-1"));
    }

    @Test
    public void navLoginSignedOutOpensSignInWhichBringsTheMallToken() throws Exception {
        // With no one signed in, navLogin starts LoginActivity instead of fetching a token.
        TestHost.signIn(null);
        mall.navLogin();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        // Signing in as merchant 20001 through LoginActivity leads to the tab fetching that
        // merchant's mall token and reloading.
        login.merchantNo.setText("20001");
        login.signIn.performClick();
        TestHost.until(() -> reloads() == 1);
        // The access token is whatever the sign-in produced, so the expected mallToken is derived
        // from it.
        String token = UserInstance.get().getUserInfo().getAccessToken();
        assertTrue(cookies(), cookies().contains("mallToken=" + MallBackend.mallToken("20001", token)));
    }

    @Test
    public void navLoginSignedInFetchesTheMallToken() throws Exception {
        mall.navLogin();
        TestHost.until(() -> reloads() == 1);
        assertTrue(cookies(), cookies().contains("mallToken=" + MallBackend.mallToken("10086", "token-1")));
    }

    @Test
    public void naviWebOpensTheMallScreenAndReloadsOnReturnWhenAsked() {
        String json = "{\"target\":\"/mall/web\",\"url\":\"/goods/1\",\"reload\":true}";
        // reload true tells the tab to reload the next time it resumes.
        mall.naviWeb(json);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebMallActActivity.class.getName(), started.getComponent().getClassName());
        // The JSON is passed on unchanged as the H5_ADDRESS extra.
        assertEquals(json, started.getStringExtra("H5_ADDRESS"));
        WebMallActActivity screen = Robolectric.buildActivity(WebMallActActivity.class, started).setup().get();
        assertEquals(WebAddressUtil.getWebContext() + "/goods/1", shadowOf((WebView) screen.findViewById(R.id.h5_act_wv)).getLastLoadedUrl());
        controller.pause().resume();
        // Coming back reloads the tab once, as the JSON asked.
        assertEquals(1, reloads());
        // Without reload, a second naviWeb adds no further reload when the tab resumes.
        mall.naviWeb("{\"target\":\"/mall/web\",\"url\":\"/goods/2\"}");
        controller.pause().resume();
        assertEquals(1, reloads());
    }

    @Test
    public void naviWebToAnUnknownPathOpensNothing() {
        // An unknown target starts no activity.
        mall.naviWeb("{\"target\":\"/no/such\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pursePayOpensTheWalletAndLoadsTheOrder() throws Exception {
        String json = "{\"orderId\":42}";
        // pursePay starts the wallet and at the same time loads the order-detail page for orderId
        // 42 in the tab.
        mall.pursePay(json);
        Intent wallet = shadowOf(activity).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("wallet_cmd_pay", wallet.getStringExtra("wallet_cmd"));
        assertEquals(json, wallet.getStringExtra("wallet_pay_params"));
        assertEquals("wallet_pay_ectrance_mall", wallet.getStringExtra("wallet_pay_ectrance"));
        assertEquals(WebAddressUtil.getMallOrderDetail() + 42, shadowOf(webView).getLastLoadedUrl());
        // The wallet finishing without payment does not reload the tab.
        Robolectric.buildActivity(WalletActivity.class, wallet).setup();
        AppRunner.settle();
        assertEquals(0, reloads());
        WalletActivity.setPaid(true);
        // Once the paid flag is set, the wallet's run reloads the tab once.
        Robolectric.buildActivity(WalletActivity.class, wallet).setup();
        AppRunner.settle();
        assertEquals(1, reloads());
    }
}
