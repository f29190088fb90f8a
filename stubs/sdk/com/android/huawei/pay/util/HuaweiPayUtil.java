// Stand-in for Huawei pay's helper: the text to sign is every entry, sorted by key, as key=value
// joined with &.
package com.android.huawei.pay.util;

import java.util.Map;
import java.util.TreeMap;

public class HuaweiPayUtil {
    public static String getSignData(Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return content.toString();
    }
}
