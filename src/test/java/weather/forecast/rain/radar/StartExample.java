/*
 * Walks the app's chain of started activities, beginning with SplashActivity under a launcher
 * intent. Each step builds the activity from the previous one's next started intent and idles for
 * about three seconds. It then prints the visible text and renders the window to a PNG. The walk
 * stops after five screens, or as soon as a screen starts no other activity. StubServer is started
 * first, so the screens load from it.
 */
package weather.forecast.rain.radar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.api.LockScreenFixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServer;

/**
 * The app's start in its host, Robolectric (README: "Start the app"). Not part of the test suite:
 * launches the launcher activity, follows each activity it starts, prints the text on each screen and
 * saves a PNG of it under target/screens/, with the stand-in servers running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        StubServer.start();
        LockScreenFixtures.startTestWorkManager(ApplicationProvider.getApplicationContext());
        File dir = new File("target/screens");
        dir.mkdirs();
        // The first screen gets the same MAIN/LAUNCHER intent a home screen would send.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Class<? extends Activity> type = SplashActivity.class;
        // The cap of five steps ends the walk even if screens keep starting one another.
        for (int step = 1; type != null && step <= 5; step++) {
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Thirty rounds of 100 ms, with the main looper idled each time, give background loads
            // about three seconds to show.
            for (int i = 0; i < 30; i++) {          // let the screen's background loads arrive
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + step + ": " + type.getName());
            printText(root);
            save(root, new File(dir, step + "-" + type.getSimpleName() + ".png"));
            intent = shadowOf(activity).getNextStartedActivity();
            // A null intent ends the loop. Otherwise the class is loaded by name, and asSubclass
            // throws ClassCastException if it is not an Activity.
            type = intent == null ? null : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
        StubServer.stop();
    }

    private static void printText(View view) {
        // An invisible view hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printText(group.getChildAt(i));
        }
    }

    private static void save(View root, File file) throws Exception {
        // The fixed 1080x1920 size makes every saved screen the same size, whatever the emulated
        // device configuration.
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // The root is measured and laid out exactly before drawing, since an unlaid-out view draws
        // nothing.
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode makes this draw produce real pixels in the bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
