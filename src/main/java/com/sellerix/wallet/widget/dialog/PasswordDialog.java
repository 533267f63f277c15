/*
 * A dialog built through a nested builder. The builder collects settings in a ControllerParams.
 * create makes the dialog, lets the params configure its window through the dialog's controller,
 * then sets cancel behaviour and listeners. setButton may be called before or after create, but
 * the builder's findViewById, getView and dismiss work only after create has run.
 */
package com.sellerix.wallet.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellerix.wallet.R;

public class PasswordDialog extends Dialog{
    private DialogController controller;

    public PasswordDialog(Context context,int theme) {
        super(context,theme);
        // The controller is created with the dialog's own window so that create can hand it to
        // params.apply.
        controller = new DialogController(getWindow(),this);
    }

    public static class PasswordDialogBuilder{
        private int theme;
        private final DialogController.ControllerParams params;

        public PasswordDialogBuilder(Context context, int theme) {
            this.theme = theme;
            params = new DialogController.ControllerParams(context);
        }

        public PasswordDialogBuilder(Context context) {
            // Uses the pwddialog theme when none is given.
            this(context,R.style.pwddialog);
        }

        public PasswordDialog create() {
            final PasswordDialog dialog = new PasswordDialog(params.context,theme);
            params.apply(dialog.controller);
            // A cancelable dialog also closes on an outside touch. A non-cancelable one leaves the
            // outside-touch setting unchanged.
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) dialog.setCanceledOnTouchOutside(true);

            // Cancel and dismiss listeners are set even when null; the key listener is set only
            // when one was given.
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            if (params.onKeyListener != null){
                dialog.setOnKeyListener(params.onKeyListener);
            }
            return dialog;
        }

        public PasswordDialogBuilder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public PasswordDialogBuilder setContentView(int layout) {
            // Clearing the view makes apply inflate this layout resource rather than a previously
            // set view.
            params.view = null;
            params.layoutRes = layout;
            return this;
        }

        public PasswordDialogBuilder setButton(int id, View.OnClickListener listener) {
            params.setButtonListener(id,listener);
            return this;
        }


        public <T extends View> T findViewById(int id) {
            return params.findViewById(id);
        }

        public <T extends View> T getView(int id) {
            return params.findViewById(id);
        }

        public void dismiss() {
            params.dismiss();
        }

        public PasswordDialogBuilder setBottom() {
            params.setBottomDefaults();
            return this;
        }

        public PasswordDialogBuilder setFullWidth() {
            params.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            return this;
        }
    }
}
