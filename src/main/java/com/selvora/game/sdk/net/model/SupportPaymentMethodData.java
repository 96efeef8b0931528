package com.selvora.game.sdk.net.model;

/**
 * 支持的支付方式
 */
public class SupportPaymentMethodData {
}
