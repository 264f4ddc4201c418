/*
 * Checks that notification schedules become WorkManager work. Adding a daily time through
 * WeatherNotifySettingActivity's dialog must enqueue one unique work, named after the place, hour
 * and minute, whose initial delay matches the time left until then. It must also save one notify
 * item. Opening WeatherContentsActivity must enqueue the three named periodic works. find walks
 * the dialog's view tree to reach its time picker.
 */
package com.valdavia.weatherlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity;
import com.valdavia.weatherlibrary.activity.WeatherNotifySettingActivity;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.view.WeatherNotifyTimePicker;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifySchedulerTest {
    private Context ctx;

    @BeforeClass
    public static void startServers() throws Exception {
        LockScreenFixtures.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LockScreenFixtures.stopServers();
    }

    @Before
    public void setUp() throws Exception {
        ctx = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.startTestWorkManager(ctx);
        ShadowSettings.setCanDrawOverlays(true);
        LockScreenFixtures.resetWeatherStores();
    }

    @Test
    public void dailyNotificationSetOnTheSettingsScreenIsQueuedForItsTime() throws Exception {
        LocalDataStore.getInstance(ctx).insertPlaceData(
                new PlaceData("seoul", "서울", null, "", 37.5636, 126.9976, "Asia/Seoul", true));
        WeatherNotifySettingActivity activity = Robolectric.buildActivity(WeatherNotifySettingActivity.class).setup().get();

        // The target is two hours ahead with seconds cleared; for example, 21:45:30 becomes
        // 23:45:00. Calendar rolls past midnight by itself, so 23:10:00 becomes 01:10:00 on the
        // next day.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        int hour = at.get(Calendar.HOUR_OF_DAY);
        int minute = at.get(Calendar.MINUTE);

        activity.findViewById(R.id.bt_notify_add).performClick();
        // Idling runs the click's posted work so the dialog exists before getLatestDialog reads
        // it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        WeatherNotifyTimePicker picker = find(dialog.getWindow().getDecorView());
        assertNotNull(picker);
        picker.setTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The unique name follows the pattern weatherNotify_<placeKey>_<hour>_<minute>, with no
        // zero padding.
        List<WorkInfo> infos = WorkManager.getInstance(ctx)
                .getWorkInfosForUniqueWork("weatherNotify_seoul_" + hour + "_" + minute).get();
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        // The expected delay is measured after the click. The 60-second tolerance absorbs the time
        // spent between scheduling and this check, plus any rounding of the target to the minute.
        long expected = at.getTimeInMillis() - System.currentTimeMillis();
        assertTrue("delay " + infos.get(0).getInitialDelayMillis() + " for " + expected,
                Math.abs(infos.get(0).getInitialDelayMillis() - expected) < 60_000);
        assertEquals(1, NotificationSettings.getInstance(ctx).getNotifyItems().size());
    }

    @Test
    public void openingTheMainScreenStartsThePeriodicNotices() throws Exception {
        Robolectric.buildActivity(WeatherContentsActivity.class).setup();

        // Each of the three unique names must hold exactly one work that has not finished, whether
        // enqueued, running or blocked.
        for (String name : new String[]{"lifeNotification", "umbrellaNotification", "pollenNotification"}) {
            List<WorkInfo> infos = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(name).get();
            assertEquals(name, 1, infos.size());
            assertFalse(name, infos.get(0).getState().isFinished());
        }
    }

    /**
     * A depth-first search that returns the first picker in pre-order, or null if the tree has
     * none.
     */
    private static WeatherNotifyTimePicker find(View view) {
        if (view instanceof WeatherNotifyTimePicker) return (WeatherNotifyTimePicker) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WeatherNotifyTimePicker found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
