/*
 * Subclasses supply a theme layout name and setupView. onCreateView inflates the layout, wires any
 * close button to close(), makes the dialog background transparent when it runs as a dialog, and
 * then calls setupView. sendAction passes this fragment, a code and its arguments to the action
 * listener, and replies arrive at notifyDataChanged, which ignores them unless overridden.
 * showResult turns a reply into a toast and a success flag.
 */
package com.selvora.mobile.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

/**
 * Base of the SDK's dialog fragments: actions go to one IActionListener and the reply comes back
 * to notifyDataChanged. Shown as a dialog, or placed in a container as an inner view page
 * (YJInnerViewOperator); the header's close button (yj_dialog_close) closes it either way.
 */
public abstract class YJBaseDialogFragment extends DialogFragment implements IActionContainer {

    /**
     * Null until setActionListener is called. Until then sendAction drops every action without any
     * error.
     */
    private IActionListener actionListener;
    private IActionContainer parentContainer;

    /**
     * The theme's layout name.
     */
    protected abstract String getLayoutName();

    /**
     * Called once with the inflated root.
     */
    protected abstract void setupView(View root);

    public void setActionListener(IActionListener l) {
        actionListener = l;
    }

    protected void sendAction(int code, Bundle args) {
        if (actionListener != null) {
            actionListener.onAction(this, code, args);
        }
    }

    public void show(Activity activity) {
        // The fragment's simple class name is used as its tag.
        show(activity.getFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the dialog is built, so the no-title style applies to it.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attachToRoot false gives the layout its parent's layout
        // params without adding it, which the fragment manager does itself.
        View root = inflater.inflate(ResLoader.get(getActivity()).layout(getLayoutName()), container, false);
        View close = root.findViewById(loadId("yj_dialog_close"));
        // Layouts without a close button are allowed.
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        // getDialog() is null when the fragment is placed in a container rather than shown as a
        // dialog, so only the dialog case gets the transparent background.
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setupView(root);
        return root;
    }

    /**
     * Resources are looked up by name through ResLoader, which needs the fragment to be attached
     * to an activity.
     */
    protected int loadId(String name) {
        return ResLoader.get(getActivity()).id(name);
    }

    /**
     * This overloads Fragment.getString(int) with a lookup by resource name.
     */
    protected String getString(String name) {
        return ResLoader.getString(getActivity(), name);
    }

    protected void setTitleText(View root, String name) {
        ((TextView) root.findViewById(loadId("yj_dialog_title"))).setText(getString(name));
    }

    /**
     * Trimmed, so input of only spaces comes back as "".
     */
    protected static String text(EditText et) {
        return et.getText().toString().trim();
    }

    protected void toast(String msg) {
        ToastUtils.toastShow(getActivity(), msg);
    }

    /**
     * Shows the reply's message; true when the reply is a success.
     */
    protected boolean showResult(Object data) {
        // ret and msg are read from either reply type, and any other object, including null, gives
        // ret 0 and no msg. For example, null shows the network error text and returns false. A
        // BaseResultBean with ret 1 and an empty msg shows the success text and returns true.
        int ret = data instanceof BaseResultBean ? ((BaseResultBean) data).ret
                : data instanceof LoginBaseResultBean ? ((LoginBaseResultBean) data).ret : 0;
        String msg = data instanceof BaseResultBean ? ((BaseResultBean) data).msg
                : data instanceof LoginBaseResultBean ? ((LoginBaseResultBean) data).msg : null;
        toast(TextUtils.isEmpty(msg) ? (ret == 1 ? "操作成功" : "网络异常，请稍后重试") : msg);
        return ret == 1;
    }

    @Override
    public IActionContainer getParentContainer() {
        return parentContainer;
    }

    @Override
    public void setParentContainer(IActionContainer parent) {
        parentContainer = parent;
    }

    @Override
    public void close() {
        // Allowing state loss lets close run after the activity has saved its state without
        // throwing.
        dismissAllowingStateLoss();
    }

    @Override
    public void notifyDataChanged(int tag, Object data) {
    }
}
