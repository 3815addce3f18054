/*
 * Runs two library pieces on Robolectric: the web chrome client's file chooser and the device-id
 * binder stub. The chooser test opens the picker from a plain activity and then from a fragment,
 * feeds results back through getResult under request code 5174, and checks that the callback gets
 * the picked URI, or null on cancel. The binder test checks that asInterface returns an interface
 * attached in process as it is, and otherwise wraps the binder so calls go through onTransact.
 */
package com.minovia.gzxzsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.minovia.gzxzsb.utils.MyWebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.deviceid.DeviceIdInterface;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends Host {
    /**
     * The interface token both sides use; enforceInterface in service() rejects a parcel written
     * under any other token, so the stub's proxy must write exactly this one.
     */
    static final String DESCRIPTOR = "org.repackage.com.zui.deviceidservice.IDeviceidInterface";

    /** A fragment that records what it is asked to start. */
    public static class Picker extends Fragment {
        /**
         * Set by the override instead of launching anything, so the test can read what the client
         * asked for; it stays null until a request arrives.
         */
        Intent intent;
        int requestCode;

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    @Test
    public void fileChooserStartsFromItsOwnerAndHandsBackTheImage() {
        // One-row media provider whose row holds a file path and id 42, matching the content URI
        // handed back below.
        Host.Rows.serve("media", new String[]{"_data", "_id"}, "/sdcard/a.jpg", 42);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyWebChromeClient client = new MyWebChromeClient(activity);
        Uri[][] picked = new Uri[1][];
        client.onShowFileChooser(null, value -> picked[0] = value, null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals(5174, request.requestCode);
        // Same code 5174 as the request; an OK result with data is expected to reach the callback
        // as a one-element array holding that URI.
        client.getResult(5174, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        assertEquals(Uri.parse("content://media/external/images/media/42"), picked[0][0]);

        client.onShowFileChooser(null, value -> picked[0] = value, null);
        // A canceled result with no intent is expected to pass null itself to the callback, not an
        // empty array.
        client.getResult(5174, Activity.RESULT_CANCELED, null);
        assertNull(picked[0]);

        // The fragment is attached with commitNow before the client uses it; the test expects the
        // launch to go through the fragment's startActivityForResult, which Picker records.
        Picker fragment = new Picker();
        Robolectric.buildActivity(FragmentActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        MyWebChromeClient owned = new MyWebChromeClient(fragment);
        owned.onShowFileChooser(null, value -> picked[0] = value, null);
        assertEquals(Intent.ACTION_GET_CONTENT, fragment.intent.getAction());
        assertEquals(5174, fragment.requestCode);
        owned.getResult(5174, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        assertEquals(Uri.parse("content://media/external/images/media/42"), picked[0][0]);

        // The row now has only a display name and no _data column; the picked video URI is still
        // expected back unchanged.
        Host.Rows.serve("media", new String[]{"_display_name"}, "v.mp4");
        client.onShowFileChooser(null, value -> picked[0] = value, null);
        client.getResult(5174, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        assertEquals(Uri.parse("content://media/external/video/media/7"), picked[0][0]);
    }

    /** The device id service: code 1 answers the id, code 3 the given support flag. */
    static IBinder service(int supported) {
        // A fake remote service that answers as the stub's proxy reads: the no-exception header
        // first, then the value.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString("device-7");
                } else if (code == 3) {
                    reply.writeInt(supported);
                } else {
                    // Any code other than 1 and 3 returns false, so the transaction reports it as
                    // not handled.
                    return false;
                }
                return true;
            }
        };
    }

    @Test
    public void deviceIdClientUsesLocalServiceOrTransacts() throws Exception {
        // A null binder is expected to give null rather than a proxy.
        assertNull(DeviceIdInterface.DeviceIdStub.asInterface(null));
        Binder local = new Binder();
        // The dynamic proxy stands in for an in-process implementation; attaching it under
        // DESCRIPTOR lets queryLocalInterface find it, so asInterface must hand back this same
        // object.
        DeviceIdInterface own = (DeviceIdInterface) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DeviceIdInterface.class}, (proxy, method, args) -> local);
        local.attachInterface(own, DESCRIPTOR);
        assertSame(own, DeviceIdInterface.DeviceIdStub.asInterface(local));

        // service(5) has no local interface, so each call is marshalled through onTransact; flag 5
        // is expected to read as supported and 0 as not.
        DeviceIdInterface remote = DeviceIdInterface.DeviceIdStub.asInterface(service(5));
        assertEquals("device-7", remote.getDeviceId());
        assertTrue(remote.isSupported());
        assertFalse(DeviceIdInterface.DeviceIdStub.asInterface(service(0)).isSupported());
    }
}
