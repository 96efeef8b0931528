package com.selvora.sdk.impl;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.dialog.YJBaseRegisterDialog;
import com.selvora.mobile.utils.Utils;
import com.selvora.sdk.YJSDK;

/**
 * The default listener of the SDK screens' actions. Each action calls the connector, and the
 * reply goes back to the sender as notifyDataChanged(code, result) on the main thread.
 *
 * Codes:
 * 107 open a register form (regPattern), no reply
 * 109 log in with account and password, no reply
 * 210 set a new password (account, password)
 * 211 register code to a phone (phone)
 * 212 register by phone (phone, code, password)
 * 213 register by account (account, password)
 * 108 open find password (parent: the sender), no reply
 * 110 open the register agreement, no reply
 * 111 open the accounts bound to a phone (phone; parent: the sender), no reply
 * 112 open set password (account; parent: the sender), no reply
 * 214 login code to a phone (phone)
 * 215 log in by phone code (phone, code); success logs in
 * 216 find-password code (account or none, phone)
 * 217 check the find-password code (account or none, phone, code)
 * 218 accounts bound to a phone (phone)
 * 220 real name (realName, idCard); success marks the user verified
 * 221 bind-phone code (phone)
 * 222 bind phone (code)
 * 223 change password (oldPassword, password)
 * 120 open the screen of a float menu item (item), no reply
 * 230 upload the chosen pay way (way, orderId, money, serverId); the reply holds the pay page URL
 */
public class YJSDKActionListener implements IActionListener {

    private final YJSDK sdk;

    public YJSDKActionListener(YJSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onAction(IActionContainer source, int actionCode, Bundle args) {
        Log.d("onAction: " + actionCode);
        IConnector connector = sdk.getConnector();
        Bundle a = args == null ? new Bundle() : args;
        String account = a.getString("ActionCode.Argument.account");
        String password = a.getString("ActionCode.Argument.password");
        String phone = a.getString("ActionCode.Argument.phone");
        switch (actionCode) {
            case 107:
                sdk.getUI().showRegisterDialog(YJState.get().getMainActivity(), null, null,
                        a.getInt("ActionCode.Argument.regPattern", 102),
                        source instanceof YJBaseRegisterDialog ? source.getParentContainer() : source);
                break;
            case 210:
                connector.findPassword(account, password, reply(source, actionCode));
                break;
            case 211:
                connector.getRegisterVerificationCode(phone, reply(source, actionCode));
                break;
            case 212:
                connector.registerByPhone(phone, a.getString("ActionCode.Argument.code"), password,
                        reply(source, actionCode));
                break;
            case 213:
                connector.registerByAccount(YJState.get().getMainActivity(), account, password,
                        reply(source, actionCode));
                break;
            case 108:
                sdk.getUI().showFindPwdDialog(YJState.get().getMainActivity(), source);
                break;
            case 109:
                // The sender hands over to the login (set password does not close itself).
                source.close();
                sdk.loginByAccount(YJState.get().getMainActivity(), account, password);
                break;
            case 110:
                sdk.getUI().showRegisterAgreementDialog(YJState.get().getMainActivity(),
                        sdk.getPresenter().getRegisterAgreementUrl());
                break;
            case 111:
                sdk.getUI().showBoundAccountListDialog(YJState.get().getMainActivity(), phone, source);
                break;
            case 112:
                sdk.getUI().showSetPasswordDialog(YJState.get().getMainActivity(), source, account);
                break;
            case 214:
                connector.requestLoginPhoneCode(phone, reply(source, actionCode));
                break;
            case 215:
                connector.loginAndRegWithPhone(phone, a.getString("ActionCode.Argument.code"),
                        loggedIn(connector, source, actionCode));
                break;
            case 216:
                connector.getFindPasswordVerificationCode(account, phone, reply(source, actionCode));
                break;
            case 217:
                connector.verifyFindPasswordVerificationCode(account, phone,
                        a.getString("ActionCode.Argument.code"), reply(source, actionCode));
                break;
            case 218:
                connector.getBoundPhoneAccountList(phone, reply(source, actionCode));
                break;
            case 220:
                realName(connector, source, a.getString("ActionCode.Argument.realName"),
                        a.getString("ActionCode.Argument.idCard"));
                break;
            case 221:
                connector.getBindPhoneVerificationCode(phone, reply(source, actionCode));
                break;
            case 222:
                connector.requestBindPhone(a.getString("ActionCode.Argument.code"), reply(source, actionCode));
                break;
            case 223:
                modifyPassword(connector, source, a.getString("ActionCode.Argument.oldPassword"), password);
                break;
            case 120:
                openMenuItem(a.getInt("ActionCode.Argument.item"));
                break;
            case 230:
                uploadPayWay(connector, a, reply(source, actionCode));
                break;
            default:
                break;
        }
    }

    /**
     * The float menu items (YJMenu): 16 account, 32 bind phone, 64 change password.
     */
    private void openMenuItem(int item) {
        Activity activity = YJState.get().getMainActivity();
        if (item == 16) {
            sdk.getUI().showAccountDialog(activity, sdk.getPresenter().getToken().getUserID() + "",
                    sdk.getPresenter().getToken().getUsername(), null);
        } else if (item == 32) {
            sdk.getUI().showBindPhoneFragment(activity, null, null);
        } else if (item == 64) {
            sdk.getUI().showModifyPasswordFragment(activity, null);
        }
    }

    private void uploadPayWay(IConnector connector, Bundle a, RequestCallback callback) {
        String way = a.getString("ActionCode.Argument.way");
        String serverId = a.getString("ActionCode.Argument.serverId");
        String money = a.getString("ActionCode.Argument.money");
        String orderId = a.getString("ActionCode.Argument.orderId");
        String uname = sdk.getPresenter().getToken().getUsername();
        if ("wechat".equals(way)) {
            connector.uploadsWechatPayInfo(serverId, money, uname, orderId, callback);
        } else if ("upmp".equals(way)) {
            connector.uploadsUpmpOrderInfo(serverId, money, uname, orderId, callback);
        } else {
            connector.uploadsAlipayInfo(serverId, money, uname, orderId, callback);
        }
    }

    /**
     * A login reply (phone code login) goes to the sender; on success the token request follows,
     * whose reply SDKRequestCallback reports to the game.
     */
    private RequestCallback loggedIn(final IConnector connector, final IActionContainer source, final int code) {
        return new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                if (result instanceof LoginResultBean && ((LoginResultBean) result).ret == 1) {
                    sdk.getPresenter().setUserInfo((LoginResultBean) result);
                    connector.requestToken(Utils.toJson(result), "");
                }
                source.notifyDataChanged(code, result);
            }
        };
    }

    /**
     * A verified ID number gives the year of birth, which marks the user verified.
     */
    private void realName(IConnector connector, final IActionContainer source, String name, final String idCard) {
        connector.realNameVerify(name, idCard, new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                LoginResultBean user = sdk.getPresenter().getUserInfo();
                if (result instanceof BaseResultBean && ((BaseResultBean) result).ret == 1 && user != null) {
                    user.setYearOfBirth(idCard.substring(6, 10));
                }
                source.notifyDataChanged(220, result);
            }
        });
    }

    /**
     * The stored account takes the new password, so the next login uses it.
     */
    private void modifyPassword(IConnector connector, final IActionContainer source, String old, final String password) {
        connector.modifyPassword(old, password, new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                if (result instanceof LoginBaseResultBean && ((LoginBaseResultBean) result).ret == 1) {
                    sdk.getPresenter().setAccount(sdk.getPresenter().getAccount().getName(), password);
                }
                source.notifyDataChanged(223, result);
            }
        });
    }

    /**
     * The connector already delivers on the main thread.
     */
    private RequestCallback reply(final IActionContainer source, final int code) {
        return new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                source.notifyDataChanged(code, result);
            }
        };
    }
}
