/*
 * Stand-in for the push service's UTrack (see PushAgent.java): only its callback type.
 */
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
