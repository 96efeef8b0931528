/*
 * Order result with order id, ext, discount, paid amount, product id and notify URL, all as
 * strings.
 */
package com.selvora.game.sdk.net.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 下单结果
 */
public class OrderIdResultBean {
    @Expose
    public String orderID;
    @Expose
    public String ext;
    @Expose
    public String discount;
    /**
     * The JSON key paid_amount maps to paidAmount.
     */
    @Expose
    @SerializedName("paid_amount")
    public String paidAmount;
    @Expose
    public String productid;
    @Expose
    public String notifyUrl;
}
