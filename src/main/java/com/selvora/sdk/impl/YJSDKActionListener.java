package com.selvora.sdk.impl;

import android.os.Bundle;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.net.RequestCallback;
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
                        a.getInt("ActionCode.Argument.regPattern", 102), source.getParentContainer());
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
            default:
                break;
        }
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
