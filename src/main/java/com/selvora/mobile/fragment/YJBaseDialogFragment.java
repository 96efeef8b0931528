package com.selvora.mobile.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;

/**
 * Base of the SDK's dialog fragments: actions go to one IActionListener and the reply comes back
 * to notifyDataChanged.
 */
public abstract class YJBaseDialogFragment extends DialogFragment implements IActionContainer {

    private IActionListener actionListener;
    private IActionContainer parentContainer;

    public void setActionListener(IActionListener l) {
        actionListener = l;
    }

    protected void sendAction(int code, Bundle args) {
        if (actionListener != null) {
            actionListener.onAction(this, code, args);
        }
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), getClass().getSimpleName());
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
        dismissAllowingStateLoss();
    }

    @Override
    public void notifyDataChanged(int tag, Object data) {
    }
}
