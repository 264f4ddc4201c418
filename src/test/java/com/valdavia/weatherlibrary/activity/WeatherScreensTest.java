/*
 * Opens the library's secondary screens (unit settings, clothing, air quality, indices, pollen and
 * the weather map) under Robolectric, and checks them against what stand returns for the one saved
 * place, Busan. Every screen is reached the same way: open runs the screen's start helper on the
 * plain host activity, takes the intent that host recorded, and builds that activity from it. The
 * screens fill asynchronously, so checks poll with waitFor over the texts of visible views, which
 * texts and collect gather by walking the view tree. The unit choice stored through the unit
 * screen is what a clothing screen opened afterwards reads, which is how the unit tests see their
 * effect.
 */
package com.valdavia.weatherlibrary.activity;

import static com.lantatix.fineadscreensdk.api.LockScreenFixtures.stand;
import static com.lantatix.fineadscreensdk.api.LockScreenFixtures.waitFor;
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {
    /**
     * Busan's point; stand is queried at the same point that the saved place carries.
     */
    private static final double LAT = 35.1796, LNG = 129.0756;
    private Context context;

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
        LockScreenFixtures.startTestWorkManager(context);
        ShadowSettings.setCanDrawOverlays(true);
        // Only busan is inserted, the key that every screen helper below is given; nothing stored
        // by earlier tests is deleted here.
        LocalDataStore.getInstance(context).insertPlaceData(
                new PlaceData("busan", "부산광역시 중구", "Busan", "", LAT, LNG, "Asia/Seoul", false));
        // A bare Activity is enough as host: it only has to record the intents that the start
        // helpers send.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The unit chosen on the unit screen decides the clothing screen's temperature (°C, then °F). */
    @Test
    public void unitChoiceConvertsTheShownTemperature() throws Exception {
        // The first clothing entry's temperature from stand, in Celsius.
        double celsius = stand("weather/clothing", LAT, LNG).getAsJsonObject("data").getAsJsonArray("clothing")
                .get(0).getAsJsonObject().get("temperature").getAsDouble();

        // Metric must show the same number, and yard-pound the Fahrenheit one; e.g. 10 °C is shown
        // as 50.
        chooseUnit(R.id.radio_unit_metric);
        assertEquals(celsius, clothingTemperature(), 1.0);

        chooseUnit(R.id.radio_unit_yard_pound);
        assertEquals(celsius * 9 / 5 + 32, clothingTemperature(), 1.0);
    }

    /** The custom group opens the per-unit rows; one choice per row is stored and used for conversions. */
    @Test
    public void customUnitsAreStoredPerQuantity() throws Exception {
        Activity unit = open(() -> UnitSettingActivity.startActivity(host));
        unit.findViewById(R.id.radio_unit_custom).performClick();
        // Choosing the custom group must reveal the per-quantity rows.
        assertEquals(View.VISIBLE, unit.findViewById(R.id.card_unit_item_selected_container).getVisibility());
        unit.findViewById(R.id.radio_unit_temperature_item1).performClick();
        // Two clicks in the temperature row: item2 replaces item1, so item1 has to end unchecked,
        // one choice per row.
        unit.findViewById(R.id.radio_unit_temperature_item2).performClick();
        unit.findViewById(R.id.radio_unit_speed_item3).performClick();
        assertTrue(!((android.widget.RadioButton) unit.findViewById(R.id.radio_unit_temperature_item1)).isChecked());
        unit.findViewById(R.id.finish_btn).performClick();

        double celsius = stand("weather/clothing", LAT, LNG).getAsJsonObject("data").getAsJsonArray("clothing")
                .get(0).getAsJsonObject().get("temperature").getAsDouble();
        // Temperature item2 must show on the clothing screen as Fahrenheit, the same number
        // yard-pound gives.
        assertEquals(celsius * 9 / 5 + 32, clothingTemperature(), 1.0);
        // Yard-pound is stored again, so the custom rows are not left as the stored choice when
        // the test ends.
        chooseUnit(R.id.radio_unit_yard_pound);
    }

    @Test
    public void airQualityScreenShowsTheCurrentIndex() throws Exception {
        Activity a = open(() -> AirQualityDetailActivity.Companion.startActivity(host, "busan"));
        // The current index is the first hourly entry; it is shown as grade name plus rounded
        // index, e.g. an index of 42.6 is shown as "(43)" after the grade name.
        JsonObject now = stand("weather/airQuality", LAT, LNG).getAsJsonObject("data").getAsJsonArray("hourly").get(0).getAsJsonObject();
        String expected = now.getAsJsonObject("overallPlumeLabsGrade").get("name").getAsString()
                + " (" + Math.round(now.get("overallPlumeLabsIndex").getAsDouble()) + ")";
        waitFor(() -> texts(a).contains(expected));
        // one row a day in the weekly list
        int days = stand("weather/airQuality", LAT, LNG).getAsJsonObject("data").getAsJsonArray("daily").size();
        // The weekly list is read right after the wait, so it must already hold one row per daily
        // entry once the current text has appeared.
        assertEquals(days, ((AirQualityDetailActivity) a).binding.llWeeklyContainer.getChildCount());

        // Both the info button and the PM2.5 card must open a dialog that its close button
        // dismisses.
        a.findViewById(R.id.iv_info_btn).performClick();
        assertDialogClosesWithItsButton(a);
        // The PM2.5 label itself has no listener; the walk climbs through parents to the first
        // view that has one, the clickable card.
        View card = find(a.getWindow().getDecorView(), "PM2.5");
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        assertDialogClosesWithItsButton(a);
    }

    private static void assertDialogClosesWithItsButton(Activity a) {
        // getLatestDialog returns the most recently shown dialog, which has to be the one the
        // click just opened.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        find(dialog.getWindow().getDecorView(), a.getString(R.string.weatherlib_close_text)).performClick();
        assertTrue(!dialog.isShowing());
    }

    private static View find(View v, String text) {
        // Depth-first in child order: returns the first TextView whose characters equal the text
        // exactly, so styled text matches too, or null when no view matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The sort dialog's "by name" row reorders the list of all indices. */
    @Test
    public void indicesSortDialogOrdersTheListByName() throws Exception {
        Activity a = open(() -> WeatherIndicesActivity.Companion.startActivity(host, "busan"));
        JsonArray indices = stand("weather/forecast/indices/all", LAT, LNG).getAsJsonArray("indices");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < indices.size(); i++) names.add(indices.get(i).getAsJsonObject().get("name").getAsString());
        // Waits until every name from stand appears at least once in the list of all indices.
        waitFor(() -> shownNames(a, names).size() == names.size());

        a.findViewById(R.id.tv_sort_btn).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's rows are reached by child index: content, its first child, that child's
        // second child, then its first child; any change to the dialog layout shifts these
        // indices.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(0);
        // Row 1 is the by-name choice, which also sets the sort button's label to
        // weatherlib_life_sort_item2.
        rows.getChildAt(1).performClick();
        // Runs the pending main-thread work so that the dismiss and the re-sort are done before
        // the checks.
        ShadowLooper.idleMainLooper();

        assertTrue(!dialog.isShowing());
        assertEquals(a.getString(R.string.weatherlib_life_sort_item2), ((TextView) a.findViewById(R.id.tv_sort_btn)).getText().toString());
        List<String> sorted = new ArrayList<>(names);
        // The expected order is the names sorted with Korean collation.
        sorted.sort(java.text.Collator.getInstance(java.util.Locale.KOREAN));
        assertEquals(sorted, shownNames(a, names));
    }

    /** In edit mode two indices are bookmarked and dragged into the other order; "done" stores that order. */
    @Test
    public void indicesBookmarksAreAddedAndDragReorderedInEditMode() throws Exception {
        Activity a = open(() -> WeatherIndicesActivity.Companion.startActivity(host, "busan"));
        JsonArray indices = stand("weather/forecast/indices/all", LAT, LNG).getAsJsonArray("indices");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < indices.size(); i++) names.add(indices.get(i).getAsJsonObject().get("name").getAsString());
        waitFor(() -> shownNames(a, names).size() == names.size());
        com.valdavia.weatherlibrary.util.NotificationSettings settings = com.valdavia.weatherlibrary.util.NotificationSettings.getInstance(context);
        // Favourites already stored; the two new bookmarks are expected after them.
        List<String> expected = favoriteIds(settings);
        List<com.valdavia.weatherlibrary.view.IndicesItemView> items = new ArrayList<>();
        collectItems(a.findViewById(R.id.ll_all_container), items);
        // Drops views that are already bookmarked, so the first two left become new bookmarks.
        items.removeIf(v -> expected.contains(v.getIndexData().getId()));

        a.findViewById(R.id.tv_edit_btn).performClick();
        items.get(0).getItemBinding().ivIndicesFavorites.performClick();
        items.get(1).getItemBinding().ivIndicesFavorites.performClick();
        androidx.recyclerview.widget.RecyclerView bookmarks = a.findViewById(R.id.rv_bookmark);
        // A RecyclerView creates view holders only after measure and layout; a 1080 × 4000 area is
        // large enough that the last two holders exist.
        bookmarks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        bookmarks.layout(0, 0, 1080, 4000);
        int n = bookmarks.getAdapter().getItemCount();
        // The move callback is called directly, moving position n-2 onto n-1, which swaps the two
        // bookmarks just added at the end.
        new com.valdavia.weatherlibrary.util.ItemMoveCallback((com.valdavia.weatherlibrary.interfaces.ItemTouchHelperListener) bookmarks.getAdapter())
                .onMove(bookmarks, bookmarks.findViewHolderForAdapterPosition(n - 2), bookmarks.findViewHolderForAdapterPosition(n - 1));
        // The second edit click ends edit mode, which is when the order is stored.
        a.findViewById(R.id.tv_edit_btn).performClick();

        // Expected: the earlier favourites, then item 1 and then item 0, the reverse of the click
        // order because of the swap.
        expected.add(items.get(1).getIndexData().getId());
        expected.add(items.get(0).getIndexData().getId());
        assertEquals(expected, favoriteIds(settings));
    }

    private static List<String> favoriteIds(com.valdavia.weatherlibrary.util.NotificationSettings settings) {
        List<String> ids = new ArrayList<>();
        for (com.valdavia.weatherlibrary.data.IndexFavorite f : settings.getIndicesIndexFavorites()) ids.add(f.getIndexId());
        return ids;
    }

    private static void collectItems(View v, List<com.valdavia.weatherlibrary.view.IndicesItemView> out) {
        // The walk stops at an IndicesItemView and does not look inside it for nested ones.
        if (v instanceof com.valdavia.weatherlibrary.view.IndicesItemView) out.add((com.valdavia.weatherlibrary.view.IndicesItemView) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectItems(((ViewGroup) v).getChildAt(i), out);
    }

    /** The index names in the order the list of all indices shows them. */
    private static List<String> shownNames(Activity a, List<String> names) {
        List<String> out = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        collect(a.findViewById(R.id.ll_all_container), shown);
        // collect yields the visible texts in tree order; only index names are kept, each at its
        // first place, so a name repeated further down does not change the order.
        for (String t : shown) if (names.contains(t) && !out.contains(t)) out.add(t);
        return out;
    }

    @Test
    public void pollenScreenShowsTheStandInsDailyForecast() throws Exception {
        Activity a = open(() -> com.valdavia.weatherlibrary.pollen.PollenDetailActivity.Companion.startActivity(host, "busan", null));
        JsonArray dailies = stand("pollen/get", LAT, LNG).getAsJsonObject("data").getAsJsonArray("dailies");
        // The first daily typeName marks the screen as loaded; then every day's gradeName must be
        // on screen.
        waitFor(() -> texts(a).contains(dailies.get(0).getAsJsonObject().get("typeName").getAsString()));
        for (int i = 0; i < dailies.size(); i++) {
            assertTrue(texts(a).contains(dailies.get(i).getAsJsonObject().get("gradeName").getAsString()));
        }
    }

    @Test
    public void weatherMapNationwideTabShowsEveryReferencePlace() throws Exception {
        Activity a = open(() -> WeatherMapActivity.Companion.startActivity(host, 0, 0, "busan", null, false));
        // The nationwide tab is clicked first; the wait then needs exactly one
        // NationwideWeatherItemView per entry of the data array.
        a.findViewById(R.id.tv_nationwide).performClick();
        int expected = stand("weather/map", LAT, LNG).getAsJsonArray("data").size();
        waitFor(() -> count(a.getWindow().getDecorView(), com.valdavia.weatherlibrary.view.NationwideWeatherItemView.class) == expected);
    }

    /** On the dust map, "my location" opens the values of the station at the device's fix. */
    @Test
    public void dustMapMyLocationOpensTheStationNearTheDevice() throws Exception {
        // The station at index 2 of the list; the device fix is placed exactly on its coordinates.
        JsonObject station = stand("weather/fineDust/station/country", LAT, LNG).getAsJsonObject("data")
                .getAsJsonArray("stations").get(2).getAsJsonObject();
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled as well as the permission granted, or no fix is
        // available.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(station.get("lat").getAsDouble());
        fix.setLongitude(station.get("lng").getAsDouble());
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);

        Activity a = open(() -> WeatherMapActivity.Companion.startActivity(host, 0, 0, "busan", null, false));
        View myLocation = find(a.getWindow().getDecorView(), a.getString(R.string.weatherlib_map_my_location));
        String name = station.get("stationName").getAsString();
        // The click is repeated on every poll, because a click made before the fix or the map is
        // ready shows nothing; the wait ends once the station's name is shown.
        waitFor(() -> {
            myLocation.performClick();
            return texts(a).contains(name);
        });
    }

    // ------------------------------------------------------------------ helpers

    private static int count(View v, Class<?> type) {
        // Counts the view itself and every descendant that is an instance of the type.
        int n = type.isInstance(v) ? 1 : 0;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), type);
        return n;
    }

    private void chooseUnit(int radioId) throws Exception {
        Activity unit = open(() -> UnitSettingActivity.startActivity(host));
        unit.findViewById(radioId).performClick();
        unit.findViewById(R.id.finish_btn).performClick();
        // The finish button has to close the unit screen.
        assertTrue(unit.isFinishing());
    }

    private int clothingTemperature() throws Exception {
        // Each call opens a new clothing screen, so it shows the unit stored at that moment.
        Activity a = open(() -> ClothingByTempActivity.Companion.startActivity(host, 0xFF2196F3, "busan"));
        waitFor(() -> shownTemperature(a) != null);
        return Integer.parseInt(shownTemperature(a).replace("°", ""));
    }

    private static String shownTemperature(Activity a) {
        // Returns the first visible text made of an optional minus sign, digits and a degree sign,
        // e.g. "-3°" or "21°"; returns null until one shows, which is what waitFor polls on.
        for (String t : texts(a)) if (t.matches("-?\\d+°")) return t;
        return null;
    }

    /** The screen the helpers are started from (the main screen in the app). */
    private Activity host;

    /** Runs the start helper and builds the activity it starts. */
    private Activity open(Runnable start) {
        start.run();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails when the helper started no activity from host.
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
        // A view that is not VISIBLE is skipped together with its whole subtree, so a text inside
        // a hidden parent is never listed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

}
