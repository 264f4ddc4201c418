/*
 * Robolectric tests that drive the library's dialogs through their buttons: the wind info dialog,
 * the notification permission prompt, the two weather report dialogs, and the screenshot capture
 * that ends as a shareable content Uri. Each dialog is hosted by a plain AppCompatActivity and
 * checked with isShowing before and after a click or back press. clickText finds a view in the
 * dialog's tree by the text of a string resource and clicks it.
 */
package com.valdavia.weatherlibrary.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WeatherDialogsTest {

    @Test
    public void windInfoShowsTheGradesAndCloses() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WindInfoDialog dialog = new WindInfoDialog(host, 0);
        dialog.show();
        assertTrue(dialog.isShowing());
        // The close button is found by its text rather than an id; clickText returns false when no
        // view shows that text, which fails the assertion.
        assertTrue(clickText(dialog.getWindow().getDecorView(), host.getString(R.string.weatherlib_close_text)));
        assertFalse(dialog.isShowing());
    }

    /** Notices on: the button just closes. Notices off: it asks for them and closes once the screen is back. */
    @Test
    public void notificationPermDialogAsksOnlyWhileNoticesAreOff() {
        Context context = ApplicationProvider.getApplicationContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = controller.get();

        // The same host serves both halves of the test, and only the shadow's notification switch
        // changes between them.
        shadowOf(nm).setNotificationsEnabled(true);
        NotificationPermDialog on = new NotificationPermDialog(host);
        on.show();
        on.binding.btAction.performClick();
        assertFalse(on.isShowing());

        shadowOf(nm).setNotificationsEnabled(false);
        NotificationPermDialog off = new NotificationPermDialog(host);
        off.show();
        off.binding.btAction.performClick();
        // With notices off, the click requests POST_NOTIFICATIONS instead of closing, so the
        // dialog stays up until the screen comes back.
        assertTrue(off.isShowing());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);

        // Pausing and resuming the host plays the return from the permission prompt. The dialog is
        // expected to close once the main looper has run the work posted on resume.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(off.isShowing());
    }

    /** The full report closes from its button, the bottom sheet from back; both tell their listener. */
    @Test
    public void weatherReportDialogsCloseAndTellTheirListener() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // An AppCompat theme is set on the host before the report dialogs are built from it.
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // A one-element array lets both lambdas count. Both listeners share it, so 2 at the end
        // means each fired once.
        int[] closed = {0};

        WeatherReportDialog report = new WeatherReportDialog(host, "about:blank");
        report.setOnWeatherReportDialogListener(() -> closed[0]++);
        report.show();
        assertTrue(report.isShowing());
        report.binding.btnWeatherReportClose.performClick();
        assertFalse(report.isShowing());

        WeatherReportBottomDialog bottom = new WeatherReportBottomDialog(host, "about:blank");
        bottom.setOnWeatherReportDialogListener(() -> closed[0]++);
        bottom.show();
        assertTrue(bottom.isShowing());
        // The bottom sheet is closed with back rather than a button, and its listener must still
        // be told.
        bottom.onBackPressed();
        assertFalse(bottom.isShowing());
        assertEquals(2, closed[0]);
    }

    /** The capture gets the mark strip and is handed on as a content Uri of the app's FileProvider. */
    @Test
    public void captureIsSharedThroughTheAppsFileProvider() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        java.util.concurrent.atomic.AtomicReference<android.net.Uri> result = new java.util.concurrent.atomic.AtomicReference<>();
        // The listener is registered before the capture starts because the Uri arrives later. An
        // AtomicReference holds it because it may be written from another thread.
        com.valdavia.weatherlibrary.coroutine.CaptureCoroutine.Companion.setCaptureResultListener(result::set);

        com.valdavia.weatherlibrary.coroutine.CaptureCoroutine.Companion.captureTask(context,
                android.graphics.Bitmap.createBitmap(400, 600, android.graphics.Bitmap.Config.ARGB_8888), 0xFF2196F3);
        // The loop polls at most 50 times at 50 ms, about 2.5 seconds, running main-looper tasks
        // each round so the coroutine's result can be delivered.
        for (int i = 0; i < 50 && result.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        android.net.Uri uri = result.get();
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus ".fileprovider", i.e. the app's own FileProvider.
        assertEquals(context.getPackageName() + ".fileprovider", uri.getAuthority());
        // The Uri's last path segment must name a non-empty file under the cache's images folder,
        // which ties the shared Uri to the file actually written.
        assertTrue(new java.io.File(new java.io.File(context.getCacheDir(), "images"), uri.getLastPathSegment()).length() > 0);
    }

    private static boolean clickText(View v, String text) {
        // contentEquals compares against any CharSequence, including styled text. The first match
        // in depth-first order is clicked, and its performClick result is returned.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
