/*
 * Feeds synthetic camera frames into the ZXing CaptureFragment inside ScanActivity and checks the
 * scan result path. frame() draws a QR code into the luminance plane of an NV21 buffer sized to
 * the shadow camera's preview. The first test starts the scan from the home bridge, grants
 * permissions, decodes "hello" and passes the result back to MainActivity, which should call
 * smresult. The others cover blank and empty-text frames, the grant toast shown only once, refusal
 * and the back view.
 */
package com.minovia.gzxzsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.minovia.gzxzsb.ui.MainActivity;
import com.minovia.gzxzsb.ui.activity.ScanActivity;
import com.minovia.mylibrary.utils.PreferenceUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends Host {

    /** A camera preview frame (NV21) showing the QR code of text, or a blank one for null. */
    static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size Y plane followed by a half-size interleaved chroma plane, so it
        // takes width*height*3/2 bytes; 640x480 gives 460800.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        // 255 makes the Y plane white, so a null text yields a frame with no code in it.
        java.util.Arrays.fill(data, (byte) 255);
        if (text != null) {
            ByteMatrix code = Encoder.encode(text, ErrorCorrectionLevel.L).getMatrix();
            // The scale fits the code plus 8 modules of margin, 4 per side, into the frame height;
            // height 480 and a 21-module code give 480/29 = 16 pixels per module.
            int scale = size.height / (code.getWidth() + 8);
            for (int y = 0; y < code.getWidth() * scale; y++) {
                for (int x = 0; x < code.getWidth() * scale; x++) {
                    // The 4*scale offset on both axes leaves the four-module white margin; modules
                    // set to 1 become Y=0, black.
                    data[(y + 4 * scale) * size.width + x + 4 * scale] = code.get(x / scale, y / scale) == 1 ? 0 : (byte) 255;
                }
            }
        }
        return data;
    }

    static CaptureFragment capture(ScanActivity scan) {
        return (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
    }

    @Test
    public void decodedCodeReachesTheHomePage() throws Exception {
        MainActivity main = MainActivityTest.start("SplashActivity", null).get();
        ((com.minovia.gzxzsb.utils.AndroidMessageUtil) MainActivityTest.page(main).getJavascriptInterface("AndroidMessageUtil")).openActivity("ewm");
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        // The scan screen is expected to ask for two permissions at start.
        assertEquals(2, shadowOf(scan).getLastRequestedPermission().requestedPermissions.length);
        Host.answerPermissions(scan, true);
        assertEquals("允许了权限!", ShadowToast.getTextOfLatestToast());
        // The grant stores Authority1 as "1"; the next test sets it first and expects no toast on
        // grant.
        assertEquals("1", PreferenceUtil.get(App.getInstance(), "Authority1", "-1"));

        Camera camera = Camera.open();
        // The "hello" frame is expected to decode and finish the screen with RESULT_OK.
        capture(scan).onPreviewFrame(frame(camera, "hello"), camera);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // Delivers the scan's result intent to MainActivity under the original request, as the
        // framework would when the scan screen finishes.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        Host.idle(0);
        assertEquals("smresult('hello')", MainActivityTest.page(main).getLastEvaluatedJavascript());
    }

    @Test
    public void blankFrameIsSkippedEmptyCodeFailsAndGrantToastShowsOnce() throws Exception {
        PreferenceUtil.put(App.getInstance(), "Authority1", "1");
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        Host.answerPermissions(scan, true);
        assertEquals(0, ShadowToast.shownToastCount());

        Camera camera = Camera.open();
        // A blank frame decodes nothing, so the screen stays open and no result is set.
        capture(scan).onPreviewFrame(frame(camera, null), camera);
        assertFalse(scan.isFinishing());
        assertNull(shadowOf(scan).getResultIntent());
        // A QR code of empty text is expected to count as failed: result_type 2, an empty
        // result_string, and the screen finishes.
        capture(scan).onPreviewFrame(frame(camera, ""), camera);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(2, result.getIntExtra("result_type", 0));
        assertEquals("", result.getStringExtra("result_string"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void refusalOrBackViewClosesTheScreen() {
        ScanActivity refused = Robolectric.buildActivity(ScanActivity.class).setup().get();
        Host.answerPermissions(refused, false);
        assertTrue(refused.isFinishing());
        assertEquals("拒绝了权限", ShadowToast.getTextOfLatestToast());

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan.findViewById(R.id.backView).performClick();
        assertTrue(scan.isFinishing());
    }
}
