/*
 * Walks PermCheckActivity and SystemOverlayPermActivity2 through their dialogs under Robolectric
 * and checks the result code each screen finishes with and the choices it stores. The overlay
 * permission is set with ShadowSettings.setCanDrawOverlays before each screen starts. Each runtime
 * permission request is answered by calling onRequestPermissionsResult directly with the captured
 * request. Activities started for a result are only recorded, so the test builds the captured
 * intent itself and returns its result with receiveResult.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.util.RManager;
import com.ralvarel.english.db.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PermCheckActivityTest {
    private Application app;

    /**
     * Each test starts with a test WorkManager and reset singletons, because the screens read
     * state through singletons such as ConfigManager.
     */
    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.startTestWorkManager(app);
        LockScreenFixtures.resetSingletons();
    }

    /**
     * Clicks the view with the given resource name in the most recently shown dialog and fails if
     * no dialog is shown. It then idles the main looper so work posted by the click has run before
     * the next step.
     */
    private static void clickInDialog(String id) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(RManager.getID(dialog.getContext(), id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Multi-group mode (lock setup asks for what the lock needs): the permission dialog asks for
     * the groups, then the overlay dialog sends the user through SystemOverlayPermActivity2 to the
     * overlay settings; when they come back with it granted, both screens end RESULT_OK.
     */
    @Test
    public void multiGroupAsksPermissionsThenOverlay() {
        // Overlays start denied so that the overlay step follows the permission step.
        ShadowSettings.setCanDrawOverlays(false);
        Intent intent = new Intent(app, PermCheckActivity.class)
                .putExtra(PermCheckActivity.PARAM_PERM_GROUPS, new String[]{"GROUP_STORAGE_PERMISSION"})
                .putExtra(PermCheckActivity.PARAM_WITH_WEATHERPERMISSION, false);
        PermCheckActivity activity = Robolectric.buildActivity(PermCheckActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        clickInDialog("bt_ok");
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertNotNull(request);
        // Granting on the shadow application makes later permission checks see these permissions
        // as held. The zero-filled array matches, since PERMISSION_GRANTED is 0.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // Overlay dialog -> SystemOverlayPermActivity2 (mode 3) -> system overlay settings.
        clickInDialog("bt_ok");
        // Under Robolectric startActivityForResult is only recorded, so the intent is taken from
        // the shadow and the activity is started by hand below.
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        assertEquals(SystemOverlayPermActivity2.class.getName(), overlay.intent.getComponent().getClassName());
        ActivityController<SystemOverlayPermActivity2> overlayController =
                Robolectric.buildActivity(SystemOverlayPermActivity2.class, overlay.intent).setup();
        Intent settings = shadowOf(overlayController.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Advances the main looper clock by 600 ms so work the overlay screen posts with a delay
        // has run. Overlays are allowed only afterwards, and the pause and resume then stand for
        // the user returning from the settings screen.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ShadowSettings.setCanDrawOverlays(true);
        overlayController.pause().resume();
        assertTrue(overlayController.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(overlayController.get()).getResultCode());

        // Hands the overlay screen's RESULT_OK back to PermCheckActivity, which must then finish
        // with RESULT_OK as well.
        shadow.receiveResult(overlay.intent, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    /**
     * Single-group mode: the group's dialog requests its permissions; the grant state is stored
     * and decides the result.
     */
    @Test
    public void singleGroupStoresTheGrantAndAnswers() {
        // Overlays are allowed here so that only the group's own permission decides the outcome.
        ShadowSettings.setCanDrawOverlays(true);
        Intent intent = new Intent(app, PermCheckActivity.class)
                .putExtra(PermCheckActivity.PARAM_PERM_CHECK_GROUP, "GROUP_STORAGE_PERMISSION");
        PermCheckActivity activity = Robolectric.buildActivity(PermCheckActivity.class, intent).setup().get();
        assertTrue(activity.singleGroupMode);

        clickInDialog("bt_ok");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every entry is set to PERMISSION_DENIED (-1), because a fresh int array would read as
        // all granted.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The denial is expected to be stored as -1 for the group.
        assertEquals(-1, ConfigManager.getInstance(app).getCheckedCountPermissionGroup("GROUP_STORAGE_PERMISSION"));
    }

    /** Overlay screen, update mode: back is held, and refusing in the settings ends RESULT_CANCELED. */
    @Test
    public void overlayUpdateModeHoldsBackAndReportsRefusal() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<SystemOverlayPermActivity2> controller = Robolectric.buildActivity(SystemOverlayPermActivity2.class,
                SystemOverlayPermActivity2.getActivityIntent(app, SystemOverlayPermActivity2.MODE_UPDATE)).setup();
        SystemOverlayPermActivity2 activity = controller.get();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Overlays stay refused the whole time, so the pause and resume standing for the return
        // from the settings screen end it with RESULT_CANCELED.
        activity.findViewById(RManager.getID(app, "bt_next")).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** Overlay screen, popup mode: "don't show again" stores the choice and cancels; lock mode's OK answers at once when granted. */
    @Test
    public void overlayPopupAndLockModes() {
        ShadowSettings.setCanDrawOverlays(false);
        SystemOverlayPermActivity2 popup = Robolectric.buildActivity(SystemOverlayPermActivity2.class,
                SystemOverlayPermActivity2.buildIntent(app, true, SystemOverlayPermActivity2.MODE_POPUP)).setup().get();
        clickInDialog("cb_deny");
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(popup).getResultCode());
        // The stored flag is read through ReflectionHelpers with a default of false, so the
        // assertion holds only if the click wrote true under that key.
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(AppDatabase.getDatabase(app), "getBoolean",
                ReflectionHelpers.ClassParameter.from(String.class, "KEY_DENY_SHOW_SYSTEM_OVERLAY_POPUP"),
                ReflectionHelpers.ClassParameter.from(boolean.class, false)));

        // Overlays are allowed before the second screen is built, which is the condition for its
        // OK button to finish it straight away with RESULT_OK.
        ShadowSettings.setCanDrawOverlays(true);
        SystemOverlayPermActivity2 lock = Robolectric.buildActivity(SystemOverlayPermActivity2.class,
                SystemOverlayPermActivity2.buildIntent(app, false, 1)).setup().get();
        clickInDialog("bt_ok");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }
}
