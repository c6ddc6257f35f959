package com.peltero.cp.mall.model;

/**
 * The order that the mall page hands to pursePay.
 */
public class MallOrder {
    private long orderId;

    public long getOrderId() {
        return orderId;
    }
}
