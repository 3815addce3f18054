/*
 * Holds the update answer as read-only fields, all of them text. versionCode must be parsed before
 * any numeric comparison with StringUtils.getVersionCode.
 */
package com.minovia.gzxzsb.bean;

/**
 * The server's answer to the update check.
 */
public class UpDateBean {
    private String versionCode;
    private String url;
    private String versionContent;

    public String getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionContent() {
        return versionContent;
    }
}
