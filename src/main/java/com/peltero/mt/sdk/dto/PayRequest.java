/*
 * Holds the merchant and order fields needed to open the cashier, as plain values with getters
 * only.
 */
package com.peltero.mt.sdk.dto;

/**
 * The order that MtPay.startPay opens the cashier for, read from the page's JSON.
 */
public class PayRequest {
    private String parentMerchantNo;
    private String merchantNo;
    private String uniqueOrderNo;
    private String payeeName;
    /**
     * Kept as text, exactly as the page sends it; nothing here parses it or checks it as a number.
     */
    private String orderAmount;
    private String bizSystemNo;

    public String getParentMerchantNo() {
        return parentMerchantNo;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getUniqueOrderNo() {
        return uniqueOrderNo;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getBizSystemNo() {
        return bizSystemNo;
    }
}
