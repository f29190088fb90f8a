/*
 * Launches the game's launcher activity under Robolectric through Start.launch (the launch intent,
 * then create, start, resume and visible) and inspects the SDK classes' static fields and the
 * activity's views. One test checks the keys, ids and layout set up at launch, and that the "run"
 * extra becomes the command line. The other checks that the wake lock, the buoy's small window and
 * the analytics session follow resume and pause, and the order of the engine calls.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import host.NativeEngine;
import host.Start;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startReadsTheConfigAndSetsUpTheGame() throws Exception {
        ActivityController<? extends Activity> game = Start.launch("room=7");

        assertEquals("huawei-pay-key", Cocos2dxActivity.HUAWEI_PAY_KEY);
        assertEquals("wechat-app-id", WXAPIFactory.registeredAppId);
        assertEquals("umeng-app-key", AnalyticsConfig.appkey);
        // getInstance hands back one shared instance, so this is the agent the game configured
        // during launch.
        PushAgent push = PushAgent.getInstance(game.get());
        assertTrue(push.enabled);
        assertEquals(Arrays.asList("umeng-app-key", "umeng-message-secret", "huawei"),
                Arrays.asList(push.appkey, push.secret, push.channel));
        assertEquals("ShuangKou", Cocos2dxHelper.s_app_name);
        assertEquals("org.cocos2dx.ShuangKou.huawei", Cocos2dxHelper.getCocos2dxPackageName());

        // The content view's first child is the game's layout, in which the edit text must come
        // before the GL view.
        ViewGroup layout = (ViewGroup) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof Cocos2dxEditText);
        assertTrue(layout.getChildAt(1) instanceof Cocos2dxGLSurfaceView);
        assertEquals("room=7", Cocos2dxHelper.get_command_line());
    }

    @Test
    public void theGameHoldsTheScreenAndTheBuoyOnlyWhileResumed() throws Exception {
        // The buoy is a static singleton whose destroyed flag stays true after an earlier destroy,
        // so it is cleared before this launch.
        BuoyOpenSDK.getIntance().destroyed = false;
        ActivityController<? extends Activity> game = Start.launch(null);
        // With null, launch puts no "run" extra, and the command line then comes out empty.
        assertEquals("", Cocos2dxHelper.get_command_line());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(BuoyOpenSDK.getIntance().smallWindowShown);
        assertTrue(MobclickAgent.sessionOpen);

        game.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(BuoyOpenSDK.getIntance().smallWindowShown);
        assertFalse(MobclickAgent.sessionOpen);
        game.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The activity is paused again before stop and destroy, in the order Android uses.
        game.pause().stop().destroy();
        assertTrue(BuoyOpenSDK.getIntance().destroyed);
        // Runs the main looper's queued tasks before calls is read, so the list holds the launch
        // resume, the pause, the resume and then this final pause.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("nativeOnResume[]", "nativeOnPause[]", "nativeOnResume[]", "nativeOnPause[]"),
                NativeEngine.calls());
    }
}
