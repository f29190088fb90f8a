package org.cocos2dx.ShuangKou.huawei;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
