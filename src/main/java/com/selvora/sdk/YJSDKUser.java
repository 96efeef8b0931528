package com.selvora.sdk;

import android.app.Activity;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IPresenter;

import java.util.Arrays;

/**
 * The user plugin: login, switch, logout, exit and role data, each handed to its owner SDK. A
 * plain YJSDKUser over a plain YJSDK is the default YJ account login; a channel subclasses both.
 */
public class YJSDKUser {

    private final String[] baseMethods = new String[]{
        "login",
        "switchLogin",
        "logout",
        "exit",
        "submitExtraData"
    };

    private YJSDK sdk;

    public YJSDKUser() {
    }

    protected String[] getSupportMethods() {
        return baseMethods;
    }

    protected YJSDK getOwnerSDK() {
        if (sdk == null) {
            sdk = new YJSDK();
        }
        return sdk;
    }

    /**
     * The owner SDK gets the game's lifecycle (float view, return from the pay page).
     */
    public IActivityListener getActivityListener() {
        return getOwnerSDK();
    }

    public boolean isSupportMethod(String methodName) {
        String[] methods = getSupportMethods();
        return methods != null && Arrays.asList(methods).contains(methodName);
    }

    /**
     * Wires the owner SDK to the presenter and runs its onPostInit.
     */
    public boolean init(IPresenter presenter) {
        return getOwnerSDK().setup(presenter);
    }

    public YJSDKUI getUI() {
        return getOwnerSDK().getUI();
    }

    public IActionListener getActionListener() {
        return getOwnerSDK().getActionListener();
    }

    public void login(Activity activity) {
        getOwnerSDK().login(activity);
    }

    public void switchLogin(Activity activity) {
        getOwnerSDK().switchAccount(activity);
    }

    public void logout(Activity activity) {
        getOwnerSDK().logout(activity);
    }

    public void exit(Activity activity) {
        getOwnerSDK().exit(activity);
    }

    public void submitExtraData(Activity activity, YJUserExtraData extraData) {
        getOwnerSDK().submitExtraData(activity, extraData);
    }

    public void pay(Activity activity, SDKOrderParams params) {
        getOwnerSDK().pay(activity, params);
    }

    public void onLoginResult(boolean success) {
        getOwnerSDK().onLoginResult(success);
    }
}
