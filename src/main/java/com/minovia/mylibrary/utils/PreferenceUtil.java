/*
 * put stores a Boolean as a boolean and anything else as its String.valueOf text. get chooses the
 * matching reader from the type of the default it is given.
 */
package com.minovia.mylibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's small values (strings and booleans) in one SharedPreferences file.
 */
public class PreferenceUtil {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // So the value 5 is saved as the text "5" and is read back as a String, not an Integer.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background, so a get right after
        // put already sees the value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        if (defaultObject instanceof Boolean) {
            return sp(context).getBoolean(key, (Boolean) defaultObject);
        }
        // A non-Boolean default must be a String or null.
        return sp(context).getString(key, (String) defaultObject);
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
