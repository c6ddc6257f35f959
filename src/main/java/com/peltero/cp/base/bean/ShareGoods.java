/*
 * Holds one shared commodity's values as a plain mutable bean. It has scalar fields for the
 * description, id, image description, price and merchant numbers, plus a list of image URLs and a
 * list of nested shipping entries. Callers fill it through setters and read it back through
 * getters, and no method checks or converts a value. Until they are set, the reference fields are
 * null, commodityId is 0 and commodityPrice is 0.0.
 */
package com.peltero.cp.base.bean;

import java.util.List;

public class ShareGoods {

    private String commodityDes;
    private int commodityId;
    private String commodityImgDes;
    /**
     * The price is a double, so an amount such as 0.1 is held only approximately; a caller that
     * needs exact totals must round when reading it.
     */
    private double commodityPrice;
    private String merchantName;
    private String merchantNo;
    private String parentMerchantNo;
    /**
     * Both lists are kept as the very references passed to the setters, not copies. A caller that
     * changes a list after setting it, or after getting it, therefore changes what this object
     * holds.
     */
    private List<String> commodityImgUrls;
    private List<ShippingInfosBean> shippingInfos;

    public String getCommodityDes() {
        return commodityDes;
    }

    public int getCommodityId() {
        return commodityId;
    }

    public String getCommodityImgDes() {
        return commodityImgDes;
    }

    public List<String> getCommodityImgUrls() {
        return commodityImgUrls;
    }

    public double getCommodityPrice() {
        return commodityPrice;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getParentMerchantNo() {
        return parentMerchantNo;
    }

    public List<ShippingInfosBean> getShippingInfos() {
        return shippingInfos;
    }

    public void setCommodityDes(String commodityDes) {
        this.commodityDes = commodityDes;
    }

    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
    }

    public void setCommodityImgDes(String commodityImgDes) {
        this.commodityImgDes = commodityImgDes;
    }

    public void setCommodityImgUrls(List<String> commodityImgUrls) {
        this.commodityImgUrls = commodityImgUrls;
    }

    public void setCommodityPrice(double commodityPrice) {
        this.commodityPrice = commodityPrice;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setParentMerchantNo(String parentMerchantNo) {
        this.parentMerchantNo = parentMerchantNo;
    }

    public void setShippingInfos(List<ShippingInfosBean> shippingInfos) {
        this.shippingInfos = shippingInfos;
    }

    /**
     * One shipping option: a name and a type string, each stored and returned unchanged and null
     * until set.
     */
    public static class ShippingInfosBean {

        private String shippingName;
        private String shippingType;

        public String getShippingName() {
            return shippingName;
        }

        public String getShippingType() {
            return shippingType;
        }

        public void setShippingName(String shippingName) {
            this.shippingName = shippingName;
        }

        public void setShippingType(String shippingType) {
            this.shippingType = shippingType;
        }
    }
}
