/*
 * Robolectric tests that drive the AndroidMessageUtil bridge registered on MainActivity's page
 * under that name. Each test calls a bridge method directly. It then checks the intents started
 * through the shadow activity, the toasts, the stored preferences, the push agent, or the last
 * script evaluated on the page.
 */
package com.minovia.gzxzsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.minovia.gzxzsb.ui.MainActivity;
import com.minovia.gzxzsb.ui.activity.DownLoadListActivity;
import com.minovia.gzxzsb.ui.activity.NewActivity;
import com.minovia.gzxzsb.ui.activity.ScanActivity;
import com.minovia.gzxzsb.utils.AndroidMessageUtil;
import com.minovia.mylibrary.utils.PreferenceUtil;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends Host {

    /**
     * JUnit builds a new instance for each test, so every test gets a freshly started MainActivity
     * and bridge.
     */
    MainActivity main = MainActivityTest.start("SplashActivity", null).get();
    ShadowActivity screen = shadowOf(main);
    AndroidMessageUtil bridge = (AndroidMessageUtil) MainActivityTest.page(main).getJavascriptInterface("AndroidMessageUtil");

    @Test
    public void scanOpensForResultAndUndecodableIsTold() {
        bridge.openActivity("ewm");
        ShadowActivity.IntentForResult scan = screen.getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(0, scan.requestCode);
        // A successful scan result whose result_type is 2 and whose text is empty must end in the
        // expected toast.
        screen.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result_type", 2).putExtra("result_string", ""));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedContactNumberReachesThePage() {
        // Serves one contacts row whose number contains a dash and a space.
        Host.Rows.serve("com.android.contacts", new String[]{"display_name", "data1"}, "张三", "138-1234 5678");
        bridge.openActivity("txl");
        // The contacts permission is asked before any pick, and the pick is started only after the
        // grant.
        assertEquals(Manifest.permission.READ_CONTACTS, screen.getLastRequestedPermission().requestedPermissions[0]);
        Host.answerPermissions(main, true);
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(48, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        Host.idle(0);
        // The number reaches the page with its separators removed: "138-1234 5678" becomes
        // "13812345678" inside setTxl.
        assertEquals("setTxl('13812345678')", MainActivityTest.page(main).getLastEvaluatedJavascript());
    }

    @Test
    public void refusedContactsPermissionIsToldAndPicksNothing() {
        bridge.openActivity("txl");
        Host.answerPermissions(main, false);
        assertEquals("权限已拒绝", ShadowToast.getTextOfLatestToast());
        // Drains every queued for-result start until none is left, proving no pick intent was
        // queued at all.
        for (ShadowActivity.IntentForResult next; (next = screen.getNextStartedActivityForResult()) != null; ) {
            assertFalse(Intent.ACTION_PICK.equals(next.intent.getAction()));
        }
    }

    @Test
    public void pageOpensSubPageAndFileListOnce() throws ReflectiveOperationException {
        bridge.openActivity("https://api.example/app/notice.html");
        Intent sub = screen.getNextStartedActivity();
        assertEquals(NewActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("https://api.example/app/notice.html", sub.getStringExtra("urls"));
        // Exactly one screen is started for the page address.
        assertNull(screen.getNextStartedActivity());
        bridge.fileManage("fileManage");
        assertEquals(DownLoadListActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        bridge.postBack("kept");
        // postBack's value is checked in MainActivity's declared eventData field, which is reached
        // by reflection.
        java.lang.reflect.Field eventData = MainActivity.class.getDeclaredField("eventData");
        eventData.setAccessible(true);
        assertEquals("kept", eventData.get(main));
    }

    @Test
    public void loginStoresUserAndBindsPushAliasLogoutClearsIt() {
        PushAgent push = PushAgent.getInstance(main);
        bridge.postLoginUserInfoMsg("{\"loginid\":\"L7\",\"name\":\"张三\",\"account\":\"zs\",\"token\":\"t\",\"usertype\":\"2\",\"departname\":\"办公室\"}");
        // Every login field is stored as text, and isLogin is set to "1".
        String[][] stored = {{"isLogin", "1"}, {"account", "zs"}, {"loginid", "L7"}, {"name", "张三"}, {"token", "t"}, {"usertype", "2"}, {"departname", "办公室"}};
        for (String[] pair : stored) {
            assertEquals(pair[1], PreferenceUtil.get(App.getInstance(), pair[0], ""));
        }
        assertTrue(push.enabled);
        // The push alias for the given alias type is the account, not the login id.
        assertEquals("zs", push.aliases.get("自有ID"));

        bridge.postLogoutUserInfoMsg();
        Host.idle(0);
        // The page receives the account and login id as they were before logout cleared them.
        assertEquals("setAllStorages('zs','L7')", MainActivityTest.page(main).getLastEvaluatedJavascript());
        assertEquals("", PreferenceUtil.get(App.getInstance(), "account", ""));
        assertEquals("0", PreferenceUtil.get(App.getInstance(), "isLogin", ""));
        assertEquals("1", PreferenceUtil.get(App.getInstance(), "isFirst", ""));
        assertFalse(push.enabled);

        // The aliases are emptied first so the check sees only this login, and a login with an
        // empty account binds no alias.
        push.aliases.clear();
        bridge.postLoginUserInfoMsg("{\"loginid\":\"L8\",\"account\":\"\"}");
        assertTrue(push.aliases.isEmpty());
    }

    @Test
    public void accountVersionBrowserAndFrameState() throws InterruptedException {
        bridge.showAccount("zs");
        assertEquals("zs", PreferenceUtil.get(App.getInstance(), "account", ""));
        // IsInitSuccess must be saved as a boolean, because a Boolean default makes get use the
        // boolean reader.
        assertEquals(true, PreferenceUtil.get(App.getInstance(), "IsInitSuccess", false));
        assertEquals("1.5", bridge.getVersionName());
        assertEquals("com.minovia.gzxzsb", bridge.getAppId());
        bridge.startBrowser("https://example.org/a");
        Intent browser = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/a", browser.getDataString());

        // The hide call comes from a background thread, so the check waits for that thread to end
        // and then runs queued main-thread work. The show call is made on the main thread and is
        // checked at once.
        Thread page = new Thread(() -> bridge.showFrameState(0));
        page.start();
        page.join();
        Host.idle(0);
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());
        bridge.showFrameState(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
    }
}
