// Stand-in for WeChat's API factory: there is no WeChat app here, so its API keeps the app id
// registered and the requests that reached it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static String registeredAppId;
    public static final List<SendMessageToWX.Req> sentRequests = new ArrayList<SendMessageToWX.Req>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return true;
            }

            public boolean sendReq(SendMessageToWX.Req req) {
                sentRequests.add(req);
                return true;
            }
        };
    }
}
