// Stand-in for Umeng analytics' settings: it keeps the app key and channel.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
    public static String appkey;
    public static String channel;

    public static void setAppkey(Context context, String key) {
        appkey = key;
    }

    public static void setChannel(String name) {
        channel = name;
    }
}
