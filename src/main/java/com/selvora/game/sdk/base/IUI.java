/*
 * Basic plugin UI: toasts, a progress box shown and then dismissed by a call that takes no handle,
 * and a default dialog with a single click listener.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 插件的基础界面：提示、进度框和对话框
 */
public interface IUI {

    void showToast(Activity activity, String msg);

    void showProgress(Activity activity, String content);

    void dismissProgress();

    void showDefaultDialog(Activity activity, String title, String content, DialogInterface.OnClickListener listener);
}
