/*
 * Stand-in for the version-check library (not served by any registry here), under the names this
 * app calls: b() is the checker, a() starts a version request (see b/c_2.java).
 */
package com.allenliu.versionchecklib.c;

import com.allenliu.versionchecklib.c.b.c_2;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 b() {
        return INSTANCE;
    }

    public c_2 a() {
        return new c_2();
    }
}
