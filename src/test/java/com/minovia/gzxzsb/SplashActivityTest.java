/*
 * Checks SplashActivity's start paths, with launch moving the main-looper clock 1.5 s past setup
 * before each assertion. While isFirst is not "1", a consent dialog tagged QuitDialog must appear;
 * its enter button stores the flag and opens MainActivity, its links open AgreementActivity pages,
 * and its exit closes those screens too. Once isFirst is "1", the splash goes straight to
 * MainActivity and forwards a lone string extra as "Success".
 */
package com.minovia.gzxzsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.minovia.gzxzsb.config.ServerConfig;
import com.minovia.gzxzsb.ui.MainActivity;
import com.minovia.gzxzsb.ui.activity.AgreementActivity;
import com.minovia.gzxzsb.ui.activity.SplashActivity;
import com.minovia.gzxzsb.utils.AndroidMessageUtil;
import com.minovia.mylibrary.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends Host {

    static SplashActivity launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Moves Robolectric's main-looper clock on by 1.5 s so work the splash posted with a delay
        // runs before the test reads the dialog or the next started screen.
        Host.idle(1500);
        return splash;
    }

    static DialogFragment consent(SplashActivity splash) {
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("QuitDialog");
    }

    @Test
    public void firstRunAsksConsentThenOpensHome() {
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));
        // Enter is expected to store isFirst "1", start MainActivity with "SplashActivity" as
        // origin and finish the splash.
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
        // The extra's key is arbitrary; a single string extra is expected to arrive as "Success"
        // whatever its name.
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN).putExtra("only", "scheme-data"));

        assertNull(consent(splash));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("scheme-data", next.getStringExtra("Success"));
    }

    @Test
    public void consentLinksOpenAgreementPagesAndExitClosesEverything() {
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));
        DialogFragment dialog = consent(splash);
        // The dialog is not cancelable, so it cannot be dismissed without one of its buttons.
        assertFalse(dialog.isCancelable());
        String base = ServerConfig.getBaseUrl(splash);

        dialog.getDialog().findViewById(R.id.privacyText).performClick();
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), privacy.getComponent().getClassName());
        // The expected link is the base URL followed by "/privacy.html"; the agreement link below
        // follows the same rule.
        assertEquals(base + "/privacy.html", privacy.getStringExtra("url"));
        dialog.getDialog().findViewById(R.id.agreementText).performClick();
        assertEquals(base + "/agreement.html", shadowOf(splash).getNextStartedActivity().getStringExtra("url"));
        // Following a link leaves the consent dialog showing.
        assertTrue(dialog.getDialog().isShowing());

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, privacy).setup().get();
        assertEquals(base + "/privacy.html", shadowOf(Host.webView(agreement, R.id.layout)).getLastLoadedUrl());
        // Exit is expected to finish both the splash and the agreement screen opened from it, not
        // only the dialog's own screen.
        dialog.getDialog().findViewById(R.id.exitButton).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void agreementPageClosesWhenThePageGoesBack() {
        Intent intent = new Intent().putExtra("url", "https://api.example/app//agreement.html");
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        AndroidMessageUtil bridge = (AndroidMessageUtil) shadowOf(Host.webView(agreement, R.id.layout))
                .getJavascriptInterface("AndroidMessageUtil");
        // Any message other than "isback" keeps the agreement screen open.
        bridge.postGoBackMsg("stay");
        assertFalse(agreement.isFinishing());
        bridge.postGoBackMsg("isback");
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void onlyALoneStringExtraIsForwarded() {
        PreferenceUtil.put(App.getInstance(), "isFirst", "1");
        // Two string extras, or a single extra that is not a string, are expected to forward no
        // "Success" value.
        SplashActivity two = launch(new Intent().putExtra("a", "x").putExtra("b", "y"));
        assertNull(shadowOf(two).getNextStartedActivity().getStringExtra("Success"));
        SplashActivity number = launch(new Intent().putExtra("a", 7));
        assertNull(shadowOf(number).getNextStartedActivity().getStringExtra("Success"));
    }
}
