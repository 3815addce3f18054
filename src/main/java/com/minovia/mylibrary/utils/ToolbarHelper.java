package com.minovia.mylibrary.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.minovia.gzxzsb.R;

/**
 * Sets up a screen's toolbar: the left icon and its click, the title, the background, and whether
 * the toolbar shows at all.
 */
public class ToolbarHelper {
    private Toolbar toolbar;

    public ToolbarHelper(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setMenuTitleImageTwoLeft(int resId, View.OnClickListener listener) {
        setPic(resId);
        setOnClick(listener);
    }

    public void setPic(int resId) {
        toolbar.setNavigationIcon(resId);
    }

    public void setOnClick(View.OnClickListener listener) {
        toolbar.setNavigationOnClickListener(listener);
    }

    public void setTitle(String title, int color, int size) {
        TextView titleView = toolbar.findViewById(R.id.tv_toolbar_title);
        titleView.setText(title);
        titleView.setTextColor(color);
        titleView.setTextSize(size);
    }

    public void setBackground(int color) {
        toolbar.setBackgroundColor(color);
    }

    /**
     * State 1 shows the toolbar, any other state hides it; the change is made on the UI thread.
     */
    public void frameState(Activity activity, int state) {
        activity.runOnUiThread(() -> toolbar.setVisibility(state == 1 ? View.VISIBLE : View.GONE));
    }
}
