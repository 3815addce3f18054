/*
 * Stand-in for the push service's IUmengCallback (see PushAgent.java).
 */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
