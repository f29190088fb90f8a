// Stand-in for the game's native engine (libgame.so): a Robolectric shadow of Cocos2dxHelper's
// native methods that records, in order, each call that reaches the engine, with its arguments.
package host;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each shadowed native method runs no engine code and only appends its name with Arrays.toString
 * of its arguments, so nativeInit(800, 480) gives "nativeInit[800, 480]" and nativeOnResume()
 * gives "nativeOnResume[]"; calls() copies the list once its GL-thread runnable has run or five
 * seconds pass.
 */
@Implements(Cocos2dxHelper.class)
public class NativeEngine {
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** The calls so far, once what was queued on the GL thread has run. */
    public static List<String> calls() throws InterruptedException {
        final CountDownLatch ran = new CountDownLatch(1);
        ((Cocos2dxHelper.Cocos2dxHelperListener) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            public void run() {
                ran.countDown();
            }
        });
        ran.await(5, TimeUnit.SECONDS);
        return new ArrayList<String>(calls);
    }

    private static void call(String name, Object... args) {
        calls.add(name + Arrays.toString(args));
    }

    @Resetter
    public static void reset() {
        calls.clear();
    }

    @Implementation
    public static void nativeOnResume() {
        call("nativeOnResume");
    }

    @Implementation
    public static void nativeOnPause() {
        call("nativeOnPause");
    }

    @Implementation
    public static void nativeInit(int width, int height) {
        call("nativeInit", width, height);
    }

    @Implementation
    public static void nativeRender() {
        call("nativeRender");
    }

    @Implementation
    public static void nativeInsertText(String text) {
        call("nativeInsertText", text);
    }

    @Implementation
    public static void nativeDeleteBackward() {
        call("nativeDeleteBackward");
    }

    @Implementation
    public static void nativeSetEditTextDialogResult(String result) {
        call("nativeSetEditTextDialogResult", result);
    }

    @Implementation
    public static void nativemessageboxcallback(String result) {
        call("nativemessageboxcallback", result);
    }

    @Implementation
    public static void nativecreatecustomimagecallback(int result, String filename) {
        call("nativecreatecustomimagecallback", result, filename);
    }

    @Implementation
    public static void nativealipaycallback(String result) {
        call("nativealipaycallback", result);
    }

    @Implementation
    public static void nativehuaweipaycallback(String result) {
        call("nativehuaweipaycallback", result);
    }

    @Implementation
    public static void nativeweixinpaycallback(String result) {
        call("nativeweixinpaycallback", result);
    }

    @Implementation
    public static void nativechannellogincallback(int result, String token) {
        call("nativechannellogincallback", result, token);
    }
}
