/*
 * Payment-type JSON with an int ratio, an int result code and a nested PayInfo read from the key
 * pay_info.
 */
package com.selvora.game.sdk.net.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 支付方式应答（非数字时）
 */
public class PayStateResultBean {
    @Expose
    public int ratio;
    @Expose
    public int result;
    @Expose
    @SerializedName("pay_info")
    public PayInfo payInfo;

    /**
     * Per-method hide flags stored as ints, each mapped from its own snake_case JSON key.
     */
    public static class PayInfo {
        @Expose
        @SerializedName("hide_alipay")
        public int hideAlipay;
        @Expose
        @SerializedName("hide_wx")
        public int hideWx;
        @Expose
        @SerializedName("hide_union_pay")
        public int hideUnionPay;
    }
}
