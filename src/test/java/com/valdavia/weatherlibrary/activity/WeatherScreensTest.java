package com.valdavia.weatherlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.util.LocalDataStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {
    private static final double LAT = 35.1796, LNG = 129.0756;
    private Context context;

    @BeforeClass
    public static void startServers() throws Exception {
        for (int i = 0; ; i++) {
            try {
                StubServer.start();
                return;
            } catch (java.net.BindException e) {
                if (i >= 600) throw e;
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ShadowSettings.setCanDrawOverlays(true);
        LocalDataStore.getInstance(context).insertPlaceData(
                new PlaceData("busan", "부산광역시 중구", "Busan", "", LAT, LNG, "Asia/Seoul", false));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The unit chosen on the unit screen decides the clothing screen's temperature (°C, then °F). */
    @Test
    public void unitChoiceConvertsTheShownTemperature() throws Exception {
        double celsius = standIn("weather/clothing").getAsJsonObject("data").getAsJsonArray("clothing")
                .get(0).getAsJsonObject().get("temperature").getAsDouble();

        chooseUnit(R.id.radio_unit_metric);
        assertEquals(celsius, clothingTemperature(), 1.0);

        chooseUnit(R.id.radio_unit_yard_pound);
        assertEquals(celsius * 9 / 5 + 32, clothingTemperature(), 1.0);
    }

    @Test
    public void indicesScreenListsTheStandInsIndices() throws Exception {
        Activity a = open(() -> WeatherIndicesActivity.Companion.startActivity(host, "busan"));
        JsonArray indices = standIn("weather/forecast/indices/all").getAsJsonArray("indices");
        waitFor(() -> texts(a).contains(indices.get(indices.size() - 1).getAsJsonObject().get("desc").getAsString()));
        for (int i = 0; i < indices.size(); i++) {
            assertTrue(texts(a).contains(indices.get(i).getAsJsonObject().get("name").getAsString()));
        }
    }

    @Test
    public void airQualityScreenShowsTheCurrentIndex() throws Exception {
        Activity a = open(() -> AirQualityDetailActivity.Companion.startActivity(host, "busan"));
        JsonObject now = standIn("weather/airQuality").getAsJsonObject("data").getAsJsonArray("hourly").get(0).getAsJsonObject();
        String expected = now.getAsJsonObject("overallPlumeLabsGrade").get("name").getAsString()
                + " (" + Math.round(now.get("overallPlumeLabsIndex").getAsDouble()) + ")";
        waitFor(() -> texts(a).contains(expected));
    }

    @Test
    public void pollenScreenShowsTheStandInsDailyForecast() throws Exception {
        Activity a = open(() -> com.valdavia.weatherlibrary.pollen.PollenDetailActivity.Companion.startActivity(host, "busan", null));
        JsonArray dailies = standIn("pollen/get").getAsJsonObject("data").getAsJsonArray("dailies");
        waitFor(() -> texts(a).contains(dailies.get(0).getAsJsonObject().get("typeName").getAsString()));
        for (int i = 0; i < dailies.size(); i++) {
            assertTrue(texts(a).contains(dailies.get(i).getAsJsonObject().get("gradeName").getAsString()));
        }
    }

    @Test
    public void weatherMapNationwideTabShowsEveryReferencePlace() throws Exception {
        Activity a = open(() -> WeatherMapActivity.Companion.startActivity(host, 0, 0, "busan", null, false));
        a.findViewById(R.id.tv_nationwide).performClick();
        int expected = standIn("weather/map").getAsJsonArray("data").size();
        waitFor(() -> count(a.getWindow().getDecorView(), com.valdavia.weatherlibrary.view.NationwideWeatherItemView.class) == expected);
    }

    // ------------------------------------------------------------------ helpers

    private static int count(View v, Class<?> type) {
        int n = type.isInstance(v) ? 1 : 0;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), type);
        return n;
    }

    private void chooseUnit(int radioId) throws Exception {
        Activity unit = open(() -> UnitSettingActivity.startActivity(host));
        unit.findViewById(radioId).performClick();
        unit.findViewById(R.id.finish_btn).performClick();
        assertTrue(unit.isFinishing());
    }

    private int clothingTemperature() throws Exception {
        Activity a = open(() -> ClothingByTempActivity.Companion.startActivity(host, 0xFF2196F3, "busan"));
        waitFor(() -> shownTemperature(a) != null);
        return Integer.parseInt(shownTemperature(a).replace("°", ""));
    }

    private static String shownTemperature(Activity a) {
        for (String t : texts(a)) if (t.matches("-?\\d+°")) return t;
        return null;
    }

    /** The screen the helpers are started from (the main screen in the app). */
    private Activity host;

    /** Runs the start helper and builds the activity it starts. */
    private Activity open(Runnable start) {
        start.run();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 80 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Asks the weather stand-in directly for the place's answer. */
    private static JsonObject standIn(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/wapi/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"lat\":" + LAT + ",\"lng\":" + LNG + "}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
