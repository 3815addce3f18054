/*
 * General in-app browser. It loads the "urls" extra in an AgentWeb view with custom chrome and web
 * clients, and injects AndroidMessageUtil for page scripts. When a page load starts on an address
 * containing "login.html", it hands off to MainActivity's native login. Event-bus messages close
 * the screen, download and open a linked file, or call the page's popUp function. A contact picked
 * under request 48 is returned to the page through setTxl. On the quiz pages listed in onKeyDown,
 * the back key asks for confirmation first.
 */
package com.minovia.gzxzsb.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.minovia.gzxzsb.App;
import com.minovia.gzxzsb.R;
import com.minovia.gzxzsb.R$drawable;
import com.minovia.gzxzsb.ui.MainActivity;
import com.minovia.gzxzsb.ui.dialog.ConfirmDialog;
import com.minovia.gzxzsb.ui.dialog.DownLoadDialog;
import com.minovia.gzxzsb.utils.AndroidMessageUtil;
import com.minovia.gzxzsb.utils.FileType;
import com.minovia.gzxzsb.utils.MyWebChromeClients;
import com.minovia.gzxzsb.utils.RxFileTool;
import com.minovia.gzxzsb.utils.ToastUtils;
import com.minovia.mylibrary.base.SuperBaseActivity;
import com.minovia.mylibrary.eventbean.MessageEvent;
import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.mylibrary.utils.ToolbarHelper;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;

import java.io.File;

/**Describe:加载网页的activity
 */
public class NewActivity extends SuperBaseActivity {

    private static final String TAG = NewActivity.class.getSimpleName();
    private String url;
    private LinearLayout layout;
    private AgentWeb agentWeb;
    private MyWebChromeClients chromeClients;
    /**
     * Set up inline so it already exists when initView passes it to the AgentWeb builder.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted: " + url);

            /**
             * 网页跳到登录页时打开本地的
             * 登录页面
             */
            if (url.contains("login.html")) {
                // The "Success" extra carries the login page address and "activity" names this
                // screen as the source. This activity then closes, so the web login page is left
                // behind.
                Intent intent = new Intent(NewActivity.this, MainActivity.class);
                intent.putExtra("Success", url);
                intent.putExtra("activity", "NewActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finishActivity();
            }

        }


    };

    @Override
    protected void initToolbar(ToolbarHelper titleBarView) {
        // Before finishing, the value "1" is stored under the preference key "newActivity".
        titleBarView.setMenuTitleImageTwoLeft(R$drawable.return_icon, v -> {
            runOnUiThread(() -> {
                //标记已经关闭此activity
                PreferenceUtil.put(App.getInstance(), "newActivity", "1");
                finish();
            });
        });
    }

    @Override
    public void receiveEvent(MessageEvent messageEvent) {
        int code = messageEvent.getCode();
        switch (code) {
            // Closes this screen only for the String data "isback".
            case 3355443:
                String isBack = (String) messageEvent.getData();
                Log.e("===", isBack);
                //判断是否要求返回登录
                if (isBack.equals("isback")) {
                    finishActivity(NewActivity.class);
                }

                break;
            case 4473924:
                // 收到下载文件消息
                String downLoadFile = (String) messageEvent.getData();
                String fileName = "";
                // The file name is the text after the last '='. For example, "...?name=report.pdf"
                // gives "report.pdf". With no '=', the name stays empty.
                int i = downLoadFile.lastIndexOf('=');
                if (i != -1) {
                    fileName = downLoadFile.substring(i + 1);
                }
                Log.d(TAG, "receiveEvent: " + downLoadFile);
                Log.d(TAG, "receiveEvent: " + fileName);
                DownLoadDialog dialog = DownLoadDialog.newInstance(fileName, downLoadFile);
                dialog.setDownLoadListener(new DownLoadDialog.DownLoadListener() {
                    @Override
                    public void onComplete(File file) {
                        Log.d(TAG, "downLoadSuccess: " + file.toString());
                        // Opening the file is posted 250 ms after the download completes, through
                        // a new Handler.
                        new Handler().postDelayed(() -> {
                            openFile(file);
                        }, 250);
                    }

                    @Override
                    public void onError() {
                    }
                });
                dialog.show(this);
                break;
            case 10:
                //返回事件回调，用来控制是否让网页后退
                Boolean isOutLine = (Boolean) messageEvent.getData();
                if (isOutLine) {
                    agentWeb.getJsAccessEntrace().quickCallJs("popUp");
                } else {
                    c.c.a.a_2.a("后台");
                }

        }
    }

    private void openFile(File file) {
        if (!file.exists()) {
            ToastUtils.showToast(this, "空");
        }
        // Same as the file list screen: the content URI gets a temporary read grant and a MIME
        // type from FileType. If no app can open the type, a toast is shown instead of a crash.
        Intent intent = new Intent();
        //获取文件file的Uri
        Uri uri = RxFileTool.getUriForFile(this, file);
        //addFlags(FLAG_GRANT_READ_URI_PERMISSION)是为了对uri授予临时访问权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, FileType.getMIMEType(file));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(this, "没有可以打开此文件的应用");
        }
    }

    @Override
    protected boolean isRegisterEventBus() {

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The page title from chromeClients must exactly match one of these seven titles. For
            // these titles, back shows a ConfirmDialog whose confirm action finishes the screen,
            // and the key event returns false. Any other title gets the default back handling.
            if (chromeClients.getTitle().equals("每周答题") || chromeClients.getTitle().equals("每月答题") || chromeClients.getTitle().equals("挑战答题") || chromeClients.getTitle().equals("运动会准入-准入学习须知") ||
                    chromeClients.getTitle().equals("运动会准入-准入考试说明") || chromeClients.getTitle().equals("准入答题") || chromeClients.getTitle().equals("运动会准入-观看视频")) {
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance();
                confirmDialog.setConfirmListener(() -> finish());
                confirmDialog.show(this);
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initParms(Bundle parms) {
        url = parms.getString("urls");
        c.c.a.a_2.a(url);

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        // enableSlowWholeDocumentDraw only takes effect if called before any WebView is created,
        // so it runs here, before the layout is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        return R.layout.activity_new;
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public void initView(View view) {
        //开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setScreenRoate(true);

        layout = $(R.id.web_layout);
        chromeClients = new MyWebChromeClients();

        // Passing webViewClient here is what makes the login.html hand-off in onPageStarted apply.
        agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(layout, -1, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                .useDefaultIndicator()// 使用默认进度条
                .setWebChromeClient(chromeClients)
                .setWebViewClient(webViewClient)// 设置WebViewClient
                .setMainFrameErrorView(R.layout.error_layout, R.id.tv_error)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);

        // These settings are applied to the WebView that AgentWeb already created for this page.
        WebSettings webSettings = agentWeb.getAgentWebSettings().getWebSettings();

        webSettings.setMediaPlaybackRequiresUserGesture(true); // 播放音频，多媒体需要用户手动？ 设置为 false 为可自动播放

        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);


        // Scripts reach this bridge under the name "AndroidMessageUtil". It holds this activity
        // and agentWeb, so it can call back into both.
        agentWeb.getJsInterfaceHolder().addJavaObject("AndroidMessageUtil", new AndroidMessageUtil(this, agentWeb));
        //禁止网页回弹
        agentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        //可调试的构建支持通过chrome://inspect/#devices查看页面源码
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            AgentWebConfig.debug();
        }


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

    /*回调获得的数据*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String name, phoneNum;
        switch (requestCode) {
            //访问通讯录回调
            case 48:
                // Request code 48 is the contact pick. A null data intent ends handling with no
                // call to the page.
                if (data == null) return;
                Uri uri = data.getData();
                //创建一个解析者
                ContentResolver resolver = getContentResolver();
                // 姓名
                name = null;
                // 号码
                phoneNum = null;
                Cursor cursor = null;
                // 获取联系人信息
                if (uri != null) {
                    cursor = resolver.query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                }
                if (cursor != null) {
                    // If the cursor returns several rows, the values from the last row are the
                    // ones kept.
                    while (cursor.moveToNext()) {
                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        phoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    cursor.close();
                }

                if (phoneNum != null)//如果选择联系人没有没有电话号码那么此参数为null
                    phoneNum = phoneNum.replaceAll("-", " ").replaceAll(" ", "");

                Log.d(TAG, "onActivityResult: 用户名" + name);
                Log.d(TAG, "onActivityResult: 电话号码" + phoneNum);
                // phoneNum can still be null here, when the contact has no number or the URI was
                // null. Either way it is passed on to the page's setTxl function.
                agentWeb.getJsAccessEntrace().quickCallJs("setTxl", phoneNum);//使用该函数回写js

                break;

        }

    }


    @Override
    protected void onDestroy() {
        // Lifecycle calls use agentWeb, which is only assigned in initView.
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
