/*
 * Shows short toasts through one shared Toast, created from the application context and reused
 * with new text, so a new message replaces the one on screen.
 */
package com.minovia.gzxzsb.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;
    public static void showToast(Context context, String content){
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.show();
    }
}
