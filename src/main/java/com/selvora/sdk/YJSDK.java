package com.selvora.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.common.Log;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.BaseUI;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.ISDK;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.sdk.impl.YJSDKActionListener;
import com.selvora.sdk.impl.YJSDKUIImpl;
import com.selvora.theme.ITheme;
import com.selvora.theme.YJThemeFactory;

/**
 * The YJ SDK: the base of every channel SDK. The plugin layer wires the presenter, connector and
 * callback in through setup before onPostInit runs. Init and login results are reported by
 * SDKRequestCallback (or by a channel's own onPostInit), never here.
 */
public class YJSDK implements IActivityListener, ISDK {

    protected IPresenter iPresenter;
    protected IConnector iConnector;
    protected YJAPI.SDKCallBack sdkCallBack;

    private YJSDKUI ui;
    private IActionListener actionListener;

    /**
     * Sets the presenter, connector and callback, then runs onPostInit with the SDK config.
     */
    final boolean setup(IPresenter presenter) {
        iPresenter = presenter;
        iConnector = presenter.openConnection();
        sdkCallBack = presenter.getSDKCallBack();
        return onPostInit(presenter.getSDKConfig());
    }

    /**
     * Picks the theme's UI when it is a YJSDKUI, else the default one, and the theme's action
     * listener, else the default one. Subclasses call super first.
     */
    protected boolean onPostInit(YJSDKParams init) {
        ITheme theme = YJThemeFactory.get();
        IUI themeUI = theme.getThemeUI();
        ui = themeUI instanceof YJSDKUI ? (YJSDKUI) themeUI : new YJSDKUIImpl(iPresenter);
        actionListener = theme.getActionListener(this);
        if (actionListener == null) {
            actionListener = new YJSDKActionListener(this);
        }
        if (ui instanceof BaseUI) {
            ((BaseUI) ui).setOwnerActionListener(actionListener);
        }
        return true;
    }

    public YJSDKUI getUI() {
        return ui;
    }

    public IActionListener getActionListener() {
        return actionListener;
    }

    public IPresenter getPresenter() {
        return iPresenter;
    }

    public IConnector getConnector() {
        return iConnector;
    }

    public void login(Activity activity) {
    }

    /**
     * Called before a channel starts its own auth (122 WeChat, 123 TapTap). Bookkeeping only: it
     * starts no auth and reports no result.
     */
    protected void thirdLogin(Activity activity, int loginType) {
        Log.i("thirdLogin type=" + loginType);
    }

    /**
     * Hook after the server's token reply; the game has already been told.
     */
    protected void onLoginResult(boolean result) {
        Log.i("onLoginResult:" + result);
    }

    public void switchAccount(Activity activity) {
    }

    /**
     * Logs out on the server. On success the presenter state is cleared; the game gets 0 or -250.
     */
    public void logout(Activity activity) {
        iConnector.logout(activity, new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                int code = result instanceof Integer ? (Integer) result : -250;
                if (code == 0) {
                    iPresenter.clear(true);
                }
                if (sdkCallBack != null) {
                    sdkCallBack.onLogoutResult(code);
                }
            }
        });
    }

    /**
     * Without an exit screen of its own, the game is told to exit at once.
     */
    public void exit(Activity activity) {
        if (sdkCallBack != null) {
            sdkCallBack.onExit();
        }
    }

    /**
     * The presenter already uploads the role data; a channel may do more here.
     */
    public void submitExtraData(Activity activity, YJUserExtraData extraData) {
    }

    public void pay(Activity activity, SDKOrderParams orderParams) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void handleIntent(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
