// Stand-in for Huawei's sign-in callback: it receives the signed-in user's details, or null.
package com.huawei.gamebox.buoy.sdk.inter;

import java.util.HashMap;

public interface UserInfo {
    void dealUserInfo(HashMap<String, String> userInfo);
}
