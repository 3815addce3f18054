/*
 * Stand-in for the version-check library's notification settings (see ../AllenVersionChecker.java).
 * This stand-in shows no notification, so the settings are taken and not used.
 */
package com.allenliu.versionchecklib.v2.builder;

public class NotificationBuilder {

    public static NotificationBuilder create() {
        return new NotificationBuilder();
    }

    public NotificationBuilder setRingtone(boolean ringtone) {
        return this;
    }

    public NotificationBuilder setIcon(int icon) {
        return this;
    }

    public NotificationBuilder setContentText(String content) {
        return this;
    }

    public NotificationBuilder setContentTitle(String title) {
        return this;
    }

    public NotificationBuilder setTicker(String ticker) {
        return this;
    }
}
