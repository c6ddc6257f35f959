/*
 * Entry points of the payment SDK: share builds a page path whose query carries a product's
 * details, and startPay opens the cashier page in WebActivity. Both start by calling
 * DeviceUtils.initIp, and share later reads DeviceUtils.getIPAddress into its risk field. share
 * only returns a string. startPay builds a query from the PayRequest, Base64-encodes it onto the
 * cashier URL and starts the Activity.
 */
package com.peltero.mt.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.peltero.mt.sdk.dto.PayRequest;
import com.peltero.mt.sdk.dto.ShareRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入口类，对外提供支付接口
 */
public class MtPay {
    /**
     * 将商品前端信息生成分享链接
     * @param request 请求体
     * @return 返回微信的跳转路径  path?query
     */
    public static String share(Context context, ShareRequest request) {
        String backPath = null;
        // A null request yields null and nothing else runs.
        if (request == null) {
            return backPath;
        }
        DeviceUtils.initIp();
        StringBuilder commodityImgUrlsBuilder = new StringBuilder();;
        boolean isFirst = true;
        // Image URLs are joined with "|" and no trailing separator; for example, ["a.jpg",
        // "b.jpg"] gives "a.jpg|b.jpg", and an empty list gives "".
        for (String url : request.getCommodityImgUrls()) {
            if (isFirst) {
                isFirst = false;
            } else {
                commodityImgUrlsBuilder.append("|");
            }
            commodityImgUrlsBuilder.append(url);
        }
        boolean isFirstInfosBean = true;
        List<ShareRequest.ShippingInfosBean> shippingInfos = request.getShippingInfos();
        StringBuilder shippingInfosBeansBuilder = new StringBuilder();
            // Each shipping entry becomes "type,name", and entries are joined by "|"; types 1 and
            // 2 named Express and Pickup give "1,Express|2,Pickup".
            for (ShareRequest.ShippingInfosBean infosBean : shippingInfos) {
                if (isFirstInfosBean) {
                    isFirstInfosBean = false;
                } else {
                    shippingInfosBeansBuilder.append("|");
                }
                shippingInfosBeansBuilder.append(infosBean.getShippingType()).append(",").append(infosBean.getShippingName());
            }

        StringBuilder riskMsgBuilder = new StringBuilder();
        // riskMsg is a "|"-separated list of "key,value" pairs: ip, latitude, longitude, and
        // Build.SERIAL under the key imei. A null value is appended as "null".
        riskMsgBuilder.append("ip,").append(DeviceUtils.getIPAddress())
                .append("|").append("latitude,").append(request.getLatitude())
                .append("|").append("longitude,").append(request.getLongtidude())
                .append("|").append("imei,").append(Build.SERIAL);

        StringBuilder queryBuilder = new StringBuilder();
        // Values are appended as they are, with no URL encoding; the order of the fields here is
        // their order in the query.
        queryBuilder.append("commodityImgUrls=").append(commodityImgUrlsBuilder.toString()).append("&")
                .append("commodityImgDes=").append(request.getCommodityImgDes()).append("&")
                .append("parentMerchantNo=").append(request.getParentMerchantNo()).append("&")
                .append("commodityId=").append(request.getCommodityId()).append("&")
                .append("commodityDes=").append(request.getCommodityDes()).append("&")
                .append("commodityPrice=").append(request.getCommodityPrice()).append("&")
                .append("merchantNo=").append(request.getMerchantNo()).append("&")
                .append("merchantName=").append(request.getMerchantName()).append("&")
                .append("shippingInfos=").append(shippingInfosBeansBuilder.toString()).append("&")
                .append("riskMsg=").append(riskMsgBuilder.toString());
        backPath = "/pages/goodsInfo/goodsInfo" + "?" + queryBuilder.toString();
        return backPath;
    }

    /**
     * 开始支付,打开收银台页面
     * @param context 上下文
     * @param payRequest 请求的必要数据
     * @param payCallBack 回调
     */
    public static void startPay(String h5Url, Context context, PayRequest payRequest, PayCallBack payCallBack) {
        DeviceUtils.initIp();
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context, WebActivity.class);
        Log.i("startPay ", "componentName  " + componentName.getPackageName() + " " + componentName.toString());
        intent.setComponent(componentName);
        StringBuilder builder = new StringBuilder();
        // The six PayRequest fields form a plain key=value& string that is then Base64-encoded as
        // a whole, so the cashier URL carries a single opaque token after "?".
        builder.append("parentMerchantNo=").append(payRequest.getParentMerchantNo()).append("&")
               .append("merchantNo=").append(payRequest.getMerchantNo()).append("&")
               .append("uniqueOrderNo=").append(payRequest.getUniqueOrderNo()).append("&")
               .append("payeeName=").append(payRequest.getPayeeName()).append("&")
               .append("orderAmount=").append(payRequest.getOrderAmount()).append("&")
               .append("bizSystemNo=").append(payRequest.getBizSystemNo());
        JSONObject object = new JSONObject();
        try {
            // An h5Url that Utils.isEmpty treats as empty falls back to the built-in host;
            // "/sdk/cashier" is appended in either case.
            String url = Utils.isEmpty(h5Url) ? "https://download.paysdk.example/h5-app" : h5Url;
            object.put("url", url + "/sdk/cashier?" + Base64.encodeToString(builder.toString().getBytes(), Base64.DEFAULT));
            // WebActivity receives the URL wrapped in JSON, as {"url": ...}, under the extra named
            // "address".
            intent.putExtra("address", object.toString());
            // Needed because context may be a non-Activity context, and starting an Activity from
            // such a context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
