package com.minovia.gzxzsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.minovia.gzxzsb.config.ServerConfig;
import com.minovia.gzxzsb.ui.MainActivity;
import com.minovia.gzxzsb.ui.activity.SplashActivity;
import com.minovia.mylibrary.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    static SplashActivity launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Host.idle(1500);
        return splash;
    }

    static DialogFragment consent(SplashActivity splash) {
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("QuitDialog");
    }

    @Test
    public void firstRunAsksConsentThenOpensHome() {
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));
        consent(splash).getDialog().findViewById(R.id.enterButton).performClick();

        assertEquals("1", PreferenceUtil.get(App.getInstance(), "isFirst", "0"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SplashActivity", next.getStringExtra("activity"));
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String url = shadowOf(Host.webView(main, R.id.web_container)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServerConfig.getBaseUrl(main) + "home.html?t="));
    }

    @Test
    public void laterRunGoesStraightToMain() {
        PreferenceUtil.put(App.getInstance(), "isFirst", "1");
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN).putExtra("only", "scheme-data"));

        assertNull(consent(splash));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("scheme-data", next.getStringExtra("Success"));
    }
}
