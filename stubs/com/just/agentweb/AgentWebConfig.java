/*
 * Stand-in for AgentWeb's AgentWebConfig (see AgentWeb.java).
 */
package com.just.agentweb;

import android.webkit.WebView;

public class AgentWebConfig {

    /** Lets chrome://inspect debug the app's pages. */
    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
