package daltedex.matrix.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (README "Start"): Robolectric creates the manifest's
 * Application, the launcher entry's activity starts, the looper runs, each activity started is
 * followed, and every screen shown is drawn to target/screen-N-NAME.png with its texts printed.
 * The main screen is also drawn once per tab, tapped through its tab bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private int shots;

    @Test
    public void start() throws Exception {
        // Frames come as the clock moves, as on a device, so endless animations don't spin.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // A phone whose camera has a flash: without one the main screen opens on its second tab.
        new Torch();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        String className = entries.get(0).activityInfo.targetActivity != null
                ? entries.get(0).activityInfo.targetActivity : entries.get(0).activityInfo.name;
        launch.setClassName(RuntimeEnvironment.getApplication(), entries.get(0).activityInfo.name);
        System.out.println("launcher entry " + entries.get(0).activityInfo.name + " -> " + className);

        Intent next = launch;
        for (int i = 0; i < 5 && next != null; i++) {
            Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), next).setup().get();
            shoot(activity, activity.getClass().getSimpleName());
            ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.fragment_ctl);
            if (tabs != null) {
                for (int t = 1; t < tabs.getChildCount(); t++) {
                    tabs.getChildAt(t).performClick();
                    shoot(activity, activity.getClass().getSimpleName() + "-tab" + t);
                }
            }
            // The launcher screen moves on by itself (the splash waits up to 5 s); later screens
            // stay and run endless animations, so the looper runs only a moment there.
            shadowOf(Looper.getMainLooper()).idleFor(i == 0 ? Duration.ofSeconds(6) : Duration.ofMillis(50));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                className = next.getComponent().getClassName();
                System.out.println("started " + className);
            }
        }
    }

    private void shoot(Activity activity, String label) throws Exception {
        // Long enough for the tab pager's scroll to settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", "screen-" + (++shots) + "-" + label + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("screen " + file + " (" + width + "x" + height + "): " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
