/*
 * Hosts a WebView page whose URL comes from a JSON "address" intent extra, and exposes the
 * activity itself to page scripts as the "MTAppJsbridge" object. onCreate registers with ActMgr,
 * then initData extracts the url before initView configures settings and clients and loads it.
 * Page scripts call the @JavascriptInterface methods on a WebView background thread; those that
 * touch views, permissions or activities first hop to the UI thread through runOnUiThread. Answers
 * go back to the page by loading "javascript:" URLs that call page functions such as
 * setLocationAndIp, setPhoneInfo and getOrderInfoPayResult. The flags bLoadFail, shouldRefresh and
 * refreshLocation carry state between WebView callbacks, script calls and onResume.
 */
package com.peltero.mt.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends AppCompatActivity {
    /**
     * Error overlay: loadFail makes it visible, hideFail hides it, and tapping it reloads the
     * page.
     */
    RelativeLayout h5_web_err;
    private ArrayList<String> paramList;
    private TextView tv_title;
    private ImageView ib_back_ic;
    /**
     * Set by loadFail on host-lookup or timeout errors and cleared in onPageStarted, so
     * onPageFinished hides the overlay only when no such error arrived since the current load
     * began.
     */
    private boolean bLoadFail = false;
    ProgressBar pb_home;

    private TextView msg_right;
    /**
     * Raw JSON text from the "address" extra; url stays "" when the extra is empty, lacks "url" or
     * is not valid JSON.
     */
    private String address = "";
    protected String url = "";
    private AppCompatDialog mAppCompatDialog;
    private MtProgressBar progressBar;
    /**
     * Last URL reported by onPageFinished; onBackPressed tests it for the pay-success path.
     */
    private String onPageFinishedUrl;
    private static final int THUMB_SIZE = 120;
    private String status;
    String close = "";
    /**
     * Set when the user accepts the no-provider dialog and is sent to location settings; onResume
     * reads it to retry getLocation on return.
     */
    boolean refreshLocation = false;
    /**
     * Set by the page through shouldRefresh(); onResume reloads once and clears it.
     */
    boolean shouldRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Registration happens first so closePage and backToFirst, which act through ActMgr, can
        // reach this activity; onDestroy removes it again.
        ActMgr.getActivityMgr().addActivity(this);
        // initData must run before initView, because initView ends by loading url.
        initData();
        initView();
    }

    /**
     * Display density taken in initData; showLoading reads the density again itself.
     */
    protected float mDp;

    private void initData() {
        address = getIntent().getStringExtra("address");
        mDp = this.getResources().getDisplayMetrics().density;
        // With no extra, url keeps its "" default and initView loads that empty string.
        if (!Utils.isEmpty(address)) {

            try {
                // Expected shape is {"url":"..."}; a JSONException is only printed, leaving url at
                // its previous value.
                JSONObject jsonObject = new JSONObject(address);
                if (jsonObject.has("url")) {
                    url = jsonObject.getString("url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            LogUtil.logD("WebActivity final " + url);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActMgr.getActivityMgr().removeActivity(this);

        // removeAllViews detaches child views before destroy releases the WebView.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    private void initView() {
        h5_web_err = findViewById(R.id.h5_web_err);
        pb_home = findViewById(R.id.pb_home);
        ib_back_ic = findViewById(R.id.ib_back_ic);
        msg_right = findViewById(R.id.msg_right);
        // The back icon goes through onBackPressed so it follows the same pay-success and history
        // rules as the system back key.
        ib_back_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });

        tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.h5_act_wv);
        // Reload and hide at once; if the reload fails again with a handled error, loadFail shows
        // the overlay again.
        h5_web_err.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                webView.reload();
                hideFail();
            }
        });

        // JavaScript must be on for the bridge; DOM storage, app cache and database support let
        // the page keep its own data.
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setDomStorageEnabled(true);
        setting.setAppCacheEnabled(true);
        setting.setDatabaseEnabled(true);

        // The activity itself is the bridge object, so only its @JavascriptInterface methods are
        // callable from the page under the name MTAppJsbridge.
        webView.addJavascriptInterface(WebActivity.this, "MTAppJsbridge");

        // setMixedContentMode exists from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Cache mode is chosen once at setup: online uses normal caching, offline prefers cached
        // copies even if stale and falls back to the network.
        if (Utils.isNetworkAvailable(WebActivity.this)) {
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setAllowFileAccess(true);

        // Returning true consumes the long press, so the WebView's default long-press handling
        // never starts.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs on every finished page, ahead of any later setLocationAndIp call that reads
                // DeviceUtils.getIPAddress.
                DeviceUtils.initIp();
                setHeadTitle(view.getTitle());
                pb_home.setVisibility(View.INVISIBLE);
                onPageFinishedUrl = url;
                LogUtil.logD("onPageFinished url " + url);
                // An error flagged during this load keeps the overlay visible after the page
                // finishes.
                if (!bLoadFail) {
                    hideFail();
                }
                // A substring match: any finished URL containing "/integratepay/paysucc" makes the
                // app call the page's getOrderInfoPayResult() function, and the page may answer
                // through setOrderInfoPayResult.
                if (url.contains("/integratepay/paysucc")) {
                    getOrderInfoPayResult();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new navigation starts without an error flag; the progress bar stays visible
                // until onPageFinished hides it.
                bLoadFail = false;
                pb_home.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.logD("onReceivedError url " + failingUrl);
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                        errorCode == WebViewClient.ERROR_TIMEOUT) {
                    loadFail();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.logD(">23 onReceivedError url " + error.getErrorCode());
                int errorCode = error.getErrorCode();
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP && !Utils.ignoreError(error.getDescription().toString()) ||
                        errorCode == WebViewClient.ERROR_TIMEOUT) {
                    loadFail();
                }

            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                LogUtil.logD("onReceivedHttpError url " + request.getUrl().toString());
                int errorCode = errorResponse.getStatusCode();
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                        errorCode == WebViewClient.ERROR_TIMEOUT) {
                    loadFail();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                LogUtil.logD("onReceivedHttpError url " + error.getUrl() + " " + error.toString());

            }

            // Both shouldInterceptRequest overloads and shouldOverrideUrlLoading defer to the base
            // class, so requests and navigations proceed inside the WebView unchanged.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        // The same client instance is installed on the WebView and then handed to VdsAgent.
        ProgressWebChromeClient chromeClient = new ProgressWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient(webView, chromeClient);
        // Each loadUrl in this class is followed by VdsAgent.loadUrl with the same string.
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
    }

    /**
     * Forwards page progress (0 to 100) to pb_home, with VdsAgent start and end calls around the
     * base call.
     */
    class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            super.onProgressChanged(view, newProgress);
            pb_home.setProgress(newProgress);
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }
    }

    /**
     * Assigned in initView; null before it runs.
     */
    WebView webView;

    private void hideFail() {
        bLoadFail = false;
        h5_web_err.setVisibility(View.GONE);
    }

    /**
     * May fire several times for one load; repeated calls leave the same state.
     */
    private void loadFail() {
        bLoadFail = true;
        h5_web_err.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Once a pay-success page has finished, back closes the activity instead of stepping
        // through WebView history; otherwise it walks history and only then falls back to the
        // default behaviour.
        if (onPageFinishedUrl != null && onPageFinishedUrl.contains("/integratepay/paysucc")) {

            finish();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }

    }

    public final void setHeadTitle(String str) {
        tv_title.setText(str);
    }

    /**
     * False once finish() has been called; guards showing and dismissing the loading dialog.
     */
    protected boolean isActive() {
        return !isFinishing();
    }

    /**
     * The same request code is used by every location permission request here.
     */
    private static final int PERMISSIONS_REQUEST_FROM_LOCATION = 101;


    /**
     * Only permissions[0] is checked; if it is not granted, the whole array is requested and false
     * is returned, and the outcome arrives later in onRequestPermissionsResult. True means
     * getLocation may be called right away.
     */
    private boolean checkLocationPermission(String[] permissions, int requestCode) {
        boolean isGranted = true;
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {//如果没有地理位置权限
            isGranted = false;
            ActivityCompat.requestPermissions(this,
                    permissions,
                    requestCode);

        }
        return isGranted;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean permission = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                //如果再次询问框没有选择勾选，则说明用户没有勾选不再提示选项
                permission = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    LogUtil.i("onRequestPermissionsResult  不在提示");
                    showLocationPermissionDialog("1");
                } else {
                    LogUtil.i("onRequestPermissionsResult  拒绝，但是没有勾选不在提示");
                    showLocationPermissionDialog("0");
                }
                break;

            }

        }

        if (permission) {
            LogUtil.i("onRequestPermissionsResult  用户成功允许");
            getLocation();
        }

    }

    @JavascriptInterface
    public void getPhoneInfo(final String info) {
        LogUtil.i("getPhoneInfo " + info);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPhoneInfo();
            }
        });
    }

    @JavascriptInterface
    public void setOrderInfoPayResult(final String s) {
        LogUtil.i("setOrderInfoPayResult " + s);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(s);
                    object.getString("status");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @JavascriptInterface
    public void goBack(final String info) {
        if ("finish".equals(info)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }
        LogUtil.i("goBack");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }

    @JavascriptInterface
    public void backToFirst(final String info) {
        LogUtil.i("backToFirst " + info);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ActMgr.getActivityMgr().gotoFirst();
            }
        });

    }

    @JavascriptInterface
    public void startWithBrowser(final String info) {
        LogUtil.i("startWithBrowser " + info);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    Uri uri = Uri.parse(info);
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_VIEW);
                    it.setData(uri);
                    startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void getLocationAndIp(final String info) {
        LogUtil.i("getLocationAndIp " + info);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
                boolean granted = checkLocationPermission(permissions, PERMISSIONS_REQUEST_FROM_LOCATION);

                if (granted) {
                    getLocation();
                }

            }
        });
    }


    @JavascriptInterface
    public void loadRight(final String info) {
        LogUtil.i("loadRight " + info);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRight(info);
            }
        });
    }

    @JavascriptInterface
    public void naviActivity(String info) {
        LogUtil.i("naviActivity " + info);

    }

    @JavascriptInterface
    public void naviWeb(final String info) {
        LogUtil.i("naviWeb: " + info);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WebActivity.this, WebActivity.class);
                intent.putExtra("address", info);
                startActivity(intent);
            }
        });

    }

    @JavascriptInterface
    public void shouldRefresh() {
        LogUtil.i("shouldRefresh: ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shouldRefresh = true;
            }
        });

    }

    @JavascriptInterface
    public void closePage(final String info) {
        LogUtil.i("closePage " + info);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(info);
                    object.getString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ActMgr.getActivityMgr().finishAllActivity();
            }
        });
    }

    /**
     * The dialog is built once and reused; msg is not used. Its side is 46dp, for example 138px
     * square at density 3.0. The cancel listener does nothing.
     */
    protected void showLoading(boolean cancelable, String msg) {
        if (isActive()) {
            if (mAppCompatDialog == null) {
                mAppCompatDialog = new AppCompatDialog(this, R.style.Customer_Loading_Mt);
                int size = (int) (46 * this.getResources().getDisplayMetrics().density);
                ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(size, size);
                progressBar = new MtProgressBar(this);
                mAppCompatDialog.setContentView(progressBar, wrapParams);
            }
            mAppCompatDialog.setCancelable(cancelable);
            if (cancelable) {
                mAppCompatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
            }
            mAppCompatDialog.show();
            VdsAgent.showDialog(mAppCompatDialog);
        }
    }

    /**
     * Expects JSON with "title", e.g. {"title":"Help","address":"{\"url\":\"...\"}"}: the
     * right-hand text shows "Help" and a tap opens a new WebActivity whose address extra is the
     * inner string. Without "title" the view is left as it was; without "address" a tap does
     * nothing.
     */
    private void showRight(String info) {

        LogUtil.i("showRight " + info);
        if (!Utils.isEmpty(info)) {
            try {
                final JSONObject jsonObject = new JSONObject(info);
                if (jsonObject.has("title")) {
                    msg_right.setVisibility(View.VISIBLE);
                    msg_right.setText(jsonObject.getString("title"));
                    msg_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (jsonObject.has("address")) {
                                Intent intent = new Intent(WebActivity.this, WebActivity.class);
                                try {
                                    intent.putExtra("address", jsonObject.getString("address"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                startActivity(intent);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Dismisses only when the dialog was ever created and the activity is not finishing.
     */
    protected void closeLoading() {
        if (mAppCompatDialog != null && isActive()) {
            mAppCompatDialog.dismiss();
        }
    }

    /**
     * info[0] is longitude and info[1] latitude; null is replaced by the same fallback pair
     * getLocation sends, and empty values become "". The result
     * {"latitude":...,"longitude":...,"ip":...} is placed inside single quotes in
     * javascript:setLocationAndIp('...'). An array shorter than two throws and is only printed.
     */
    public void setLocationAndIp(String[] info) {
        try {

            if (info == null) {
                info = new String[]{"116.464302", "39.910911"};
            }
            LogUtil.logD("setLocationAndIp " + info[0]);
            JSONObject object = new JSONObject();

            String longitude = info[0];
            String latitude = info[1];
            if (Utils.isEmpty(latitude)) {
                latitude = "";
            }
            if (Utils.isEmpty(longitude)) {
                longitude = "";
            }

            object.put("latitude", latitude);
            object.put("longitude", longitude);
            String ip = DeviceUtils.getIPAddress();
            object.put("ip", ip);

            LogUtil.i("ip " + ip);
            String data = object.toString();
            LogUtil.i("data " + data);
            String str = "javascript:setLocationAndIp('" + data + "')";

            LogUtil.i("js " + str);
            webView.loadUrl(str);
            VdsAgent.loadUrl(webView, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the page function with no arguments; onPageFinished triggers it on pay-success URLs.
     */
    public void getOrderInfoPayResult() {

        String str = "javascript:getOrderInfoPayResult()";

        LogUtil.i("js " + str);
        webView.loadUrl(str);
        VdsAgent.loadUrl(webView, str);
    }

    /**
     * Sends Build.SERIAL under "imei", a fixed "android" terminal type and simNum "1" to the
     * page's setPhoneInfo.
     */
    public void setPhoneInfo() {
        try {
            JSONObject object = new JSONObject();

            object.put("imei", Build.SERIAL);
            object.put("terminalType", "android");
            object.put("simNum", "1");
            String data = object.toString();
            LogUtil.i("data " + data);
            String str = "javascript:setPhoneInfo('" + data + "')";

            LogUtil.i("js " + str);
            webView.loadUrl(str);
            VdsAgent.loadUrl(webView, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the fallback pair to the page at once, shows a non-cancelable loading dialog, arms a
     * 10-second timeout that closes it, then asks GPSUtils. A real fix calls setLocationAndIp
     * again, so the page can receive the fallback first and the actual position afterwards.
     */
    private void getLocation() {
        setLocationAndIp(new String[]{"116.464302", "39.910911"});
        showLoading(false, "");
        // The timeout runnable is not removed on success; it then only calls closeLoading again.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.logD("定位超时");
                closeLoading();
            }
        }, 10000);

        GPSUtils.getInstance(getApplicationContext()).getLngAndLat(new GPSUtils.OnLocationResultListener() {
            @Override
            public void OnLocationChange(String longitude, String latitude) {
                closeLoading();
                refreshLocation = false;
                setLocationAndIp(new String[]{longitude, latitude});

            }

            @Override
            public void noProvider() {
                LogUtil.logD("noProvider ");
                closeLoading();
                // With no location provider, the dialog's positive button sets refreshLocation and
                // opens the system location settings, so onResume retries on return.
                dialogAlertCallback("使用收款功能,需要您先开启定位服务", false, new OnDialogClickListener() {
                    @Override
                    public void onPositiveClick() {
                        refreshLocation = true;
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                        startActivity ( intent ); // 设置完成后返回到原来的界面

                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reload once per request, then clear so later resumes do not reload again.
        if (shouldRefresh) {

            webView.reload();
            shouldRefresh = false;
        }

        if (refreshLocation) {
            LogUtil.logD("refreshLocation getLocation ");
            // Cleared before getLocation; another retry needs a new positive tap in the
            // no-provider dialog.
            refreshLocation = false;
            getLocation();
        }


    }


    /**
     * dialogAlertCallback adds only a positive button, so onNegativeClick is not called from it.
     */
    public interface OnDialogClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }


    /**
     * When finishing, it returns without showing anything or calling the listener. With cancelable
     * false, back and outside taps do not dismiss the dialog, leaving the positive button as the
     * way out.
     */
    public void dialogAlertCallback(String msg, boolean cancelable, final OnDialogClickListener listener) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder customizeDialog =
                new AlertDialog.Builder(WebActivity.this);

        customizeDialog
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        listener.onPositiveClick();
                    }
                })
                .setCancelable(cancelable)
                .show();


    }

    /**
     * When BrandUtils reports the "sys_miui" OS, it tries that system's permission editor,
     * starting it only if queryIntentActivities finds a handler; otherwise it opens the standard
     * app-details settings page for this package.
     */
    public static void gotAPPSettingPage(Activity context) {

        if (TextUtils.equals(BrandUtils.getSystemInfo().getOs(), "sys_miui")) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
            int count = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
            //检测是否有效
            if (count > 0) {
                context.startActivity(intent);
                return;
            }
        }

        //正常标准的跳转，直接进入 该应用的设置界面。
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }


    /**
     * "0" asks for the permission again and fetches the location if it is already granted; any
     * other value opens the settings page through BrandUtils.gotAPPSettingPage. Exceptions thrown
     * in the handler are swallowed.
     */
    public void showLocationPermissionDialog(final String info) {
        dialogAlertCallback("使用收款功能,需要您先允许定位权限", false, new OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
                try {
                    if ("0".equalsIgnoreCase(info)) {
                        String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
                        boolean granted = checkLocationPermission(permissions, PERMISSIONS_REQUEST_FROM_LOCATION);
                        if (granted) {
                            getLocation();
                        }
                    }else{
                        BrandUtils.gotAPPSettingPage(WebActivity.this);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onNegativeClick() {

            }
        });
    }


}
