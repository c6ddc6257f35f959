package com.peltero.cp.base;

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
