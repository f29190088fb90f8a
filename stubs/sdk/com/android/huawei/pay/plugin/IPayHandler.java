// Stand-in for Huawei pay's result callback.
package com.android.huawei.pay.plugin;

import java.util.Map;

public interface IPayHandler {
    void onFinish(Map<String, String> payResp);
}
