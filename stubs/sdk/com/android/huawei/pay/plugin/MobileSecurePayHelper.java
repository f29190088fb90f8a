// Stand-in for Huawei pay (billing): it keeps the pay info that it received and answers unpaid,
// unless a test has set paidAnswer.
package com.android.huawei.pay.plugin;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class MobileSecurePayHelper implements IHuaweiPay {
    public static Map<String, Object> lastPayInfo;
    public static Map<String, String> paidAnswer;

    public void startPay(Activity activity, Map<String, Object> payInfo, IPayHandler handler) {
        lastPayInfo = payInfo;
        Map<String, String> answer = paidAnswer;
        if (answer == null) {
            answer = new HashMap<String, String>();
            answer.put("returnCode", "30000");
            answer.put("errMsg", "not paid");
        }
        handler.onFinish(answer);
    }
}
