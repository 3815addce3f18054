/*
 * Writes any value to the debug log under the tag LogUtil, and a null value prints as "null".
 */
package app.logging.core;

import android.util.Log;

public class LogUtil {

    public static void log(Object message) {
        Log.d("LogUtil", String.valueOf(message));
    }
}
