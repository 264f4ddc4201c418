/*
 * Runs UmbrellaNotificationWork against forecasts stored for one place and checks whether a
 * notification results. setUp resets the weather stores, stores Celsius as the unit setting and
 * moves the default time zone so that local time is noon; tearDown restores the zone. The test
 * first stores a dry forecast and expects no notice. It then stores a rainy forecast that carries
 * an umbrellaNoti block and expects a notice whose title and text have their placeholders filled
 * and whose tap opens WeatherContentsActivity. forecast builds both WeatherData objects by parsing
 * JSON with Gson.
 */
package com.valdavia.weatherlibrary.umbrella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.google.gson.Gson;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity;
import com.valdavia.weatherlibrary.data.WeatherData;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.util.LocalDataStore;
import com.valdavia.weatherlibrary.util.NotificationSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UmbrellaNotificationWorkTest {
    private Context ctx;
    /**
     * Holds the zone that was in force before setUp changed it, so tearDown can restore it for
     * later tests in the same JVM.
     */
    private TimeZone savedZone;

    @Before
    public void setUp() throws Exception {
        ctx = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.startTestWorkManager(ctx);
        LockScreenFixtures.resetWeatherStores();
        ContentValues units = new ContentValues();
        // The expected text "현재 8" is the rendering of the celsius value 8.2 under this Celsius
        // setting.
        units.put("temperatureUnit", ctx.getString(R.string.weatherlib_unit_setting_celsius));
        NotificationSettings.getInstance(ctx).insertWeatherUnitSetting(units);
        // The notice keeps quiet from 0 to 6 o'clock: the device's zone is chosen so it is noon.
        savedZone = TimeZone.getDefault();
        // Trace: at 03 UTC the offset is 9 and "%+03d" gives "GMT+09:00". At 20 UTC it is -8,
        // giving "GMT-08:00". The offset always stays in the valid range -11 to +12.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = 12 - utcHour;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void rainInTheStoredForecastPostsTheUmbrellaNoticeAndNoRainNone() throws Exception {
        LocalDataStore store = LocalDataStore.getInstance(ctx);
        store.insertPlaceData(new PlaceData("seoul", "서울", null, "", 37.5636, 126.9976, "Asia/Seoul", true));
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // The dry forecast has a 10% chance of rain and no umbrellaNoti block, so the worker must
        // post nothing.
        store.insertScreenWeatherData("seoul", forecast(false), -1, -1, null);
        TestListenableWorkerBuilder.from(ctx, UmbrellaNotificationWork.class).build().startWork().get();
        assertNull(Shadows.shadowOf(nm).getNotification(947355));

        // This replaces the forecast stored under the same key with the rainy one. The same worker
        // run must now post.
        store.insertScreenWeatherData("seoul", forecast(true), -1, -1, null);
        TestListenableWorkerBuilder.from(ctx, UmbrellaNotificationWork.class).build().startWork().get();
        Notification n = Shadows.shadowOf(nm).getNotification(947355);
        assertNotNull(n);
        // The title is the template with {LOCATION} replaced by that substitution's stringValue.
        assertEquals("서울 우산 챙기세요", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("오늘 비 올 확률 80%, 현재 8", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(WeatherContentsActivity.class.getName(),
                Shadows.shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** A forecast as the weather server sends it, with its umbrella notice when rain is likely. */
    private static WeatherData forecast(boolean rain) {
        // This formats in the default zone, which is the noon-shifted one from setUp. notiTime is
        // therefore one minute before now and limitTime one hour after now, and the notice falls
        // inside its window.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmm");
        long now = System.currentTimeMillis();
        // With rain false the JSON holds only resultCode, curTempF and a 10% chance. With rain
        // true it adds umbrellaNoti, with a 180-minute cooldown and the LOCATION and TEMPERATURE
        // substitutions.
        String json = "{\"resultCode\":\"0000\",\"curTempF\":8.2,\"chanceOfRain\":{\"value\":" + (rain ? 80 : 10) + "}"
                + (rain ? ",\"umbrellaNoti\":{\"title\":\"{LOCATION} 우산 챙기세요\",\"body\":\"오늘 비 올 확률 80%, 현재 {TEMPERATURE}\","
                + "\"cooldownMin\":180,\"notiTime\":\"" + fmt.format(now - 60_000) + "\",\"limitTime\":\"" + fmt.format(now + 3_600_000) + "\","
                + "\"substitutions\":[{\"key\":\"{LOCATION}\",\"type\":\"LOCATION\",\"stringValue\":\"서울\"},"
                + "{\"key\":\"{TEMPERATURE}\",\"type\":\"TEMPERATURE\",\"stringValue\":\"8.2\",\"value\":{\"celsius\":8.2,\"fahrenheit\":47}}]}" : "")
                + "}";
        return new Gson().fromJson(json, WeatherData.class);
    }
}
