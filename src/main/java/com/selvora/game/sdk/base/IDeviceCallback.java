/*
 * Receives a device id, or fetches the OAID itself and falls back to defId.
 */
package com.selvora.game.sdk.base;

/**
 * 设备ID获取回调
 */
public interface IDeviceCallback {

    void onDeviceId(String deviceId);

    /**
     * 需要调用方自行获取OAID，失败时使用defId
     */
    void executeOaid(String formatStr, String defId);
}
