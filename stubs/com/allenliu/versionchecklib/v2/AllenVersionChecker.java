/*
 * Stand-in for the version-check library (not served by any registry here), with the members this
 * app calls: getInstance() is the checker, requestVersion() starts a version request (see
 * builder/RequestVersionBuilder.java).
 */
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.RequestVersionBuilder;

public class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    public RequestVersionBuilder requestVersion() {
        return new RequestVersionBuilder();
    }
}
