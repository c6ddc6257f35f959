package com.peltero.cp.base.bean;

import com.google.gson.Gson;

/**
 * The session of this process: who is signed in and their shop. Signing in sets both.
 */
public class UserInstance {
    private static final UserInstance INSTANCE = new UserInstance();
    private UserInfo userInfo = new UserInfo();
    private String shopVip = "{}";

    public static UserInstance get() {
        return INSTANCE;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo == null ? new UserInfo() : userInfo;
    }

    /**
     * @return the shop as JSON, "{}" when there is none
     */
    public String getShopVip() {
        return shopVip;
    }

    public void setShopVip(ShopVip shopVip) {
        this.shopVip = shopVip == null ? "{}" : new Gson().toJson(shopVip);
    }
}
