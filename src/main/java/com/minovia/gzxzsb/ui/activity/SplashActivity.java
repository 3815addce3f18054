/*
 * Shows the logo fading in and then decides where to go. The extras are read first and kept in
 * schemeData. When the fade ends, the stored isFirst flag picks the path. On a first launch, a
 * dialog that cannot be cancelled offers exit, the two agreement pages and enter. Entering stores
 * the flag and opens MainActivity with schemeData, as a later launch does at once. agreementArgs
 * is one bundle reused for every agreement page.
 */
package com.minovia.gzxzsb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.minovia.gzxzsb.App;
import com.minovia.gzxzsb.R;
import com.minovia.gzxzsb.config.ServerConfig;
import com.minovia.gzxzsb.ui.MainActivity;
import com.minovia.gzxzsb.ui.dialog.QuitDialog;
import com.minovia.mylibrary.base.SuperBaseActivity;
import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.mylibrary.utils.ToolbarHelper;

import java.util.Set;

public class SplashActivity extends SuperBaseActivity {

    private ImageView logoView;
    /**
     * Reused for each agreement page opening, and its url key is overwritten each time, so only
     * the latest choice is passed.
     */
    private Bundle agreementArgs;
    /**
     * Holds the extras value only when exactly one extra came in; otherwise it stays null and
     * MainActivity receives a null "Success" extra.
     */
    private String schemeData;

    @Override
    protected void setWindow(Window window) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        agreementArgs = new Bundle();
        logoView = findViewById(R.id.logoView);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        getIntentData();

        // "0" is both the default and the first-launch value; once the user enters, it becomes "1"
        // and the consent dialog is skipped.
        final String isFirst = (String) PreferenceUtil.get(App.getInstance(), "isFirst", "0");

        // Fades the logo from 10% to full opacity over 1000 ms; all navigation waits for this
        // animation to end.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        //设置动画持续时长
        alphaAnimation.setDuration(1000);
        //开启动画
        logoView.startAnimation(alphaAnimation);

        // The listener is attached right after starting the animation; its end callback is the
        // only place that leaves this screen.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (isFirst.equals("0")) {
                    QuitDialog quitDialog = QuitDialog.newInstance();
                    quitDialog.setQuitListener(new QuitDialog.QuitListener() {
                        @Override
                        public void onExit() {
                            exitApp();
                        }

                        @Override
                        public void onAgreement(String type) {
                            // The dialog sends "1" for the privacy text; any other value, which is
                            // "2" from the agreement text, opens the agreement page.
                            if (type.equals("1")) {
                                agreementArgs.putString("url", ServerConfig.getBaseUrl(mContext) + "/privacy.html");
                                startActivity(AgreementActivity.class, agreementArgs);
                            } else {
                                agreementArgs.putString("url", ServerConfig.getBaseUrl(mContext) + "/agreement.html");
                                startActivity(AgreementActivity.class, agreementArgs);
                            }
                        }

                        @Override
                        public void onEnter() {
                            // Stored before navigating, so even if MainActivity fails to start,
                            // the consent dialog will not show again on the next launch.
                            PreferenceUtil.put(App.getInstance(), "isFirst", "1");

                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            intent.putExtra("Success", schemeData);
                            intent.putExtra("activity", "SplashActivity");
                            // Both paths build the same intent: schemeData under "Success" and the
                            // caller name under "activity", so MainActivity can tell it came from
                            // the splash.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finishActivity();
                        }
                    });
                    quitDialog.show(SplashActivity.this);
                } else {
                    if (SplashActivity.this != null) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra("Success", schemeData);
                        intent.putExtra("activity", "SplashActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finishActivity();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Reads schemeData from the launch extras, but only when the bundle has exactly one key,
     * whatever that key is called. For example, {"data":"abc"} gives "abc", while two keys leave
     * schemeData null. A single non-String value also gives null, because Bundle.getString returns
     * null for other types.
     */
    public void getIntentData() {

        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            Set<String> keySet = bun.keySet();
            for (String key : keySet) {
                if (keySet.size() == 1) {
                    schemeData = bun.getString(key);
                    if (schemeData != null && schemeData.length() > 0) {
                        Log.d(TAG, "getSchemeData: " + schemeData);
                    }
                }
            }
        }
    }

}
