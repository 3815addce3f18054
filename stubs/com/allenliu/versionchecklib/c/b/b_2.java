/*
 * Stand-in for the version-check library's notification settings (see ../a_2.java). This stand-in
 * shows no notification, so the settings are taken and not used.
 */
package com.allenliu.versionchecklib.c.b;

public class b_2 {

    public static b_2 f() {
        return new b_2();
    }

    public b_2 a(boolean ringtone) {
        return this;
    }

    public b_2 a(int icon) {
        return this;
    }

    public b_2 a(String content) {
        return this;
    }

    public b_2 b(String title) {
        return this;
    }

    public b_2 c(String ticker) {
        return this;
    }
}
