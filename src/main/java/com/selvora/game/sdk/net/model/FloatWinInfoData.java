/*
 * Float window flags, parsed as the data of HideFloatWinResultBean.
 */
package com.selvora.game.sdk.net.model;

import com.google.gson.annotations.Expose;

/**
 * 悬浮窗信息
 */
public class FloatWinInfoData {
    @Expose
    public boolean h5sdk;
    @Expose
    public boolean hideWin;
}
