/*
 * Keeps the latest title reported through AgentWeb's WebChromeClient, so getTitle returns null
 * until the first title arrives.
 */
package com.minovia.gzxzsb.utils;

import android.webkit.WebView;

import com.just.agentweb.WebChromeClient;

public class MyWebChromeClients extends WebChromeClient {
    private String title;

    @Override
    public void onReceivedTitle(WebView view, String title) {
        this.title = title;
        super.onReceivedTitle(view, title);
    }
    public String getTitle() {
        return title;
    }
}
