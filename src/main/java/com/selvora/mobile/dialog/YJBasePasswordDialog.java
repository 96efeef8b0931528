/*
 * Tracks the validity and the original text colors of each password field a subclass registers.
 * addEditText records a field as valid with its starting colors and attaches a watcher. After each
 * edit, an empty field is reset to valid, and a non-empty one goes to updateView, which subclasses
 * override to check the text and call updateState. getInputState then tells whether the whole form
 * may be submitted.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvora.game.sdk.YJConstants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Dialogs with password fields. Each registered field keeps a valid flag; a field marked invalid
 * shows its text in red. Watching a field shows its delete icon while it has text and calls
 * onTextEmpty or updateView on each change.
 */
public abstract class YJBasePasswordDialog extends YJBaseDialog {

    /**
     * LinkedHashMap keeps the fields in the order they were registered.
     */
    private final Map<EditText, Boolean> inputMap = new LinkedHashMap<EditText, Boolean>();
    /**
     * Captured at registration so that a field can go back from red to its own colors.
     */
    private final Map<EditText, ColorStateList> textColors = new LinkedHashMap<EditText, ColorStateList>();

    public YJBasePasswordDialog(Context context) {
        super(context);
    }

    /**
     * Subclasses register their fields here and call it themselves once.
     */
    protected void initInputMap() {
    }

    protected void addEditText(final EditText et, final ImageView deleteIcon) {
        if (et == null) {
            return;
        }
        inputMap.put(et, true);
        // Read before any red has been set, so this stores the field's normal color list.
        textColors.put(et, et.getTextColors());
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as valid, so clearing a wrong entry also removes the red.
                boolean empty = TextUtils.isEmpty(s);
                if (deleteIcon != null) {
                    // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift
                    // as text comes and goes.
                    deleteIcon.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
                }
                if (empty) {
                    onTextEmpty(et);
                } else {
                    updateView(et);
                }
            }
        });
    }

    protected void updateState(boolean valid, EditText et) {
        if (et == null) {
            return;
        }
        inputMap.put(et, valid);
        ColorStateList normal = textColors.get(et);
        // A field that was never registered has no saved colors, so marking it valid changes
        // nothing visible. Marking any field invalid turns it red.
        if (valid && normal != null) {
            et.setTextColor(normal);
        } else if (!valid) {
            et.setTextColor(Color.RED);
        }
    }

    protected boolean getEditState(EditText et) {
        Boolean state = inputMap.get(et);
        // A field that was never registered counts as valid.
        return state == null || state;
    }

    /**
     * True only when every registered field is valid.
     */
    protected boolean getInputState() {
        // With no registered fields the loop never runs, and the form counts as valid.
        for (Boolean state : inputMap.values()) {
            if (!state) {
                return false;
            }
        }
        return true;
    }

    protected void onTextEmpty(EditText et) {
        // This is the default behavior; subclasses can override it.
        updateState(true, et);
    }

    protected void updateView(EditText et) {
    }

    String getPasswordShortNumericalTips() {
        // The looked-up message is formatted with the minimum and maximum password lengths from
        // YJConstants.
        return String.format(getString("yj_password_length_text"),
                YJConstants.MIN_PASSWORD_LENGTH, YJConstants.MAX_PASSWORD_LENGTH);
    }

    String getPasswordNotIdenticalTips() {
        return getString("yj_password_not_identical_text");
    }
}
