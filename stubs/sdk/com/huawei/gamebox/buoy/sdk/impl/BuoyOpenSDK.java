// Stand-in for Huawei's game buoy (the game centre's floating window): it keeps whether its small
// window shows and whether it was released. Its big window opens only from the small one, so
// never here.
package com.huawei.gamebox.buoy.sdk.impl;

import android.content.Context;

public class BuoyOpenSDK {
    private static final BuoyOpenSDK INSTANCE = new BuoyOpenSDK();

    public boolean smallWindowShown;
    public boolean destroyed;

    public static BuoyOpenSDK getIntance() {
        return INSTANCE;
    }

    public void showSmallWindow(Context context) {
        smallWindowShown = true;
    }

    public void hideSmallWindow(Context context) {
        smallWindowShown = false;
    }

    public void hideBigWindow(Context context) {
    }

    public void destroy(Context context) {
        smallWindowShown = false;
        destroyed = true;
    }
}
