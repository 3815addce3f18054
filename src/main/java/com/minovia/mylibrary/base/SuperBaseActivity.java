/*
 * onCreate calls the hooks in a fixed order: extras, window, content view, EventBus registration,
 * toolbar, views, listeners, then business. onDestroy undoes the registration and removes the list
 * entry. A static list shared by all screens holds each created screen until it is destroyed, and
 * finishActivity(Class) and exitApp walk that list. Subclasses opt into events through
 * isRegisterEventBus and get clicks in widgetClick by using the screen as the click listener.
 */
package com.minovia.mylibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.minovia.gzxzsb.R;
import com.minovia.mylibrary.eventbean.MessageEvent;
import com.minovia.mylibrary.utils.EventBusUtil;
import com.minovia.mylibrary.utils.ToolbarHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: builds the screen through the hooks below, keeps the list of open
 * screens, and hands EventBus messages to receiveEvent / receiveStickyEvent.
 */
public abstract class SuperBaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Uses the runtime subclass's simple name, so each screen has its own tag.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Holds strong references to screens from onCreate until onDestroy.
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        // Extras are null when the screen starts without any, so initParms must accept null.
        initParms(getIntent().getExtras());
        // Runs before setContentView, while window features can still be requested.
        setWindow(getWindow());
        View view = bindView();
        if (view == null) {
            // A null bindView falls back to inflating bindLayout with no parent.
            view = LayoutInflater.from(this).inflate(bindLayout(), null);
        }
        setContentView(view);
        if (isRegisterEventBus()) {
            EventBusUtil.register(this);
        }
        // R.id.toolbar is looked up only after setContentView, since the view tree is empty before
        // that.
        initToolbar(new ToolbarHelper($(R.id.toolbar)));
        initView(view);
        setListener();
        doBusiness(this);
    }

    @Override
    protected void onDestroy() {
        // Checks the same flag as onCreate, so isRegisterEventBus must return one value for the
        // screen's whole life.
        if (isRegisterEventBus()) {
            EventBusUtil.unregister(this);
        }
        activities.remove(this);
        super.onDestroy();
    }

    protected void setWindow(Window window) {
    }

    protected abstract void initToolbar(ToolbarHelper toolbarHelper);

    public abstract void initParms(Bundle parms);

    public abstract View bindView();

    public abstract int bindLayout();

    public abstract void initView(View view);

    public abstract void setListener();

    public abstract void widgetClick(View v);

    public abstract void doBusiness(Context mContext);

    protected boolean isRegisterEventBus() {
        return false;
    }

    protected void receiveEvent(MessageEvent event) {
    }

    protected void receiveStickyEvent(MessageEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(MessageEvent event) {
        receiveEvent(event);
    }

    /**
     * Because this subscriber is sticky, registering also delivers the last sticky MessageEvent
     * posted before the screen existed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEventBusCome(MessageEvent event) {
        receiveStickyEvent(event);
    }

    /**
     * Screens pass themselves to setOnClickListener so that clicks reach widgetClick.
     */
    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int resId) {
        return (T) findViewById(resId);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void finishActivity() {
        finish();
    }

    /** Finishes every open screen of the given class. */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy so that changes to the shared list cannot break the loop. The class
        // must match exactly, so subclasses are not finished.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    /** Finishes every open screen. */
    public void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** true lets the screen turn with the device, false keeps it upright. */
    public void setScreenRoate(boolean isAllowScreenRoate) {
        setRequestedOrientation(isAllowScreenRoate ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
