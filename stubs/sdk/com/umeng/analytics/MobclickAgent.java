// Stand-in for Umeng analytics: nothing is sent; it keeps whether a session is open, from
// onResume to onPause.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static boolean sessionOpen;

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
        sessionOpen = true;
    }

    public static void onPause(Context context) {
        sessionOpen = false;
    }
}
