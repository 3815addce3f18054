package com.minovia.gzxzsb.base;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain Dialog with the given theme and layout, so its views can be looked up right away.
 */
public class BaseDialog2 extends Dialog {

    public BaseDialog2(Context context, int theme, int layout) {
        super(context, theme);
        setContentView(layout);
    }
}
