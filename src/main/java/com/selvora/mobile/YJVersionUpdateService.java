/*
 * Asks the server for a newer version and lets the user go to its download address. Like
 * AnnouncementManager, a shared instance is set up by init, and checkUpdate copies the activity
 * and listener before the request. The code passed back depends on the force flag and the button
 * pressed, and a shown dialog reports it from its dismiss listener.
 */
package com.selvora.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.YJNewAppVersionInfoBean;
import com.selvora.mobile.utils.Utils;

/**
 * 版本更新检查：有新版本时提示更新。
 * 回调码 -204 表示去更新(强制更新或用户选择更新)，停止登录；0 继续登录。每次检查只回调一次
 */
public class YJVersionUpdateService {

    public static final int CODE_CONTINUE = 0;
    /**
     * Reported when the user goes to update, or when a forced update can't be shown.
     */
    public static final int CODE_STOP_LOGIN = -204;

    private static YJVersionUpdateService instance;

    private Activity activity;
    private IConnector connector;
    private OnCallbackListener listener;

    public interface OnCallbackListener {
        void callback(int code);
    }

    public static synchronized YJVersionUpdateService getInstance() {
        if (instance == null) {
            instance = new YJVersionUpdateService();
        }
        return instance;
    }

    /**
     * Returns this for chaining. Without init, the null connector throws inside checkUpdate, and
     * the result is CODE_CONTINUE.
     */
    public YJVersionUpdateService init(Activity activity, IConnector connector, OnCallbackListener listener) {
        this.activity = activity;
        this.connector = connector;
        this.listener = listener;
        return this;
    }

    public void checkUpdate() {
        final Activity act = activity;
        final OnCallbackListener cb = listener;
        try {
            connector.checkVersionUpdate(new RequestCallback() {
                @Override
                public void onRequestFinished(String tag, Object result) {
                    // A reply of any other type counts as no update.
                    onVersionInfo(act, cb, result instanceof YJNewAppVersionInfoBean ? (YJNewAppVersionInfoBean) result : null);
                }
            });
        } catch (Exception e) {
            Log.w("checkUpdate failed: " + e);
            callback(cb, CODE_CONTINUE);
        }
    }

    private void onVersionInfo(final Activity act, final OnCallbackListener cb, YJNewAppVersionInfoBean bean) {
        // 请求失败或没有新版本，继续登录
        if (bean == null || bean.ret != 1 || bean.data == null || TextUtils.isEmpty(bean.data.url)) {
            // An empty url counts as no update, even if force is set.
            callback(cb, CODE_CONTINUE);
            return;
        }
        final YJNewAppVersionInfoBean.VersionInfo info = bean.data;
        if (act == null || act.isFinishing()) {
            // A forced update stops login even when no dialog can be shown; an optional one lets
            // login continue.
            callback(cb, info.force ? CODE_STOP_LOGIN : CODE_CONTINUE);
            return;
        }
        final ResLoader res = ResLoader.get(act);
        // Unlike the notice dialog, this layout name is fixed rather than taken from the theme.
        int layoutId = res.layout("yj_version_update_dialog");
        if (layoutId == 0) {
            Log.w("no update layout");
            callback(cb, info.force ? CODE_STOP_LOGIN : CODE_CONTINUE);
            return;
        }
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        // Back-press can't close it, so only the buttons or an outside dismiss end it.
        dialog.setCancelable(false);
        TextView title = dialog.findViewById(res.id("yj_update_title"));
        TextView content = dialog.findViewById(res.id("yj_update_content"));
        View confirm = dialog.findViewById(res.id("yj_update_confirm"));
        View cancel = dialog.findViewById(res.id("yj_update_cancel"));
        if (title != null && !TextUtils.isEmpty(info.version)) {
            // The version string fills %s; the title is left as laid out when version is empty.
            title.setText(String.format("发现新版本 %s", info.version));
        }
        if (content != null) {
            content.setText(info.content);
        }
        // 关闭时按所选回调一次；未选择就关闭(如页面销毁)时，强制更新停止登录，否则继续
        final int[] code = {info.force ? CODE_STOP_LOGIN : CODE_CONTINUE};
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is set before the jump, so login stops even when the address can't be
                // opened and only the toast is shown.
                code[0] = CODE_STOP_LOGIN;
                if (!Utils.jumpUri(act, info.url, null)) {
                    ToastUtils.toastShow(act, "无法打开下载地址");
                }
                dialog.dismiss();
            }
        });
        if (info.force) {
            // With cancel hidden, confirm is the only way out of a forced update.
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    code[0] = CODE_CONTINUE;
                    dialog.dismiss();
                }
            });
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Reports whatever code[0] holds at dismissal: the start value when no button was
                // pressed, otherwise the last button's choice.
                callback(cb, code[0]);
            }
        });
        dialog.show();
    }

    private void callback(OnCallbackListener cb, int code) {
        Log.d("version update callback code=" + code);
        if (cb != null) {
            cb.callback(code);
        }
    }
}
