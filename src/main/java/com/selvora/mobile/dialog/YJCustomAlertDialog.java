/*
 * Alert dialog with a title, a message and one button, set up through its Builder. create passes
 * the Builder to the package-private constructor, which applies the cancel settings at once.
 * onCreate reads the texts and the listener from that same Builder later, so text changes made
 * before the dialog is first shown still appear. A button click calls the listener with this
 * dialog, then dismisses it when autoDismiss is on.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selvora.common.ResLoader;

/**
 * A title, message and one button.
 */
public class YJCustomAlertDialog extends Dialog {

    /**
     * Receives the clicked view and this dialog, so the listener can dismiss the dialog itself
     * when auto-dismiss is off.
     */
    public interface CustomClickListener {
        void onCustomClick(View v, Dialog dialog);
    }

    private final Builder builder;

    YJCustomAlertDialog(Activity activity, Builder builder) {
        super(activity);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Read only once here, so a later Builder change does not affect cancelling.
        setCancelable(builder.cancelable);
        // Back-key cancel and outside-touch cancel follow the same flag.
        setCanceledOnTouchOutside(builder.cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResLoader res = ResLoader.get(getContext());
        setContentView(res.layout("yj_custom_alert_dialog"));
        // A transparent window means only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) findViewById(res.id("yj_alert_title"))).setText(builder.title);
        ((TextView) findViewById(res.id("yj_alert_info"))).setText(builder.info);
        Button positive = (Button) findViewById(res.id("yj_alert_positive"));
        positive.setText(builder.positiveText);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the automatic dismiss, so it still sees the dialog
                // showing.
                if (builder.positiveListener != null) {
                    builder.positiveListener.onCustomClick(v, YJCustomAlertDialog.this);
                }
                if (builder.autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    public static class Builder {
        /**
         * By default the dialog can be cancelled and closes on click; the title, message and
         * button text stay null until they are set.
         */
        private boolean cancelable = true;
        private boolean autoDismiss = true;
        private String title;
        private String info;
        private String positiveText;
        private CustomClickListener positiveListener;

        public Builder() {
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * true (the default) dismisses the dialog when the button is clicked; with false the
         * listener dismisses it.
         */
        public Builder setIsAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setInfo(String info) {
            this.info = info;
            return this;
        }

        public Builder setPositiveButton(String text, CustomClickListener l) {
            this.positiveText = text;
            this.positiveListener = l;
            return this;
        }

        /**
         * Each call makes a new dialog that shares this Builder.
         */
        public YJCustomAlertDialog create(Activity activity) {
            return new YJCustomAlertDialog(activity, this);
        }
    }
}
