/*
 * Shows a server notice and tells the caller whether login may go on. init stores the activity,
 * connector and listener on a shared instance. checkAnnouncement copies the activity and listener
 * at call time, asks the connector, and passes the reply to onAnnouncement. onAnnouncement either
 * calls back at once or shows a dialog that calls back when dismissed. Each path ends in one
 * callback, the dialog path only once the dialog is dismissed.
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
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AnnouncementInfoBean;
import com.selvora.theme.YJThemeFactory;

/**
 * 公告：type 1 按设备查询(初始化时)，type 2 按用户查询(登录后)。
 * 有公告时用主题的公告布局显示，关闭后回调；回调码 1 表示限制登录，0 继续
 */
public class AnnouncementManager {

    public static final int CODE_CONTINUE = 0;
    public static final int CODE_LIMIT_LOGIN = 1;

    private static AnnouncementManager instance;

    private Activity activity;
    private IConnector connector;
    private OnCallbackListener listener;

    public interface OnCallbackListener {
        void callback(int code);
    }

    public static synchronized AnnouncementManager getAnnouncementManager() {
        if (instance == null) {
            instance = new AnnouncementManager();
        }
        return instance;
    }

    /**
     * Returns this so init(...).checkAnnouncement(type) can be chained. Without init, connector is
     * null, and the resulting NullPointerException is caught below and reported as CODE_CONTINUE.
     */
    public AnnouncementManager init(Activity activity, IConnector connector, OnCallbackListener listener) {
        this.activity = activity;
        this.connector = connector;
        this.listener = listener;
        return this;
    }

    public void checkAnnouncement(int requestType) {
        // 每次查询使用当时的参数，避免后一次init覆盖
        final Activity act = activity;
        final OnCallbackListener cb = listener;
        try {
            connector.getAnnouncement(new RequestCallback() {
                @Override
                public void onRequestFinished(String tag, Object result) {
                    // Any reply that isn't an AnnouncementInfoBean is treated as no notice.
                    onAnnouncement(act, cb, result instanceof AnnouncementInfoBean ? (AnnouncementInfoBean) result : null);
                }
            }, requestType);
        } catch (Exception e) {
            // 按用户查询时未登录(用户信息为空)会直接抛出
            Log.w("checkAnnouncement " + requestType + " failed: " + e);
            callback(cb, CODE_CONTINUE);
        }
    }

    private void onAnnouncement(Activity act, final OnCallbackListener cb, AnnouncementInfoBean bean) {
        // A failed request, a ret other than 1 or missing data always lets login continue and
        // never limits it.
        if (bean == null || bean.ret != 1 || bean.data == null) {
            callback(cb, CODE_CONTINUE);
            return;
        }
        // limitLogin decides the code even when there is nothing to show. With limitLogin true and
        // empty title and content, code 1 is reported at once.
        final int code = bean.data.limitLogin ? CODE_LIMIT_LOGIN : CODE_CONTINUE;
        if (TextUtils.isEmpty(bean.data.content) && TextUtils.isEmpty(bean.data.title)) {
            callback(cb, code);
            return;
        }
        // A missing or finishing activity can't host a dialog, but the code is still reported.
        if (act == null || act.isFinishing()) {
            callback(cb, code);
            return;
        }
        // The layout name comes from the current theme; 0 means no such layout resource was found.
        int layoutId = ResLoader.get(act).layout(YJThemeFactory.get().bulletinLayout());
        if (layoutId == 0) {
            Log.w("no bulletin layout");
            callback(cb, code);
            return;
        }
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        // 限制登录时只能点确定关闭
        dialog.setCancelable(code != CODE_LIMIT_LOGIN);
        // Touching outside never closes the dialog, even when back-press cancel is allowed.
        dialog.setCanceledOnTouchOutside(false);
        ResLoader res = ResLoader.get(act);
        TextView title = dialog.findViewById(res.id("yj_annouce_title"));
        TextView content = dialog.findViewById(res.id("yj_annouce_content"));
        View confirm = dialog.findViewById(res.id("yj_annouce_confirm"));
        // The title is set only when non-empty, so the layout's own title text stays otherwise.
        // Content is always set, even to an empty string.
        if (title != null && !TextUtils.isEmpty(bean.data.title)) {
            title.setText(bean.data.title);
        }
        if (content != null) {
            content.setText(bean.data.content);
        }
        if (confirm != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // Cancel, back-press and the confirm button all end in dismiss, so each reports the same
        // code through this one listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback(cb, code);
            }
        });
        dialog.show();
    }

    private void callback(OnCallbackListener cb, int code) {
        Log.d("announcement callback code=" + code);
        // A null listener is allowed; the code is then only logged.
        if (cb != null) {
            cb.callback(code);
        }
    }
}
