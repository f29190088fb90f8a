/*
 * Turns each battery broadcast into a whole percentage on Cocos2dxActivity.int_curr_battery. It
 * multiplies before dividing so integer division keeps precision: level 30 of scale 200 gives
 * 30*100/200 = 15.
 */
package org.cocos2dx.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        Cocos2dxActivity.int_curr_battery = level * 100 / scale;
    }
}
