/*
 * Shows an agreement page in an embedded AgentWeb view inside the activity_agreement layout. The
 * page address comes from the "url" extra. An AndroidMessageUtil object is exposed to the page's
 * scripts. A sticky event with code 3355443 and data "isback" closes this screen. The web view's
 * lifecycle follows the activity's resume, pause and destroy callbacks.
 */
package com.minovia.gzxzsb.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.minovia.gzxzsb.R;
import com.minovia.gzxzsb.base.BaseActivity;
import com.minovia.gzxzsb.utils.AndroidMessageUtil;
import com.minovia.mylibrary.eventbean.MessageEvent;
import com.minovia.mylibrary.utils.ToolbarHelper;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;

public class AgreementActivity extends BaseActivity {

    private AgentWeb agentWeb;
    private LinearLayout layout;
    private String url;

    @Override
    protected void initToolbar(ToolbarHelper titleBarView) {

    }

    @Override
    protected void receiveStickyEvent(MessageEvent event) {
        // Only code 3355443 is acted on, and only when its String data is exactly "isback"; every
        // other event is ignored.
        if (event.getCode() == 3355443) {
            String isBack = (String) event.getData();
            if (isBack.equals("isback")) {
                finishActivity(AgreementActivity.class);
            }
        }

    }

    @Override
    public void initParms(Bundle parms) {
        // initView loads this address, so it has to be set before the view is built.
        url = parms.getString("url");

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_agreement;
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Returning true opts this activity into the base class's event bus handling.
        return true;
    }

    @Override
    public void initView(View view) {
        layout = $(R.id.layout);

        // The -1, -1 layout params are MATCH_PARENT, so the web view fills the layout. ASK makes
        // AgentWeb ask the user before handing a link to another app.
        agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(layout, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                .useDefaultIndicator()// 使用默认进度条
                .setMainFrameErrorView(R.layout.error_layout, R.id.tv_error)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);

        // Scripts reach this object under the name "AndroidMessageUtil". It is given both this
        // activity and agentWeb, so it can act on either.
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
        // agentWeb is only assigned in initView, so these lifecycle callbacks depend on initView
        // having run first.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume the activity resumes before the web view does; on pause the web view pauses
        // before the activity.
        agentWeb.getWebLifeCycle().onResume();

    }

    @Override
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }
}
