package com.selvora.mobile.web.wk.view;

/**
 * H5游戏与SDK的JS桥接口标记
 */
public interface WebViewJsInterface {
}
