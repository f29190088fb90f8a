/*
 * Loads the native "game" library when this class is first initialised, then runs as
 * Cocos2dxActivity.
 */
package org.cocos2dx.ShuangKou.huawei;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ShuangKou extends Cocos2dxActivity {
    static {
        System.loadLibrary("game");
    }
}
