/*
 * Starts ScreenActivity against the fixture servers and checks what the lock screen shows and how
 * it unlocks: by slide alone, by PIN, by pattern, and with a GIF background played at a stored
 * speed. Each test first writes its theme through ThemeUtil or its lock settings through
 * AppDatabase, then builds the activity. Input is sent as real clicks and touch events. The main
 * looper clock is advanced by idle so delayed checks have run before each assertion.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.Glide;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.lantatix.fineadscreensdk.data.ScreenThemeDescript;
import com.lantatix.fineadscreensdk.data.ScreenThemePhotoData;
import com.lantatix.fineadscreensdk.theme.ScreenThemeHttpManager;
import com.lantatix.fineadscreensdk.util.ThemeUtil;
import com.lantatix.fineadscreensdk.view.passlockview.PassLockView;
import com.lantatix.fineadscreensdk.view.patternlockview.PatternLockView;
import com.ralvarel.english.db.AppDatabase;
import com.themesdk.feature.gif.glide.KbdGifDrawable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ScreenActivityTest {
    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        LockScreenFixtures.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LockScreenFixtures.stopServers();
    }

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.startTestWorkManager(app);
        ShadowSettings.setCanDrawOverlays(true);
        LockScreenFixtures.resetSingletons();
    }

    /**
     * Glide.tearDown clears Glide's singleton so the next test gets a fresh image loader instead
     * of one tied to a finished activity.
     */
    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * false selects the normal start, in which a stored lock is enforced;
     * noLockStartUnlocksWithoutThePin passes true instead.
     */
    private ScreenActivity startLockScreen() {
        return Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getIntent(app, false)).setup().get();
    }

    /**
     * Writes the lock method and password and switches the lock on. The tests pair method 0 with
     * the PassLockView keypad and method 1 with the PatternLockView.
     */
    private void setLock(int method, String password) {
        AppDatabase db = AppDatabase.getDatabase(app);
        db.setLockMethod(method);
        db.setLockPassword(password);
        db.setLockEnableSetting(true);
    }

    /**
     * The lock screen shows the theme background, the clock, the date and the loader of the app's
     * category; without a lock the slide's left side opens the app and closes the lock screen.
     */
    @Test
    public void lockScreenShowsClockAndItsSlideOpensTheApp() {
        ScreenThemeDescript theme = new ScreenThemeDescript();
        // A colour string serves as the image URI, and the background is expected to be a
        // ColorDrawable of the opaque colour 0xFF336699.
        theme.imageUri = "#336699";
        ThemeUtil.getInstance(app).setCurrentThemeInfo(theme);

        ScreenActivity screen = startLockScreen();
        assertFalse(screen.timeView.getText().toString().isEmpty());
        assertFalse(screen.dateView.getText().toString().isEmpty());
        assertEquals(0xFF336699, ((ColorDrawable) screen.backgroundView.getDrawable()).getColor());
        assertEquals("weather", screen.contentsLoader.getContentsCategory());
        assertEquals(View.VISIBLE, screen.slideLock.getVisibility());
        assertFalse(screen.isFinishing());

        // The listener is called with a null view, so it has to work without its View argument.
        // With no lock stored, it opens the app's launch activity and finishes.
        screen.slideLock.leftClickListener.onClick(null);
        assertFalse(screen.isLockViewShown());
        assertTrue(screen.isFinishing());
        android.content.Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                next.getComponent());
    }

    /** A wrong PIN is refused and the lock stays; the stored PIN unlocks. */
    @Test
    public void pinLockRefusesWrongPinAndUnlocksWithTheRightOne() {
        setLock(0, "1234");
        ScreenActivity screen = startLockScreen();
        screen.slideLock.rightClickListener.onClick(null);
        assertTrue(screen.isLockViewShown());
        PassLockView keypad = find(screen.lockContainer, PassLockView.class);

        type(keypad, "1111");
        // 300 ms of looper time lets a check posted after the fourth digit run before the
        // assertions.
        idle(300);
        assertFalse(screen.isFinishing());
        assertTrue(screen.isLockViewShown());

        type(keypad, "1234");
        idle(300);
        assertTrue(screen.isFinishing());
    }

    /** With the lock switched off in the settings a slide unlocks; switched on again, the PIN is asked. */
    @Test
    public void switchedOffLockUnlocksWithoutThePin() {
        setLock(0, "1234");
        // The stored PIN stays in place, so only the enable flag differs between the two starts.
        AppDatabase.getDatabase(app).setLockEnableSetting(false);
        ScreenActivity screen = startLockScreen();
        screen.slideLock.rightClickListener.onClick(null);
        assertFalse(screen.isLockViewShown());
        assertTrue(screen.isFinishing());

        AppDatabase.getDatabase(app).setLockEnableSetting(true);
        screen = startLockScreen();
        screen.slideLock.rightClickListener.onClick(null);
        assertTrue(screen.isLockViewShown());
    }

    /** A GIF theme plays at its edited speed (0.2x: its first frame stays 2.5 s) and stops after its one repeat. */
    @Test
    public void gifThemePlaysAtItsEditedSpeedAndRepeatCount() throws Exception {
        ScreenThemeDescript theme = new ScreenThemeDescript();
        theme.imageUri = ScreenThemeHttpManager.getBaseUrl(app) + "images/g1.gif";
        theme.screenThemePhotoData = new ScreenThemePhotoData();
        theme.screenThemePhotoData.setDelay(0.2f);
        theme.screenThemePhotoData.setRepeatCount(1);
        ThemeUtil.getInstance(app).setCurrentThemeInfo(theme);

        ScreenActivity screen = startLockScreen();
        // Glide loads asynchronously, so this polls up to 100 times with 50 ms sleeps, about 5 s,
        // until the background becomes a KbdGifDrawable. The cast below fails if it never does.
        for (int i = 0; i < 100 && !(screen.backgroundView.getDrawable() instanceof KbdGifDrawable); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        KbdGifDrawable gif = (KbdGifDrawable) screen.backgroundView.getDrawable();
        // Robolectric never reports the window as shown, which on a device lets the started GIF run
        gif.setVisible(true, false);
        assertTrue(gif.isRunning());
        long start = SystemClock.uptimeMillis();
        // Each round sleeps 20 ms of real time and advances the looper clock by 50 ms, which
        // SystemClock.uptimeMillis reports under Robolectric. The 10000 ms cap is therefore about
        // 200 rounds.
        while (gif.isRunning() && SystemClock.uptimeMillis() - start < 10000) {
            Thread.sleep(20);
            idle(50);
            // at its own pace (0.5 s a frame) the one repeat would be over by now
            if (SystemClock.uptimeMillis() - start < 1500) assertTrue(gif.isRunning());
        }
        assertFalse(gif.isRunning());
        // The elapsed clock must cover at least one slowed first frame, 0.5 s / 0.2 = 2.5 s;
        // stopping earlier means the stored speed was not applied.
        assertTrue(SystemClock.uptimeMillis() - start >= 2500);
    }

    /** Opened with startActivityNoLock (the app's own "show now"), the stored PIN is not asked. */
    @Test
    public void noLockStartUnlocksWithoutThePin() {
        setLock(0, "1234");
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class,
                ScreenActivity.getIntent(app, true)).setup().get();
        screen.slideLock.rightClickListener.onClick(null);
        assertFalse(screen.isLockViewShown());
        assertTrue(screen.isFinishing());
    }

    /** A wrong pattern (and one that is too short) is refused; the stored pattern unlocks. */
    @Test
    public void patternLockRefusesWrongPatternAndUnlocksWithTheRightOne() {
        setLock(1, "0124");
        ScreenActivity screen = startLockScreen();
        screen.slideLock.rightClickListener.onClick(null);
        assertTrue(screen.isLockViewShown());
        PatternLockView pattern = find(screen.lockContainer, PatternLockView.class);
        // Measuring and laying out at exactly 300 x 300 gives the view the size that draw's
        // coordinates assume; without a layout it would have zero size.
        pattern.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pattern.layout(0, 0, 300, 300);

        // The stored "0124" names dots 0, 1, 2 and 4. The first try stops after three dots, and
        // the second ends on dot 5 at (250, 150) instead of dot 4 at (150, 150).
        draw(pattern, 0, 1, 2);
        idle(300);
        assertFalse(screen.isFinishing());
        draw(pattern, 0, 1, 2, 5);
        idle(300);
        assertFalse(screen.isFinishing());
        assertTrue(screen.isLockViewShown());

        draw(pattern, 0, 1, 2, 4);
        idle(300);
        assertTrue(screen.isFinishing());
    }

    /**
     * Runs the main-looper tasks due within the next millis of looper time and advances the clock
     * by that much.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Each key is found by a tag equal to its digit as a String. A key without such a tag makes
     * findViewWithTag return null, and the click then throws NullPointerException.
     */
    private static void type(PassLockView keypad, String pin) {
        for (char c : pin.toCharArray()) {
            keypad.findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    /** Draws the pattern through the dots with these ids (row * 3 + column) on a 300 x 300 view. */
    private static void draw(PatternLockView view, int... dots) {
        // Worked example: dot 5 gives x = (5 % 3) * 100 + 50 = 250 and y = (5 / 3) * 100 + 50 =
        // 150. The first dot gets ACTION_DOWN and each later dot ACTION_MOVE, 10 ms apart.
        // ACTION_UP follows 5 ms after the last dot, at the same point.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = (dots[i] % 3) * 100 + 50;
            float y = (dots[i] / 3) * 100 + 50;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * the tree has none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
