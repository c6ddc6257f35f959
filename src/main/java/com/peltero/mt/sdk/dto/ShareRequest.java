/*
 * Holds the goods, merchant and shipping details of one share, plus a position that the app fills
 * in after the goods data has been read. Only latitude and longtidude have setters. Every other
 * field gets its value from outside this class and is read through getters.
 */
package com.peltero.mt.sdk.dto;

import java.util.List;

/**
 * The goods that MtPay.share turns into a mini-program path, with the position they are shared
 * from.
 */
public class ShareRequest {
    private String commodityDes;
    /**
     * Both the commodity id and the price are numbers, while the other goods fields are text.
     */
    private int commodityId;
    private String commodityImgDes;
    private double commodityPrice;
    private String merchantName;
    private String merchantNo;
    private String parentMerchantNo;
    /**
     * A list that is never filled stays null. No empty list is made here.
     */
    private List<String> commodityImgUrls;
    private List<ShippingInfosBean> shippingInfos;
    /**
     * Set after the goods data is read. It has the form of YLocationManager's strings, which are
     * empty when there is no fix.
     */
    private String latitude;
    /**
     * The name is spelled as shown; the setter and getter use the same spelling.
     */
    private String longtidude;

    public String getCommodityDes() {
        return commodityDes;
    }

    public int getCommodityId() {
        return commodityId;
    }

    public String getCommodityImgDes() {
        return commodityImgDes;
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

    public List<String> getCommodityImgUrls() {
        return commodityImgUrls;
    }

    public List<ShippingInfosBean> getShippingInfos() {
        return shippingInfos;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongtidude() {
        return longtidude;
    }

    public void setLongtidude(String longtidude) {
        this.longtidude = longtidude;
    }

    /**
     * One shipping option, held as a name and a type, both text.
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
    }
}
