/*
 * Robolectric tests of the bridge between a launched game activity and the native engine. Each
 * test calls a Java entry point, runs queued main-thread work with idle(), and then checks the
 * views or dialogs produced or the ordered native calls recorded by NativeEngine. In the
 * activity's layout, child 0 is the text field and child 1 is the GL surface view.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import host.NativeEngine;
import host.Start;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest {
    private Cocos2dxActivity game;
    private ViewGroup layout;

    @Before
    public void launch() throws Exception {
        game = (Cocos2dxActivity) Start.launch(null).get();
        // The first child of the content frame is the game's own layout container.
        layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // Reads and then clears the calls recorded during startup, so each test sees only its own
        // calls.
        NativeEngine.calls();
        NativeEngine.reset();
    }

    private static void idle() {
        // Dialogs and broadcasts are delivered on the main looper, so assertions about them follow
        // this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runOnGLThreadRunsOffTheMainThread() throws Exception {
        final Thread[] ranOn = new Thread[1];
        final CountDownLatch ran = new CountDownLatch(1);
        game.runOnGLThread(new Runnable() {
            public void run() {
                ranOn[0] = Thread.currentThread();
                ran.countDown();
            }
        });
        // Waits at most 5 seconds. A timeout leaves ranOn[0] null, and the next line then fails.
        ran.await(5, TimeUnit.SECONDS);
        // GLSurfaceView names its render thread with the "GLThread" prefix.
        assertTrue(ranOn[0].getName().startsWith("GLThread"));
    }

    @Test
    public void theRendererInitialisesTheEngineAndDrawsEachFrame() throws Exception {
        // The renderer is taken from the surface view's private field and called directly, so its
        // native calls happen on the test thread.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(layout.getChildAt(1), "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        renderer.onDrawFrame(null);
        // onSurfaceCreated records nothing, so only the init and one render appear.
        assertEquals(Arrays.asList("nativeInit[800, 480]", "nativeRender[]"), NativeEngine.calls());
    }

    @Test
    public void typedTextReachesTheEngine() throws Exception {
        EditText editText = (EditText) layout.getChildAt(0);
        // Trace: appending "hi" inserts "hi". Deleting "i" gives one backward delete. Replacing
        // "h" with "yo" gives one delete and then the insert "yo".
        editText.append("hi");
        editText.getText().delete(1, 2);
        editText.getText().replace(0, 1, "yo");
        assertEquals(Arrays.asList("nativeInsertText[hi]", "nativeDeleteBackward[]",
                "nativeDeleteBackward[]", "nativeInsertText[yo]"), NativeEngine.calls());
    }

    @Test
    public void theBatteryBroadcastSetsThePercentage() {
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
        idle();
        assertEquals(15, Cocos2dxActivity.int_curr_battery);
    }

    @Test
    public void showDialogShowsTitleMessageAndOk() {
        Cocos2dxHelper.showDialog("Title", "Message");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Message", shadowOf(dialog).getMessage());
        assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    }

    @Test
    public void theMessageBoxAnswersOkOrCancel() throws Exception {
        Cocos2dxHelper.show_messagebox("Quit", "Leave the table?", 0);
        idle();
        AlertDialog one = ShadowAlertDialog.getLatestAlertDialog();
        // Type 0 gives a dialog the player cannot cancel, with only the positive button showing.
        assertFalse(shadowOf(one).isCancelable());
        assertEquals(View.GONE, one.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        one.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Cocos2dxHelper.show_messagebox("Quit", "Leave the table?", 1);
        idle();
        AlertDialog two = ShadowAlertDialog.getLatestAlertDialog();
        // Type 1 shows the negative button with this label, and clicking it answers "cancel".
        assertEquals("取消", two.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        two.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList("nativemessageboxcallback[ok]", "nativemessageboxcallback[cancel]"),
                NativeEngine.calls());
    }

    @Test
    public void theEditBoxDialogEditsUnderTheEngineCodesAndAnswersOnce() throws Exception {
        // Codes: mode 2 is a signed number, flag 0 is password, return 1 is done, and the limit is
        // 6. This gives a number-password field holding "player".
        Cocos2dxHelper.showEditTextDialog("Name", "player one", 2, 0, 1, 6);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Name", shadowOf(dialog).getTitle());
        assertEquals("player", field.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, field.getInputType());
        assertEquals(EditorInfo.IME_ACTION_DONE, field.getImeOptions());

        field.setText("ace");
        // The editor action dismisses the dialog, so the later dismiss() of the already closed
        // dialog adds no second answer.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialog.dismiss();
        idle();
        assertEquals(Collections.singletonList("nativeSetEditTextDialogResult[ace]"), NativeEngine.calls());

        // Mode 6 is single-line text and flag 4 is all caps. Limit 0 sets no filter, so all 13
        // characters stay.
        Cocos2dxHelper.showEditTextDialog("Note", "", 6, 4, 0, 0);
        idle();
        field = (EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, field.getInputType());
        field.setText("a longer note");
        assertEquals(13, field.length());
    }
}
