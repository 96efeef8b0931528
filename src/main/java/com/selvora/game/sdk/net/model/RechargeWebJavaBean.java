package com.selvora.game.sdk.net.model;

/**
 * 支付信息上传应答，data 为订单号
 */
public class RechargeWebJavaBean extends BaseResultBean<String> {
}
