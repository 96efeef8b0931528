package com.selvora.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.BaseUI;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.ISDK;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJPayDialog;
import com.selvora.mobile.dialog.YJWelcomeDialog;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJAutoAccount;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.sdk.impl.YJSDKActionListener;
import com.selvora.sdk.impl.YJSDKUIImpl;
import com.selvora.theme.ITheme;
import com.selvora.theme.YJThemeFactory;

import java.util.List;

/**
 * The YJ SDK: the base of every channel SDK. The plugin layer wires the presenter, connector and
 * callback in through setup before onPostInit runs. Init and login results are reported by
 * SDKRequestCallback (or by a channel's own onPostInit); here only a login the server refused.
 */
public class YJSDK implements IActivityListener, ISDK {

    protected IPresenter iPresenter;
    protected IConnector iConnector;
    protected YJAPI.SDKCallBack sdkCallBack;

    private YJSDKUI ui;
    private IActionListener actionListener;
    private IFloatView floatView;
    private String payingOrder; // 已打开支付页、回到游戏时查询的订单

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

    /**
     * The account login screen, with the accounts of this device (local, then the server's) and
     * the remembered account, which logs in by itself while init's auto account is kept. On a
     * first run with no account the welcome screen asks first.
     */
    public void login(final Activity activity) {
        iConnector.getHistoryAccount(activity, new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                final List<AccountInfo> list = YJSharePreferences.initLocalAccount(activity);
                if (result instanceof List) {
                    for (Object o : (List) result) {
                        if (o instanceof AccountInfo && indexOf(list, ((AccountInfo) o).getName()) < 0) {
                            list.add((AccountInfo) o);
                        }
                    }
                }
                AccountInfo auto = YJAutoAccount.getInstance().getAutoAccount();
                AccountInfo last = auto != null ? auto : iPresenter.getAccount();
                ui.dismissProgress();
                if (list.isEmpty() && last == null && YJSharePreferences.isFirstUseApp(activity)) {
                    YJSharePreferences.setFirstUseApp(activity, false);
                    ui.showWelcomeDialog(activity, new YJWelcomeDialog.OnLoginClickListener() {
                        @Override
                        public void onLoginClick(int loginType) {
                            if (loginType == 1) {
                                showLogin(activity, null, false, list);
                            } else {
                                ui.showRegisterDialog(activity, null, null, loginType, null);
                            }
                        }
                    });
                } else {
                    showLogin(activity, last, auto != null, list);
                }
            }
        });
    }

    private void showLogin(final Activity activity, AccountInfo account, boolean auto, List<AccountInfo> list) {
        ui.showLoginDialog(activity, account == null ? null : account.getName(),
                account == null ? null : account.getPassword(), auto, list,
                new YJLoginDialog.OnClickLoginListener() {
                    @Override
                    public void onClickLogin(String account, String password) {
                        loginByAccount(activity, account, password);
                    }

                    @Override
                    public void onClickThirdLogin(int loginType) {
                        thirdLogin(activity, loginType);
                    }

                    @Override
                    public boolean hasThirdLogin() {
                        // 渠道SDK(子类)自己实现三方登录，默认的YJ账号登录没有
                        return YJSDK.this.getClass() != YJSDK.class;
                    }
                }, null);
    }

    private static int indexOf(List<AccountInfo> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getName(), name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Logs in with an account and password: the server's session, then the token, which
     * SDKRequestCallback reports to the game. A refused login shows the server's message and the
     * game gets an unsuccessful token; the login screen stays open.
     */
    public void loginByAccount(final Activity activity, final String account, final String password) {
        ui.showProgress(activity, "正在登录...");
        iConnector.login(activity, account, password, new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                LoginResultBean bean = result instanceof LoginResultBean ? (LoginResultBean) result : null;
                if (bean == null || bean.ret != 1) {
                    ui.dismissProgress();
                    ui.showToast(activity, bean == null || TextUtils.isEmpty(bean.msg) ? "登录失败，请稍后重试" : bean.msg);
                    YJAutoAccount.getInstance().clearInfo();
                    if (sdkCallBack != null) {
                        sdkCallBack.onLoginResult(new YJToken());
                    }
                    return;
                }
                YJLoginDialog.closeShowing();
                iPresenter.setUserInfo(bean);
                iPresenter.setAccount(account, password);
                // 最近登录的账号排在最前
                List<AccountInfo> local = YJSharePreferences.initLocalAccount(activity);
                int i = indexOf(local, account);
                if (i >= 0) {
                    local.remove(i);
                }
                AccountInfo info = new AccountInfo();
                info.setName(account);
                info.setPassword(password);
                local.add(0, info);
                YJSharePreferences.storageAll(activity, local);
                iConnector.requestToken(Utils.toJson(bean), "");
            }
        });
    }

    /**
     * Called before a channel starts its own auth (122 WeChat, 123 TapTap). Bookkeeping only: it
     * starts no auth and reports no result.
     */
    protected void thirdLogin(Activity activity, int loginType) {
        Log.i("thirdLogin type=" + loginType);
    }

    /**
     * Hook after the server's token reply; the game has already been told. A success closes the
     * login screen (a third-party login does not pass loginByAccount).
     */
    protected void onLoginResult(boolean result) {
        Log.i("onLoginResult:" + result);
        if (result) {
            YJLoginDialog.closeShowing();
        }
        // 登录成功后显示悬浮窗，服务端可隐藏
        if (result && floatView == null && !iPresenter.hideWindow(false)) {
            floatView = YJThemeFactory.get().getFloatView();
            floatView.startFloatView(YJState.get().getMainActivity(), actionListener);
        }
    }

    /**
     * Logs out, then opens the login screen.
     */
    public void switchAccount(Activity activity) {
        logout(activity, true);
    }

    /**
     * Logs out on the server. On success the presenter state is cleared; the game gets 0 or -250.
     */
    public void logout(Activity activity) {
        logout(activity, false);
    }

    private void logout(final Activity activity, final boolean thenLogin) {
        iConnector.logout(activity, new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                int code = result instanceof Integer ? (Integer) result : -250;
                if (code == 0) {
                    iPresenter.clear(true);
                    if (floatView != null) {
                        floatView.onDestroyFloatView();
                        floatView = null;
                    }
                }
                if (sdkCallBack != null) {
                    sdkCallBack.onLogoutResult(code);
                }
                if (thenLogin && code == 0) {
                    login(activity);
                }
            }
        });
    }

    /**
     * Asks first; on yes the game is told to exit.
     */
    public void exit(Activity activity) {
        DialogInterface.OnClickListener onExit = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sdkCallBack != null) {
                    sdkCallBack.onExit();
                }
            }
        };
        if (ui instanceof BaseUI) {
            ((BaseUI) ui).showExitDialog(activity, onExit);
        } else {
            onExit.onClick(null, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * The presenter already uploads the role data; a channel may do more here.
     */
    public void submitExtraData(Activity activity, YJUserExtraData extraData) {
    }

    /**
     * The SDK's cashier. A chosen way opens the pay page; the order is checked when the game comes
     * back (onResume). Closing the cashier reports -150.
     */
    public void pay(Activity activity, final SDKOrderParams orderParams) {
        payingOrder = null;
        final YJPayDialog dialog = new YJPayDialog(activity, orderParams);
        dialog.setActionListener(actionListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog.isPageOpened()) {
                    payingOrder = orderParams.orderID;
                } else if (sdkCallBack != null) {
                    sdkCallBack.onPayResult(-150);
                }
            }
        });
        dialog.show();
    }

    /**
     * 0 when the server says the order is paid, else -150.
     */
    private void checkPayingOrder() {
        final String orderId = payingOrder;
        payingOrder = null;
        iConnector.getOrderPayState(orderId, new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                BaseResultBean state = Utils.fromJson((String) result, BaseResultBean.class);
                boolean paid = state != null && state.ret == 1 && "1".equals(String.valueOf(state.data));
                if (sdkCallBack != null) {
                    sdkCallBack.onPayResult(paid ? 0 : -150);
                }
            }
        });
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
        if (floatView != null) {
            floatView.resume();
            floatView.getFloatViewTouchListener().onHostVisible(true);
        }
        if (payingOrder != null) {
            checkPayingOrder();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (floatView != null) {
            floatView.getFloatViewTouchListener().onHostVisible(false);
            floatView.pause();
        }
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
