/*
 * Game data carrying a single field named oaid_secret_key.
 */
package com.selvora.game.sdk.net.model;

import com.google.gson.annotations.Expose;

/**
 * 游戏信息
 */
public class GameInfoData {
    @Expose
    public String oaid_secret_key;
}
