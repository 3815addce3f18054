/*
 * Stand-in for the version-check library's downloading dialog listener (see ../a_2.java): it builds
 * the dialog, then updates it with each new percentage.
 */
package com.allenliu.versionchecklib.c.c;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.c.b.d_2;

public interface b_2 {
    Dialog a(Context context, int progress, d_2 versionBundle);

    void a(Dialog dialog, int progress, d_2 versionBundle);
}
