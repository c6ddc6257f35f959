/*
 * Talks to the backend with form-encoded POSTs and supplies the session values that H5 addresses
 * append. getMallCookie reads the session and config on the calling thread, runs the request
 * through ThreadManager.execute, and hands the outcome back on the main looper. getParaVal reads
 * the UserInstance session and serves WebAddressUtil.getUrl.
 */
package com.peltero.cp.base;

import android.os.Handler;
import android.os.Looper;

import com.peltero.cp.base.bean.ShopVip;
import com.peltero.cp.base.bean.UserInfo;
import com.peltero.cp.base.bean.UserInstance;
import com.peltero.cp.network.NetConfig;
import com.peltero.cp.utils.JsonConverter;
import com.peltero.mt.sdk.LogUtil;
import com.peltero.mt.sdk.ThreadManager;
import com.peltero.mt.sdk.Utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls to the app's backend (NetConfig's address).
 */
public class ApiUtil {

    /**
     * Exactly one of the two methods runs for each getMallCookie call, and it runs on the main
     * thread.
     */
    public interface OnMallCookieListener {
        void onMallCookieSuccess(String token);

        void onMallCookieFail(String errMsg);
    }

    /**
     * Asks the backend for the mall token of the signed-in merchant, off the main thread; the
     * listener is answered on the main thread.
     */
    public static void getMallCookie(final String type, final OnMallCookieListener listener) {
        // Captured before the hop to the worker, so the request uses the UserInfo that was current
        // at call time; a later setUserInfo does not swap it out mid-request.
        final UserInfo userInfo = UserInstance.get().getUserInfo();
        final NetConfig config = NetConfig.create();
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                String token = null;
                String message;
                try {
                    // Every field goes through encode, so a null session value is sent as an empty
                    // value, and characters such as & or = cannot split the form.
                    JSONObject answer = new JSONObject(post(config.getApiUrl() + "/mall/token",
                            "type=" + encode(type)
                                    + "&appKey=" + encode(config.getAppKey())
                                    + "&merchantNo=" + encode(userInfo.getMerchantNo())
                                    + "&parentMerchantNo=" + encode(userInfo.getParentMerchantNo())
                                    + "&yopToken=" + encode(userInfo.getAccessToken())));
                    message = answer.optString("message");
                    // The token is taken only when code is "0000"; getString throws when mallToken
                    // is absent, and the catch then turns it into a failure carrying that
                    // exception's text.
                    if ("0000".equals(answer.optString("code"))) {
                        token = answer.getString("mallToken");
                    }
                } catch (Exception e) {
                    LogUtil.e("getMallCookie " + e);
                    message = e.toString();
                }
                final String mallToken = token;
                final String errMsg = message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null token, from a code other than "0000" or from an exception, goes
                        // to onMallCookieFail with the server's message or the exception text.
                        if (mallToken != null) {
                            listener.onMallCookieSuccess(mallToken);
                        } else {
                            listener.onMallCookieFail(errMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * @return the value of the URL parameter that a WebAddress names, "" for an unknown name
     */
    public static String getParaVal(String key) {
        UserInfo userInfo = UserInstance.get().getUserInfo();
        // The names come from a WebAddress param list; a null key would make the String switch
        // throw NullPointerException.
        switch (key) {
            case "merchantNo":
                return userInfo.getMerchantNo();
            case "parentMerchantNo":
                return userInfo.getParentMerchantNo();
            case "appKey":
                return NetConfig.create().getAppKey();
            case "merchantName":
                ShopVip shopVip = JsonConverter.fromJson(UserInstance.get().getShopVip(), ShopVip.class);
                // The shop name is used when Utils.isEmpty says it is set; otherwise the merchant
                // name is used.
                return Utils.isEmpty(shopVip.getShopName()) ? shopVip.getMerchantName() : shopVip.getShopName();
            case "yopToken":
                return userInfo.getAccessToken();
            default:
                return "";
        }
    }

    /**
     * Null becomes "" so that a missing session field is sent empty; URLEncoder.encode would throw
     * on null.
     */
    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /**
     * Returns the body as UTF-8 for any status: codes under 400 read the normal stream and others
     * read the error stream, so a JSON error body still reaches the caller's parse.
     */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 10 s for the connect and for each read, so a stalled backend ends in an exception
        // instead of hanging the worker.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        int code = connection.getResponseCode();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, and the loop stops on any count that is
            // not above 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            // Disconnects whether reading succeeds or throws.
            connection.disconnect();
        }
    }
}
