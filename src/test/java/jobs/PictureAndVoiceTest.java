/*
 * Robolectric tests of choosing a custom picture and recording voice. create_custom_image starts a
 * gallery pick, its result starts the system crop action, and the crop's result is saved as a
 * scaled PNG or reported as an error code through nativecreatecustomimagecallback. The recording
 * test routes the Microphone source through ShadowAudioRecord and reads the file back.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import host.Microphone;
import host.NativeEngine;
import host.Start;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PictureAndVoiceTest {
    private Activity game;

    @Before
    public void launch() throws Exception {
        game = Start.launch(null).get();
        NativeEngine.calls();
        NativeEngine.reset();
    }

    /** Picks an image, answers the crop with the given result, and returns what the engine received. */
    private String pickAndCrop(int cropResult, Intent crop) throws Exception {
        // Cleared first, so call 0 is this attempt's answer even when the helper runs twice in one
        // test.
        NativeEngine.reset();
        Cocos2dxHelper.create_custom_image(64, 48);
        ShadowActivity activity = shadowOf(game);
        Intent pick = activity.getNextStartedActivity();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent cropper = activity.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", cropper.getAction());
        activity.receiveResult(cropper, cropResult, crop);
        return NativeEngine.calls().get(0);
    }

    @Test
    public void thePictureIsCroppedScaledAndSavedAsPng() throws Exception {
        // The crop returns a 10x10 bitmap in "data", which is saved scaled to the requested 64x48
        // under the files directory with a "head-" prefix.
        String answer = pickAndCrop(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        // Removes the call prefix and the closing bracket, leaving just the saved path.
        String path = answer.substring("nativecreatecustomimagecallback[0, ".length(), answer.length() - 1);
        assertTrue(path.startsWith(game.getFilesDir() + "/head-"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(Arrays.asList(64, 48), Arrays.asList(saved.getWidth(), saved.getHeight()));

        // A crop that answers with a "filePath" to an existing picture also succeeds.
        assertTrue(pickAndCrop(Activity.RESULT_OK, new Intent().putExtra("filePath", path)).startsWith("nativecreatecustomimagecallback[0, "));
    }

    @Test
    public void aCancelledOrEmptyPictureIsReported() throws Exception {
        Cocos2dxHelper.create_custom_image(64, 48);
        // Cancelling the pick reports 1, cancelling the crop reports 2, and a crop with no usable
        // "filePath" or bitmap reports 4.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("nativecreatecustomimagecallback[1, ]", NativeEngine.calls().get(0));
        assertEquals("nativecreatecustomimagecallback[2, ]", pickAndCrop(Activity.RESULT_CANCELED, null));
        assertEquals("nativecreatecustomimagecallback[4, ]", pickAndCrop(Activity.RESULT_OK, new Intent().putExtra("filePath", "")));
        assertEquals("nativecreatecustomimagecallback[4, ]", pickAndCrop(Activity.RESULT_OK, new Intent()));
    }

    @Test
    public void aRecordingHoldsWhatTheMicrophoneHeard() throws Exception {
        // Finishing before any start returns an empty path.
        assertEquals("", Cocos2dxHelper.finish_audio_record(0));
        ShadowAudioRecord.setSource(new Microphone());
        assertEquals(0, Cocos2dxHelper.start_audio_record());
        // Lets the recorder capture for 700 ms, which must yield at least 4000 bytes.
        Thread.sleep(700);
        String path = Cocos2dxHelper.finish_audio_record(0);
        assertEquals(game.getFilesDir() + "/sound.wav", path);
        byte[] sound = Files.readAllBytes(Paths.get(path));
        assertTrue(sound.length >= 4000);
        for (int i = 0; i < sound.length; i++) {
            // Each byte equals its index modulo 256, so the file holds the captured bytes in order
            // with nothing added.
            assertEquals((byte) i, sound[i]);
        }
    }
}
