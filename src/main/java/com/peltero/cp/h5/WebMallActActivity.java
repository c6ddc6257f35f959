/*
 * Hosts the mall web pages in a WebView and gives their scripts bridge methods for payment, goods
 * sharing and a location-tagged mini-program share. Before a page loads, merchant identity cookies
 * are written from locally stored user data, and a mall token is then fetched asynchronously; when
 * it arrives, the cookies are rewritten for the mall home and the page reloads. The location share
 * keeps its JSON in a field because it can finish on either of two paths: right away when
 * permission is already held, or later from the permission result. A "reload" flag from navigation
 * makes the page refresh once on the next resume.
 */
package com.peltero.cp.h5;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.peltero.cp.base.ApiUtil;
import com.peltero.cp.base.SharePresenter;
import com.peltero.cp.base.WebAddressUtil;
import com.peltero.cp.base.bean.ShareGoods;
import com.peltero.cp.base.bean.ShopVip;
import com.peltero.cp.base.bean.UserInfo;
import com.peltero.cp.base.bean.UserInstance;
import com.peltero.cp.network.NetConfig;
import com.peltero.cp.utils.JsonConverter;
import com.peltero.cp.utils.ShareUtils;
import com.peltero.cp.utils.YLocationManager;
import com.peltero.mt.sdk.LogUtil;
import com.peltero.mt.sdk.MtPay;
import com.peltero.mt.sdk.PayCallBack;
import com.peltero.mt.sdk.ThreadManager;
import com.peltero.mt.sdk.Utils;
import com.peltero.mt.sdk.dto.PayRequest;
import com.peltero.mt.sdk.dto.ShareRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebMallActActivity extends WebActivity {
    private SharePresenter sharePresenter;

    /**
     * Set only from the "reload" key of the navigation parameter, and cleared in onResume before
     * reloading, so one flag causes at most one reload.
     */
    private boolean reloadOnResume;
    private IWXAPI wxApi;

    /**
     * Last JSON passed to gotoShareSdk; shareWithLocation reads it on a worker thread, including
     * when it is reached from the permission callback, which has no access to the original
     * argument.
     */
    private String shareJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onNaviWebBefore(String param) {
        // The parameter must be a JSON object; for example {"reload":true} arms a reload, a
        // missing key leaves the previous value, and unparsable text is only logged.
        try {
            LogUtil.i("naviWebBefore " + param);
            JSONObject jsonObject = new JSONObject(param);
            if (jsonObject.has("reload")) {
                reloadOnResume = jsonObject.getBoolean("reload");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeLoadUrl() {
        // The cookies are written synchronously first, then the token request with argument "1"
        // runs; on success its listener reloads the WebView, so a page may load twice.
        super.beforeLoadUrl();
        setToken();
        // The listener is a static nested class, so its cookie manager and activity are assigned
        // here by hand rather than captured.
        MallCookieListener mallCookieListener = new MallCookieListener();
        mallCookieListener.cookieManager = CookieManager.getInstance();
        mallCookieListener.activity = this;
        ApiUtil.getMallCookie("1", mallCookieListener);
    }

    @JavascriptInterface
    public void gotoPaySdk(final String json) {
        // Bridge methods are called off the UI thread, so the payment start is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("gotoPaySdk " + json);
                // This parse only logs the merchant number; a failure is caught and does not stop
                // the payment, which converts the same JSON again below.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String merchantNo = jsonObject.getString("merchantNo");
                    LogUtil.i("gotoPaySdk json merchantNo " + merchantNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PayRequest payRequest = JsonConverter.fromJson(json, PayRequest.class);
                LogUtil.i("gotoPaySdk payRequest merchantNo " + payRequest.getMerchantNo());
                MtPay.startPay(WebAddressUtil.getWebContext(), WebMallActActivity.this, payRequest, new PayCallBack() {
                    @Override
                    public void payFail(String toast) {

                    }

                    @Override
                    public void paySuccess() {

                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void navLogin() {
    }

    /**
     * Converts the JSON to a goods object on the UI thread and hands it to a presenter created on
     * first use and reused afterwards.
     */
    @JavascriptInterface
    public void gotoShare(final String json) {
        LogUtil.i("gotoShare " + json);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareGoods good = JsonConverter.fromJson(json, ShareGoods.class);

                if (sharePresenter == null) {
                    sharePresenter = new SharePresenter(WebMallActActivity.this);
                }
                sharePresenter.getShare(good);
            }
        });
    }

    @JavascriptInterface
    public void gotoShareSdk(final String json) {
        // Stored before the permission check so that the permission-result path can still find it.
        shareJson = json;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The share continues here only when the check returns true; the other route to
                // shareWithLocation is the grant path in onRequestPermissionsResult.
                if (checkLocationPermission(Manifest.permission.ACCESS_FINE_LOCATION, 10112)) {
                    //有权限直接运行
                    LogUtil.i("onRequestPermissionsResult  上次已成功允许");
                    showLoading(false, "");
                    YLocationManager.startLocation(WebMallActActivity.this, new YLocationManager.LocationListener() {
                        @Override
                        public void onLocation(String code, final String[] locations) {
                            // The location callback hops to the UI thread to close the loading
                            // view, then moves the share work to a background thread through
                            // ThreadManager.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeLoading();
                                    ThreadManager.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            shareWithLocation(locations);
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


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        boolean hasPermission = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // Argument "0" is passed when the system would still show a rationale, and "1"
                // when it would not.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    //拒绝，但是没有勾选不在提示
                    LogUtil.i("onRequestPermissionsResult  拒绝，但是没有勾选不在提示");
                    showLocationPermissionDialog("0");
                } else {
                    LogUtil.i("onRequestPermissionsResult  不在提示");
                    showLocationPermissionDialog("1");
                }
                hasPermission = false;
                break;
            }
        }
        if (hasPermission) {
            //成功允许所有权限
            LogUtil.i("onRequestPermissionsResult  成功允许");
            showLoading(false, "");
            YLocationManager.startLocation(this, new YLocationManager.LocationListener() {
                @Override
                public void onLocation(String code, final String[] locations) {
                    LogUtil.logD("position " + locations[0] + " " + locations[1]);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                            ThreadManager.execute(new Runnable() {
                                @Override
                                public void run() {
                                    shareWithLocation(locations);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Index 0 is latitude and index 1 is longitude; a null array becomes two empty strings. The
     * method returns silently when no share JSON is stored, and shows a toast when the WX app is
     * missing.
     */
    private void shareWithLocation(String[] locations) {
        if (locations == null) {
            locations = new String[]{"", ""};
        }

        LogUtil.i("toShare  latitude " + locations[0]);

        if (Utils.isEmpty(shareJson)) {
            return;
        }

        // A new API instance is created for each share using the app id from getAPPID.
        wxApi = WXAPIFactory.createWXAPI(WebMallActActivity.this, getAPPID());
        if (!wxApi.isWXAppInstalled()) {
            showToast("您的设备没有安装微信！");
            return;
        }

        ShareRequest shareRequest = JsonConverter.fromJson(shareJson, ShareRequest.class);
        shareRequest.setLatitude(locations[0]);
        shareRequest.setLongtidude(locations[1]);

        boolean isFirstImg = true;
        StringBuilder sb = new StringBuilder();
        String firstImg = "";
        // Only the first URL becomes the share image; for example, [a, b, c] gives firstImg a and
        // sb "a|b|c", while an empty list leaves firstImg empty.
        for (String img : shareRequest.getCommodityImgUrls()) {
            if (isFirstImg) {
                isFirstImg = false;
                firstImg = img;
            } else {
                sb.append("|");
            }
            sb.append(img);
        }
        List<ShareRequest.ShippingInfosBean> shippingInfos = shareRequest.getShippingInfos();
        boolean isFirst = true;
        StringBuilder sb2 = new StringBuilder();
        for (ShareRequest.ShippingInfosBean infosBean : shippingInfos) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb2.append("|");
            }

            // Each entry becomes "type,name", and entries are joined by "|", as in
            // "1,Express|2,Pickup".
            sb2.append(infosBean.getShippingType()).append(",").append(infosBean.getShippingName());
        }


        // The whole share JSON, percent-encoded by Uri.encode, becomes the last path segment of
        // the page link.
        String url = "https://download.shop.example/h5-app/user/register/" + Uri.encode(shareJson);

        // The string returned here is used as the mini-program path in the WX share below.
        String shareSdk = MtPay.share(this, shareRequest);

        String title = shareRequest.getCommodityDes();
        LogUtil.i("gotoShareSdk path " + shareSdk);
        LogUtil.i("gotoShareSdk img " + firstImg);
        // The commodity description is the title; the description argument is an empty string.
        ShareUtils.shareMtMiniProgrem(wxApi, this, url, title,
                "", firstImg, shareSdk);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadOnResume) {
            // Cleared before reloading so later resumes do nothing until navigation sets it again.
            reloadOnResume = false;
            binding.h5ActWv.reload();
        }
    }

    public void setToken() {
        //商城以外的页面不设置商户的Cookie
        if (!WebAddressUtil.isMallUrl(url)) {
            return;
        }
        CookieSyncManager.createInstance(this);

        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        // Session cookies are dropped before the new values are written, and mallToken is set
        // empty here; the real token is written later by MallCookieListener.
        cookieManager.removeSessionCookie();

        ShopVip shopVip = JsonConverter.fromJson(UserInstance.get().getShopVip(), ShopVip.class);

        String shopName = shopVip.getShopName();
        // An empty shop name falls back to the merchant name, so merchantName always takes one of
        // the two.
        if (Utils.isEmpty(shopName)) {
            shopName = shopVip.getMerchantName();
        }
        UserInfo userInfo = UserInstance.get().getUserInfo();

        cookieManager.setCookie(url, "mallToken=");
        cookieManager.setCookie(url, "merchantNo=" + userInfo.getMerchantNo());
        cookieManager.setCookie(url, "parentMerchantNo=" + userInfo.getParentMerchantNo());
        cookieManager.setCookie(url, "appKey=" + NetConfig.create().getAppKey());
        cookieManager.setCookie(url, "merchantName=" + shopName);
        cookieManager.setCookie(url, "yopToken=" + userInfo.getAccessToken());
        CookieSyncManager.getInstance().sync();
    }

    /**
     * On success, writes the token and the identity cookies, without merchantName, to the mall
     * home address, syncs them and reloads the page so it sees the token. A null or empty token
     * does nothing, and failures are ignored.
     */
    static class MallCookieListener implements ApiUtil.OnMallCookieListener {
        CookieManager cookieManager;
        WebMallActActivity activity;
        @Override
        public void onMallCookieSuccess(String token) {
            if (token != null && !TextUtils.isEmpty(token)) {
                String baseUrl = WebAddressUtil.getMallHome();
                UserInfo userInfo = UserInstance.get().getUserInfo();
                cookieManager.setCookie(baseUrl, "mallToken=" + token);
                cookieManager.setCookie(baseUrl, "merchantNo=" + userInfo.getMerchantNo());
                cookieManager.setCookie(baseUrl, "parentMerchantNo=" + userInfo.getParentMerchantNo());
                cookieManager.setCookie(baseUrl, "appKey=" + NetConfig.create().getAppKey());
                cookieManager.setCookie(baseUrl, "yopToken=" + userInfo.getAccessToken());
                CookieSyncManager.getInstance().sync();

                activity.binding.h5ActWv.reload();
            }
        }

        @Override
        public void onMallCookieFail(String error) {

        }
    }
}
