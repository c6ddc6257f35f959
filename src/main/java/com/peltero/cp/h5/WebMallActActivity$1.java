package com.peltero.cp.h5;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.peltero.cp.base.ApiUtil;
import com.peltero.cp.base.WebAddressUtil;
import com.peltero.cp.base.bean.UserInfo;
import com.peltero.cp.base.bean.UserInstance;
import com.peltero.cp.network.NetConfig;

class WebMallActActivity$1 implements ApiUtil.OnMallCookieListener {
    CookieManager cookieManager;
    WebMallActActivity activity;
    @Override
    public void onMallCookieSuccess(String s) {
        if (s != null && !TextUtils.isEmpty(s)) {
            String baseUrl = WebAddressUtil.getMallHome();
            UserInfo userInfo = UserInstance.get().getUserInfo();
            cookieManager.setCookie(baseUrl, "mallToken=" + s);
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
