/*
 * Builds and shows a message dialog from a custom layout. The with* setters only record values on
 * the Builder. show() inflates the layout, fills the text and both buttons through setupButton,
 * then shows and returns the AlertDialog. Each button is set up from its own text, background,
 * color and listener, and a button without text is removed from the layout.
 */
package com.obdatix.mobile.qtsui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bridatro.customer.R;

/**
 * A message dialog with up to two buttons (negative on the left, positive on the right). A tap on
 * a button runs its listener, if any, then dismisses the dialog.
 */
public class QtsDialog {

    /**
     * Gets the tapped button and the dialog it belongs to; it runs before the dialog is dismissed,
     * so the dialog's views can still be reached.
     */
    public interface OnDialogClickListener {
        void onClick(View view, AlertDialog dialog);
    }

    public static class Builder {
        private final Context context;
        private String content;
        private String negative;
        private String positive;
        /**
         * A drawable resource id; 0, the default, keeps the layout's own background.
         */
        private int negativeBackground;
        private int positiveBackground;
        /**
         * Boxed so that null can mean keeping the layout's text color, while any int, 0 included,
         * is applied.
         */
        private Integer negativeColor;
        private Integer positiveColor;
        private OnDialogClickListener negativeListener;
        /**
         * Runs on every dismissal, including the one that follows each button tap.
         */
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withContent(String content) {
            this.content = content;
            return this;
        }

        public Builder withNegative(String text) {
            this.negative = text;
            return this;
        }

        public Builder withNegativeBackground(int drawableRes) {
            this.negativeBackground = drawableRes;
            return this;
        }

        public Builder withOnNegativeClickListener(OnDialogClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder withNegativeColorInt(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder withPositive(String text) {
            this.positive = text;
            return this;
        }

        public Builder withPositiveColorInt(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder withPositiveBackground(int drawableRes) {
            this.positiveBackground = drawableRes;
            return this;
        }

        public Builder withDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public AlertDialog show() {
            // Inflated without a parent because the AlertDialog supplies the container through
            // setView.
            View view = LayoutInflater.from(context).inflate(R.layout.qts_dialog, null);
            final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
            ((TextView) view.findViewById(R.id.qts_dialog_content)).setText(content);
            setupButton(dialog, (TextView) view.findViewById(R.id.qts_dialog_negative),
                    negative, negativeBackground, negativeColor, negativeListener);
            // The positive button gets no listener, so a tap on it only dismisses.
            setupButton(dialog, (TextView) view.findViewById(R.id.qts_dialog_positive),
                    positive, positiveBackground, positiveColor, null);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            dialog.show();
            // Returned after show() so the caller can dismiss or inspect the dialog later.
            return dialog;
        }

        private void setupButton(final AlertDialog dialog, TextView button, String text, int background,
                                 Integer color, final OnDialogClickListener listener) {
            // Empty or null text hides the button with GONE, so it takes no space and gets no
            // click handler; e.g. never calling withNegative gives a dialog with only the positive
            // button.
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            if (background != 0) {
                button.setBackgroundResource(background);
            }
            if (color != null) {
                button.setTextColor(color);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v, dialog);
                    }
                    // Dismissed after the listener returns, so a listener cannot keep the dialog
                    // open.
                    dialog.dismiss();
                }
            });
        }
    }
}
