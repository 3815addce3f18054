/*
 * Stand-in for the version-check library's version bundle (see ../a_2.java): the new version, its
 * download address and what it changes.
 */
package com.allenliu.versionchecklib.c.b;

public class d_2 {
    private String content;
    private String downloadUrl;
    private String version;

    public static d_2 d() {
        return new d_2();
    }

    public d_2 a(String content) {
        this.content = content;
        return this;
    }

    public String a() {
        return content;
    }

    public d_2 b(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    String b() {
        return downloadUrl;
    }

    public d_2 c(String version) {
        this.version = version;
        return this;
    }
}
