/*
 * Response whose data carries a phone number and two contact URLs for customer service.
 */
package com.selvora.game.sdk.net.model;

import com.google.gson.annotations.Expose;

/**
 * 客服联系方式
 */
public class KfAddressResultBean extends BaseResultBean<KfAddressResultBean.KfAddress> {

    public static class KfAddress {
        @Expose
        public String phonenum;
        @Expose
        public String contactUrl;
        @Expose
        public String qqUrl;
    }
}
