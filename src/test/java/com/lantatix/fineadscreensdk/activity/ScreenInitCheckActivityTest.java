/*
 * Robolectric test of the onboarding flow that ScreenInitCheckActivity runs. The parent starts
 * each step screen for a result. For each step the test records the class and request code, builds
 * that child from the recorded intent and drives it until it finishes. It then feeds the child's
 * result code back and pauses and resumes the parent, as a return from another screen would, so
 * the parent moves on to the next step. The loop stops when the parent finishes. The test then
 * checks the step order, the stored init-complete state and the screen opened last.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.util.RManager;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.util.ScreenPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenInitCheckActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.startTestWorkManager(app);
        ShadowSettings.setCanDrawOverlays(true);
        LockScreenFixtures.resetSingletons();
        // The install config asks to set a lock.
        ConfigManager.getInstance(app).setInitialSetup(new JSONObject(
                "{\"configForInstallation\":{\"defaulScreenOnOff\":true,\"askToSetLocking\":true}}"), false);
        // Notifications start disabled, so the flow includes a notification step; the last branch
        // of the loop turns them on from inside that step.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
    }

    /**
     * Each onboarding step opens its screen; when that screen is done the next step follows, and
     * the last one marks init complete and opens the lock screen.
     */
    @Test
    public void onboardingRunsEveryStepToInitComplete() {
        // The parent is built directly from a plain intent, with the isLockModeEnable extra set to
        // false, and not through a starter.
        ActivityController<ScreenInitCheckActivity> controller = Robolectric.buildActivity(ScreenInitCheckActivity.class,
                new Intent(app, ScreenInitCheckActivity.class).putExtra("isLockModeEnable", false)).setup();
        ScreenInitCheckActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        // Manual; leaving and coming back keeps the one manual, and closing it leaves none.
        assertNotNull(activity.manualView);
        controller.pause().resume();
        activity.manualView.findViewById(RManager.getID(app, "bt_close")).performClick();
        assertTrue(ScreenPreference.getInstance(app).isShowManualScreen());
        assertNull(activity.findViewById(RManager.getID(app, "bt_close")));

        List<String> steps = new ArrayList<>();
        // Six is only a cap, so a flow that never finishes fails on the assertions instead of
        // looping forever; three steps are expected.
        for (int i = 0; i < 6 && !activity.isFinishing(); i++) {
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            assertNotNull("a step screen is open", next);
            String step = next.intent.getComponent().getClassName();
            // Each step is recorded as its simple class name plus its request code, for example
            // "ScreenSetLockActivity2:13425", so the whole sequence can be compared as one string
            // at the end.
            steps.add(step.substring(step.lastIndexOf('.') + 1) + ":" + next.requestCode);
            // Only the lock setup has its own class. Every other step is built as a
            // permission-check screen, and the request code decides which branch drives it.
            Class<? extends Activity> type = step.equals(ScreenSetLockActivity2.class.getName())
                    ? ScreenSetLockActivity2.class : ScreenInitPermCheckActivity.class;
            Activity child = Robolectric.buildActivity(type, next.intent).setup().get();
            if (child instanceof ScreenSetLockActivity2) {
                // No password.
                ViewGroup methods = child.findViewById(RManager.getID(app, "ll_method"));
                methods.getChildAt(2).performClick();
                // Confirming this method with bt_ok asks for no PIN, so the lock step must already
                // be finishing when the assertion below runs.
                child.findViewById(RManager.getID(app, "bt_ok")).performClick();
            } else if (next.requestCode == 13426) {
                // The permission dialog asks; the user allows everything.
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                dialog.findViewById(RManager.getID(app, "bt_ok")).performClick();
                ShadowActivity.PermissionsRequest request = shadowOf(child).getLastRequestedPermission();
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // new int[n] is all zeros, and zero is PERMISSION_GRANTED, so every requested
                // permission is reported granted. grantPermissions makes later permission checks
                // agree with that result.
                child.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
            } else {
                // The notification step sends the user to the system settings; they turn notifications on.
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
                // Running the main looper lets the screen react to the changed notification
                // setting; the assertion below requires it to have finished.
                ShadowLooper.idleMainLooper();
            }
            assertTrue(step, child.isFinishing());
            // The child's own result code is passed to the parent, and pause then resume imitates
            // coming back from the step screen.
            shadow.receiveResult(next.intent, shadowOf(child).getResultCode(), new Intent());
            controller.pause().resume();
        }

        // Expected order: the permission check (13426), then the lock setup (13425), then the
        // notification check (13429).
        assertTrue(steps.toString(), steps.toString().equals(
                "[ScreenInitPermCheckActivity:13426, ScreenSetLockActivity2:13425, ScreenInitPermCheckActivity:13429]"));
        assertTrue(activity.isFinishing());
        // Init completion is read with the database's update-user flag as its argument.
        assertTrue(ScreenPreference.getInstance(app).isInitComplete(AppDatabase.getDatabase(app).isUpdateUser()));
        // After the last step, the lock screen is the activity started next.
        assertEquals(ScreenActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
