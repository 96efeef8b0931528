package com.selvora.game.sdk.net.model;

/**
 * 实名状态，data 为 1 已实名，0 未实名
 */
public class RealNameVerifiedResultBean extends BaseResultBean<String> {
}
