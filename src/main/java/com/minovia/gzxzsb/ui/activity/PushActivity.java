/*
 * Shows a pushed message's page in an AgentWeb view inside the wangye_activity layout. initParms
 * reads the "urls" extra, and initView builds the web view, loads that address and injects
 * AndroidMessageUtil. When the activity is reused, onNewIntent re-reads the extras and loads the
 * new address in the existing web view. The event bus is used for two messages. Code 3355443 with
 * "isback" closes the screen. Code 10 either calls the page's popUp function or passes "后台" on.
 */
package com.minovia.gzxzsb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.minovia.gzxzsb.R;
import com.minovia.gzxzsb.utils.AndroidMessageUtil;
import com.minovia.gzxzsb.utils.MyWebChromeClients;
import com.minovia.mylibrary.base.SuperBaseActivity;
import com.minovia.mylibrary.eventbean.MessageEvent;
import com.minovia.mylibrary.utils.ToolbarHelper;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;

/**
 * Describe:推送消息的activity
 */

public class PushActivity extends SuperBaseActivity {

    private String url;
    private LinearLayout layout;
    private AgentWeb agentWeb;
    private MyWebChromeClients chromeClients;

    /*activity复用时更新intent并加载新的地址*/
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. initParms then overwrites
        // url before loadUrl runs, so this path needs agentWeb to be built already.
        setIntent(intent);
        initParms(intent.getExtras());
        agentWeb.getWebCreator().getWebView().loadUrl(url);
    }

    @Override
    protected void receiveEvent(MessageEvent messageEvent) {

        // The switch has no default, so any other code is ignored.
        switch (messageEvent.getCode()) {
            case 3355443:
                String isBack = (String) messageEvent.getData();
                if (isBack.equals("isback")) {
                    finishActivity(PushActivity.class);
                }

                break;
            case 10:
                // The data is cast to Boolean. True calls the page's popUp function, and false
                // passes "后台" to c.c.a.a_2.a.
                Boolean isOutLine = (Boolean) messageEvent.getData();
                if (isOutLine) {
                    agentWeb.getJsAccessEntrace().quickCallJs("popUp");
                } else {
                    c.c.a.a_2.a("后台");
                }
        }

    }

    @Override
    protected boolean isRegisterEventBus() {

        // Returning true opts this activity into the base class's event bus handling, which feeds
        // receiveEvent.
        return true;
    }

    @Override
    protected void initToolbar(ToolbarHelper titleBarView) {

    }

    @Override
    public void initParms(Bundle parms) {
        // initView and onNewIntent both read url, so it must be set before either of them loads a
        // page.
        url = parms.getString("urls");
        c.c.a.a_2.a(url);

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.wangye_activity;
    }

    @Override
    public void initView(View view) {
        layout = findViewById(R.id.layout);
        chromeClients = new MyWebChromeClients();
        // ASK makes AgentWeb ask the user before sending a link to another app. STRICT_CHECK sets
        // AgentWeb's stricter security mode.
        agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(layout, -1, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                .useDefaultIndicator()// 使用默认进度条
                .setWebChromeClient(chromeClients)
                .setMainFrameErrorView(R.layout.error_layout, R.id.tv_error)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);

       //注入Java对象，使Java与Js之间可以进行交互
        agentWeb.getJsInterfaceHolder().addJavaObject("AndroidMessageUtil", new AndroidMessageUtil(this, agentWeb));

    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }


    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity. Like the pause and resume calls, this
        // relies on initView having assigned agentWeb.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();

    }

    @Override
    protected void onPause() {

        agentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }
}
