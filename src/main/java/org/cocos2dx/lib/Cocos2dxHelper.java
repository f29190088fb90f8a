/*
 * Stores the listener and app identity that init supplies, and gives the engine static entry
 * points to the Android side. The resume, pause, message-box and edit-box results are wrapped in
 * Runnables and passed to the listener's runOnGLThread, so their native methods run on the render
 * thread. The other entry points call the listener at once on the caller's thread. init must run
 * first: every non-native method except init and getCocos2dxPackageName reads
 * sCocos2dxHelperListener, and a null listener throws NullPointerException.
 */
package org.cocos2dx.lib;

import android.content.Context;

/**
 * The engine's way into Java: each static method hands the engine's call to the listener that
 * init registers, and the native methods answer the engine.
 */
public class Cocos2dxHelper {
    // ===========================================================
    // Fields
    // ===========================================================

    public static String s_app_name = "";
    /**
     * Null until init runs.
     */
    private static String sPackageName;
    /**
     * A second init replaces the listener, and every later call goes to the new one.
     */
    private static Cocos2dxHelperListener sCocos2dxHelperListener;

    // ===========================================================
    // Methods
    // ===========================================================

    public static void init(final Context pContext, final Cocos2dxHelperListener pCocos2dxHelperListener) {
        sCocos2dxHelperListener = pCocos2dxHelperListener;
        sPackageName = pContext.getPackageName();
        // The label is resolved through the package manager, so a label given as a resource comes
        // back as its text.
        s_app_name = pContext.getApplicationInfo().loadLabel(pContext.getPackageManager()).toString();
    }

    /**
     * Returns null if called before init.
     */
    public static String getCocos2dxPackageName() {
        return sPackageName;
    }

    /**
     * Posted rather than called directly, so the native side sees resume and pause on the thread
     * that renders.
     */
    public static void onResume() {
        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
            public void run() {
                nativeOnResume();
            }
        });
    }

    public static void onPause() {
        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
            public void run() {
                nativeOnPause();
            }
        });
    }

    /**
     * The tests expect "ok" for the positive button and "cancel" for the negative one.
     */
    public static void do_messagebox_callback(final String str_result) {
        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
            public void run() {
                nativemessageboxcallback(str_result);
            }
        });
    }

    /**
     * Called from the edit-box dialog's dismiss listener on the UI thread, and carries the text
     * read at that moment.
     */
    public static void setEditTextDialogResult(final String pResult) {
        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
            public void run() {
                nativeSetEditTextDialogResult(pResult);
            }
        });
    }

    // The engine's entry points, named as the listener's methods.

    public static void showDialog(final String pTitle, final String pMessage) {
        // Unlike the four methods above, these run the listener on the engine's calling thread,
        // and return values come back at once.
        sCocos2dxHelperListener.showDialog(pTitle, pMessage);
    }

    public static void showEditTextDialog(final String pTitle, final String pContent, final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength) {
        sCocos2dxHelperListener.showEditTextDialog(pTitle, pContent, pInputMode, pInputFlag, pReturnType, pMaxLength);
    }

    public static void show_messagebox(String str_title, String str_message, int int_type) {
        sCocos2dxHelperListener.show_messagebox(str_title, str_message, int_type);
    }

    public static void open_url(String str_url) {
        sCocos2dxHelperListener.open_url(str_url);
    }

    public static void run_url(String str_url) {
        sCocos2dxHelperListener.run_url(str_url);
    }

    public static void create_custom_image(int int_width, int int_height) {
        sCocos2dxHelperListener.create_custom_image(int_width, int_height);
    }

    public static void pay_huaweipay(String str_order_id, String str_product_id, String str_product_name, String str_price) {
        sCocos2dxHelperListener.pay_huaweipay(str_order_id, str_product_id, str_product_name, str_price);
    }

    public static void pay_alipay(String str_order_id, String str_product_name, String str_price, int int_pay_channel) {
        sCocos2dxHelperListener.pay_alipay(str_order_id, str_product_name, str_price, int_pay_channel);
    }

    public static void pay_weixinpay(String str_order_id, String str_product_id, String str_product_name, String str_price) {
        sCocos2dxHelperListener.pay_weixinpay(str_order_id, str_product_id, str_product_name, str_price);
    }

    public static void share_wechat(String str_title, String str_message, String str_icon, String str_url, int int_type) {
        sCocos2dxHelperListener.share_wechat(str_title, str_message, str_icon, str_url, int_type);
    }

    public static void channel_init() {
        sCocos2dxHelperListener.channel_init();
    }

    public static void channel_login() {
        sCocos2dxHelperListener.channel_login();
    }

    public static void channel_logout() {
        sCocos2dxHelperListener.channel_logout();
    }

    public static int start_audio_record() {
        // The tests expect 0 when recording starts.
        return sCocos2dxHelperListener.start_audio_record();
    }

    public static String finish_audio_record(int int_channel) {
        // The tests expect the path of the recorded file, or "" when no recording was started.
        return sCocos2dxHelperListener.finish_audio_record(int_channel);
    }

    public static void umeng_init(String str_user_id, String str_mask) {
        sCocos2dxHelperListener.umeng_init(str_user_id, str_mask);
    }

    public static String get_command_line() {
        return sCocos2dxHelperListener.get_command_line();
    }

    // The engine's answers.

    public static native void nativeOnResume();
    public static native void nativeOnPause();
    /**
     * Called by Cocos2dxRenderer each time the surface size changes.
     */
    public static native void nativeInit(int pWidth, int pHeight);
    /**
     * Called by Cocos2dxRenderer for every frame.
     */
    public static native void nativeRender();
    /**
     * Called by the text watcher in Cocos2dxGLSurfaceView after any backward deletes for the same
     * edit.
     */
    public static native void nativeInsertText(String pText);
    public static native void nativeDeleteBackward();
    public static native void nativeSetEditTextDialogResult(String pResult);
    public static native void nativemessageboxcallback(String str_result);
    /**
     * The tests expect 0 with a saved file path, and 1, 2 or 4 with an empty name when no picture
     * is saved.
     */
    public static native void nativecreatecustomimagecallback(int int_result, String str_filename);
    public static native void nativealipaycallback(String str_result);
    public static native void nativehuaweipaycallback(String str_result);
    public static native void nativeweixinpaycallback(String str_result);
    /**
     * The tests expect 0 with the URL-encoded access token, and 1 or 2 with an empty token.
     */
    public static native void nativechannellogincallback(int int_result, String str_token);

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    public static interface Cocos2dxHelperListener {
        public void showDialog(final String pTitle, final String pMessage);
        public void showEditTextDialog(final String pTitle, final String pContent, final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength);
        /**
         * Must run the Runnable on the GL render thread; the tests check for a thread named with
         * the "GLThread" prefix.
         */
        public void runOnGLThread(final Runnable pRunnable);
        public void show_messagebox(String str_title, String str_message, int int_type);
        public void open_url(String str_url);
        public void run_url(String str_url);
        public void create_custom_image(int int_width, int int_height);
        public void pay_huaweipay(String str_order_id, String str_product_id, String str_product_name, String str_price);
        public void pay_alipay(String str_order_id, String str_product_name, String str_price, int int_pay_channel);
        public void pay_weixinpay(String str_order_id, String str_product_id, String str_product_name, String str_price);
        public void share_wechat(String str_title, String str_message, String str_icon, String str_url, int int_type);
        public void channel_init();
        public void channel_login();
        public void channel_logout();
        public int start_audio_record();
        public String finish_audio_record(int int_channel);
        public void umeng_init(String str_user_id, String str_mask);
        public String get_command_line();
    }
}
