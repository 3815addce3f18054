/*
 * A first-launch consent dialog that the user cannot cancel and that reports every choice through
 * an optional QuitListener. Exit and enter notify the listener and then close the dialog. The
 * privacy and agreement links only notify it with type "1" or "2", leaving the dialog open so the
 * user can still decide after reading a page.
 */
package com.minovia.gzxzsb.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.minovia.gzxzsb.R;
import com.minovia.mylibrary.base.BaseDialog;

public class QuitDialog extends BaseDialog {


    private TextView exitButton;
    private TextView enterButton;
    private TextView privacyText;
    private TextView agreementText;



    private QuitListener listener;



    public static QuitDialog newInstance() {
        return new QuitDialog();
    }

    @Override
    protected String getDialogTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected int getDialogLayout() {
        return R.layout.dialog_quit;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.NoBackGroundDialog;
    }

    @Override
    protected void bindView(Bundle bundle) {
        // Back presses and outside taps do nothing, so the dialog only closes through exit or
        // enter.
        setCancelable(false);

        exitButton = (TextView) findViewById(R.id.exitButton);
        enterButton = (TextView) findViewById(R.id.enterButton);
        privacyText = (TextView) findViewById(R.id.privacyText);
        agreementText = (TextView) findViewById(R.id.agreementText);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so, for example, an exit handler acts while
                // the dialog is still showing.
                if (listener != null) {
                    listener.onExit();
                }
                dismiss();
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEnter();
                }
                dismiss();
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss here: the dialog stays up behind the opened page and is still waiting
                // when the user returns.
                if (listener != null) {
                    listener.onAgreement("1");
                }
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // "2" identifies the agreement link; a listener that checks only for "1"
                    // treats every other value as this one.
                    listener.onAgreement("2");
                }
            }
        });
    }


    /****************************
     * ********************Set事件***********************
     *****************************/

    public QuitDialog setQuitListener(QuitDialog.QuitListener quitListener) {
        // Returns this for chaining; with no listener set, every button still works but exit and
        // enter just close the dialog.
        this.listener = quitListener;
        return this;
    }

    public interface QuitListener {
        void onExit();
        void onAgreement(String type);
        void onEnter();
    }

}
