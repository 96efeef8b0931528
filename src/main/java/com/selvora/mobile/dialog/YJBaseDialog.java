/*
 * Shared base for the SDK dialogs that inflates a subclass's layout, looks resources up by name,
 * sets up the header and window, and relays user actions. onCreate inflates getContentLayoutId,
 * stores the root and only then calls setupView, so header helpers such as setTitleText and
 * showLogo find nothing before onCreate. Subclasses send action codes with Bundle arguments
 * through sendAction. The default notifyDataChanged ignores replies, so only subclasses that
 * override it react. The parent container, set by whoever opens the dialog, lets a dialog close
 * the screen underneath it.
 */
package com.selvora.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.SDKManager;
import com.selvora.game.sdk.YJConstants;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.theme.ITheme;
import com.selvora.theme.YJThemeFactory;

/**
 * Base of the SDK dialogs: the layout is inflated when the dialog is created (not in the
 * constructor), actions go to one IActionListener and the reply comes back to notifyDataChanged.
 * Layouts name their header views yj_dialog_title, yj_dialog_close and yj_dialog_logo.
 */
public abstract class YJBaseDialog extends Dialog implements IActionContainer {

    /**
     * Only one listener is kept; setting another replaces it, and null stops all actions from
     * going out.
     */
    private IActionListener actionListener;
    private IActionContainer parentContainer;
    /**
     * Null until onCreate runs, and findHeaderView returns null while it is.
     */
    private View rootView;

    public YJBaseDialog(Context context) {
        super(context);
        // A window feature has to be requested before content is set, which is why this runs in
        // the constructor and not in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract int getContentLayoutId();

    /**
     * Called once with the inflated root.
     */
    protected void setupView(View root) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is stored before setupView so that header lookups made during setup can find
        // their views.
        rootView = getLayoutInflater().inflate(getContentLayoutId(), null);
        setContentView(rootView);
        setupView(rootView);
    }

    protected final int loadLayout(String name) {
        return ResLoader.get(getContext()).layout(name);
    }

    protected final int loadId(String name) {
        return ResLoader.get(getContext()).id(name);
    }

    /**
     * Unlike the other loaders, this resolves the string by name in the app package itself;
     * getIdentifier returns 0 when no such string exists.
     */
    protected final int loadString(String name) {
        return getContext().getResources().getIdentifier(name, "string", getContext().getPackageName());
    }

    protected final int loadDrawable(String name) {
        return ResLoader.get(getContext()).drawable(name);
    }

    String getString(String name) {
        return ResLoader.getString(getContext(), name);
    }

    ITheme getSDKTheme() {
        return YJThemeFactory.get();
    }

    protected void setTitleText(int resId) {
        TextView title = (TextView) findHeaderView("yj_dialog_title");
        // A 0 id, such as a string name that was not found, or a layout without a title view
        // leaves the title unchanged.
        if (title != null && resId != 0) {
            title.setText(resId);
        }
    }

    /**
     * -1 means the default close button, yj_dialog_close.
     */
    View getCloseButton(View root, int id) {
        return root.findViewById(id == -1 ? loadId("yj_dialog_close") : id);
    }

    void showLogo(boolean show) {
        View logo = findHeaderView("yj_dialog_logo");
        if (logo != null) {
            logo.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True when meta-data YJSDK_LOGO_SHOW is 0 or false.
     */
    boolean isHideLogo() {
        Object value = SDKManager.getManager().getMetaData().get(YJConstants.METADATA_NAME_LOGO_SHOW);
        // The value is compared as text, so Integer 0, "0", "false" and "FALSE" all hide the logo.
        // A missing key returns false and keeps the logo.
        return value != null && ("0".equals(value.toString()) || "false".equalsIgnoreCase(value.toString()));
    }

    void applyDialogCompat() {
        Window window = getWindow();
        if (window != null) {
            // A transparent window background means only the layout's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Inflated without a parent, the layout's own width is lost: the window gives it.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The window resizes to make room for the soft keyboard, and the keyboard starts
            // hidden.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        // Only outside touches are blocked here; whether the back key cancels still follows
        // setCancelable.
        setCanceledOnTouchOutside(false);
    }

    private View findHeaderView(String name) {
        return rootView == null ? null : rootView.findViewById(loadId(name));
    }

    public void setActionListener(IActionListener l) {
        actionListener = l;
    }

    /**
     * Sends (this, code, args) to the listener; nothing happens without one.
     */
    protected void sendAction(int code, Bundle args) {
        if (actionListener != null) {
            actionListener.onAction(this, code, args);
        }
    }

    @Override
    public IActionContainer getParentContainer() {
        // Null when this dialog was opened on its own rather than over another container.
        return parentContainer;
    }

    @Override
    public void setParentContainer(IActionContainer parent) {
        parentContainer = parent;
    }

    @Override
    public void close() {
        // Containers close through dismiss, so a dismiss listener also sees closes made through
        // close.
        dismiss();
    }

    /**
     * Replies are ignored by default; dialogs that send actions override this to read the tag and
     * data.
     */
    @Override
    public void notifyDataChanged(int tag, Object data) {
    }
}
