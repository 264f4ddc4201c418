/*
 * Tests LocationRegisterForActivityResult hosted by a plain AppCompatActivity. getAddress(false,
 * ...) must start PlaceSearchActivity and hand back the picked place's address, or call onFailed
 * when the pick is canceled. getAddress(true, ...), with the fine-location permission granted and
 * a simulated GPS fix, must hand back the address stored for the current place. The fixture
 * servers run for the whole class. setUp clears every saved place and builds a fresh host and
 * helper for each test.
 */
package com.valdavia.weatherlibrary.util;

import static com.lantatix.fineadscreensdk.api.LockScreenFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.place.PlaceSearchActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class LocationRegisterForActivityResultTest {
    private Context context;
    private AppCompatActivity host;
    private LocationRegisterForActivityResult register;
    /**
     * This is a one-element array so the anonymous listener can write into it. It stays null until
     * a callback arrives, and the listener stores "failed" to mark onFailed.
     */
    private final String[] result = new String[1];
    private final LocationRegisterForActivityResult.OnLocationResultListener listener =
            new LocationRegisterForActivityResult.OnLocationResultListener() {
                @Override public void onResult(String address) { result[0] = address; }
                @Override public void onFailed() { result[0] = "failed"; }
            };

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
        LocalDataStore store = LocalDataStore.getInstance(context);
        // Deleting every saved place means the place the picker saves is the only one looked up
        // afterwards.
        for (PlaceData p : store.getAllPlaceData()) store.deleteUserPlaceData(p.getKey());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create();
        // The helper is built while the host is only created, not started. That is the point by
        // which AndroidX requires activity-result registrations.
        register = new LocationRegisterForActivityResult(controller.get());
        host = controller.start().resume().get();
    }

    /** Without consent the place list opens as a picker: a found place is handed back, a cancel fails. */
    @Test
    public void withoutConsentThePickedPlaceIsHandedBack() throws Exception {
        register.getAddress(false, listener);
        // The request intent is kept because the host's result must later be replayed against this
        // same intent.
        Intent request = shadowOf(host).getNextStartedActivity();
        assertEquals(PlaceSearchActivity.class.getName(), request.getComponent().getClassName());
        PlaceSearchActivity picker = Robolectric.buildActivity(PlaceSearchActivity.class, request).setup().get();
        RecyclerView rows = picker.binding.placeListView;
        // Typing a query switches the adapter into search mode. The wait polls until server
        // results fill the list and the adapter reports search mode.
        picker.binding.editPlaceSearch.setText("제주");
        waitFor(() -> rows.getAdapter().getItemCount() > 0 && ((com.valdavia.weatherlibrary.place.PlaceRecyclerAdapter) rows.getAdapter()).getMIsSearchMode());

        // A RecyclerView binds no rows until it is measured and laid out. Without these calls,
        // findViewHolderForAdapterPosition(0) would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric does not pass the picker's result back by itself, so its result code and
        // intent are fed to the host here.
        shadowOf(host).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals("제주특별자치도 제주시", result[0]);
        // The result intent carries, under "placeKey", the key the picked place was stored under.
        assertNotNull(LocalDataStore.getInstance(context).getPlaceData(shadowOf(picker).getResultIntent().getStringExtra("placeKey")));

        register.getAddress(false, listener);
        // A canceled result with no data must end in onFailed.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("failed", result[0]);
    }

    /** With consent the address is the current location's, from the weather stand-in. */
    @Test
    public void withConsentTheCurrentLocationsAddressIsHandedBack() throws Exception {
        // This grants the fine-location permission and pushes a GPS fix in Jeju, so the consent
        // path has a location to resolve.
        shadowOf((Application) context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(33.4996);
        fix.setLongitude(126.5312);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);

        register.getAddress(true, listener);
        // The address arrives asynchronously after a server lookup, so the test waits for any
        // callback.
        waitFor(() -> result[0] != null);

        // The address handed back must equal the one stored under CUR_PLACE_KEY.
        assertEquals(LocalDataStore.getInstance(context).getPlaceData(LocalDataStore.CUR_PLACE_KEY).getAddress(), result[0]);
        assertTrue(!"failed".equals(result[0]));
    }

}
