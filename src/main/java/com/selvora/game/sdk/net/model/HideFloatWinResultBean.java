package com.selvora.game.sdk.net.model;

/**
 * 悬浮窗是否隐藏
 */
public class HideFloatWinResultBean extends BaseResultBean<FloatWinInfoData> {
}
