/*
 * Stand-in for the version-check library's request listener (see ../a_2.java): a() turns the
 * server's answer into a version bundle, or null for no update; b() hears a failed request.
 */
package com.allenliu.versionchecklib.c.c;

import com.allenliu.versionchecklib.c.b.d_2;

public interface f_2 {
    d_2 a(String result);

    void b(String errMsg);
}
