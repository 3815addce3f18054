/*
 * Stand-in for the version-check library's request builder (see ../a_2.java): the address to ask
 * and the listener that turns the answer into a version bundle.
 */
package com.allenliu.versionchecklib.c.b;

import com.allenliu.versionchecklib.c.c.f_2;

public class c_2 {
    String url;

    public c_2 a(String url) {
        this.url = url;
        return this;
    }

    public a_2 a(f_2 listener) {
        return new a_2(url, listener);
    }
}
