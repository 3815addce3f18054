/*
 * Subclasses supply the tag, layout, theme and bindView. onCreate applies the theme with no title
 * bar, onCreateView inflates and keeps the layout, and onViewCreated then calls bindView. By that
 * point findViewById already searches the kept root.
 */
package com.minovia.mylibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A DialogFragment built from the subclass's tag, layout and style; bindView runs once the layout
 * is inflated.
 */
public abstract class BaseDialog extends DialogFragment {
    /**
     * Set only in onCreateView, so findViewById works from bindView onward.
     */
    private View rootView;

    protected abstract String getDialogTag();

    protected abstract int getDialogLayout();

    protected abstract int getDialogStyle();

    protected abstract void bindView(Bundle bundle);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getDialogStyle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself.
        rootView = inflater.inflate(getDialogLayout(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(savedInstanceState);
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getDialogTag());
    }
}
