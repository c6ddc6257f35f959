package com.peltero.mt.sdk;

/**
 * 支付结果回调
 */
public interface PayCallBack {
    /**
     * 支付成功
     */
    public void paySuccess();

    /**
     * 支付失败
     * @param msg 失败信息
     */
    public void payFail(String msg);

}
