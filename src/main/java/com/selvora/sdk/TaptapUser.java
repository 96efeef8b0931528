/*
 * Makes the TaptapSDK singleton this user class's owner and activity listener, and lists login,
 * switchLogin, logout, exit and submitExtraData as its supported method names.
 */
package com.selvora.sdk;

import com.selvora.game.sdk.base.IActivityListener;

public class TaptapUser extends YJSDKUser {
    private String[] methodNames = new String[]{
        "login",
        "switchLogin",
        "logout",
        "exit",
        "submitExtraData"
    };

    @Override
    protected String[] getSupportMethods() {
        return methodNames;
    }

    @Override
    protected TaptapSDK getOwnerSDK() {
        return TaptapSDK.getInstance();
    }

    @Override
    public IActivityListener getActivityListener() {
        return getOwnerSDK();
    }

}
