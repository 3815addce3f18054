/*
 * Hosts the app's web front end in an AgentWeb view and connects it to native features. initView
 * picks a start URL from the intent extras, builds the view through initH5Page and registers a
 * JavaScript bridge object. The resume, pause and destroy callbacks forward to agentWeb, so it
 * must exist before they run. Sticky EventBus messages, told apart by integer codes, start
 * scanning, contact picking, clipboard copies, page loads or other activities, and results go back
 * to the page through onActivityResult. Each resume also pushes the stored login state into the
 * page and runs an update check.
 */
package com.minovia.gzxzsb.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.NotificationBuilder;
import com.allenliu.versionchecklib.v2.builder.RequestVersionBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.minovia.gzxzsb.App;
import com.minovia.gzxzsb.base.BaseDialog2;
import com.minovia.gzxzsb.bean.UpDateBean;
import com.minovia.gzxzsb.config.ServerConfig;
import com.minovia.gzxzsb.ui.activity.DownLoadListActivity;
import com.minovia.gzxzsb.ui.activity.NewActivity;
import com.minovia.gzxzsb.ui.activity.ScanActivity;
import com.minovia.gzxzsb.utils.AndroidMessageUtil;
import com.minovia.gzxzsb.utils.StringUtils;
import com.minovia.gzxzsb.utils.ToastUtils;
import com.minovia.mylibrary.base.SuperBaseActivity;
import com.minovia.mylibrary.eventbean.MessageEvent;
import com.minovia.mylibrary.utils.GsonUtils;
import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.mylibrary.utils.ToolbarHelper;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.minovia.gzxzsb.R;
import com.minovia.gzxzsb.R$drawable;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends SuperBaseActivity {
    /**
     * Path relative to ServerConfig's base URL; initView sets it once with a millisecond timestamp
     * query, so every later home reload in this activity reuses that same value.
     */
    String homeUrl = "";

    private LinearLayout webContainer;
    private AgentWeb agentWeb;
    private static final String TAG = MainActivity.class.getSimpleName();
    private Bundle extras;
    /**
     * Static reference to the most recently resumed instance, assigned in onResume.
     */
    public static MainActivity _this;
    private Context context;
    Toolbar toolbar;
    private String pageTitle = "";
    private String eventData;

    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {
        this.toolbar = toolbarHelper.getToolbar();
        // Toolbar back icon: resets the frame state to 1, enables wide viewport and overview mode,
        // then reloads the home page; onResume repeats the same steps when the "newActivity" flag
        // is set.
        toolbarHelper.setMenuTitleImageTwoLeft(R$drawable.back, v -> {
            runOnUiThread(() -> {
                toolbarHelper.frameState(MainActivity.this, 1);
                agentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);
                agentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
                agentWeb.getWebCreator().getWebView().loadUrl(ServerConfig.getBaseUrl(context) + homeUrl);
            });
        });
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Remembered so that onKeyDown can decide between web back navigation and the exit
            // prompt.
            pageTitle = title;
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            // Grants twice the requested size, e.g. a request for 5 MB gets a 10 MB quota.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }
    };
    private WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted: " + url);
            // A blank or shortcut page is replaced by the home page; the reload starts with the
            // home URL, so this branch is not entered again for it.
            if ("about:blank".equals(url) || "http://shortcut/".equals(url)) {
                agentWeb.getWebCreator().getWebView().loadUrl(ServerConfig.getBaseUrl(context) + homeUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.d(TAG, "onReceivedError: " + request.toString());
            Log.d(TAG, "onReceivedError: " + error.toString());
        }
    };

    /**
     * Returns true only when the intent's data URI has a query that splits on "=" into at least
     * two pieces; the key name is not checked. Trailing empty pieces are dropped by split, so
     * "code=x" gives true while "code=" and "code" both give false.
     */
    public boolean getAuthAccount(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && uri.getQuery() != null) {
            String queryString = uri.getQuery();
            String [] tempArr=queryString.split("=");
            Log.e("main","queryString:"+queryString);
            if(tempArr.length>=2){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with such a query reloads the home page in the existing web view instead of
        // rebuilding it.
        boolean isAuthRequest = getAuthAccount(intent);
        if (isAuthRequest) {
            WebView webView = agentWeb.getWebCreator().getWebView();
            webView.loadUrl(ServerConfig.getBaseUrl(context) + homeUrl );
        }
    }

    @Override
    protected void onResume() {
        // The web view is resumed before the superclass call, and the other lifecycle callbacks
        // follow the same pairing.
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
        _this = this;
        // "-1" is the default meaning no stored response; any other value is passed as a
        // single-quoted argument to the page's setLoginState function.
        String res = (String) PreferenceUtil.get(App.getInstance(), "response", "-1");
        if (!"-1".equals(res)) {
            agentWeb.getJsAccessEntrace().quickCallJs("setLoginState('" + res + "')");
        }
        // The flag is reset to "-1" after use, so the home reload below happens once for each time
        // "1" is stored.
        String newActivity = (String) PreferenceUtil.get(App.getInstance(), "newActivity", "");
        if ("1".equals(newActivity)) {
            ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
            toolbarHelper.frameState(MainActivity.this, 1);
            agentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);
            agentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
            agentWeb.getWebCreator().getWebView().loadUrl(ServerConfig.getBaseUrl(context) + homeUrl);
            PreferenceUtil.put(App.getInstance(), "newActivity", "-1");
        }
        // Runs on every resume, so the update check repeats each time the activity returns to the
        // foreground.
        checkVersion();
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void receiveStickyEvent(MessageEvent event) {
        switch (event.getCode()) {
            case 1118481:
                // "ewm" opens ScanActivity with request code 0 and "txl" opens the phone picker
                // with request code 48; onActivityResult handles both codes. Any other payload is
                // treated as a URL for NewActivity, stored under "urls" in the shared extras
                // Bundle, which overwrites the previous value.
                if (event.getData().equals("ewm")) {
                    startActivityForResult(ScanActivity.class, extras, 0);
                }else if(event.getData().equals("txl")){
                    RxPermissions rxPermissions = new RxPermissions(this);
                    // The picker starts only after READ_CONTACTS is granted; a denial shows a
                    // toast and the page gets no callback.
                    rxPermissions.request(new String[]{Manifest.permission.READ_CONTACTS})
                            .subscribe(granted -> {
                                if (granted) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.PICK");
                                    intent.addCategory("android.intent.category.DEFAULT");
                                    intent.setType("vnd.android.cursor.dir/phone_v2");
                                    startActivityForResult(intent, 48);
                                } else {
                                    ToastUtils.showToast(context, "权限已拒绝");
                                }
                            });
                }else{
                    extras.putString("urls", (String) event.getData());
                    startActivity(NewActivity.class, extras);
                }
                c.c.a.a_2.a(event.getData());
                break;
            case 2236962:
                eventData = (String) event.getData();
                c.c.a.a_2.a(eventData);
                break;
            case 10:
                // The payload must be a Boolean here; true calls the page's popUp function with
                // "1".
                boolean isOutLine = (boolean) event.getData();
                if (isOutLine) {
                    agentWeb.getJsAccessEntrace().quickCallJs("popUp", "1");
                } else {
                    c.c.a.a_2.a("后台");
                }
                break;
            case 7829367:
                // String.valueOf copies any payload type as its string form, and a null payload
                // becomes the text "null".
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建ClipPand数据类型
                ClipData mClipData = ClipData.newPlainText("Label", String.valueOf(event.getData()));
                // 通过ClipboardManager的setPrimaryClip 设置剪贴板 数据
                cm.setPrimaryClip(mClipData);
                break;
            case 8947848:
                // The payload is a path appended to the base URL, not a full address.
                agentWeb.getWebCreator().getWebView().loadUrl(ServerConfig.getBaseUrl(context) + (String) event.getData());
                break;
            case 6710886:
                // Only the "fileManage" value opens the download list; other values are ignored.
                if(event.getData().equals("fileManage")){
                    startActivity(DownLoadListActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        // The platform requires this call before any WebView is created; it makes the web view
        // draw the whole document rather than only its visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        return R.layout.activity_main;
    }

    @Override
    public void initView(View view) {
        context = this;
        // Clears the stored account each time the view is set up.
        PreferenceUtil.put(App.getInstance(), "account", "");
        extras = new Bundle();
        webContainer = findViewById(R.id.web_container);
        String url = getIntent().getStringExtra("Success");
        String activity = getIntent().getStringExtra("activity");
        this.homeUrl = "home.html?t=" + System.currentTimeMillis();
        // agentWeb is created only inside initH5Page; a start from elsewhere (a push page) shows
        // the home page.
        if ("SplashActivity".equals(activity)) {
            initH5Page(ServerConfig.getBaseUrl(context) + homeUrl);
        } else if ("NewActivity".equals(activity)) {
            // An incoming URL is used only if it points to the configured server; otherwise the
            // home page is loaded as in the other branches.
            if (url != null && isServerUrl(url)) {
                initH5Page(url);
            } else {
                initH5Page(ServerConfig.getBaseUrl(context) + homeUrl);
            }
        } else {
            initH5Page(ServerConfig.getBaseUrl(context) + homeUrl);
        }
        // Must follow initH5Page, because agentWeb is null until that call; the object is exposed
        // to page scripts under the name "AndroidMessageUtil".
        agentWeb.getJsInterfaceHolder().addJavaObject("AndroidMessageUtil", new AndroidMessageUtil(MainActivity.this, agentWeb));
        boolean isAuthRequest = getAuthAccount(getIntent());
        Log.e(TAG, "initView isAuthRequest" + isAuthRequest);
        Log.e(TAG,"initView版本名称: "+ StringUtils.getVerName(context) );
        Log.e(TAG,"initView版本号: "+ StringUtils.getVersionCode(context));
    }

    private boolean isServerUrl(String url) {
        Uri base = Uri.parse(ServerConfig.getBaseUrl(context));
        Uri target = Uri.parse(url);
        // Scheme and host compare case-insensitively, and ports compare as the values Uri reports,
        // which is -1 when no port is written. So a URL that states ":443" does not match a base
        // URL that omits the port, even over https.
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    /**
     * 加载H5页面
     *
     * @param url 页面url
     */
    public void initH5Page(String url) {
        // Each call builds a new AgentWeb that fills webContainer (-1 is MATCH_PARENT) and
        // replaces the field. Strict security checking is on, opening other apps asks the user
        // first, and unknown URL schemes are intercepted.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebChromeClient(chromeClient)
                .setWebViewClient(webClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, R.id.main_error_view)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scan results: result_type 1 sends result_string to the page's smresult function, 2 shows
        // a parse-failure toast, and any other type does nothing.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    agentWeb.getJsAccessEntrace().quickCallJs("smresult", result);
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(MainActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 48 && data != null) {
            Uri uri = data.getData();
            ContentResolver resolver = getContentResolver();
            Cursor cursor = null;
            if (uri != null) {
                cursor = resolver.query(uri, new String[]{"display_name", "data1"}, null, null, null);
            }
            String phoneNum = null;
            if (cursor != null) {
                // Reads every returned row and keeps the number from the last one.
                while (cursor.moveToNext()) {
                    String contactName = cursor.getString(cursor.getColumnIndex("display_name"));
                    phoneNum = cursor.getString(cursor.getColumnIndex("data1"));
                }
                cursor.close();
            }
            if (phoneNum != null) {
                // Dashes become spaces and then all spaces are removed, e.g. "138-1234 5678"
                // becomes "13812345678" before it reaches the page's setTxl function.
                phoneNum = phoneNum.replaceAll("-", " ").replaceAll(" ", "");
                c.c.a.a_2.a(phoneNum);
                agentWeb.getJsAccessEntrace().quickCallJs("setTxl", phoneNum);
            }
        }
    }

    /**
     * 版本更新
     */
    private void checkVersion() {
        // Builds the request, with its success and failure callbacks, then attaches the
        // notification and dialog settings; nothing runs until executeMission at the end.
        RequestVersionBuilder requestBuilder = AllenVersionChecker.getInstance().requestVersion();
        requestBuilder.setRequestUrl("https://api.example/app/s/ajax/getAndroidVersion");
        DownloadBuilder builder = requestBuilder.request(new RequestVersionListener() {
            @Override
            public UIData onRequestVersionSuccess(String result) {
                UpDateBean mUpDateBean = GsonUtils.fromJson(result, UpDateBean.class);
                c.c.a.a_2.a(result);
                String version = mUpDateBean.getVersionCode();
                String versionS = getAppVersionName(App.getInstance());
                // Both version strings are compared as decimal numbers, e.g. a server "2.1"
                // against an installed "2.0" gives 2.1 > 2.0, so an update bundle is returned;
                // equal or lower values return null and no update UI is built.
                double newVersion = Double.parseDouble(version);
                double oldVersion = Double.parseDouble(versionS);
                if (newVersion > oldVersion) {
                    c.c.a.a_2.a();
                    return buildVersionBundle(mUpDateBean);
                } else {
                    return null;
                }
            }

            @Override
            public void onRequestVersionFailure(String errMsg) {
                c.c.a.a_2.a(errMsg);
                ToastUtils.showToast(context,"下载失败");
            }
        });
        builder.setNotificationBuilder(createUpdateConfig());
        builder.setCustomVersionDialogListener(createUpdateDialogListener());
        builder.setCustomDownloadingDialogListener(createDownloadingListener());
        builder.setShowDownloadingDialog(true);
        builder.executeMission(this);
    }

    /**
     * 获取当前应用版本名字
     */
    public static String getAppVersionName(Context context) {
        //1.获取包管理者对象
        PackageManager packageManager = context.getPackageManager();

        PackageInfo packInfo = null;
        //2.packageName 代表应用包名 ,0代表通用信息
        try {
            // Flag 0 asks for the basic package information, which includes versionName.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }

    private CustomDownloadingDialogListener createDownloadingListener() {
        return new CustomDownloadingDialogListener() {
            @Override
            public Dialog getCustomDownloadingDialog(Context context, int progress, UIData versionBundle) {
                // Uses the same layout as the version dialog; updateUI then switches it to
                // progress mode.
                return new BaseDialog2(context, R.style.BaseDialog, R.layout.view_base_update_dialog1);
            }

            @Override
            public void updateUI(Dialog dialog, int progress, UIData versionBundle) {
                // Runs as progress changes: hides the upgrade button, shows the progress row and
                // sets both the bar and the formatted percentage text.
                TextView tvProgress = dialog.findViewById(R.id.tv_progress);
                ProgressBar progressBar = dialog.findViewById(R.id.pb);
                LinearLayout ll_pb = dialog.findViewById(R.id.ll_pb);
                Button btn_ok = dialog.findViewById(R.id.btn_ok);
                btn_ok.setVisibility(View.GONE);//隐藏升级按钮
                ll_pb.setVisibility(View.VISIBLE);//显示进度条
                progressBar.setProgress(progress);
                tvProgress.setText(getString(R.string.versionchecklib_progress, progress));
            }
        };
    }

    /**
     * The dialog title carries the version number from the server response, not a descriptive
     * title.
     */
    private UIData buildVersionBundle(UpDateBean mUpDateBean) {
        //newVersion,downloadUrl,info
        String downloadUrl = mUpDateBean.getUrl();
        String newVersion = mUpDateBean.getVersionCode();
        String info = mUpDateBean.getVersionContent();
        UIData versionBundle = UIData.create();
        versionBundle.setTitle(newVersion);//版本号
        versionBundle.setDownloadUrl(downloadUrl);//下载地址
        versionBundle.setContent(info);//更新内容
        return versionBundle;
    }

    private CustomVersionDialogListener createUpdateDialogListener() {
        // Shows the update text with the upgrade button and hides the progress row; touching
        // outside dismisses the dialog.
        return (context, versionBundle) -> {
            BaseDialog2 baseDialog = new BaseDialog2(context, R.style.BaseDialog, R.layout.view_base_update_dialog1);
            TextView tv_content = baseDialog.findViewById(R.id.tv_content);
            LinearLayout ll_pb = baseDialog.findViewById(R.id.ll_pb);
            Button btn_ok = baseDialog.findViewById(R.id.btn_ok);
            btn_ok.setVisibility(View.VISIBLE);//显示升级按钮
            ll_pb.setVisibility(View.GONE);//隐藏进度条
            tv_content.setText(versionBundle.getContent());
            baseDialog.setCanceledOnTouchOutside(true);
            return baseDialog;
        };
    }

    private NotificationBuilder createUpdateConfig() {
        // The download notification uses the app logo, plays a ringtone and puts the app name
        // before "更新" in its title.
        NotificationBuilder versionConfig = NotificationBuilder.create();
        versionConfig.setRingtone(true);
        versionConfig.setIcon(R.mipmap.app_logo);
        versionConfig.setTicker("custom_ticker");
        versionConfig.setContentTitle(getString(R.string.app_name)
                + "更新");
        versionConfig.setContentText(getString(R.string.new_version_pack));
        return versionConfig;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e(TAG, "onKeyDown1: " + pageTitle);
            // On the four listed page titles the back key starts the exit prompt; on any other
            // page it goes back in web history. Both paths consume the key.
            if (pageTitle != null && pageTitle.equals("首页") || pageTitle.equals("我的界面") || pageTitle.equals("登录") || pageTitle.equals("网页无法打开")) {
                confirmExit();
                return true;
            } else {
                agentWeb.back();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True during the two seconds after a first exit prompt; written from the UI thread and
     * cleared from the Timer's thread.
     */
    private boolean exitPending = false;

    // 退出时的业务处理
    private void confirmExit() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, "再按一次退出程序，确定退出吗", Toast.LENGTH_LONG).show();
            // 利用Timer让该标志在一段时间后恢复初始状态
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            exitApp();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the superclass call, mirroring the order used in
        // onResume.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }
}
