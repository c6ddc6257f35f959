/*
 * Carries a shop's account values together with a nested list of payment-company applications,
 * each with its own list of payment products. Every class in this tree implements Serializable, so
 * the whole object, lists included, can go through Java serialization as long as the list
 * implementations used are serializable too. Values go in and out through plain setters and
 * getters with no checks. Only the two nested classes override toString.
 */
package com.peltero.cp.base.bean;

import java.io.Serializable;
import java.util.List;

public class ShopVip implements Serializable {

    private String idCardNo;
    private String merchantName;
    private int parentOpenVip;
    /**
     * The amount is held as text while the count is an int, so a caller must parse receiptAmount
     * before doing arithmetic with it.
     */
    private String receiptAmount;
    private int receiptNum;
    private String settleBankCardNo;
    private String shopName;
    private String shopStatus;
    private String vipExpireTime;
    /**
     * The list reference is stored and returned exactly as passed, without copying, so a change
     * made through either side shows up in this object; it is null until set.
     */
    private List<ApplyPayCompanyInfo> payCompanyApplyInfos;

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public int getParentOpenVip() {
        return parentOpenVip;
    }

    public List<ApplyPayCompanyInfo> getPayCompanyApplyInfos() {
        return payCompanyApplyInfos;
    }

    public String getReceiptAmount() {
        return receiptAmount;
    }

    public int getReceiptNum() {
        return receiptNum;
    }

    public String getSettleBankCardNo() {
        return settleBankCardNo;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopStatus() {
        return shopStatus;
    }

    public String getVipExpireTime() {
        return vipExpireTime;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setParentOpenVip(int parentOpenVip) {
        this.parentOpenVip = parentOpenVip;
    }

    public void setPayCompanyApplyInfos(List<ApplyPayCompanyInfo> payCompanyApplyInfos) {
        this.payCompanyApplyInfos = payCompanyApplyInfos;
    }

    public void setReceiptAmount(String receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    public void setReceiptNum(int receiptNum) {
        this.receiptNum = receiptNum;
    }

    public void setSettleBankCardNo(String settleBankCardNo) {
        this.settleBankCardNo = settleBankCardNo;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopStatus(String shopStatus) {
        this.shopStatus = shopStatus;
    }

    public void setVipExpireTime(String vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }


    /**
     * One application to a payment company: its code, name, status text and the list of products
     * it offers. It implements Serializable because it is reachable from ShopVip's list, and a
     * non-serializable element there would make serializing the outer object throw
     * NotSerializableException.
     */
    public static class ApplyPayCompanyInfo implements Serializable {

        private String payCompanyCode;
        private String payCompanyName;
        private String applyStatus;
        private List<MerchantAvailablePayTools> payProducts;

        public String getApplyStatus() {
            return applyStatus;
        }

        public String getPayCompanyCode() {
            return payCompanyCode;
        }

        public String getPayCompanyName() {
            return payCompanyName;
        }

        public List<MerchantAvailablePayTools> getPayProducts() {
            return payProducts;
        }

        public void setApplyStatus(String applyStatus) {
            this.applyStatus = applyStatus;
        }

        public void setPayCompanyCode(String payCompanyCode) {
            this.payCompanyCode = payCompanyCode;
        }

        public void setPayCompanyName(String payCompanyName) {
            this.payCompanyName = payCompanyName;
        }

        public void setPayProducts(List<MerchantAvailablePayTools> payProducts) {
            this.payProducts = payProducts;
        }

        /**
         * The text embeds payProducts through the list's own toString, which calls each
         * MerchantAvailablePayTools.toString in turn, so one call prints the whole nested tree. A
         * null list prints as null. One product gives
         * payProducts=[MerchantAvailablePayTools{payProductCode='…', payProductName='…'}].
         */
        @Override
        public String toString() {
            return "ApplyPayCompanyInfo{" +
                    "payCompanyCode='" + payCompanyCode + '\'' +
                    ", payCompanyName='" + payCompanyName + '\'' +
                    ", applyStatus='" + applyStatus + '\'' +
                    ", payProducts=" + payProducts +
                    '}';
        }

        /**
         * Leaf of the tree: a product code and name pair. It is serializable for the same reason
         * as its parent, since it sits in the parent's payProducts list.
         */
        public static class MerchantAvailablePayTools implements Serializable {

            private String payProductCode;
            private String payProductName;

            public String getPayProductCode() {
                return payProductCode;
            }

            public String getPayProductName() {
                return payProductName;
            }

            public void setPayProductCode(String payProductCode) {
                this.payProductCode = payProductCode;
            }

            public void setPayProductName(String payProductName) {
                this.payProductName = payProductName;
            }

            @Override
            public String toString() {
                return "MerchantAvailablePayTools{" +
                        "payProductCode='" + payProductCode + '\'' +
                        ", payProductName='" + payProductName + '\'' +
                        '}';
            }
        }


    }
}
