package com.selvora.game.sdk;

/**
 * 游戏在初始化前设置的配置
 */
public class InitConfig {
}
