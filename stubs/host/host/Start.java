// Stand-in for Android's launcher, under Robolectric: it starts the game's launcher activity as
// Android does (the manifest's launch intent, with the "run" extra that -Drun gives; create, start,
// resume), prints what the activity shows and what reached the engine, then pauses and destroys it.
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static ActivityController<? extends Activity> launch(String run) throws ClassNotFoundException {
        Context application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (run != null) {
            intent.putExtra("run", run);
        }
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).create().start().resume().visible();
    }

    @Test
    public void start() throws Exception {
        ActivityController<? extends Activity> game = launch(System.getProperty("run"));
        System.out.println(Cocos2dxHelper.s_app_name + " shows:");
        print(game.get().findViewById(android.R.id.content), "  ");
        System.out.println("command line: " + Cocos2dxHelper.get_command_line());
        game.pause().stop().destroy();
        System.out.println("the engine received: " + NativeEngine.calls());
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
