// Stand-in for Huawei's account SDK: it holds no resources, so releasing them is a no-op.
package com.huawei.hwid.openapi;

public class OpenHwID {
    public static void releaseResouce() {
    }
}
