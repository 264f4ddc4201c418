/*
 * Robolectric tests for the weather library's notifications. Each test stores a place, sets off
 * real code (a scheduled or directly started worker, a screen-off broadcast, or a forced refresh),
 * and checks what the notification manager's shadow or the local store holds afterwards. Fixture
 * servers are started once for the class, and WorkManager, the weather stores, the lock-screen
 * singletons and the Celsius unit setting are reset before every test. The worker code and weather
 * client answer asynchronously, so the tests poll by idling the main looper between short sleeps
 * instead of asserting straight away.
 */
package com.valdavia.weatherlibrary.util;

import static com.lantatix.fineadscreensdk.api.LockScreenFixtures.stand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.JsonObject;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.service.ScreenReceiver;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.util.TNotificationManager;
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity;
import com.valdavia.weatherlibrary.data.NotifyScheduleInfo;
import com.valdavia.weatherlibrary.place.PlaceData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WeatherNoticesTest {
    private Context ctx;
    /**
     * Shadowed by Robolectric; waitFor reads posted notifications from it by id, and cancelAll
     * clears them before checks that expect no second post.
     */
    private NotificationManager nm;

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once before any test, so every worker and refresh in this class has a server to
        // reach for its whole run.
        LockScreenFixtures.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LockScreenFixtures.stopServers();
    }

    @Before
    public void setUp() throws Exception {
        ctx = ApplicationProvider.getApplicationContext();
        // Must come before anything enqueues work, so WorkManager.getInstance returns the test
        // instance whose driver can release delayed work.
        LockScreenFixtures.startTestWorkManager(ctx);
        LockScreenFixtures.resetWeatherStores();
        // The lock-screen SDK's singletons (config, settings DB, notification bar) hold an earlier test's app.
        LockScreenFixtures.resetSingletons();
        nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // A Celsius unit setting is saved before each test, so notification formatting does not
        // depend on what an earlier test left behind.
        ContentValues units = new ContentValues();
        units.put("temperatureUnit", ctx.getString(R.string.weatherlib_unit_setting_celsius));
        NotificationSettings.getInstance(ctx).insertWeatherUnitSetting(units);
    }

    @Test
    public void scheduledWeatherNotificationShowsTheStandInTemperatureAndComesBackNextDay() throws Exception {
        LocalDataStore.getInstance(ctx).insertPlaceData(
                new PlaceData("tokyo", "도쿄", null, "", 35.6762, 139.6503, "Asia/Tokyo", false));
        // Schedules place tokyo for 7:30; the test then looks up its work under the unique name
        // weatherNotify_tokyo_7_30.
        NotifyScheduleInfo info = new NotifyScheduleInfo(-1, "tokyo", 7, 30, true);
        NotificationSettings.getInstance(ctx).saveNotifyItem(info);
        new NotifyScheduler().enqueueWorkManager(ctx, info);
        WorkManager wm = WorkManager.getInstance(ctx);
        UUID first = wm.getWorkInfosForUniqueWork("weatherNotify_tokyo_7_30").get().get(0).getId();
        // The server value is read before and after the worker runs, and either one is accepted,
        // so the check holds even if the answer differs between requests.
        double before = stand("weather/forecast/detail", 35.6762, 139.6503).get("curTempF").getAsDouble();

        // The test driver treats the first work's delay as over, so it runs now rather than at
        // 7:30.
        WorkManagerTestInitHelper.getTestDriver(ctx).setInitialDelayMet(first);
        Notification n = waitFor(947351);
        double after = stand("weather/forecast/detail", 35.6762, 139.6503).get("curTempF").getAsDouble();

        assertNotNull(n);
        String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The notification rounds the temperature: a value of 23.6 must appear as 24 followed by a
        // space.
        assertTrue(text, text.contains("현재 " + Math.round(before) + " ") || text.contains("현재 " + Math.round(after) + " "));
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("도쿄"));
        assertEquals(WeatherContentsActivity.class.getName(),
                Shadows.shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The schedule is still on: the work of the next day is queued.
        List<WorkInfo> next = wm.getWorkInfosForUniqueWork("weatherNotify_tokyo_7_30").get();
        // A work with a different id still in ENQUEUED shows that the worker queued the next day's
        // run after the first one ended.
        assertTrue(next.stream().anyMatch(w -> !w.getId().equals(first) && w.getState() == WorkInfo.State.ENQUEUED));
    }

    /** The work ends only after the weather has come: its notification is up and the weather saved. */
    @Test
    public void weatherNotificationWorkEndsWithTheWeatherShownAndSaved() throws Exception {
        LocalDataStore.getInstance(ctx).insertPlaceData(
                new PlaceData("tokyo", "도쿄", null, "", 35.6762, 139.6503, "Asia/Tokyo", false));

        // startWork().get() blocks until the worker's future completes, so both checks below see
        // its final effects without polling.
        TestListenableWorkerBuilder.from(ctx, WeatherNotifyWork.class)
                .setInputData(new Data.Builder().putString("placeKey", "tokyo").build())
                .build().startWork().get();

        assertNotNull(Shadows.shadowOf(nm).getNotification(947351));
        assertNotNull(LocalDataStore.getInstance(ctx).getWeatherData("tokyo"));
    }

    @Test
    public void lifeNotificationShowsWhatTheServerSendsOnlyOnce() throws Exception {
        LocalDataStore.getInstance(ctx).insertPlaceData(
                new PlaceData(LocalDataStore.CUR_PLACE_KEY, "대구", null, "", 35.8693, 128.6062, "Asia/Seoul", false));
        // The expected result depends on whether the server's data carries lifeNotification, and
        // the test covers both branches.
        JsonObject data = stand("weather/notification/life", 35.8693, 128.6062).getAsJsonObject("data");
        JsonObject life = data.has("lifeNotification") ? data.getAsJsonObject("lifeNotification") : null;

        TestListenableWorkerBuilder.from(ctx, LifeNotificationWork.class).build().startWork().get();
        Notification n = waitFor(947352);
        // Without a notice from the server, nothing may be posted under this id within the
        // five-second wait.
        if (life == null) {
            assertNull(n);
            return;
        }
        assertNotNull(n);
        assertEquals(life.get("title").getAsString(), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(WeatherContentsActivity.class.getName(),
                Shadows.shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // The same notice (same unique key) is not shown a second time.
        nm.cancelAll();
        // This second run gets the same server answer; with the notification cancelled, any post
        // seen now would be a repeat.
        TestListenableWorkerBuilder.from(ctx, LifeNotificationWork.class).build().startWork().get();
        // A one-second wait is enough here, and a null result comes only after the full timeout.
        assertNull(waitFor(947352, 1000));
    }

    @Test
    public void screenOffBringsTheCurrentWeatherToTheNotificationBarWhenItIsDue() throws Exception {
        // The bar is switched on through the server config, and its menu list is set, before the
        // screen-off broadcast is sent.
        ConfigManager.getInstance(ctx).setServerConfig("{\"notibarActivation\":true}");
        AppDatabase.getDatabase(ctx).setNotibarMenus(new ArrayList<>(Arrays.asList(4, 1)));
        LocalDataStore.getInstance(ctx).insertPlaceData(
                new PlaceData(LocalDataStore.CUR_PLACE_KEY, "서울", null, "", 37.5636, 126.9976, "Asia/Seoul", false));
        double before = stand("weather/forecast/detail", 37.5636, 126.9976).get("curTempF").getAsDouble();

        new ScreenReceiver().onReceive(ctx, new Intent(Intent.ACTION_SCREEN_OFF));
        Notification bar = waitFor(947349);
        double after = stand("weather/forecast/detail", 37.5636, 126.9976).get("curTempF").getAsDouble();

        assertNotNull(bar);
        // The RemoteViews are inflated into a real view tree, so their text, visibility and images
        // can be read like ordinary views.
        View view = bar.contentView.apply(ctx, new FrameLayout(ctx));
        String degree = ((TextView) view.findViewById(R.id.tv_weather_degree)).getText().toString();
        String unit = ctx.getString(R.string.weatherlib_temperature_unit_text);
        // Unlike the scheduled notice, the bar truncates: 23.6 shows as 23 followed by the unit
        // text.
        assertTrue(degree, degree.equals((int) before + unit) || degree.equals((int) after + unit));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_weather_info).getVisibility());
        // The weather menu of the bar carries the icon of the current weather.
        TextView menuTitle = view.findViewById(R.id.tv_flash);
        assertEquals(ctx.getString(R.string.fassdk_setting_weather), menuTitle.getText().toString());
        String icon = WeatherNotiManager.getInstance().getWeatherNotiData(ctx, 1).getWeatherIconLineResName();
        // getIdentifier returns 0 when no drawable has that name, so the check below catches an
        // icon name that resolves to nothing.
        int iconId = ctx.getResources().getIdentifier(icon, "drawable", ctx.getPackageName());
        assertTrue(icon, iconId != 0);
        // Compares the resource the ImageView's drawable was created from with the id resolved
        // from the icon name.
        assertEquals(iconId, Shadows.shadowOf(((ImageView) view.findViewById(R.id.iv_flash)).getDrawable()).getCreatedFromResId());

        // The weather is fresh now: the next screen-off leaves it alone.
        nm.cancelAll();
        // A second screen-off right after the first should post nothing, because the saved weather
        // is recent.
        new ScreenReceiver().onReceive(ctx, new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(waitFor(947349, 1000));
    }

    @Test
    public void forcedUpdateReportsTheNewWeather() throws Exception {
        LocalDataStore.getInstance(ctx).insertPlaceData(
                new PlaceData(LocalDataStore.CUR_PLACE_KEY, "서울", null, "", 37.5636, 126.9976, "Asia/Seoul", false));
        // The callback value must be TRUE; a null left by a callback that never ran also fails
        // this check.
        assertEquals(Boolean.TRUE, forceUpdate());
        assertNotNull(LocalDataStore.getInstance(ctx).getWeatherData(LocalDataStore.CUR_PLACE_KEY));
    }

    /** With saved places and no location fix the refresh loads the place the bar shows, and the bar has its weather. */
    @Test
    public void forcedUpdateWithoutAFixLoadsThePlaceTheBarShows() throws Exception {
        // The only stored place uses its own key rather than CUR_PLACE_KEY, so the refresh has no
        // current-location entry to load.
        LocalDataStore.getInstance(ctx).insertPlaceData(
                new PlaceData("busan", "부산", null, "", 35.1796, 129.0756, "Asia/Seoul", false));

        assertEquals(Boolean.TRUE, forceUpdate());
        assertNotNull(LocalDataStore.getInstance(ctx).getWeatherData("busan"));
        // An error code of 0 in the bar's data shows that the bar received the refreshed weather
        // for busan.
        assertEquals(0, WeatherNotiManager.getInstance().getWeatherNotiData(ctx, 1).getErrorCode());
    }

    /**
     * Returns whatever forceUpdateWeatherData passed to its callback, or null if it was not called
     * within about 50 rounds of 100 ms.
     */
    private Boolean forceUpdate() throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        WeatherNotiManager.getInstance().forceUpdateWeatherData(ctx, result::set);
        // The weather client answers on the main thread (as on a device): let it run.
        for (int i = 0; i < 50 && result.get() == null; i++) {
            // Sleeping lets the background request finish, and idling the main looper then runs
            // the callback queued there.
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    /**
     * The five-second default gives a network-backed notification time to arrive.
     */
    private Notification waitFor(int id) throws InterruptedException {
        return waitFor(id, 5000);
    }

    /** The posted notification with the id, waiting up to the time for the server's answer. */
    private Notification waitFor(int id, long timeoutMs) throws InterruptedException {
        // The deadline is wall-clock time, so a slow idle() also counts toward the timeout.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Posts queued on the main looper run here before the check, because Robolectric runs
            // them only when the looper is idled.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Notification n = Shadows.shadowOf(nm).getNotification(id);
            // A notification found early is returned at once; otherwise polling stops once the
            // deadline passes, giving about 50 polls for 5000 ms.
            if (n != null || System.currentTimeMillis() > end) return n;
            Thread.sleep(100);
        }
    }

}
