package com.minovia.gzxzsb.bean;

/**
 * A push message body: the page to open is extra.urls.
 */
public class MipushBean {
    private ExtraBean extra;

    public ExtraBean getExtra() {
        return extra;
    }

    public static class ExtraBean {
        private String urls;

        public String getUrls() {
            return urls;
        }
    }
}
