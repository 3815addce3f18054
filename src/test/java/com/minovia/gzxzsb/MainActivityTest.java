/*
 * Drives MainActivity, the home web container, through Robolectric controllers and reads what its
 * WebView loaded or evaluated through ShadowWebView. start builds the screen with the "activity"
 * and "Success" extras that other screens send, and home gives the prefix the home URL must start
 * with. The tests cover the first load and the JS bridge, which success URLs are taken, deep-link
 * intents, the resume step that passes stored login state to the page, and the back key.
 */
package com.minovia.gzxzsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.minovia.gzxzsb.config.ServerConfig;
import com.minovia.gzxzsb.ui.MainActivity;
import com.minovia.mylibrary.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Host {

    static ActivityController<MainActivity> start(String activity, String success) {
        // Runs main-looper work already queued before the build, so it does not run in the middle
        // of setup.
        Host.idle(0);
        Intent intent = new Intent().putExtra("activity", activity).putExtra("Success", success);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static ShadowWebView page(MainActivity main) {
        return shadowOf(Host.webView(main, R.id.web_container));
    }

    static String home(MainActivity main) {
        // Tests compare with startsWith, so whatever follows t= is never checked.
        return ServerConfig.getBaseUrl(main) + "home.html?t=";
    }

    @Test
    public void homeContainerLoadsHomeWithBridgeAndReturnsToIt() {
        MainActivity main = start("SplashActivity", null).get();
        WebView webView = Host.webView(main, R.id.web_container);
        assertTrue(page(main).getLastLoadedUrl().startsWith(home(main)));
        assertTrue(page(main).getJavascriptInterface("AndroidMessageUtil") != null);

        View toolbar = main.findViewById(R.id.toolbar);
        // Hiding the toolbar and moving off home lets one tap show that the navigation icon both
        // restores the toolbar and reloads home.
        toolbar.setVisibility(View.GONE);
        webView.loadUrl("https://api.example/app/other.html");
        Host.tapNavigation(main);
        Host.idle(0);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertTrue(page(main).getLastLoadedUrl().startsWith(home(main)));

        webView.loadUrl("https://api.example/app/other.html");
        // A page starting at this shortcut address is expected to send the view back to home.
        page(main).getWebViewClient().onPageStarted(webView, "http://shortcut/", null);
        assertTrue(page(main).getLastLoadedUrl().startsWith(home(main)));
    }

    @Test
    public void successUrlFromSubPageLoadsOnlyOnTheConfiguredServer() {
        String login = "https://api.example/app/login.html?from=quiz";
        // A login URL on api.example with the default port is loaded as is; another host, or the
        // same host on port 8443, is expected to fall back to home.
        assertEquals(login, page(start("NewActivity", login).get()).getLastLoadedUrl());
        MainActivity other = start("NewActivity", "https://elsewhere.example/app/login.html").get();
        assertTrue(page(other).getLastLoadedUrl().startsWith(home(other)));
        MainActivity otherPort = start("NewActivity", "https://api.example:8443/app/login.html").get();
        assertTrue(page(otherPort).getLastLoadedUrl().startsWith(home(otherPort)));
    }

    @Test
    public void newIntentWithKeyValueQueryReloadsHome() {
        ActivityController<MainActivity> controller = start("SplashActivity", null);
        MainActivity main = controller.get();
        Host.webView(main, R.id.web_container).loadUrl("https://api.example/app/other.html");
        // A deep link with no query, or a key with an empty value, must leave the current page
        // loaded; only code=abc, a key with a value, reloads home.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gzxzsb://auth")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gzxzsb://auth?code=")));
        assertEquals("https://api.example/app/other.html", page(main).getLastLoadedUrl());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gzxzsb://auth?code=abc")));
        assertTrue(page(main).getLastLoadedUrl().startsWith(home(main)));
    }

    @Test
    public void resumeHandsStoredLoginToPageAndReloadsHomeOnce() {
        ActivityController<MainActivity> controller = start("SplashActivity", null);
        MainActivity main = controller.get();
        // The stored response and the newActivity flag "1" are set before the resume; it should
        // then evaluate setLoginState with the JSON, reload home and reset the flag to "-1".
        PreferenceUtil.put(App.getInstance(), "response", "{\"ok\":1}");
        PreferenceUtil.put(App.getInstance(), "newActivity", "1");
        Host.webView(main, R.id.web_container).loadUrl("https://api.example/app/other.html");
        controller.pause().resume();
        // Lets the evaluation and reload the resume posted run before the assertions.
        Host.idle(0);
        assertEquals("setLoginState('{\"ok\":1}')", page(main).getLastEvaluatedJavascript());
        assertTrue(page(main).getLastLoadedUrl().startsWith(home(main)));
        assertEquals("-1", PreferenceUtil.get(App.getInstance(), "newActivity", ""));

        Host.webView(main, R.id.web_container).loadUrl("https://api.example/app/other.html");
        // With the flag now "-1", a second resume is expected to keep the current page.
        controller.pause().resume();
        assertEquals("https://api.example/app/other.html", page(main).getLastLoadedUrl());
    }

    static void back(MainActivity main) {
        // Calls onKeyDown directly, so only a down event is sent and no up follows.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backOnTopPageExitsOnSecondPressWithinTwoSeconds() throws Exception {
        MainActivity main = start("SplashActivity", null).get();
        WebView webView = Host.webView(main, R.id.web_container);
        // The title decides what back does; this one is treated as the top page, where back exits
        // rather than going back.
        page(main).getWebChromeClient().onReceivedTitle(webView, "我的界面");
        back(main);
        assertEquals("再按一次退出程序，确定退出吗", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Sleeping 2.3 s, past the two-second window, makes the next press count as a first press
        // again; the press after it, inside the window, finishes the screen.
        Thread.sleep(2300);
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnOtherPageGoesBackInHistory() {
        MainActivity main = start("SplashActivity", null).get();
        WebView webView = Host.webView(main, R.id.web_container);
        // With history available and a title that is not the top page, back is expected to call
        // goBack once and keep the screen open.
        page(main).setCanGoBack(true);
        page(main).getWebChromeClient().onReceivedTitle(webView, "通知详情");
        back(main);
        assertEquals(1, page(main).getGoBackInvocations());
        assertFalse(main.isFinishing());
    }
}
