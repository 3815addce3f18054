/*
 * A two-button confirmation dialog. The caller creates it with newInstance, optionally attaches a
 * ConfirmListener through the chained setter, and shows it. Confirm notifies the listener and
 * closes; cancel only closes. The listener is read at click time, so it may be set any time before
 * the tap.
 */
package com.minovia.gzxzsb.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.minovia.gzxzsb.R;
import com.minovia.mylibrary.base.BaseDialog;

public class ConfirmDialog extends BaseDialog {


    private TextView confirmText;
    private TextView cancelText;

    /**
     * Optional; with no listener set, confirm simply closes the dialog like cancel does.
     */
    private ConfirmListener listener;


    public static ConfirmDialog newInstance() {
        return new ConfirmDialog();
    }

    @Override
    protected String getDialogTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected int getDialogLayout() {
        return R.layout.dialog_confirm;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.NoBackGroundDialog;
    }

    @Override
    protected void bindView(Bundle bundle) {

        confirmText = (TextView) findViewById(R.id.confirmText);
        cancelText = (TextView) findViewById(R.id.cancelText);

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before dismiss, so its work starts while the dialog is
                    // still attached.
                    listener.onConfirm();
                }
                dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel gives no callback, so callers cannot tell a cancel apart from the dialog
                // being dismissed in any other way.
                dismiss();
            }
        });
    }


    /****************************
     * ********************Set事件***********************
     *****************************/

    public ConfirmDialog setConfirmListener(ConfirmDialog.ConfirmListener confirmListener) {
        // Returns this so that creation, listener and show can be chained in one expression.
        this.listener = confirmListener;
        return this;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

}
