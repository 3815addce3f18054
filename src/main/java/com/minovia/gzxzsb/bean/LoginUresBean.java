/*
 * Holds the logged-in user's fields and has getters only, so a JSON parser such as
 * GsonUtils.fromJson must fill them by field name. Renaming a field changes the key it reads, and
 * an absent key leaves that field null.
 */
package com.minovia.gzxzsb.bean;

/**
 * The user the page reports after a login.
 */
public class LoginUresBean {
    private String loginid;
    private String name;
    private String account;
    private String token;
    private String usertype;
    private String departname;

    public String getLoginid() {
        return loginid;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getDepartname() {
        return departname;
    }
}
