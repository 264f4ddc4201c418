/*
 * Robolectric tests for the weather home-screen widgets. They cover a placed 2x2 widget, the
 * widget gallery activity that previews and pins widgets, and the place picker a widget uses to
 * choose its place. Every test starts from two stored places, Seoul and Busan. Only Busan passes
 * true as the last PlaceData argument, and it is the place whose address the widgets are expected
 * to show. Servers run once per class through LockScreenFixtures, and the work manager and overlay
 * permission are set up again before each test. The helpers flatten a widget's view tree into its
 * visible texts and pick out the one shaped like a temperature.
 */
package com.valdavia.weatherlibrary.appwidget;

import static com.lantatix.fineadscreensdk.api.LockScreenFixtures.stand;
import static com.lantatix.fineadscreensdk.api.LockScreenFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.util.LocalDataStore;
import com.valdavia.weatherlibrary.util.WeatherUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {
    /**
     * Busan's coordinates serve twice: they store the widget's place, and they ask for the same
     * forecast the widget will show, so the two uses must stay equal.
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
        // The store is a shared instance whose data outlives a test, so every saved place is
        // deleted before the two fixtures go in; otherwise place counts and the flagged place
        // would depend on test order.
        LocalDataStore store = LocalDataStore.getInstance(context);
        for (PlaceData p : store.getAllPlaceData()) store.deleteUserPlaceData(p.getKey());
        store.insertPlaceData(new PlaceData("seoul", "서울특별시 중구", "Seoul", "", 37.5636, 126.9976, "Asia/Seoul", false));
        // Only this place passes true as the last argument, and the assertions expect its address
        // on every widget, so this is the place the widgets follow.
        store.insertPlaceData(new PlaceData("busan", "부산광역시 중구", "Busan", "", LAT, LNG, "Asia/Seoul", true));
    }

    /** A placed widget loads its (home) place's weather from the stand-in and redraws with it. */
    @Test
    public void placedWidgetShowsItsPlacesTemperature() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // createWidget allocates the id and runs the provider's update, which starts the weather
        // load that the waits below poll for.
        int id = widgets.createWidget(WeatherWidgetProviderCurrent2x2.class, R.layout.weatherlib_widget_current_2x2);

        // The expected value converts the Fahrenheit reading of the same forecast with unit
        // argument 0; the tolerance of 1.0 below absorbs rounding, e.g. an expected 59.6 still
        // matches a displayed "60°".
        double expected = WeatherUtil.getInstance().convertWeatherUnit(context, 0, (float) stand("weather/forecast/detail", LAT, LNG).get("curTempF").getAsDouble());
        waitFor(() -> temperature(widgets.getViewFor(id)) != null);
        // The degree sign is stripped before parsing, e.g. "-3°" becomes -3.
        assertEquals(expected, Integer.parseInt(temperature(widgets.getViewFor(id)).replace("°", "")), 1.0);
        assertTrue(texts(widgets.getViewFor(id)).contains("부산광역시 중구"));
    }

    /** The gallery previews the home place's stored weather; an add button pins that widget, which draws itself. */
    @Test
    public void widgetGalleryPreviewsTheHomePlaceAndPinsTheChosenWidget() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int placed = widgets.createWidget(WeatherWidgetProviderCurrent2x2.class, R.layout.weatherlib_widget_current_2x2);
        waitFor(() -> temperature(widgets.getViewFor(placed)) != null);
        // The placed widget's own temperature is kept so the gallery preview can be compared with
        // exactly what the widget shows.
        String shownTemperature = temperature(widgets.getViewFor(placed));

        AddAppWidgetActivity a = Robolectric.buildActivity(AddAppWidgetActivity.class).setup().get();
        List<String> preview = texts(a.binding.flContainerWidgetCurrent2x2);
        assertTrue(preview.toString(), preview.contains("부산광역시 중구"));
        assertTrue(preview.contains(shownTemperature));

        // Lets the shadow manager accept the pin request that the add button sends.
        widgets.setRequestPinAppWidgetSupported(true);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        android.content.ComponentName summary = new android.content.ComponentName(context, WeatherWidgetProviderSummary4x1.class);
        // The second add button is expected to pin the 4x1 summary widget, so exactly one id of
        // that provider must exist afterwards.
        a.binding.tvAddBtn2.performClick();
        int[] ids = manager.getAppWidgetIds(summary);
        assertEquals(1, ids.length);
        // The pinned widget draws asynchronously, so the test waits until the home address appears
        // in it.
        waitFor(() -> texts(widgets.getViewFor(ids[0])).contains("부산광역시 중구"));
    }

    /** The widget's place picker opens the place list at the widget's place and hands back the one chosen. */
    @Test
    public void widgetPlacePickerHandsBackTheChosenPlace() throws Exception {
        // The picker is constructed while the host is only created, and the host is started and
        // resumed afterwards; AndroidX refuses activity-result registrations once an activity is
        // started.
        org.robolectric.android.controller.ActivityController<androidx.appcompat.app.AppCompatActivity> hostController =
                Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).create();
        WidgetLocationForActivityResult picker = new WidgetLocationForActivityResult(hostController.get());
        androidx.appcompat.app.AppCompatActivity host = hostController.start().resume().get();
        // Slot 0 takes the address and slot 1 the key. onFailed writes "failed" into slot 0, so a
        // failure surfaces in the address assertion.
        String[] result = new String[2];
        picker.getLocationInfo("busan", new WidgetLocationForActivityResult.OnLocationResultListener() {
            @Override public void onResult(String address, String placeKey) { result[0] = address; result[1] = placeKey; }
            @Override public void onFailed() { result[0] = "failed"; }
        });
        // The intent the picker launched is replayed into a real PlaceSearchActivity, so the round
        // trip runs through the list screen itself.
        android.content.Intent request = shadowOf(host).getNextStartedActivity();
        com.valdavia.weatherlibrary.place.PlaceSearchActivity list =
                Robolectric.buildActivity(com.valdavia.weatherlibrary.place.PlaceSearchActivity.class, request).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = list.binding.placeListView;
        // There are two rows, one for each stored place.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // The list opens with the widget's place, busan, already selected.
        assertEquals("busan", ((com.valdavia.weatherlibrary.place.PlaceRecyclerAdapter) rows.getAdapter()).getSelectedData().getKey());

        // RecyclerView binds view holders only after measure and layout. The 1080 by 4000 pixel
        // bounds leave room for both rows to have holders.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();   // Seoul: selects, the list stays
        assertTrue(!list.isFinishing());
        list.binding.finishBtn.getRoot().performClick();
        assertTrue(list.isFinishing());
        // Robolectric does not deliver activity results on its own. The list's result code and
        // intent are handed to the host by hand, and that reaches the picker's listener.
        shadowOf(host).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        assertEquals("서울특별시 중구", result[0]);
        assertEquals("seoul", result[1]);
    }

    // ------------------------------------------------------------------ helpers

    private static String temperature(View v) {
        // Returns the first visible text made of an optional minus, digits and a degree sign, e.g.
        // "23°" or "-5°". It returns null while no such text is shown, which is what the waits
        // poll on.
        for (String t : texts(v)) if (t.matches("-?\\d+°")) return t;
        return null;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden
        // placeholders never count as shown text; texts are gathered depth-first, each parent
        // before its children.
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

}
