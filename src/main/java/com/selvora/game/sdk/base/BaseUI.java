/*
 * Base UI helper for plugin screens: it owns at most one progress dialog and builds themed tip and
 * exit dialogs. showProgress and showDefaultDialog hop onto the activity's UI thread,
 * dismissProgress runs at once on the main looper or posts to it, and toasts go through
 * ToastUtils. The progress dialog and its text view are shared fields touched only on the UI
 * thread, which keeps the create, update and dismiss steps in order. Layouts, colours and sizes
 * come from YJThemeFactory's current theme, and views are found by id name through ResLoader.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJConstants;
import com.selvora.theme.ITheme;
import com.selvora.theme.YJThemeFactory;

/**
 * Toast, progress box and default dialog for a plugin. Every call may come from any thread; the
 * views are built on the UI thread.
 */
public abstract class BaseUI implements IUI {

    /**
     * Source of the meta-data for getGameViewType; it is protected so subclasses can reach the
     * presenter.
     */
    protected IPresenter iPresenter;

    private IActionListener ownerActionListener;
    /**
     * At most one progress dialog exists at a time; progressText points into it and is cleared
     * together with it in dismissNow.
     */
    private Dialog progressDialog;
    private TextView progressText;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseUI(IPresenter iPresenter) {
        this.iPresenter = iPresenter;
    }

    /**
     * Set by the owning SDK: the listener every screen sends its actions to.
     */
    public void setOwnerActionListener(IActionListener listener) {
        ownerActionListener = listener;
    }

    protected IActionListener getOwnerActionListener() {
        return ownerActionListener;
    }

    /**
     * 1 (GAME_VIEW_TYPE_DIALOG) gives standalone dialogs, 0 (GAME_VIEW_TYPE_ACTIVITY) inner views.
     * Read from meta-data YJSDK_GAME_TYPE.
     */
    protected int getGameViewType() {
        // A missing key falls back to the inner-view value, and any other integer passes through
        // unchecked.
        return iPresenter.getMetaData().getInt(YJConstants.METADATA_NAME_GAME_TYPE,
                YJConstants.GAME_VIEW_TYPE_ACTIVITY);
    }

    @Override
    public void showToast(Activity activity, String msg) {
        ToastUtils.toastShow(activity, msg);
    }

    @Override
    public void showProgress(final Activity activity, final String content) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the posted task, because the activity may start finishing
                // between the post and the run.
                if (activity.isFinishing()) {
                    return;
                }
                // A visible dialog owned by the same activity is reused and only its text changes,
                // so "Loading" followed by "Logging in" gives one dialog; a dialog on another
                // activity is dismissed and rebuilt.
                if (progressDialog != null && progressDialog.isShowing()
                        && progressDialog.getOwnerActivity() == activity) {
                    progressText.setText(content);
                    return;
                }
                dismissNow();
                createProgress(activity, content);
            }
        });
    }

    private void createProgress(Activity activity, String content) {
        ITheme theme = YJThemeFactory.get();
        View root = activity.getLayoutInflater().inflate(theme.getProgressLayout(), null);
        // A 0 from a theme getter is treated as no resource, leaving the layout's own background,
        // icon, animation or colour in place.
        if (theme.getProgressBackground() != 0) {
            root.setBackgroundResource(theme.getProgressBackground());
        }
        ImageView icon = (ImageView) root.findViewById(ResLoader.get(activity).id("yj_progress_icon"));
        if (icon != null && theme.getProgressIcon() != 0) {
            icon.setImageResource(theme.getProgressIcon());
            if (theme.getProgressAnim() != 0) {
                icon.startAnimation(AnimationUtils.loadAnimation(activity, theme.getProgressAnim()));
            }
        }
        progressText = (TextView) root.findViewById(ResLoader.get(activity).id("yj_progress_text"));
        // The progress layout must contain yj_progress_text, because this view, unlike the icon,
        // is used without a null check.
        progressText.setText(content);
        if (theme.getProgressTextColor() != 0) {
            progressText.setTextColor(activity.getResources().getColor(theme.getProgressTextColor()));
        }

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // Neither back nor an outside touch closes it; only dismissProgress, or a showProgress
        // call that rebuilds the dialog, does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity(activity);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        int[] size = theme.getProgressSize();
        // Only an array of exactly two values is used, read as width and then height; anything
        // else keeps the layout's own size.
        if (size != null && size.length == 2) {
            window.setLayout(size[0], size[1]);
        }
        progressDialog = dialog;
    }

    @Override
    public void dismissProgress() {
        // Running directly on the main thread keeps order with showProgress, whose runOnUiThread
        // also runs at once there; posting instead would let a dismissal queued now close a dialog
        // shown after it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissNow();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissNow();
                }
            });
        }
    }

    private void dismissNow() {
        // With no dialog this does nothing, so dismissProgress may be called any number of times.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            progressText = null;
        }
    }

    @Override
    public void showDefaultDialog(final Activity activity, final String title, final String content,
                                  final DialogInterface.OnClickListener listener) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The default dialog has no tip, a confirm button with the layout's own label, and
                // a cancel button that only closes it.
                showDialog(activity, title, content, null, listener, null, null, null);
            }
        });
    }

    /**
     * A title, content and tip dialog (the theme's tip layout) with a confirm button and an
     * optional cancel button. Null slots are left out. Must run on the UI thread.
     */
    public void showDialog(Activity activity, String title, String content, String tip,
                           DialogInterface.OnClickListener confirm, String confirmText,
                           DialogInterface.OnClickListener cancel, String cancelText) {
        showDialog(activity, YJThemeFactory.get().tipLayout(), title, content, tip, confirm,
                confirmText, cancel, cancelText);
    }

    /**
     * Asks before the game exits (the theme's exit layout); yes calls onExit.
     */
    public void showExitDialog(Activity activity, DialogInterface.OnClickListener onExit) {
        showDialog(activity, YJThemeFactory.get().exitLayout(), null, null, null, onExit, null,
                null, null);
    }

    private void showDialog(Activity activity, String layout, String title, String content,
                            String tip, final DialogInterface.OnClickListener confirm,
                            String confirmText, final DialogInterface.OnClickListener cancel,
                            String cancelText) {
        // This guard also covers the public showDialog and showExitDialog, which, unlike
        // showDefaultDialog, do not check the activity before reaching here.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ResLoader res = ResLoader.get(activity);
        View root = activity.getLayoutInflater().inflate(res.layout(layout), null);
        setText(root, res.id("yj_tip_title"), title);
        setText(root, res.id("yj_tip_content"), content);
        setText(root, res.id("yj_tip_tip"), tip);
        Button btnConfirm = (Button) root.findViewById(res.id("yj_tip_confirm"));
        setText(root, res.id("yj_tip_confirm"), confirmText);
        Button btnCancel = (Button) root.findViewById(res.id("yj_tip_cancel"));
        setText(root, res.id("yj_tip_cancel"), cancelText);

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is dismissed before the listener runs, so a dialog the listener opens appears
        // after this one is gone; confirm receives BUTTON_POSITIVE and cancel BUTTON_NEGATIVE.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (confirm != null) {
                    confirm.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancel != null) {
                    cancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        dialog.show();
    }

    /**
     * Null keeps the layout's own text; a text makes the view show.
     */
    private void setText(View root, int id, String text) {
        TextView view = (TextView) root.findViewById(id);
        // An empty string is treated like null, so a slot can't be blanked out, and a view hidden
        // in the layout stays hidden until it is given text.
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
