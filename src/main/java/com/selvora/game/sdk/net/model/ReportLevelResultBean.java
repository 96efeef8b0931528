package com.selvora.game.sdk.net.model;

/**
 * 上报等级应答
 */
public class ReportLevelResultBean extends BaseResultBean<String> {
}
