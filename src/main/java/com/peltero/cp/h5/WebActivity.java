/*
 * Base H5 screen: onCreate inflates the layout and resolves the H5_ADDRESS extra into url, and the
 * page loads only when a subclass calls initView. initView wires the back button, the error view's
 * retry, the WebView settings, the MTAppJsbridge object and the page clients, then runs
 * beforeLoadUrl and loads url. Pages call naviWeb through the bridge to open another screen by
 * route. The location helpers ask for the permission or send the user to the app's settings.
 */
package com.peltero.cp.h5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltero.cp.R;
import com.peltero.cp.base.BaseActivity;
import com.peltero.cp.base.BasePresenter;
import com.peltero.cp.base.Route;
import com.peltero.cp.base.WebAddressUtil;
import com.peltero.cp.base.bean.WebAddress;
import com.peltero.cp.databinding.ActivityWebBinding;
import com.peltero.cp.utils.JsonConverter;
import com.peltero.mt.sdk.BrandUtils;
import com.peltero.mt.sdk.LogUtil;
import com.peltero.mt.sdk.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's H5 screen: it opens on its H5_ADDRESS extra. Subclasses call initView() once they
 * are ready for the page to load.
 */
public class WebActivity extends BaseActivity {
    protected ActivityWebBinding binding;
    /**
     * Stays "" when the extra is missing or does not parse into a WebAddress.
     */
    protected String url = "";
    /**
     * Set by showErrorView and cleared at each page start, so onPageFinished can tell whether the
     * current load failed.
     */
    private boolean pageLoadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web);
        WebAddress webAddress = JsonConverter.fromJson(getIntent().getStringExtra("H5_ADDRESS"), WebAddress.class);
        if (webAddress != null) {
            url = WebAddressUtil.getUrl(webAddress);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void initView() {
        binding.ibBackIc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        binding.h5WebErr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads first and then hides the error view; if the reload fails again,
                // onReceivedError shows it again.
                binding.h5ActWv.reload();
                showErrorView(false);
            }
        });
        WebSettings settings = binding.h5ActWv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // When offline, cached copies are used even if they are stale, so the page can still
        // appear.
        settings.setCacheMode(Utils.isNetworkAvailable(this) ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Exposes this activity's @JavascriptInterface methods, naviWeb here, to page scripts
        // under the name MTAppJsbridge.
        binding.h5ActWv.addJavascriptInterface(this, "MTAppJsbridge");
        binding.h5ActWv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reset before each load so that an error from the previous page does not keep the
                // error view up.
                pageLoadFailed = false;
                binding.pbHome.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                binding.pbHome.setVisibility(View.GONE);
                binding.tvTitle.setText(view.getTitle());
                // onPageFinished also fires after a failed load; the flag stops it from hiding the
                // error view in that case.
                if (!pageLoadFailed) {
                    showErrorView(false);
                }
            }

            /**
             * Links to pages outside the mall open in the browser, without the bridge.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Mall links stay in the WebView, and returning false lets the WebView load them
                // itself.
                if (WebAddressUtil.isMallUrl(url)) {
                    return false;
                }
                WebAddressUtil.openInBrowser(WebActivity.this, url);
                return true;
            }

            /**
             * Called for the page itself, not for its sub-resources.
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only DNS lookup and timeout failures show the error view; other codes leave the
                // page as the WebView shows it.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_TIMEOUT) {
                    showErrorView(true);
                }
            }
        });
        binding.h5ActWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, which matches the bar's default range.
                binding.pbHome.setProgress(newProgress);
            }
        });
        // The subclass hook runs after the settings and clients are in place, so it sees the
        // configured WebView.
        beforeLoadUrl();
        binding.h5ActWv.loadUrl(url);
    }

    private void showErrorView(boolean show) {
        // Keeps pageLoadFailed and the error view's visibility in step.
        pageLoadFailed = show;
        binding.h5WebErr.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs just before the page loads.
     */
    public void beforeLoadUrl() {
    }

    /**
     * Runs before naviWeb opens the screen of its target.
     */
    protected void onNaviWebBefore(String param) {
    }

    /**
     * Page scripts call this on a WebView background thread, so the work moves to the UI thread
     * before it starts an activity.
     */
    @JavascriptInterface
    public void naviWeb(final String json) {
        LogUtil.i("naviWeb: " + json);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onNaviWebBefore(json);
                try {
                    // json must hold "target", the route path, and the whole json goes on as the
                    // next screen's H5_ADDRESS, so it can also carry absoluteUrl, url and param. A
                    // missing target gives "", which Route only logs; invalid JSON is printed and
                    // dropped, after onNaviWebBefore has already run.
                    new Route(new JSONObject(json).optString("target")).withString("H5_ADDRESS", json).navigation(WebActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the screen only from the first
        // page.
        if (binding.h5ActWv.canGoBack()) {
            binding.h5ActWv.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * @return true when the permission is granted; else it is asked for with requestCode
     */
    public boolean checkLocationPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult with the same requestCode.
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * @param status "0": the confirm asks for the permission again; else it opens the app's
     *               settings page
     */
    public void showLocationPermissionDialog(final String status) {
        dialogAlertCallback("使用收款功能,需要您先开启手机的定位权限", false, new BasePresenter.OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
                if ("0".equals(status)) {
                    checkLocationPermission(Manifest.permission.ACCESS_FINE_LOCATION, 10112);
                } else {
                    BrandUtils.gotAPPSettingPage(WebActivity.this);
                }
            }

            // Cancel only closes the dialog, and the dialog cannot be dismissed any other way
            // because it is not cancelable.
            @Override
            public void onNegativeClick() {
            }
        });
    }
}
