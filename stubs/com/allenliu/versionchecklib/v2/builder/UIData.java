/*
 * Stand-in for the version-check library's UI data (see ../AllenVersionChecker.java): the title
 * (this app gives the new version), the download address and what the update changes.
 */
package com.allenliu.versionchecklib.v2.builder;

public class UIData {
    private String content;
    private String downloadUrl;
    private String title;

    public static UIData create() {
        return new UIData();
    }

    public UIData setContent(String content) {
        this.content = content;
        return this;
    }

    public String getContent() {
        return content;
    }

    public UIData setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    String getDownloadUrl() {
        return downloadUrl;
    }

    public UIData setTitle(String title) {
        this.title = title;
        return this;
    }
}
