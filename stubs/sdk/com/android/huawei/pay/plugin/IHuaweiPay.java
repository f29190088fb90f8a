// Stand-in for Huawei pay's entry point.
package com.android.huawei.pay.plugin;

import android.app.Activity;

import java.util.Map;

public interface IHuaweiPay {
    void startPay(Activity activity, Map<String, Object> payInfo, IPayHandler handler);
}
