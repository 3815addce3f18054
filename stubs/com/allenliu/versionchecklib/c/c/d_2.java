/*
 * Stand-in for the version-check library's prompt dialog listener (see ../a_2.java): it builds the
 * dialog that offers the update.
 */
package com.allenliu.versionchecklib.c.c;

import android.app.Dialog;
import android.content.Context;

public interface d_2 {
    Dialog a(Context context, com.allenliu.versionchecklib.c.b.d_2 versionBundle);
}
