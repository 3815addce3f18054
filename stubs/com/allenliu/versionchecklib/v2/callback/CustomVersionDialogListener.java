/*
 * Stand-in for the version-check library's prompt dialog listener (see ../AllenVersionChecker.java):
 * it builds the dialog that offers the update.
 */
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
