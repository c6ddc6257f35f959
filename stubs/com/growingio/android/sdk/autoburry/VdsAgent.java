/*
 * Stand-in for the GrowingIO analytics SDK's VdsAgent, which is not served by any registry.
 * Its hooks are called next to the real work (clicks, page loads, dialogs, locations) and record
 * nothing here.
 */
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class VdsAgent {

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void loadUrl(WebView webView, String url) {
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
    }

    public static void onProgressChangedStart(WebView webView, int progress) {
    }

    public static void onProgressChangedEnd(WebView webView, int progress) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void onLocationChanged(Object listener, Location location) {
    }
}
