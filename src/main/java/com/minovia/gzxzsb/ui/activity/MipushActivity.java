/*
 * Landing screen for a notification click, built on UmengNotifyClickActivity. onMessage parses the
 * push body JSON into a MipushBean and keeps its extra's urls as url. onCreate builds an AgentWeb
 * view that loads whatever url holds at that point. The back key and an event-bus message with
 * code 3355443 and data "isback" both finish this screen and start MainActivity through the same
 * stored intent. Event-bus registration happens in onCreate and is undone in onDestroy.
 */
package com.minovia.gzxzsb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.minovia.gzxzsb.R;
import com.minovia.gzxzsb.bean.MipushBean;
import com.minovia.gzxzsb.ui.MainActivity;
import com.minovia.gzxzsb.utils.MyWebChromeClients;
import com.minovia.mylibrary.eventbean.MessageEvent;
import com.minovia.mylibrary.utils.EventBusUtil;
import com.minovia.mylibrary.utils.GsonUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.umeng.message.UmengNotifyClickActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MipushActivity extends UmengNotifyClickActivity {
    private static final String TAG = MipushActivity.class.getName();

    private String url;//推送消息url
    private AgentWeb agentWeb;
    private LinearLayout layout;
    /**
     * Built once in onCreate to target MainActivity, and reused by both exit paths.
     */
    private Intent intent;
    private MipushBean bean;
    private MyWebChromeClients chromeClients;

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so finish and startActivity run on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(MessageEvent messageEvent) {
        if (messageEvent != null && messageEvent.getCode() == 3355443) {
            String isBack = (String) messageEvent.getData();
            if (isBack.equals("isback")) {
                // This screen is finished and MainActivity is started in the same call, so
                // MainActivity takes its place.
                finish();
                startActivity(intent);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wangye_activity);
        // Paired with the unregister call in onDestroy.
        EventBusUtil.register(this);
        intent = new Intent(this, MainActivity.class);
        layout = findViewById(R.id.layout);
        chromeClients = new MyWebChromeClients();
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

    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        // The "body" extra is JSON. The urls field of its extra part becomes the page address.
        bean = GsonUtils.fromJson(body, MipushBean.class);
        MipushBean.ExtraBean extra = bean.getExtra();
        url = extra.getUrls();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default back handling never runs;
        // MainActivity is opened instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            startActivity(intent);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        EventBusUtil.unregister(this);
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
