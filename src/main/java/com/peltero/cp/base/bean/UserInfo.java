/*
 * Holds the signed-in merchant's number, parent merchant number and access token; ApiUtil sends
 * all three to the backend and puts them into H5 URLs by name.
 */
package com.peltero.cp.base.bean;

/**
 * The signed-in merchant.
 */
public class UserInfo {
    private String merchantNo;
    private String parentMerchantNo;
    private String accessToken;

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getParentMerchantNo() {
        return parentMerchantNo;
    }

    public void setParentMerchantNo(String parentMerchantNo) {
        this.parentMerchantNo = parentMerchantNo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
