/*
 * Stand-in for the logging library under the name this app calls: writes to android.util.Log.
 */
package c.c.a;

import android.util.Log;

public class a_2 {

    public static void a() {
        Log.d("a_2", "");
    }

    public static void a(Object message) {
        Log.d("a_2", String.valueOf(message));
    }
}
