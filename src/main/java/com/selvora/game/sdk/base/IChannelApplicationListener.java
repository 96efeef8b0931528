/*
 * Extra contract an Application proxy may also implement; SDKManager returns it only when the
 * proxy does.
 */
package com.selvora.game.sdk.base;

import android.content.Context;

import com.selvora.game.sdk.utils.MethodPasser;

/**
 * 渠道Application代理，提供渠道号和渠道初始化
 */
public interface IChannelApplicationListener {

    String getChannel(Context context);

    void feedInit(MethodPasser passer);
}
