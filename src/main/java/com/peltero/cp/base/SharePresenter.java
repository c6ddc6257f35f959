/*
 * Shares a goods item as a mini-program card. On a worker thread it checks that WeChat is
 * installed, copies the goods into a ShareRequest through JSON, clears the location, and passes
 * the first image and MtPay.share's result to ShareUtils.
 */
package com.peltero.cp.base;

import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.peltero.cp.base.bean.ShareGoods;
import com.peltero.cp.utils.JsonConverter;
import com.peltero.cp.utils.ShareUtils;
import com.peltero.mt.sdk.MtPay;
import com.peltero.mt.sdk.ThreadManager;
import com.peltero.mt.sdk.dto.ShareRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares goods to WeChat as the mall's mini-program card, without a location.
 */
public class SharePresenter extends BasePresenter {
    private final BaseActivity activity;

    public SharePresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The fragment is not kept, so this form behaves like the one-argument constructor.
     */
    public SharePresenter(BaseActivity activity, Fragment fragment) {
        this(activity);
    }

    public void getShare(final ShareGoods goods) {
        // Null goods is ignored instead of sharing an empty card.
        if (goods == null) {
            return;
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, activity.getAPPID());
                if (!wxApi.isWXAppInstalled()) {
                    // showToast posts to the main thread, so it can be called from this worker.
                    activity.showToast("您的设备没有安装微信！");
                    return;
                }
                // Serializes the goods and parses them back as a ShareRequest, so fields carry
                // over by matching JSON names.
                String json = new Gson().toJson(goods);
                ShareRequest request = JsonConverter.fromJson(json, ShareRequest.class);
                request.setLatitude("");
                request.setLongtidude("");
                // The first image becomes the card icon, and an empty list gives "".
                String iconUrl = request.getCommodityImgUrls().isEmpty() ? "" : request.getCommodityImgUrls().get(0);
                ShareUtils.shareMtMiniProgrem(wxApi, activity, WebAddressUtil.getMallHome(), request.getCommodityDes(),
                        "", iconUrl, MtPay.share(activity, request));
            }
        });
    }
}
