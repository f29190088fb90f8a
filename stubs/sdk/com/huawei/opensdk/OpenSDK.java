// Stand-in for Huawei's sign-in service: start() hands the callback the user that a test has
// signed in through signedInUser, else null (no one signed in).
package com.huawei.opensdk;

import android.app.Activity;

import com.huawei.gamebox.buoy.sdk.inter.UserInfo;

import java.util.HashMap;

public class OpenSDK {
    public static HashMap<String, String> signedInUser;
    public static String appId;
    public static String payId;
    public static String appKey;
    private static UserInfo callback;

    public static int init(Activity activity, String appId, String payId, String appKey, UserInfo callback) {
        OpenSDK.appId = appId;
        OpenSDK.payId = payId;
        OpenSDK.appKey = appKey;
        OpenSDK.callback = callback;
        return 0;
    }

    public static void start() {
        callback.dealUserInfo(signedInUser);
    }
}
