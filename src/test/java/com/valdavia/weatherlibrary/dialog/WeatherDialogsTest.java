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

        shadowOf(nm).setNotificationsEnabled(true);
        NotificationPermDialog on = new NotificationPermDialog(host);
        on.show();
        on.binding.btAction.performClick();
        assertFalse(on.isShowing());

        shadowOf(nm).setNotificationsEnabled(false);
        NotificationPermDialog off = new NotificationPermDialog(host);
        off.show();
        off.binding.btAction.performClick();
        assertTrue(off.isShowing());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);

        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(off.isShowing());
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
