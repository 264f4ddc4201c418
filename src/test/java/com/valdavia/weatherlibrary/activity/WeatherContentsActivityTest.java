/*
 * Drives WeatherContentsActivity under Robolectric against the servers that LockScreenFixtures
 * starts once per class, and checks what the page shows: the place spinner, the current sky and
 * temperature, the error view, and which screen each button or launcher intent starts. setUp
 * rebuilds the saved places to Seoul then Busan before every test. Each test builds the activity
 * and must call waitForPage before reading views, because the page fills asynchronously and only
 * the hidden progress bar marks the end of a load. Expected weather is never written into the
 * test; it is read back from stand for the same coordinates, so the answers can change without
 * editing the tests.
 */
package com.valdavia.weatherlibrary.activity;

import static com.lantatix.fineadscreensdk.api.LockScreenFixtures.stand;
import static com.lantatix.fineadscreensdk.api.LockScreenFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Spinner;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.lantatix.fineadscreensdk.databinding.ShortForecastBinding;
import com.valdavia.weatherlibrary.MainActivityLauncher;
import com.valdavia.weatherlibrary.data.ForecastItem;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.place.PlaceSearchActivity;
import com.valdavia.weatherlibrary.pollen.PollenDetailActivity;
import com.valdavia.weatherlibrary.util.LocalDataStore;
import com.valdavia.weatherlibrary.util.NotificationSettings;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;
import weather.forecast.rain.radar.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class WeatherContentsActivityTest {
    /**
     * The same pairs are later passed to stand, so the expected values are computed for exactly
     * the point each saved place carries.
     */
    private static final double SEOUL_LAT = 37.5636, SEOUL_LNG = 126.9976;
    private static final double BUSAN_LAT = 35.1796, BUSAN_LNG = 129.0756;

    private Context context;

    /**
     * The servers are shared by every test in the class; serverDownShowsTheErrorViewAndRetryLoads
     * stops them and starts them again itself.
     */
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
        context = ApplicationProvider.getApplicationContext();
        // Robolectric gives each test a fresh application, so the WorkManager setup has to be
        // repeated per test.
        LockScreenFixtures.startTestWorkManager(context);
        ShadowSettings.setCanDrawOverlays(true);
        // The unit settings are one instance too, holding an earlier test's application and units.
        ReflectionHelpers.setStaticField(NotificationSettings.class, "instance", null);
        // The store is one instance for the whole run: each test starts from the two places alone.
        LocalDataStore store = LocalDataStore.getInstance(context);
        // Both the place rows and their weather rows are deleted per key, so no weather stored by
        // an earlier test is left for the keys inserted below.
        for (PlaceData place : store.getAllPlaceData()) {
            store.deleteUserPlaceData(place.getKey());
            store.deleteWeatherData(place.getKey());
        }
        // The insertion order is the spinner order the tests rely on: seoul at position 0, busan
        // at position 1.
        store.insertPlaceData(new PlaceData("seoul", "서울특별시 중구", "Seoul", "", SEOUL_LAT, SEOUL_LNG, "Asia/Seoul", false));
        store.insertPlaceData(new PlaceData("busan", "부산광역시 중구", "Busan", "", BUSAN_LAT, BUSAN_LNG, "Asia/Seoul", false));
    }

    @Test
    public void appStartShowsTheFirstSavedPlaceWithTheStandInsWeather() throws Exception {
        // The page is built from the intent the splash screen started, so it gets whatever extras
        // the splash adds at app start.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        WeatherContentsActivity a = Robolectric.buildActivity(WeatherContentsActivity.class, next).setup().get();
        waitForPage(a);

        Spinner spinner = a.findViewById(R.id.spinner_address);
        // The two saved places plus the trailing add-region row make three items.
        assertEquals(3, spinner.getCount());
        assertEquals("Seoul", spinner.getItemAtPosition(0));
        assertEquals("Busan", spinner.getItemAtPosition(1));
        assertEquals(a.getString(R.string.weatherlib_add_region), spinner.getItemAtPosition(2));
        assertShowsStandInWeather(a, SEOUL_LAT, SEOUL_LNG);
    }

    @Test
    public void spinnerSwitchesToTheOtherPlace() throws Exception {
        // Built with no intent, the page opens on position 0.
        WeatherContentsActivity a = Robolectric.buildActivity(WeatherContentsActivity.class).setup().get();
        waitForPage(a);

        ((Spinner) a.findViewById(R.id.spinner_address)).setSelection(1);
        // Selecting a row starts a new load, so the page has to be waited for again before its
        // views are read.
        waitForPage(a);

        assertEquals(1, a.mSelectedPosition);
        assertEquals("Busan", ((Spinner) a.findViewById(R.id.spinner_address)).getSelectedItem());
        assertShowsStandInWeather(a, BUSAN_LAT, BUSAN_LNG);
    }

    @Test
    public void spinnerAddRowOpensPlaceSearchAndKeepsThePage() throws Exception {
        WeatherContentsActivity a = Robolectric.buildActivity(WeatherContentsActivity.class).setup().get();
        waitForPage(a);

        ((Spinner) a.findViewById(R.id.spinner_address)).setSelection(2);

        assertEquals(PlaceSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Picking the add row only starts the search screen; both the field and the spinner fall
        // back to the place shown before, position 0, instead of staying on the add row.
        assertEquals(0, a.mSelectedPosition);
        assertEquals(0, ((Spinner) a.findViewById(R.id.spinner_address)).getSelectedItemPosition());
    }

    @Test
    public void serverDownShowsTheErrorViewAndRetryLoads() throws Exception {
        WeatherContentsActivity a;
        // While this socket holds the port, every connection is dropped; try-with-resources closes
        // it, and the finally block then restarts the servers so the retry and the later tests
        // reach them again.
        try (ServerSocket down = serverDown()) {
            a = Robolectric.buildActivity(WeatherContentsActivity.class).setup().get();
            waitForPage(a);
            assertEquals(View.VISIBLE, a.binding.llWeatherError.getVisibility());
            assertEquals(a.getString(R.string.weatherlib_data_exception_text), a.binding.tvWeatherError.getText().toString());
            // During the error the content is INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, a.binding.svWeatherContents.getVisibility());
        } finally {
            LockScreenFixtures.startServers();
        }

        // With the port served again, a retry must hide the error view (GONE) and show the first
        // place's weather.
        a.binding.btnWeatherRetry.performClick();
        waitForPage(a);
        assertEquals(View.GONE, a.binding.llWeatherError.getVisibility());
        assertShowsStandInWeather(a, SEOUL_LAT, SEOUL_LNG);
    }

    /**
     * The weather server is down: its port drops every connection. (The port stays taken so that no
     * other run's stand-in answers in between.)
     */
    private static ServerSocket serverDown() throws Exception {
        // The server is stopped first so that its port can be bound here.
        StubServer.stop();
        ServerSocket bound;
        // Binding fails while the old socket still holds the port; it retries every 100 ms, and
        // once i reaches 1800 (about three minutes of waiting) the last BindException is thrown.
        for (int i = 0; ; i++) {
            try {
                bound = new ServerSocket(StubServer.PORT, 50, InetAddress.getByName("127.0.0.1"));
                break;
            } catch (java.net.BindException e) {
                if (i >= 1800) throw e;
                Thread.sleep(100);
            }
        }
        // Copied into an effectively final local so the lambda below can capture it.
        ServerSocket socket = bound;
        // Each accepted connection is closed at once, so a client is connected and then dropped
        // rather than refused; the loop ends when the returned socket is closed and the loop test
        // sees isClosed.
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    socket.accept().close();
                } catch (Exception ignored) {
                    // closed
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if the loop is still running when the tests
        // end.
        t.setDaemon(true);
        t.start();
        return socket;
    }

    @Test
    public void currentLocationComesFirstWhenAllowed() throws Exception {
        // A point that is neither saved place, so the first spinner row can only come from the
        // device fix.
        double lat = 36.3504, lng = 127.3845;
        // Both the fine-location permission and a simulated GPS fix are needed for the
        // current-location row to appear.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);

        WeatherContentsActivity a = Robolectric.buildActivity(WeatherContentsActivity.class).setup().get();
        waitForPage(a);

        Spinner spinner = a.findViewById(R.id.spinner_address);
        // Current location, the two saved places and the add row make four items.
        assertEquals(4, spinner.getCount());
        // The first row's label is the addressText that stand gives for the fix's point.
        assertEquals(stand("weather/forecast/detail", lat, lng).get("addressText").getAsString(), spinner.getItemAtPosition(0));
        assertEquals("Seoul", spinner.getItemAtPosition(1));
        assertShowsStandInWeather(a, lat, lng);
    }

    @Test
    public void launcherOpensTheAskedPageAndTheWeatherNoticeGoesBackToTheFirst() throws Exception {
        // Asks the launcher for page 1 (Busan); the intent it starts must carry
        // FLAG_ACTIVITY_CLEAR_TASK.
        MainActivityLauncher.restartActivity(context, 1);
        Intent restart = shadowOf((Application) context).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        ActivityController<WeatherContentsActivity> controller =
                Robolectric.buildActivity(WeatherContentsActivity.class, restart).setup();
        WeatherContentsActivity a = controller.get();
        waitForPage(a);
        assertEquals(1, a.mSelectedPosition);
        assertShowsStandInWeather(a, BUSAN_LAT, BUSAN_LNG);

        // The next intent is delivered to the same, still-running activity through newIntent
        // rather than a rebuilt one, and it must move the page back to position 0.
        MainActivityLauncher.날씨_알림_에서_실행(context);
        controller.newIntent(shadowOf((Application) context).getNextStartedActivity());
        waitForPage(a);
        assertEquals(0, a.mSelectedPosition);
        assertShowsStandInWeather(a, SEOUL_LAT, SEOUL_LNG);
    }

    @Test
    public void noticeWithAnActionOpensItsScreenOnceTheWeatherIsShown() throws Exception {
        // The action string "clothing" must make the page open ClothingByTempActivity for the
        // first place, seoul.
        MainActivityLauncher.액션_있는_알림_에서_실행(context, "clothing");
        Intent intent = shadowOf((Application) context).getNextStartedActivity();
        WeatherContentsActivity a = Robolectric.buildActivity(WeatherContentsActivity.class, intent).setup().get();
        waitForPage(a);

        // The clothing intent is read only after waitForPage, because the page starts it once the
        // weather is shown.
        Intent clothing = shadowOf(a).getNextStartedActivity();
        assertEquals(ClothingByTempActivity.class.getName(), clothing.getComponent().getClassName());
        assertEquals("seoul", clothing.getStringExtra("placeKey"));
    }

    @Test
    public void menuEntriesStartTheirScreensForTheShownPlace() throws Exception {
        WeatherContentsActivity a = Robolectric.buildActivity(WeatherContentsActivity.class).setup().get();
        waitForPage(a);
        ((Spinner) a.findViewById(R.id.spinner_address)).setSelection(1);
        waitForPage(a);

        // Place management, units and notify settings are only checked for the screen they start;
        // the other entries must also pass the shown place's key.
        assertStarts(a, a.binding.btnPlaceManage, PlaceSearchActivity.class);
        assertStarts(a, a.binding.btnMenuUnit, UnitSettingActivity.class);
        assertEquals("busan", assertStarts(a, a.binding.btnMenuIndices, WeatherIndicesActivity.class).getStringExtra("placeKey"));
        assertEquals("busan", assertStarts(a, a.binding.btnMenuMap, WeatherMapActivity.class).getStringExtra("placeKey"));
        assertEquals("busan", assertStarts(a, a.binding.btnMenuClothing, ClothingByTempActivity.class).getStringExtra("placeKey"));
        assertEquals("busan", assertStarts(a, a.binding.btnMenuAirQuality, AirQualityDetailActivity.class).getStringExtra("placeKey"));
        assertEquals("busan", assertStarts(a, a.binding.btnMenuPollen, PollenDetailActivity.class).getStringExtra("placeKey"));
        assertStarts(a, a.binding.btnMenuNotify, WeatherNotifySettingActivity.class);
    }

    /** A unit changed on the unit screen shows on the main screen as soon as the unit screen closes. */
    @Test
    public void changedUnitIsShownOnReturn() throws Exception {
        WeatherContentsActivity a = Robolectric.buildActivity(WeatherContentsActivity.class).setup().get();
        waitForPage(a);
        a.binding.btnMenuUnit.performClick();
        // The unit screen is built from the intent that the menu button started, the way the app
        // would open it.
        UnitSettingActivity unit = Robolectric.buildActivity(UnitSettingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        unit.findViewById(R.id.radio_unit_metric).performClick();
        unit.findViewById(R.id.finish_btn).performClick();
        // Closing the unit screen reloads the main page, so the temperature is read only after the
        // wait.
        waitForPage(a);

        // With metric chosen, curTempF is compared as it stands, with no conversion;
        // assertShowsStandInWeather converts the same field with ×9/5+32, so the field holds
        // Celsius despite its name.
        double celsius = stand("weather/forecast/detail", SEOUL_LAT, SEOUL_LNG).get("curTempF").getAsDouble();
        assertEquals(celsius, Integer.parseInt(a.binding.tvCurrentTemp.getText().toString().replace("°", "")), 1.0);
    }

    /** The hourly strip's humidity icons follow the humidity level; its wind icons show a direction. */
    @Test
    public void hourlyIconsFollowHumidityAndWindDirection() throws Exception {
        WeatherContentsActivity a = Robolectric.buildActivity(WeatherContentsActivity.class).setup().get();
        waitForPage(a);
        // The short forecast view keeps its binding in a private field, which is read by
        // reflection.
        ShortForecastBinding forecast = ReflectionHelpers.getField(a.binding.shortForecastView, "binding");
        forecast.btnShortForecastHumidity.performClick();
        for (ForecastItem item : hourlyItems(forecast)) {
            // 70 or above is humid and below 40 is dry, anything else gets the plain icon; e.g. 70
            // → humid, 69 → plain, 40 → plain, 39 → dry.
            int expected = item.value >= 70 ? R.drawable.weatherlib_humidity_icon_humid
                    : item.value < 40 ? R.drawable.weatherlib_humidity_icon_dry : R.drawable.weatherlib_humidity_icon;
            // The message carries each item's time and value, so a failure names the hour that
            // broke.
            assertEquals(item.time + " " + item.value, expected, item.iconResId);
        }
        forecast.btnShortForecastWind.performClick();
        // Only checks that every wind item got some icon other than the generic wind icon; the
        // exact direction is not checked.
        for (ForecastItem item : hourlyItems(forecast)) assertNotEquals(R.drawable.weatherlib_wind_icon, item.iconResId);
    }

    /** The items of the hourly strip's shown tab, without the sunrise and sunset marks. */
    private static List<ForecastItem> hourlyItems(ShortForecastBinding forecast) {
        // Copied, so that removeIf does not alter the graph's own list.
        List<ForecastItem> items = new ArrayList<>(ReflectionHelpers.<List<ForecastItem>>getField(forecast.viewShortForecastGraph, "mGraphData"));
        items.removeIf(item -> "sunRise".equals(item.type) || "sunSet".equals(item.type));
        // More than 20 remaining items makes sure the loops above did not pass on an empty or
        // barely filled strip.
        assertTrue(items.size() > 20);
        return items;
    }

    // ------------------------------------------------------------------ helpers

    private static Intent assertStarts(WeatherContentsActivity a, View button, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the start
        // caused by this click.
        button.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertNotNull(screen.getSimpleName(), started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Waits until the page's load has ended (the progress is hidden). */
    private static void waitForPage(WeatherContentsActivity a) throws InterruptedException {
        // The load counts as ended once the progress view is no longer VISIBLE, whether it becomes
        // GONE or INVISIBLE.
        waitFor(() -> a.binding.weatherProgress.getVisibility() != View.VISIBLE);
    }

    /** The shown page holds the stand-in's current weather for the point (°F: the test locale is en-US). */
    private static void assertShowsStandInWeather(WeatherContentsActivity a, double lat, double lng) throws Exception {
        // The expected values come from stand for the same point the page shows.
        JsonObject expected = stand("weather/forecast/detail", lat, lng);
        assertEquals(View.VISIBLE, a.binding.svWeatherContents.getVisibility());
        assertEquals(expected.get("skyText").getAsString(), a.binding.tvCurrentSky.getText().toString());
        String shown = a.binding.tvCurrentTemp.getText().toString();
        // e.g. 20.0 °C gives 20 × 9 / 5 + 32 = 68.0; the shown text minus its degree sign must
        // parse as a whole number.
        double fahrenheit = expected.get("curTempF").getAsDouble() * 9 / 5 + 32;
        // The stand-in's curve moves with the minute: a second request may differ by a fraction.
        assertEquals(fahrenheit, Integer.parseInt(shown.replace("°", "")), 1.0);
    }

}
