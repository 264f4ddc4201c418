/*
 * Robolectric tests of ScreenSetLockActivity2 in its setup modes: first setup, update and password
 * search. Each test seeds lock state through AppDatabase and starts the screen with a setupType
 * extra. It drives the screen by tapping views found by resource name, or by feeding input
 * straight into the PIN pad and the pattern view. It then checks what was stored and how the
 * screen finished. The PIN test carries the stored lock on into the lock screen and into a later
 * update, so a single setup is checked from end to end.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.lantatix.fineadscreensdk.view.passlockview.PassLockView;
import com.lantatix.fineadscreensdk.view.patternlockview.PatternLockView;
import com.lantatix.util.RManager;
import com.ralvarel.english.db.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ScreenSetLockActivity2Test {
    private Application app;
    private AppDatabase db;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.startTestWorkManager(app);
        ShadowSettings.setCanDrawOverlays(true);
        LockScreenFixtures.resetSingletons();
        // Database handle, used to seed lock state before a screen starts and to read what the
        // screen stored.
        db = AppDatabase.getDatabase(app);
    }

    private ScreenSetLockActivity2 start(int mode) {
        // The viewType and PARAM_USE_SYSTEM_OVERLAY extras are false on every start; only
        // setupType differs between tests.
        Intent intent = new Intent(app, ScreenSetLockActivity2.class)
                .putExtra("setupType", mode).putExtra("viewType", false).putExtra("PARAM_USE_SYSTEM_OVERLAY", false);
        return Robolectric.buildActivity(ScreenSetLockActivity2.class, intent).setup().get();
    }

    private static void enterPin(Activity activity, String pin) {
        PassLockView pad = find(activity.getWindow().getDecorView(), PassLockView.class);
        assertNotNull("PIN pad shown", pad);
        // Each digit goes straight to the pad's number handler, one call per character, without
        // going through the key views.
        for (char c : pin.toCharArray()) pad.onNumberClicked(String.valueOf(c));
        // Advancing the looper 200 ms runs any work the pad has posted with a delay. The second
        // entry of the same PIN depends on that work having run.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Only shown views match, so a pad that is still in the layout but hidden is not returned.
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View byId(Activity activity, String id) {
        View v = activity.getWindow().getDecorView().findViewById(RManager.getID(activity, id));
        // A missing view fails the test with its id name as the message.
        assertNotNull(id, v);
        return v;
    }

    /**
     * First setup: choose the password method, enter the PIN twice, pick a recovery question and
     * answer it; the lock is then on with that PIN: it unlocks the lock screen and opens a later change of method.
     */
    @Test
    public void pinSetupWithRecoveryQuestionEnablesTheLock() {
        ScreenSetLockActivity2 activity = start(ScreenSetLockActivity2.SETUP_MODE_INIT);
        ViewGroup methods = (ViewGroup) byId(activity, "ll_method");
        // The first method is the password method, which is then stored as method 0.
        methods.getChildAt(0).performClick();
        byId(activity, "bt_ok").performClick();

        enterPin(activity, "1234");
        enterPin(activity, "1234");
        assertEquals("1234", db.getLockPassword());
        assertEquals(0, db.getLockMethod());
        // Once the PIN is confirmed it is stored, but the lock stays off until the recovery
        // question is answered.
        assertFalse(db.isLockEnable());

        byId(activity, "ll_query").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(RManager.getID(activity, "rv_list"));
        list.measure(0, 0);
        // The dialog's RecyclerView gets no layout pass of its own here. Measuring it and laying
        // it out at 1000 x 2000 creates its item views, so the first item can be tapped.
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        // bt_save keeps the chosen question and closes the dialog; the answer is then typed on the
        // screen itself.
        dialog.findViewById(RManager.getID(activity, "bt_save")).performClick();
        ((EditText) byId(activity, "et_answer")).setText("Seoul");
        byId(activity, "bt_ok").performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(db.isLockEnable());
        assertEquals("Seoul", db.getPWAnswer());
        assertEquals(0, db.getLockScreenStatus());

        // The lock screen now asks for this PIN, and it unlocks.
        ScreenActivity lockScreen = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getIntent(app, false)).setup().get();
        // The slide's right listener is called directly to open the unlock view, without
        // simulating a swipe.
        lockScreen.slideLock.rightClickListener.onClick(null);
        assertTrue(lockScreen.isLockViewShown());
        enterPin(lockScreen, "1234");
        // Extra looper time lets the unlock complete, so the lock screen is finishing by the
        // assertion below.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(lockScreen.isFinishing());

        // Changing the method later first asks for the current PIN; it opens the method list.
        ScreenSetLockActivity2 update = start(ScreenSetLockActivity2.SETUP_MODE_UPDATE);
        enterPin(update, "1234");
        // In update mode the current PIN must be entered before the method list is shown.
        assertTrue(byId(update, "ll_method").isShown());
    }

    /** Recovery: the answer is compared ignoring case; a wrong one shows the warning. */
    @Test
    public void recoveryAnswerIsCheckedIgnoringCase() {
        db.setLockPassword("1234");
        db.setLockMethod(0);
        db.setPWQuery("q");
        db.setPWAnswer("Seoul");
        // Seeded state: a PIN lock that is on, with a question and the answer "Seoul".
        db.setLockEnableSetting(true);

        ScreenSetLockActivity2 activity = start(ScreenSetLockActivity2.SETUP_MODE_SEARCH_PASSWORD);
        EditText answer = (EditText) byId(activity, "et_answer");
        answer.setText("Busan");
        byId(activity, "bt_ok").performClick();
        // A wrong answer makes ll_wrong visible; the same field is then reused for the next try.
        assertEquals(View.VISIBLE, byId(activity, "ll_wrong").getVisibility());

        // "sEOUL" differs from the stored "Seoul" only in case and is accepted, which opens the
        // method list.
        answer.setText("sEOUL");
        byId(activity, "bt_ok").performClick();
        assertTrue(byId(activity, "ll_method").isShown());
    }

    /** Changing the method while the lock is on without a password opens the method list at once. */
    @Test
    public void changingFromTheNoPasswordMethodOpensTheMethodList() {
        // Method 2 with the lock on: update mode skips the current-PIN check and shows the methods
        // at once.
        db.setLockMethod(2);
        db.setLockEnableSetting(true);
        ScreenSetLockActivity2 activity = start(ScreenSetLockActivity2.SETUP_MODE_UPDATE);
        assertTrue(byId(activity, "ll_method").isShown());
    }

    /**
     * Changing the method (lock off until now, recovery question already set): the pattern drawn
     * twice and confirmed becomes the lock and the screen ends RESULT_OK.
     */
    @Test
    public void patternSetupStoresThePattern() {
        db.setPWQuery("q");
        // Because the question and answer are already set, the screen ends after the pattern
        // without a recovery step.
        db.setPWAnswer("a");
        ScreenSetLockActivity2 activity = start(ScreenSetLockActivity2.SETUP_MODE_UPDATE);
        ((ViewGroup) byId(activity, "ll_method")).getChildAt(1).performClick();
        byId(activity, "bt_ok").performClick();

        PatternLockView pattern = find(activity.getWindow().getDecorView(), PatternLockView.class);
        assertNotNull("pattern pad shown", pattern);
        pattern.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // An exact 300 x 300 size makes draw's coordinates land on the dot centres.
        pattern.layout(0, 0, 300, 300);
        // Dots 0, 1, 2 and 4 are the top row from left to right, then the centre. The same pattern
        // is drawn twice, once to enter and once to confirm, with looper time after each.
        draw(pattern, 0, 1, 2, 4);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        draw(pattern, 0, 1, 2, 4);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        byId(activity, "btn_patternlock_right").performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, db.getLockMethod());
        // The pattern is stored as its dot ids joined into digits: 0, 1, 2, 4 becomes "0124", with
        // method 1.
        assertEquals("0124", db.getLockPassword());
    }

    /** Draws the pattern through the dots with these ids (row * 3 + column) on a 300 x 300 view. */
    private static void draw(PatternLockView view, int... dots) {
        // All events share one down time. Each later event is 10 ms after the one before, and the
        // up event comes 5 ms after the last move.
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Cells are 100 pixels wide. Dot 4 is column 4 % 3 = 1 and row 4 / 3 = 1, so it is at
            // (150, 150), the centre of the middle cell.
            float x = (dots[i] % 3) * 100 + 50;
            float y = (dots[i] / 3) * 100 + 50;
            // Only the first dot gets ACTION_DOWN; the later dots are moves, which drag the line
            // through them.
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
            if (i == dots.length - 1)
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10 + 5, android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
    }
}
