/*
 * Extends the caller's pay parameters with fields that SDKRequestCallback fills in from server
 * responses. These fields are the order id, ratio, hidden payment options, discount, paid amount
 * and notify URL. The @Expose and @SerializedName annotations mark the fields and their JSON keys
 * for Gson.
 */
package com.selvora.game.sdk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * SDK内部订单参数
 */

public class SDKOrderParams extends YJPayParams {
    @Expose
    public String orderID;

    @Expose
    @SerializedName("isalipay")
    public int isAlipay;
    //1为默认支付，0为第三方支付
    int type;
    @Expose
    public int ratio;
    @Expose
    @SerializedName("hide_alipay")
    public int hideAlipay;
    @Expose
    @SerializedName("hide_wx")
    public int hideWx;
    @Expose
    @SerializedName("hide_union_pay")
    public int hideUpmp;
    @Expose
    public String discount;
    @Expose
    @SerializedName("paid_amount")
    public String paidAmount;
    @Expose
    public String payNotifyUrl;

    public SDKOrderParams() {
        super();
    }

    /**
     * SDKRequestCallback.setCurrentPayParams uses this to wrap each pay request before the
     * responses add server fields.
     */
    public SDKOrderParams(YJPayParams baseParams) {
        super(baseParams);
    }

}
