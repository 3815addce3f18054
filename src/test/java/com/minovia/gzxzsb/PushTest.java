/*
 * Covers PushActivity and MipushActivity, which both show a notice page. PushActivity reloads when
 * a new intent brings another "urls" value and closes on an isback message. MipushActivity reads
 * the URL from the extra.urls field of a JSON "body" extra; leaving it by back key or isback must
 * finish it and start MainActivity, which assertHomeShown builds to check that home loads.
 */
package com.minovia.gzxzsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.minovia.gzxzsb.ui.MainActivity;
import com.minovia.gzxzsb.ui.activity.MipushActivity;
import com.minovia.gzxzsb.ui.activity.PushActivity;
import com.minovia.gzxzsb.utils.AndroidMessageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends Host {
    static final String URL = "https://api.example/app/notice.html?id=9";

    @Test
    public void pushPageLoadsWithBridgeAndClosesOnIsBack() {
        ActivityController<PushActivity> controller = Robolectric.buildActivity(PushActivity.class, new Intent().putExtra("urls", URL)).setup();
        PushActivity push = controller.get();
        assertEquals(URL, shadowOf(Host.webView(push, R.id.layout)).getLastLoadedUrl());
        // Appending "0" gives a different address (id=90), so the assertion shows that a new
        // intent reloads rather than keeping the first page.
        controller.newIntent(new Intent().putExtra("urls", URL + "0"));
        assertEquals(URL + "0", shadowOf(Host.webView(push, R.id.layout)).getLastLoadedUrl());
        ((AndroidMessageUtil) shadowOf(Host.webView(push, R.id.layout)).getJavascriptInterface("AndroidMessageUtil")).postGoBackMsg("isback");
        assertTrue(push.isFinishing());
    }

    static ActivityController<MipushActivity> notificationTap() {
        // The JSON nests the URL under extra.urls, the shape MipushActivity is expected to read.
        Intent intent = new Intent().putExtra("body", "{\"extra\":{\"urls\":\"" + URL + "\"}}");
        return Robolectric.buildActivity(MipushActivity.class, intent).setup();
    }

    static void assertHomeShown(MipushActivity mipush) {
        assertTrue(mipush.isFinishing());
        Intent next = shadowOf(mipush).getNextStartedActivity();
        // Builds MainActivity from the started intent to show that it opens on home.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(MainActivityTest.page(main).getLastLoadedUrl().startsWith(MainActivityTest.home(main)));
    }

    @Test
    public void notificationPageReturnsToHomeOnBackOrIsBack() {
        ActivityController<MipushActivity> mipush = notificationTap();
        assertEquals(URL, shadowOf(Host.webView(mipush.get(), R.id.layout)).getLastLoadedUrl());
        mipush.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertHomeShown(mipush.get());
        mipush.pause().stop().destroy();

        ActivityController<MipushActivity> again = notificationTap();
        // A bridge built directly with the screen as its first argument; isback on it is expected
        // to close the screen and show home.
        new AndroidMessageUtil(again.get(), null).postGoBackMsg("isback");
        assertHomeShown(again.get());

        again.pause().stop().destroy();
        // After both screens are destroyed, a bridge with a null screen is expected to do nothing,
        // so no further start is recorded.
        new AndroidMessageUtil(null, null).postGoBackMsg("isback");
        assertNull(shadowOf(mipush.get()).getNextStartedActivity());
    }
}
