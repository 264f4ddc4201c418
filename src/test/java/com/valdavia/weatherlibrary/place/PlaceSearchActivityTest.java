/*
 * Robolectric tests of the place list and search screen. They cover searching by Hangul or other
 * text, adding a result, deleting and reordering saved places, and adding the device's current
 * location. Each test begins with location permission denied and Seoul as the only saved place,
 * and adds more places as it needs. The helpers measure and lay out the RecyclerView so view
 * holders exist, read each row's first TextView as its text, and poll until the expected row count
 * appears. Some tests also follow the activity the screen starts when it is paused, to see how the
 * main screen takes the change.
 */
package com.valdavia.weatherlibrary.place;

import static com.lantatix.fineadscreensdk.api.LockScreenFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity;
import com.valdavia.weatherlibrary.util.LocalDataStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaceSearchActivityTest {
    private Context context;
    private LocalDataStore store;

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
        store = LocalDataStore.getInstance(context);
        // Location starts denied so that only stored places are listed; the current-location test
        // grants it for itself.
        shadowOf((Application) context).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The store outlives a test: start each from the one saved place.
        for (PlaceData p : store.getAllPlaceData()) store.deleteUserPlaceData(p.getKey());
        store.insertPlaceData(new PlaceData("seoul", "서울특별시 중구", "Seoul", "", 37.5636, 126.9976, "Asia/Seoul", false));
    }

    @Test
    public void hangulSearchListsMatchingDistrictsAndPickingOneAddsAPageToTheMainScreen() throws Exception {
        // The search screen is reached through the main screen's manage button, so the started
        // intent is the one the main screen really sends.
        WeatherContentsActivity main = Robolectric.buildActivity(WeatherContentsActivity.class).setup().get();
        main.binding.btnPlaceManage.performClick();
        ActivityController<PlaceSearchActivity> controller =
                Robolectric.buildActivity(PlaceSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        PlaceSearchActivity a = controller.get();
        // The test waits for the single saved Seoul row before typing, so search results are not
        // mixed with the initial load.
        waitForRows(a, 1);

        a.binding.editPlaceSearch.setText("부산");
        // Both conditions are needed because the saved list already has rows before the results
        // replace it; waiting for a count alone could match the old list.
        waitFor(() -> rows(a).size() == 2 && rows(a).get(0).contains("부산"));
        assertEquals("부산광역시 중구", rows(a).get(0));
        assertEquals("부산광역시 해운대구", rows(a).get(1));

        row(a, 0).performClick();
        // Tapping a result stores it at once: Seoul plus the new place makes two user places.
        assertEquals(2, store.getUserPlaceData().size());
        // The restart of the main screen is looked for only after pause; that intent is then
        // launched to check that the new page exists.
        controller.pause();
        Intent restart = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(WeatherContentsActivity.class.getName(), restart.getComponent().getClassName());
        WeatherContentsActivity again = Robolectric.buildActivity(WeatherContentsActivity.class, restart).setup().get();
        waitFor(() -> again.binding.weatherProgress.getVisibility() != View.VISIBLE);
        Spinner spinner = again.findViewById(R.id.spinner_address);
        // The restarted main screen's spinner has three entries, with the new Busan place at
        // position 1, right after Seoul.
        assertEquals(3, spinner.getCount());
        assertEquals("부산광역시 중구", spinner.getItemAtPosition(1));
    }

    /** Opened from the notification settings, a picked place is saved but the main screen is not restarted. */
    @Test
    public void notifySettingModeAddsAPlaceWithoutRestartingTheMainScreen() throws Exception {
        // Started through the companion helper, so the intent is taken from the application rather
        // than from an activity.
        PlaceSearchActivity.Companion.startActivityNotifySetting(context);
        ActivityController<PlaceSearchActivity> controller = Robolectric.buildActivity(PlaceSearchActivity.class,
                shadowOf((Application) context).getNextStartedActivity()).setup();
        PlaceSearchActivity a = controller.get();
        waitForRows(a, 1);
        a.binding.editPlaceSearch.setText("제주");
        waitFor(() -> !rows(a).isEmpty() && rows(a).get(0).contains("제주"));

        row(a, 0).performClick();
        controller.pause();

        assertEquals(2, store.getUserPlaceData().size());
        // Unlike the flow from the main screen, pausing here starts no activity at all.
        assertNull(shadowOf((Application) context).getNextStartedActivity());
    }

    /** Hangul goes to the district search; other text to the world search; the search button adds tourist spots. */
    @Test
    public void searchPicksItsServerByTheInputAndShowsTheEmptyRow() throws Exception {
        PlaceSearchActivity a = Robolectric.buildActivity(PlaceSearchActivity.class,
                new Intent(context, PlaceSearchActivity.class).putExtra("position", 0)).setup().get();
        waitForRows(a, 1);

        a.binding.editPlaceSearch.setText("tokyo");
        // Latin text goes to the world search, whose single result starts with "Tokyo".
        waitFor(() -> rows(a).size() == 1 && rows(a).get(0).startsWith("Tokyo"));

        a.binding.editPlaceSearch.setText("해운대");
        // The search button, unlike typing alone, adds the tourist-spot row, so two rows are
        // expected: the district first, then the spot with its address.
        a.binding.placeSearchBtn.performClick();
        waitForRows(a, 2);
        assertEquals("부산광역시 해운대구", rows(a).get(0));
        assertEquals("해운대해수욕장 · 부산광역시 해운대구 우동 1411-23", rows(a).get(1));

        a.binding.editPlaceSearch.setText("없는곳");
        a.binding.placeSearchBtn.performClick();
        // A query with no match leaves exactly one row, which shows the empty-result string.
        waitFor(() -> rows(a).size() == 1 && rows(a).get(0).equals(a.getString(R.string.weatherlib_place_search_empty)));

        a.binding.ivPlaceBackBtn.performClick();
        // The back button restores the saved list, whose rows read "name · address".
        assertEquals(List.of("Seoul · 서울특별시 중구"), rows(a));
    }

    /** A search result that comes after the field was cleared leaves the saved places shown. */
    @Test
    public void resultArrivingAfterTheFieldWasClearedIsDropped() throws Exception {
        PlaceSearchActivity a = Robolectric.buildActivity(PlaceSearchActivity.class).setup().get();
        waitForRows(a, 1);
        a.binding.editPlaceSearch.setText("tokyo");
        // The field is cleared right after the query starts. The loop then runs about one second
        // of looper work (20 rounds of 50 ms) so that a late result has time to arrive and be
        // dropped.
        a.binding.editPlaceSearch.setText("");
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("Seoul · 서울특별시 중구"), rows(a));
    }

    @Test
    public void deletingTheHomePlaceMakesTheCurrentLocationHome() throws Exception {
        // Three places: the current location, Seoul, and Busan, the only one flagged true.
        store.insertPlaceData(new PlaceData(LocalDataStore.CUR_PLACE_KEY, "대전광역시 서구", null, "", 36.35, 127.38, "Asia/Seoul", false));
        store.insertPlaceData(new PlaceData("busan", "부산광역시 중구", "Busan", "", 35.1796, 129.0756, "Asia/Seoul", true));
        PlaceSearchActivity a = Robolectric.buildActivity(PlaceSearchActivity.class).setup().get();
        waitForRows(a, 3);

        deleteRow(a, rows(a).indexOf("Seoul · 서울특별시 중구"));
        assertNull(store.getPlaceData("seoul"));
        // Deleting Seoul leaves the flagged Busan as the screen place.
        assertEquals("busan", store.getScreenPlaceKey());

        // The flagged row is marked with a leading "⌂". Deleting it makes the current-location key
        // the screen place.
        deleteRow(a, rows(a).indexOf("⌂ Busan · 부산광역시 중구"));
        assertNull(store.getPlaceData("busan"));
        assertEquals(LocalDataStore.CUR_PLACE_KEY, store.getScreenPlaceKey());
        assertTrue(a.isModifiedOrder());
    }

    @Test
    public void dragReorderIsStored() throws Exception {
        store.insertPlaceData(new PlaceData("busan", "부산광역시 중구", "Busan", "", 35.1796, 129.0756, "Asia/Seoul", false));
        PlaceSearchActivity a = Robolectric.buildActivity(PlaceSearchActivity.class).setup().get();
        waitForRows(a, 2);
        RecyclerView list = a.binding.placeListView;
        // The callback is built directly on the adapter, not attached through an ItemTouchHelper,
        // so a move can be driven without touch events.
        PlaceTouchCallback callback = new PlaceTouchCallback((PlaceRecyclerAdapter) list.getAdapter());

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertTrue(callback.onMove(list, first, list.findViewHolderForAdapterPosition(1)));
        // clearView ends the drag, and the store's order is read only after it, because the
        // assertions check the stored order rather than the adapter's.
        callback.clearView(list, first);

        assertEquals("busan", store.getUserPlaceData().get(0).getKey());
        assertEquals("seoul", store.getUserPlaceData().get(1).getKey());
    }

    /** With the location allowed, the current location is loaded, stored first and the screen closes. */
    @Test
    public void currentLocationIsAddedFromTheDevicesFix() throws Exception {
        shadowOf((Application) context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.1631);
        fix.setLongitude(129.1631);
        // The fix carries the current time so it is recent when read.
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated before the screen starts, so a location is already available when
        // the screen asks for it.
        shadowOf(lm).simulateLocation(fix);
        PlaceSearchActivity a = Robolectric.buildActivity(PlaceSearchActivity.class).setup().get();
        waitForRows(a, 1);

        a.setCurLocationData();
        waitFor(a::isFinishing);

        PlaceData current = store.getPlaceData(LocalDataStore.CUR_PLACE_KEY);
        assertNotNull(current);
        assertEquals(35.1631, current.getLatitude(), 1e-4);
        // The current location must come first among all stored places.
        assertEquals(LocalDataStore.CUR_PLACE_KEY, store.getAllPlaceData().get(0).getKey());
        assertTrue(a.isModifiedPlace());
        // With location services on, the screen asks for the current location twice: let the second answer land here.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void deleteRow(PlaceSearchActivity a, int position) throws Exception {
        ViewGroup row = (ViewGroup) row(a, position);
        // Child 1 of a row is clicked as its delete control, while the rows helper reads child 0
        // as its text.
        row.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The confirmation is clicked by the text of the dialog's first button string.
        clickText(dialog.getWindow().getDecorView(), a.getString(R.string.weatherlib_dialog_btn_text1));
        // Idling runs the posted dismissal before the dialog is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(!dialog.isShowing());
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static View row(PlaceSearchActivity a, int position) {
        layout(a.binding.placeListView);
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // the list is laid out first; rows beyond the 4000-pixel height would still have none.
        return a.binding.placeListView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the list's rows. */
    private static List<String> rows(PlaceSearchActivity a) {
        RecyclerView list = a.binding.placeListView;
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            // A position without a holder adds "" so the list's size still equals the adapter's
            // item count.
            out.add(h == null ? "" : ((TextView) ((ViewGroup) h.itemView).getChildAt(0)).getText().toString());
        }
        return out;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static void waitForRows(PlaceSearchActivity a, int count) throws InterruptedException {
        try {
            waitFor(() -> rows(a).size() == count);
        } catch (AssertionError e) {
            // On timeout, the failure is rethrown with the rows actually listed, which shows what
            // the screen held instead.
            throw new AssertionError("rows: " + rows(a));
        }
    }

}
