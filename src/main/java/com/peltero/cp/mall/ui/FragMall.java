/*
 * Shows the mall's H5 pages in a WebView inside a fragment. Before each mall load it writes
 * merchant and login cookies, and it exposes the fragment to page script as the MTAppJsbridge
 * object. Bridge calls are moved to the UI thread, where they navigate, log in, pay or share.
 * Sharing stores the request JSON, obtains location permission and a location fix, then builds a
 * mini-program share off the UI thread. Broadcasts refresh cookies, reload the page or drop
 * session cookies. The fields currentUrl, orderId, shareRequestJson, reloadOnResume and
 * pageLoadFailed carry state between these paths.
 */
package com.peltero.cp.mall.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.utils.ThreadUtils;
import com.peltero.cp.R;
import com.peltero.cp.base.ApiUtil;
import com.peltero.cp.base.BaseActivity;
import com.peltero.cp.base.BaseFrag;
import com.peltero.cp.base.BasePresenter;
import com.peltero.cp.base.SharePresenter;
import com.peltero.cp.base.WebAddressUtil;
import com.peltero.cp.base.bean.ShareGoods;
import com.peltero.cp.base.bean.ShopVip;
import com.peltero.cp.base.bean.UserInfo;
import com.peltero.cp.base.bean.UserInstance;
import com.peltero.cp.base.bean.WebAddress;
import com.peltero.cp.databinding.FragMallBinding;
import com.peltero.cp.mall.model.MallOrder;
import com.peltero.cp.network.NetConfig;
import com.peltero.cp.utils.JsonConverter;
import com.peltero.cp.utils.ShareUtils;
import com.peltero.cp.utils.YLocationManager;
import com.peltero.mt.sdk.BrandUtils;
import com.peltero.mt.sdk.LogUtil;
import com.peltero.mt.sdk.MtPay;
import com.peltero.mt.sdk.ThreadManager;
import com.peltero.mt.sdk.Utils;
import com.peltero.mt.sdk.dto.ShareRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragMall extends BaseFrag {


    /**
     * Overlay shown over the WebView when a load fails with a host-lookup or timeout error;
     * tapping it reloads the page.
     */
    RelativeLayout webErrorLayout;
    private FragMallBinding binding;
    /**
     * Share request JSON from the last gotoShareSdk call, kept here because the share may only run
     * later, after the permission dialog and the location callback.
     */
    private String shareRequestJson;
    private LayoutInflater inflater;
    private View rootView;
    /**
     * Id of the order paid through pursePay; zero means no order, and loadOrderDetail then does
     * nothing.
     */
    private long orderId;
    /**
     * Created lazily on the first gotoShare call and reused for later shares.
     */
    private SharePresenter sharePresenter;
    private IWXAPI wxApi;
    /**
     * Set by naviWeb when the page asks to be reloaded on return; onResume consumes and clears it.
     */
    private boolean reloadOnResume;

    /**
     * True once a failing load has shown the error overlay, so onPageFinished for that same load
     * does not hide it again; reset when a new page starts.
     */
    private boolean pageLoadFailed = false;

    /**
     * URL chosen by loadH5Address, reused when a shop-refresh broadcast rewrites cookies before
     * reloading.
     */
    String currentUrl = "";

    /**
     * Runs on the thread given to ThreadManager.execute, after a location callback. The location
     * array holds latitude at index 0 and longitude at index 1, and it is copied into the stored
     * share request before the share is sent.
     */
    private void shareWithLocation(String[] location) {

        // A null fix still lets the share go ahead, with empty coordinates.
        if (location == null) {
            location = new String[]{"", ""};
        }
        LogUtil.i("toShare  latitude " + location[0]);
        // Nothing is shared when no share request JSON has been stored.
        if (!Utils.isEmpty(shareRequestJson)) {
            // The app id comes from the manifest meta-data read by getWxAppId, and the share stops
            // with a toast when the client app is not installed.
            wxApi = WXAPIFactory.createWXAPI(getContext(), getWxAppId());
            if (!wxApi.isWXAppInstalled()) {
                showToast("您的设备没有安装微信！");
                return;
            }
            // The request is rebuilt from the saved JSON on every call, so each share uses the
            // payload of the latest gotoShareSdk call.
            ShareRequest request = JsonConverter.fromJson(shareRequestJson, ShareRequest.class);

            request.setLatitude(location[0]);
            request.setLongtidude(location[1]);

            StringBuilder builderTemp = new StringBuilder();
            String iconUrl = "";
            boolean isFirst = true;
            // The first image URL becomes the share icon. For example, with images a, b and c the
            // icon is a.
            for (String url : request.getCommodityImgUrls()) {
                if (isFirst) {
                    iconUrl = url;
                    isFirst = false;
                } else {
                    builderTemp.append("|");
                }
                builderTemp.append(url);
            }

            List<ShareRequest.ShippingInfosBean> beans = request.getShippingInfos();
            StringBuilder stringBuilder = new StringBuilder();
            boolean first = true;
            for (ShareRequest.ShippingInfosBean bean : beans) {
                if (first) {
                    first = false;
                } else {
                    stringBuilder.append("|");
                }
                stringBuilder.append(bean.getShippingType()).append(",").append(bean.getShippingName());
            }
            // The whole request JSON is URL-encoded into the path of the fallback web page link.
            String webpageUrl = "https://download.mall.example/h5-app/user/register/" + Uri.encode(shareRequestJson);
            // MtPay.share turns the request, now carrying the coordinates, into the mini-program
            // path passed to the share call below.
            String path = MtPay.share(getContext(), request);
            String title = request.getCommodityDes();
            LogUtil.i("gotoShareSdk path " + path);
            LogUtil.i("gotoShareSdk img " + iconUrl);
            ShareUtils.shareMtMiniProgrem(wxApi, getContext(), webpageUrl, title, "", iconUrl, path);
        }
    }


    /**
     * Single place where the WebView navigates. Callers write cookies first when the target needs
     * them.
     */
    private void loadWebUrl(String url) {
        binding.h5FragWv.loadUrl(url);
    }


    /**
     * Handles the app-wide actions registered in registerReceiver, so other screens can refresh or
     * reset this page.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // The login state changed, so a new mall token is fetched and written, which
                // reloads the page on success.
                case "broad_cast_me_refresh":
                    refreshMallCookie();
                    break;
                // isAdded guards against touching the view when the fragment is detached. Cookies
                // for currentUrl are rewritten before the reload, so the reload sends fresh
                // merchant data.
                case "broad_cast_shop_refresh":
                    if (isAdded()) {
                        syncCookies(currentUrl);
                        LogUtil.logD("isAdded reload ");
                        binding.h5FragWv.reload();
                    }
                    break;
                // Logout only drops session cookies and leaves the current page as it is.
                case "broad_cast_log_out":
                    clearCookies();
                    break;
                // Sent after a wallet payment started from pursePay, which tags its navigation
                // with this same string, so the page shows the order's new state.
                case "wallet_pay_ectrance_mall":
                    binding.h5FragWv.reload();
                    break;
            }
        }
    };


    /**
     * Called from onCreateView and paired with unregisterReceiver in onDestroy.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broad_cast_me_refresh");
        intentFilter.addAction("broad_cast_log_out");
        intentFilter.addAction("wallet_pay_ectrance_mall");
        intentFilter.addAction("broad_cast_shop_refresh");
        mContext.registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Writes the merchant identity and access token as cookies for a mall URL, and must run before
     * that URL is loaded for the page to see them.
     */
    private void syncCookies(String url) {
        //商城以外的页面不设置商户的Cookie
        if (!WebAddressUtil.isMallUrl(url)) {
            return;
        }
        //1:同步cookie
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are removed first, so no value from an earlier user survives.
        cookieManager.removeSessionCookie();

        // The shop display name falls back to the merchant name when the shop name is empty.
        ShopVip shopVip = JsonConverter.fromJson(UserInstance.get().getShopVip(), ShopVip.class);
        String shopName = shopVip.getShopName();
        if (Utils.isEmpty(shopName)) {
            shopName = shopVip.getMerchantName();
        }
        UserInfo userInfo = UserInstance.get().getUserInfo();

        //清空商城的Cookie的登录态
        cookieManager.setCookie(url, "mallToken=");

        // Each cookie is set separately because setCookie takes one name=value pair per call.
        cookieManager.setCookie(url, "merchantNo=" + userInfo.getMerchantNo());

        cookieManager.setCookie(url, "parentMerchantNo=" + userInfo.getParentMerchantNo());

        cookieManager.setCookie(url, "appKey=" + NetConfig.create().getAppKey());

        cookieManager.setCookie(url, "merchantName=" + shopName);

        cookieManager.setCookie(url, "yopToken=" + userInfo.getAccessToken());

        // Flushes the cookie store so the next request carries the new values.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here. binding and rootView must exist before initWebView looks up views, and
     * the WebView clients must be installed before loadH5Address starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        binding = DataBindingUtil.inflate(inflater, R.layout.frag_mall, container, false);

        this.rootView = binding.getRoot();
        initWebView();
        loadH5Address();
        registerReceiver();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Receiver removal and cookie clearing happen when the fragment is destroyed, not when
        // only its view goes away.
        super.onDestroy();
        unregisterReceiver();

        clearCookies();
    }

    private void unregisterReceiver() {
        // Unregistering a receiver that is not registered throws, so the failure is only printed.
        try {
            mContext.unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {

        // The retry tap reloads and hides the overlay right away. If the reload fails again, the
        // error callback shows it again.
        webErrorLayout = rootView.findViewById(R.id.h5_web_err);
        webErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.h5FragWv.reload();
                hideErrorView();
            }
        });
        // JavaScript must be on for the page to reach the bridge object added below.
        binding.h5FragWv.getSettings().setJavaScriptEnabled(true);
        binding.h5FragWv.getSettings().setDefaultTextEncodingName("UTF-8");
        binding.h5FragWv.getSettings().setDomStorageEnabled(true);
        binding.h5FragWv.getSettings().setDatabaseEnabled(true);
        // Exposes only this fragment's @JavascriptInterface methods to page script under the name
        // MTAppJsbridge. The platform calls them on a background thread, which is why each one
        // posts its work to the UI thread.
        binding.h5FragWv.addJavascriptInterface(this, "MTAppJsbridge");
        // Compatibility mode lets an HTTPS page load some HTTP subresources on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.h5FragWv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Online, the normal cache policy is used. Offline, cached copies are used even when
        // stale, so a page seen before can still open.
        boolean isNetConnected = Utils.isNetworkAvailable(getActivity());
        if (isNetConnected) {
            binding.h5FragWv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            binding.h5FragWv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        binding.h5FragWv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        binding.h5FragWv.getSettings().setAllowFileAccess(true);
        // Replaced further down by the progress-reporting client, since a WebView holds only one
        // chrome client.
        binding.h5FragWv.setWebChromeClient(new WebChromeClient());
        //离线时保留磁盘缓存，供LOAD_CACHE_ELSE_NETWORK使用
        binding.h5FragWv.clearCache(isNetConnected);
        // Form data and back history are cleared each time the view is built, so the mall page
        // starts without earlier entries.
        binding.h5FragWv.clearFormData();
        binding.h5FragWv.clearHistory();
        // Drives the progress bar and the error overlay, and keeps navigation inside the mall.
        binding.h5FragWv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                binding.pbHome.setVisibility(View.GONE);
                LogUtil.logD("onPageFinished url " + url);
                // A load that already reported a host-lookup or timeout error keeps its overlay
                // after it finishes.
                if (!pageLoadFailed) {
                    hideErrorView();
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.logD("onPageStart url " + url);
                // Each new load starts with a clean failure flag and a visible progress bar.
                pageLoadFailed = false;
                binding.pbHome.setVisibility(View.VISIBLE);
            }

            // Legacy callback used before API 23. Only host-lookup and timeout errors show the
            // overlay; other errors leave the page as rendered.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.logD("onReceivedError url " + failingUrl + " errorCode " + errorCode);

                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_TIMEOUT) {
                    showErrorView();
                }
            }

            // API 23+ form of the same error check, with the code read from WebResourceError.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                LogUtil.logD(">23 onReceivedError url " + error.getDescription());
                LogUtil.logD(">23 onReceivedError getErrorCode " + error.getErrorCode());
                int errorCode = error.getErrorCode();
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_TIMEOUT) {
                    showErrorView();
                }
            }

            @Override
            public void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {

            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                LogUtil.logD("onReceivedHttpError url " + request.getUrl().toString());
                LogUtil.logD("onReceivedHttpError errorResponse.getStatusCode() " + errorResponse.getStatusCode());
                int statusCode = errorResponse.getStatusCode();
                if (statusCode == WebViewClient.ERROR_HOST_LOOKUP || statusCode == WebViewClient.ERROR_TIMEOUT) {
                    showErrorView();
                }
            }

            // Mall links stay in the WebView, and other links open in an external browser, so the
            // bridge is never offered to other sites.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //商城以外的页面不带MTAppJsbridge，交给浏览器打开
                if (!WebAddressUtil.isMallUrl(url)) {
                    WebAddressUtil.openInBrowser(mContext, url);
                    return true;
                }
                // Loading through view.loadUrl here still fires onPageStarted and the other client
                // callbacks for the new page.
                view.loadUrl(url);
                //返回true,已由loadUrl加载，webView不再自己重复加载
                return true;
            }

            // Only logs the request path and returns the default result, which lets the WebView
            // load the resource normally.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The version checks in the two intercept overloads make each one log only on the
                // API range where the platform calls it, so a request is not logged twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().getPath();
                    LogUtil.logD("url " + url);
                }

                return super.shouldInterceptRequest(view, request);

            }

            //API lever 11 -> 20 覆写此方法
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    LogUtil.logD("url " + url);
                }

                return super.shouldInterceptRequest(view, url);
            }

            // Defers to the default handling, which cancels a load whose certificate fails.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
                super.onReceivedSslError(view, handler, sslError);
            }
        });


        // Feeds load progress from 0 to 100 into the progress bar that onPageStarted shows and
        // onPageFinished hides.
        binding.h5FragWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                binding.pbHome.setProgress(newProgress);

            }
        });
    }

    /**
     * Builds the detail URL by appending the id to the order-detail base. For example, order 123
     * gives that base plus "123".
     */
    private void loadOrderDetail() {
        if (orderId != 0) {
            String url = WebAddressUtil.getMallOrderDetail();
            url = url + orderId;
            loadWebUrl(url);
        }
    }


    /**
     * Asks the server for a new mall token and, on success, writes it together with the merchant
     * cookies for the mall home URL, then reloads.
     */
    private void refreshMallCookie() {


        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared before the request returns, so the old token is gone even if
        // the fetch fails.
        cookieManager.removeSessionCookie();

        ApiUtil.getMallCookie("1", new ApiUtil.OnMallCookieListener() {
            @Override
            public void onMallCookieSuccess(String token) {
                // An empty or null token leaves the cookies cleared and the page not reloaded.
                if (token != null && !TextUtils.isEmpty(token)) {

                    String url = WebAddressUtil.getMallHome();

                    UserInfo userInfo = UserInstance.get().getUserInfo();

                    // Unlike syncCookies, this path sets the real mall token and no merchantName
                    // cookie.
                    cookieManager.setCookie(url, "mallToken=" + token);


                    cookieManager.setCookie(url, "merchantNo=" + userInfo.getMerchantNo());
                    cookieManager.setCookie(url, "parentMerchantNo=" + userInfo.getParentMerchantNo());
                    cookieManager.setCookie(url, "appKey=" + NetConfig.create().getAppKey());
                    cookieManager.setCookie(url, "yopToken=" + userInfo.getAccessToken());

                    CookieSyncManager.getInstance().sync();
                    // The reload makes the page pick up the login state just written.
                    binding.h5FragWv.reload();
                }
            }

            @Override
            public void onMallCookieFail(String errMsg) {

            }
        });
    }

    /**
     * showErrorView and hideErrorView are the only places that change pageLoadFailed apart from
     * onPageStarted, keeping the flag and the overlay in step.
     */
    private void showErrorView() {
        pageLoadFailed = true;
        webErrorLayout.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        pageLoadFailed = false;
        webErrorLayout.setVisibility(View.GONE);
    }


    /**
     * Reads the page to open from the H5_ADDRESS argument. Empty or unparsable input loads nothing
     * and leaves currentUrl empty.
     */
    private void loadH5Address() {
        String h5String = getArguments().getString("H5_ADDRESS");
        if (!Utils.isEmpty(h5String)) {
            WebAddress webAddress = JsonConverter.fromJson(h5String, WebAddress.class);
            if (webAddress != null) {
                currentUrl = WebAddressUtil.getUrl(webAddress);
                LogUtil.logD("FragMall url : " + currentUrl);
                // Cookies are written before the first load so its very first request already
                // carries them.
                syncCookies(currentUrl);
                loadWebUrl(currentUrl);
            }
        }
    }


    /**
     * Only session cookies are removed, and persistent cookies stay. Failures, such as an
     * unavailable cookie store, are printed.
     */
    private void clearCookies() {

        try {
            CookieSyncManager.createInstance(getActivity());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so a page asking once reloads once, not on every
        // resume.
        if (reloadOnResume) {
            reloadOnResume = false;
            binding.h5FragWv.reload();
        }
    }

    /**
     * 获取微信APPID
     */
    public String getWxAppId() {
        // Falls back to an empty string when the package lookup fails.
        String appId = "";
        try {
            ApplicationInfo appInfo = getActivity().getPackageManager()
                    .getApplicationInfo(getActivity().getPackageName(),
                            PackageManager.GET_META_DATA);
            // Read from the WX_APPID meta-data entry in the application's manifest.
            appId = appInfo.metaData.getString("WX_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appId;
    }


    @JavascriptInterface
    public void gotoPaySdk(String payParams) {
        LogUtil.i("gotoPaySdk " + payParams);

    }

    /**
     * Page-triggered share of a goods item; the JSON is parsed into ShareGoods and handed to
     * SharePresenter on the UI thread.
     */
    @JavascriptInterface
    public void gotoShare(final String json) {
        LogUtil.i("gotoShare " + json);
        // Bridge calls arrive off the main thread, so the parse and presenter work are posted to
        // the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ShareGoods good = JsonConverter.fromJson(json, ShareGoods.class);
                if (sharePresenter == null) {
                    sharePresenter = new SharePresenter((BaseActivity) getActivity(), FragMall.this);
                }
                sharePresenter.getShare(good);
            }
        });
    }

    /**
     * Starts the location-tagged share. The JSON is saved first because, without permission, the
     * flow resumes later in onRequestPermissionsResult, which reads it back through
     * shareWithLocation.
     */
    @JavascriptInterface
    public void gotoShareSdk(String requestJson) {
        LogUtil.i("gotoShareSdk " + requestJson);

        shareRequestJson = requestJson;

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With permission already granted, location starts right away. Otherwise the
                // system dialog opens and its answer arrives in onRequestPermissionsResult.
                if (requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, 10112)) {
                    LogUtil.i("onRequestPermissionsResult  上次已成功允许");
                    // The loading indicator covers the wait for the location fix and is closed on
                    // the UI thread inside the callback.
                    showLoading(false, "");
                    YLocationManager.startLocation(getContext(), new YLocationManager.LocationListener() {
                        @Override
                        public void onLocation(final String code, final String[] location) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeLoading();
                                    // The share itself is handed to ThreadManager.execute, while
                                    // the loading indicator is closed on the UI thread just
                                    // before.
                                    ThreadManager.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            shareWithLocation(location);
                                        }
                                    });
                                }
                            });

                        }
                    });
                }
            }
        });
    }


    /**
     * Called after a denial. Status "0" means the user may still be asked again, and any other
     * value sends the user to the app's settings page.
     */
    public void handleLocationPermission(final String status) {
        final String msg = "使用收款功能,需要您先开启手机的定位权限";
        ((BaseActivity) getActivity()).dialogAlertCallback(msg, false,
                new BasePresenter.OnDialogClickListener() {
                    @Override
                    public void onPositiveClick() {
                        try {
                            // Asks again. If the permission has been granted meanwhile, the same
                            // location-then-share flow as gotoShareSdk runs right away.
                            if ("0".equalsIgnoreCase(status)) {
                                if (requestPermission(
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        10112)) {
                                    showLoading(false, "");
                                    YLocationManager.startLocation(getContext(), new YLocationManager.LocationListener() {
                                        @Override
                                        public void onLocation(String code, final String[] location) {
                                            LogUtil.logD("position " + location[0] + " " + location[1]);
                                            ThreadUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    closeLoading();
                                                    ThreadManager.execute(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            shareWithLocation(location);
                                                        }
                                                    });

                                                }
                                            });
                                        }
                                    });
                                }
                            } else {
                                // After "don't ask again" the system no longer shows the dialog,
                                // so only the settings page can grant the permission.
                                BrandUtils.gotAPPSettingPage(getActivity());
                            }
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
    }


    /**
     * Handles every request code the same way. The first denied entry shows the permission dialog
     * and ends the loop, and otherwise the location-then-share flow runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Starts true, so an empty grantResults array also counts as success.
        boolean successed = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                successed = false;
                // Returns false after the user ticked "don't ask again", which maps to status "1",
                // the settings page. True maps to "0", asking again.
                boolean reject = ActivityCompat
                        .shouldShowRequestPermissionRationale(getActivity(),
                                permissions[i]);
                if (!reject) {
                    LogUtil.i("onRequestPermissionsResult  不在提示");
                    handleLocationPermission("1");
                } else {
                    LogUtil.i("onRequestPermissionsResult  拒绝，但是没有勾选不在提示");
                    //没有勾选不在提示，
                    handleLocationPermission("0");
                }
                // Only the first denial is handled, so at most one dialog is shown.
                break;
            }
        }
        if (successed) {
            LogUtil.i("onRequestPermissionsResult  成功允许");
            showLoading(false, "");
            // Repeats the gotoShareSdk location flow; the share uses the shareRequestJson saved
            // before the dialog opened.
            YLocationManager.startLocation(getContext(), new YLocationManager.LocationListener() {
                @Override
                public void onLocation(String code, final String[] location) {

                    LogUtil.logD("position " + location[0] + " " + location[1]);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                            ThreadManager.execute(new Runnable() {
                                @Override
                                public void run() {
                                    shareWithLocation(location);
                                }
                            });

                        }
                    });
                }
            });
        }
    }


    /**
     * True when the stored user has an empty access token, which navLogin treats as not logged in.
     */
    public boolean isTokenEmpty() {
        UserInfo userInfo = UserInstance.get().getUserInfo();
        return Utils.isEmpty(userInfo.getAccessToken());
    }


    /**
     * Returns true only if the permission is already granted. Otherwise it starts the system
     * request and returns false, and the answer comes later through onRequestPermissionsResult
     * with the given request code.
     */
    public boolean requestPermission(String permission, int requestCode) {
        boolean result = true;
        if (ContextCompat.checkSelfPermission(getContext(), permission) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, requestCode);
            result = false;
        }

        return result;
    }

    /**
     * Called by the page when it needs a logged-in user. Without a token it opens the login
     * screen, and with one it refreshes the mall cookie and reloads.
     */
    @JavascriptInterface
    public void navLogin() {
        LogUtil.i("navLogin ");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isTokenEmpty()) {
                    navigation("/user/LoginVC");
                } else {
                    refreshMallCookie();
                }
            }
        });
    }

    /**
     * Opens another screen for the page. The "target" field picks the route, and the whole JSON is
     * passed on under the H5_ADDRESS key that loadH5Address reads.
     */
    @JavascriptInterface
    public void naviWeb(final String json) {
        LogUtil.i("naviWeb: " + json);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(json);
                    // The reload flag is only changed when the key is present, so an earlier
                    // request stays in effect otherwise.
                    if (object.has("reload")) {
                        reloadOnResume = object.getBoolean("reload");
                    }
                    // optString gives an empty path when "target" is missing. Malformed JSON is
                    // printed and nothing opens.
                    String path = object.optString("target");
                    navigation(build(path).withString("H5_ADDRESS", json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 调起钱包支付
     * @param json
     */
    @JavascriptInterface
    public void pursePay(final String json) {
        // Opens the wallet payment screen with the raw JSON, tagged with the entrance string whose
        // broadcast reloads this page after payment.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("pursePay = " + json);
                // Parsed only for the order id; the payment screen receives the unparsed JSON.
                MallOrder order = JsonConverter.fromJson(json, MallOrder.class);
                navigation(build("/invite/walletPre").withString("wallet_cmd", "wallet_cmd_pay").withString("wallet_pay_params", json).withString("wallet_pay_ectrance", "wallet_pay_ectrance_mall"));
                // A null parse keeps the previous orderId, so a zero id loads no detail page.
                if (order != null) {
                    orderId = order.getOrderId();
                }
                // The WebView switches to the order detail page right after opening the payment
                // screen.
                loadOrderDetail();
            }
        });

    }
}
