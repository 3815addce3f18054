package com.minovia.gzxzsb.config;

import android.content.Context;

import com.minovia.gzxzsb.R;

public class ServerConfig {

    /** The web app's base URL, set in res/values/strings.xml. */
    public static String getBaseUrl(Context context) {
        return context.getString(R.string.base_url);
    }
}
