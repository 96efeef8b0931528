package com.selvora.game.sdk.net.model;

/**
 * 上报付费应答
 */
public class ReportIsPayResultBean extends BaseResultBean<String> {
}
