/*
 * Stand-in for the push service's PushAgent (a sign-in bound service, not rebuilt here): it keeps
 * whether push is on and the alias of each alias type, and answers each call at once as the
 * service would.
 */
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();
    public boolean enabled;
    public final Map<String, String> aliases = new HashMap<>();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        callback.onSuccess();
    }

    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        aliases.remove(aliasType, alias);
        callBack.onMessage(true, "");
    }

    public void setAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        aliases.put(aliasType, alias);
        callBack.onMessage(true, "");
    }
}
