/*
 * Exposes methods that the web page's JavaScript can call through the WebView bridge, and turns
 * those calls into app actions. Most methods pass the page's string unchanged to the rest of the
 * app as an EventBus MessageEvent tagged with a fixed integer code, and the subscribers decide
 * what to do. Login stores the user fields in preferences, enables push, and then rebinds the push
 * alias to the account. Logout first hands the stored account and login id back to the page, then
 * clears preferences and disables push. Downloads check a stored permission flag and ask for
 * storage permission when needed before sending the download event.
 */
package com.minovia.gzxzsb.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import app.logging.core.LogUtil;

import com.minovia.gzxzsb.App;
import com.minovia.gzxzsb.bean.LoginUresBean;
import com.minovia.mylibrary.eventbean.MessageEvent;
import com.minovia.mylibrary.utils.EventBusUtil;
import com.minovia.mylibrary.utils.GsonUtils;
import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.mylibrary.utils.ToolbarHelper;
import com.just.agentweb.AgentWeb;
import com.minovia.gzxzsb.R;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.functions.Consumer;

public class AndroidMessageUtil {
    private static final String TAG = "AndroidMessageUtil";
    private Activity activity;
    private AgentWeb mAgentWeb;
    private static String isInvite;
    /**
     * The activity is used for the push agent, permission requests, view lookup and starting
     * intents; mAgentWeb is used only at logout to call back into the page.
     */
    public AndroidMessageUtil(Activity activity, AgentWeb mAgentWeb) {
        this.activity = activity;
        this.mAgentWeb = mAgentWeb;
    }

    /***
     * 页面跳转
     */
    @android.webkit.JavascriptInterface
    public void openActivity(String msg){
        // Subscribers tell events apart only by this integer code, so it must match the code they
        // check for.
        EventBusUtil.sendEvent(new MessageEvent<String>(1118481,msg));
        Log.d(TAG, "openActivity: "+msg);
    }
    /***
     * 接收网页的返回按钮事件
     * @param msg
     */
    @android.webkit.JavascriptInterface
    public void postGoBackMsg(String msg) {
        Log.d(TAG, "postGoBackMsg: "+msg);
        // The back-button message is forwarded unchanged, under its own event code.
        EventBusUtil.sendEvent(new MessageEvent<String>(3355443,msg));

    }

    /***
     * 返回
     */
    @android.webkit.JavascriptInterface
    public void postBack(String msg){
        LogUtil.log(msg);
        // Uses a different event code from postGoBackMsg, so subscribers can handle the two cases
        // differently.
        EventBusUtil.sendEvent(new MessageEvent<String>(2236962,msg));
    }
    /***
     *返回版本名称
     */
    @android.webkit.JavascriptInterface
    public String getVersionName(){
        return "1.5";
    }
    /***
     *返回应用包名
     */
    @android.webkit.JavascriptInterface
    public String getAppId(){
        return "com.minovia.gzxzsb";
    }
    /***
     *接收网页的登录成功（失败）状态的回调
     */
    @android.webkit.JavascriptInterface
    public void postLoginUserInfoMsg(String msg) {
        Log.d(TAG, "postLoginUserInfoMsg");
        // Each field is stored exactly as parsed, so a field missing from the JSON is stored as
        // whatever the bean's getter returns.
        LoginUresBean loginUresBean = GsonUtils.fromJson(msg, LoginUresBean.class);
        String loginid = loginUresBean.getLoginid();
        String name = loginUresBean.getName();
        String account = loginUresBean.getAccount();
        String token = loginUresBean.getToken();
        String usertype = loginUresBean.getUsertype();
        String departname = loginUresBean.getDepartname();
        // Logout checks this "1" flag before it clears preferences.
        PreferenceUtil.put(App.getInstance(),"isLogin","1");
        PreferenceUtil.put(App.getInstance(),"account",account);
        PreferenceUtil.put(App.getInstance(),"loginid",loginid);
        PreferenceUtil.put(App.getInstance(),"name",name);
        PreferenceUtil.put(App.getInstance(),"token",token);
        PreferenceUtil.put(App.getInstance(),"usertype",usertype);
        PreferenceUtil.put(App.getInstance(),"departname",departname);
        Log.d(TAG, "postLoginUserInfoMsg: "+account);
        //友盟消息推送开启
        PushAgent mPushAgent = PushAgent.getInstance(activity);
        // Enabling is asynchronous and both callbacks only log, so the alias setup below runs
        // whether or not enabling succeeds.
        mPushAgent.enable(new IUmengCallback() {

            @Override
            public void onSuccess() {
                Log.d(TAG, "postLoginUserInfoMsg: onSuccess");
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.d(TAG, "postLoginUserInfoMsg: onFailure"+s+"    "+s1);
            }
        });
        // An empty or null account skips alias binding, so push is enabled but not tied to a user.
        if(!TextUtils.isEmpty(account)){
            deleteAlias(account,mPushAgent);
        }
    }
    /***
     * 删除别名，删除成功后再添加别名
     * @param userId
     * @param mPushAgent
     */
    private void deleteAlias(String userId,PushAgent mPushAgent){
        // The alias type must match the one in addAlias; the new alias is added only when the
        // delete reports success, so a failed delete leaves no alias set by this path.
        mPushAgent.deleteAlias(userId, "自有ID", new UTrack.ICallBack() {

            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.d(TAG, "postLoginUserInfoMsg: deleteAlias - onMessage"+isSuccess+"    "+message);
                if(isSuccess){
                    addAlias(userId);
                }
            }
        });
    }
    /***
     * 添加别名
     * @param userId
     */
    private void addAlias(String userId){
        PushAgent mPushAgent = PushAgent.getInstance(activity);
        mPushAgent.setAlias(userId, "自有ID", new UTrack.ICallBack() {

            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtil.log(isSuccess);
                LogUtil.log(message);
            }
        });
    }
    /***
     * 接收网页的退出事件
     */
    @android.webkit.JavascriptInterface
    public void postLogoutUserInfoMsg() {
        // These are read before preferences are cleared so the page's setAllStorages function
        // still receives them; each defaults to "" when absent.
        String userAccount = (String) PreferenceUtil.get(App.getInstance(),"account", "");
        String userloginId = (String) PreferenceUtil.get(App.getInstance(),"loginid", "");
        mAgentWeb.getJsAccessEntrace().quickCallJs("setAllStorages",userAccount,userloginId);
        String isLogin = (String) PreferenceUtil.get(App.getInstance(), "isLogin", "1");
         // The default "1" means a missing flag also counts as logged in, so preferences are
         // cleared and the flag is then set to "0".
         if(isLogin.equals("1")){
             PreferenceUtil.clear(App.getInstance());
             PreferenceUtil.put(App.getInstance(),"isLogin","0");
         }
        PushAgent mPushAgent = PushAgent.getInstance(activity);
        mPushAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

        // Only a "0" or missing value is changed to "1"; any other stored value is left alone.
        String isFirst = (String) PreferenceUtil.get(App.getInstance(), "isFirst", "0");
        if ("0".equals(isFirst)) {
            PreferenceUtil.put(App.getInstance(),"isFirst","1");
        }
    }
    /**
     * 点击系统 X5 按钮触发回调的函数
     */
    @android.webkit.JavascriptInterface
    public void onX5ButtonClicked() {
        LogUtil.log("onX5ButtonClicked");
    }

    /**
     * 文件下载，已有存储权限时直接发送事件，否则先申请权限
     */
    @android.webkit.JavascriptInterface
    public void filedownload(String address) {
        Log.d(TAG, "filedownload: "+address);
        // Only the stored string "1" counts as granted; "-1" is the default when nothing has been
        // stored yet.
        String permissions = (String) PreferenceUtil.get(App.getInstance(), "WRITE_EXTERNAL_STORAGE", "-1");
        if(permissions.equals("1")){
            EventBusUtil.sendEvent(new MessageEvent<String>(4473924,address));
        }else {
            showPermissions(address);
        }
    }

    /**
     * 权限设置
     * @param address
     */
    private void showPermissions(String address) {
        String permissions = (String) PreferenceUtil.get(App.getInstance(), "WRITE_EXTERNAL_STORAGE", "-1");
        // Bridge methods are called off the main thread, so the permission request is posted to
        // the UI thread. If the activity is not a FragmentActivity, the cast throws, the catch
        // only logs it, and no download event is sent.
        activity.runOnUiThread(() -> {
            //申请权限
            try {
                RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
                rxPermissions
                        .request("android.permission.WRITE_EXTERNAL_STORAGE")
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                if (granted) {
                                    // The flag was read before the request, so the flag is written
                                    // and the toast is shown only on the first grant. Later grants
                                    // go straight to the event.
                                    if (!permissions.equals("1")) {
                                        PreferenceUtil.put(App.getInstance(), "WRITE_EXTERNAL_STORAGE", "1");
                                        ToastUtils.showToast(activity, "允许了权限!");
                                    }
                                    EventBusUtil.sendEvent(new MessageEvent<String>(4473924,address));
                                } else {// 未获取权限
                                    // When permission is denied, no event is sent and nothing is
                                    // reported back to the page.
                                    ToastUtils.showToast(activity, "拒绝了权限");
                                }
                            }
                        });
            }catch (Exception e){
                e.printStackTrace();
                Log.d(TAG, "showPermissions: "+e.toString());
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void fileManage(String msg) {
        // The file-management message is forwarded unchanged under its own event code.
        EventBusUtil.sendEvent(new MessageEvent<String>(6710886,msg));
        LogUtil.log(msg);
    }

    /**
     * 点击视频的自定义播放控制栏触发回调的函数
     */
    @android.webkit.JavascriptInterface
    public void onCustomButtonClicked() {
        LogUtil.log("onCustomButtonClicked");
    }

    /**
     * 点击视屏后的  Lite 按钮触发回调的函数
     */
    @android.webkit.JavascriptInterface
    public void onLiteWndButtonClicked() {
        LogUtil.log("onLiteWndButtonClicked");

    }

    /**
     * 视频在 X5 内核播放监听的回调函数
     */
    @android.webkit.JavascriptInterface
    public void onPageVideoClicked() {
        LogUtil.log("onLiteWndButtonClicked");
    }

    @android.webkit.JavascriptInterface/**
     * 控制Android是否启用框架变化的功能（状态栏，actionbar等）
     */
    public void showFrameState(int state) {
        Log.d(TAG, "showFrameState: "+state);
        // The toolbar is looked up in the activity's current layout on each call, and the page's
        // integer is passed through unchanged to ToolbarHelper.frameState.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.frameState(activity,state);
    }
    @android.webkit.JavascriptInterface
    public void showAccount(String account) {
        PreferenceUtil.put(App.getInstance(),"account",account);
        // Unlike the string flags used elsewhere, IsInitSuccess is stored as a boolean. The
        // account written here overwrites any value saved at login.
        PreferenceUtil.put(App.getInstance(),"IsInitSuccess",true);
        Log.d(TAG, "showAccount: "+account);
    }
    @android.webkit.JavascriptInterface
    public void startBrowser(String url) {
        // Opens the URL in whatever app handles ACTION_VIEW. If no app can handle it,
        // startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        activity.startActivity(intent);
    }


}
