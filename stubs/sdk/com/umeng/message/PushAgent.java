// Stand-in for Umeng push: nothing is pushed; it keeps its settings, alias and tags.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;

    public boolean debugMode;
    public String appkey;
    public String secret;
    public String channel;
    public boolean enabled;
    public boolean started;
    public String alias;
    public String aliasType;
    private final TagManager tagManager = new TagManager();

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setAppkeyAndSecret(String appkey, String secret) {
        this.appkey = appkey;
        this.secret = secret;
    }

    public void setMessageChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Here enable and onAppStart only set flags, and nothing contacts Umeng's push service, unlike
     * the real agent.
     */
    public void enable() {
        enabled = true;
    }

    public void onAppStart() {
        started = true;
    }

    public void setAlias(String alias, String aliasType) {
        this.alias = alias;
        this.aliasType = aliasType;
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
