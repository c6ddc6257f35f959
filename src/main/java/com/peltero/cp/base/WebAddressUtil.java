package com.peltero.cp.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.peltero.cp.base.bean.WebAddress;
import com.peltero.mt.sdk.LogUtil;
import com.peltero.mt.sdk.Utils;

/**
 * The mall's H5 addresses. The web context is a setting: the system property mall.web.
 */
public class WebAddressUtil {

    public static String getWebContext() {
        return System.getProperty("mall.web", "http://127.0.0.1:8087/h5-app");
    }

    public static String getMallHome() {
        return getWebContext() + "/mall/home";
    }

    /**
     * The order detail page; the order id is appended to it.
     */
    public static String getMallOrderDetail() {
        return getWebContext() + "/mall/orderDetail?orderId=";
    }

    /**
     * @return true when url has the web context's scheme, host and port: only the mall's pages get
     * the merchant's cookies and follow links with the bridge
     */
    public static boolean isMallUrl(String url) {
        Uri page = Uri.parse(url);
        Uri mall = Uri.parse(getWebContext());
        return TextUtils.equals(page.getScheme(), mall.getScheme()) && TextUtils.equals(page.getHost(), mall.getHost())
                && page.getPort() == mall.getPort();
    }

    /**
     * Opens url in the app that views it, the browser for a web page; nothing when none can.
     */
    public static void openInBrowser(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtil.e("openInBrowser " + url + " " + e);
        }
    }

    /**
     * The address that webAddress names: its absoluteUrl, or the web context and its url, with its
     * param names joined as key=value by "&", Base64 when paramEncode is "1".
     */
    public static String getUrl(WebAddress webAddress) {
        String currentUrl;
        if (!Utils.isEmpty(webAddress.getAbsoluteUrl())) {
            currentUrl = webAddress.getAbsoluteUrl();
        } else {
            currentUrl = WebAddressUtil.getWebContext() + webAddress.getUrl();
        }

        if (webAddress.getParam() != null && webAddress.getParam().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean isFirsit = true;
            for (String key : webAddress.getParam()) {
                if (!isFirsit) {
                    stringBuilder.append("&");
                }
                String value = ApiUtil.getParaVal(key);
                stringBuilder.append(key).append("=").append(value);
                isFirsit = false;
            }
            LogUtil.i("append " + stringBuilder.toString());

            String encodeStr = "";
            if ("1".equals(webAddress.getParamEncode())) {
                encodeStr = Base64.encodeToString(stringBuilder.toString().getBytes(), Base64.DEFAULT);
                currentUrl = currentUrl + "?" + encodeStr;
            } else {
                currentUrl = currentUrl + "?" + stringBuilder.toString();
            }
        }
        return currentUrl;
    }
}
