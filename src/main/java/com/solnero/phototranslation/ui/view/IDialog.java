/*
 * Wraps AlertDialog creation in a small Builder that sets the message and up to two buttons and
 * then shows the dialog. The static helpers are shortcuts for a one-button and a two-button
 * warning. Each button's click hands its listener the AlertDialog itself, not the DialogInterface
 * the platform passes.
 */
package com.solnero.phototranslation.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Warning dialogs. A button hands its dialog to its listener, which dismisses it where it should.
 */
public class IDialog {

    public interface onPositiveListener {
        void onPositive(AlertDialog dialog);
    }

    public interface onNegativeListener {
        void onNegative(AlertDialog dialog);
    }

    /** One button, reading 确定 where buttonText is null. */
    public static void showWaringDialog(Context context, String msg, String buttonText, onNegativeListener negativeListener) {
        // The single button is the negative one, so its listener is an onNegativeListener.
        new Builder(context)
                .setMsg(msg)
                .setNegativeButton(buttonText == null ? "确定" : buttonText, negativeListener)
                .show();
    }

    public static void showWaringDialog(Context context, String msg, String positiveText, String negativeText,
                                        onPositiveListener positiveListener, onNegativeListener negativeListener) {
        new Builder(context)
                .setMsg(msg)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    public static class Builder {
        /**
         * Created up front so that every setter configures the same dialog before show.
         */
        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog.Builder(context).create();
        }

        public Builder setMsg(String msg) {
            dialog.setMessage(msg);
            return this;
        }

        public Builder setPositiveButton(String text, onPositiveListener listener) {
            // The listener is called on every click with no null check, so each button needs a
            // listener.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (d, which) -> listener.onPositive(dialog));
            return this;
        }

        public Builder setNegativeButton(String text, onNegativeListener listener) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, (d, which) -> listener.onNegative(dialog));
            return this;
        }

        /**
         * Returns the shown dialog so that the caller can reach its buttons or dismiss it.
         */
        public AlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
