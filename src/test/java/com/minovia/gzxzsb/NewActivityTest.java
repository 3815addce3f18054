/*
 * Opens NewActivity, the sub-page screen, with a "urls" extra and checks its WebView load, the
 * bridge, the hand-off of a login URL to MainActivity and the back key. back() first sets the page
 * title through the chrome client, because the tests expect the title to decide whether leaving
 * needs a confirm dialog, then sends a down/up back pair and runs the main looper.
 */
package com.minovia.gzxzsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.minovia.gzxzsb.ui.MainActivity;
import com.minovia.gzxzsb.ui.activity.NewActivity;
import com.minovia.gzxzsb.utils.AndroidMessageUtil;
import com.minovia.mylibrary.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewActivityTest extends Host {
    static final String URL = "https://api.example/app/quiz.html";

    static NewActivity open(String url) {
        return Robolectric.buildActivity(NewActivity.class, new Intent().putExtra("urls", url)).setup().get();
    }

    static ShadowWebView page(NewActivity sub) {
        return shadowOf(Host.webView(sub, R.id.web_layout));
    }

    static void back(NewActivity sub, String title) {
        WebView webView = Host.webView(sub, R.id.web_layout);
        page(sub).getWebChromeClient().onReceivedTitle(webView, title);
        // Both halves of the key press are sent, so the screen sees a complete back press
        // whichever event it acts on.
        sub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs main-thread work posted by the key handling before the test looks at the dialog or
        // the finishing state.
        Host.idle(0);
    }

    @Test
    public void subPageLoadsWithBridgeAndReturnIconMarksItClosed() {
        NewActivity sub = open(URL);
        assertEquals(URL, page(sub).getLastLoadedUrl());
        // Bridge taken from the first screen; after that screen closes, its postGoBackMsg is
        // expected to finish the second, newer screen.
        AndroidMessageUtil bridge = (AndroidMessageUtil) page(sub).getJavascriptInterface("AndroidMessageUtil");
        Host.tapNavigation(sub);
        Host.idle(0);
        // The return icon is expected to store newActivity as "1", the flag MainActivity reads on
        // resume in MainActivityTest.
        assertEquals("1", PreferenceUtil.get(App.getInstance(), "newActivity", ""));
        assertTrue(sub.isFinishing());

        NewActivity other = open(URL);
        bridge.postGoBackMsg("isback");
        assertTrue(other.isFinishing());
    }

    @Test
    public void loginPageStartHandsTheUrlToMain() {
        NewActivity sub = open(URL);
        String login = "https://api.example/app/login.html?back=quiz";
        // A page starting at a login URL is expected to start MainActivity with that URL as
        // "Success" and "NewActivity" as origin, then finish this screen.
        page(sub).getWebViewClient().onPageStarted(Host.webView(sub, R.id.web_layout), login, null);
        Intent main = shadowOf(sub).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(login, main.getStringExtra("Success"));
        assertEquals("NewActivity", main.getStringExtra("activity"));
        assertTrue(sub.isFinishing());
    }

    @Test
    public void backOnQuizAsksBeforeLeaving() {
        NewActivity sub = open(URL);
        back(sub, "每周答题");
        // Cancel keeps the screen open; confirm on the second title finishes it; a title that
        // needs no confirm closes the screen straight away.
        DialogFragment confirm = (DialogFragment) sub.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        confirm.getDialog().findViewById(R.id.cancelText).performClick();
        assertFalse(sub.isFinishing());
        back(sub, "运动会准入-观看视频");
        confirm = (DialogFragment) sub.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        confirm.getDialog().findViewById(R.id.confirmText).performClick();
        assertTrue(sub.isFinishing());

        NewActivity plain = open(URL);
        back(plain, "通知详情");
        assertTrue(plain.isFinishing());
    }
}
