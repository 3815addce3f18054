/*
 * Stand-in for the version-check library's request listener (see ../AllenVersionChecker.java):
 * onRequestVersionSuccess turns the server's answer into the update's UI data, or null for no
 * update; onRequestVersionFailure hears a failed request.
 */
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {
    UIData onRequestVersionSuccess(String result);

    void onRequestVersionFailure(String errMsg);
}
