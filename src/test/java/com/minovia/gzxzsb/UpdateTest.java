package com.minovia.gzxzsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.minovia.gzxzsb.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends Host {

    @After
    public void noUpdate() {
        Host.serveVersion("1.5");
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        Host.serveVersion("1.6");
        Host.ROUTES.put("/new.apk", new byte[200000]);
        MainActivity main = MainActivityTest.start("SplashActivity", null).get();
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("修复问题", text(prompt, R.id.tv_content));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.ll_pb).getVisibility());

        prompt.findViewById(R.id.btn_ok).performClick();
        Dialog downloading = ShadowDialog.getLatestDialog();
        Host.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(View.GONE, downloading.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.VISIBLE, downloading.findViewById(R.id.ll_pb).getVisibility());
        assertEquals(main.getString(R.string.versionchecklib_progress, 100), text(downloading, R.id.tv_progress));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void sameVersionShowsNothingFailedRequestIsTold() throws Exception {
        MainActivityTest.start("SplashActivity", null);
        long until = System.currentTimeMillis() + 1000;
        Host.await(() -> System.currentTimeMillis() > until);
        assertNull(ShadowDialog.getLatestDialog());

        Host.ROUTES.remove("/app/s/ajax/getAndroidVersion");
        MainActivityTest.start("SplashActivity", null);
        Host.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
