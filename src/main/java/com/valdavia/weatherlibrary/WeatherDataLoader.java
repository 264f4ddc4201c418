/*
 * A loader settles which place key it serves, either at construction or, in screen-place mode,
 * afresh on every call to load. load chooses between the stored weather and a server request.
 * request sends the place's coordinates with the locale and app key. On a valid answer it stores
 * the place and its detail weather; otherwise it falls back to the stored weather. Every path ends
 * in deliver, which first tells the optional force listener whether fresh weather arrived and then
 * gives the weather listener the change flag and the data.
 */
package com.valdavia.weatherlibrary;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.lantatix.util.LogUtil;
import com.valdavia.weatherlibrary.data.WeatherData;
import com.valdavia.weatherlibrary.data.WeatherDetailData;
import com.valdavia.weatherlibrary.interfaces.OnWeatherDataListener;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.util.LocalDataStore;
import com.valdavia.weatherlibrary.util.WeatherApiClient;

import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the weather of one place from the weather server (weather/forecast/detail) and stores it in
 * LocalDataStore, then reports it to the listener. A user place is loaded by its key; the current
 * location ("curPlaceKey") is first read from the device's location and stored as a place (its
 * address comes from the weather answer). Stored weather younger than
 * LocalDataStore.UPDATE_INTERVAL_MS is reported without asking the server, unless forced.
 */
public class WeatherDataLoader {

    /** Result of getForceWeatherData: whether new weather was loaded. */
    public interface OnForceWeatherListener {
        void onResult(boolean isSuccess);
    }

    /** A current location further than this from the stored one counts as changed. */
    private static final float CHANGED_DISTANCE_M = 1000f;

    private final Context mContext;
    private final boolean mIsUserPlace;
    /**
     * Rewritten by load in screen-place mode, so getPlaceKey reflects the most recent load.
     */
    private String mPlaceKey;
    /** Built without a place key for the current location: may load the screen place instead. */
    private final boolean mIsScreenPlace;
    private final LocalDataStore mStore;
    private OnWeatherDataListener onWeatherDataListener;

    /**
     * Loads the screen place (isUserPlace) or the current location; the latter gives way to the screen
     * place, which the notification bar shows, when a home is set or the device has no fix.
     */
    public WeatherDataLoader(Context context, boolean isUserPlace) {
        this(context, isUserPlace, null);
    }

    public WeatherDataLoader(Context context, boolean isUserPlace, String placeKey) {
        mContext = context.getApplicationContext();
        mIsUserPlace = isUserPlace;
        mStore = LocalDataStore.getInstance(mContext);
        // Screen-place mode needs both no explicit key and isUserPlace false. It starts on the
        // current-location key, and load decides again on each call.
        mIsScreenPlace = placeKey == null && !isUserPlace;
        // An explicit key wins. Otherwise a user loader takes the screen place when one is set,
        // and every other case falls back to the current location.
        if (placeKey != null) {
            mPlaceKey = placeKey;
        } else if (isUserPlace && mStore.getScreenPlaceKey() != null) {
            mPlaceKey = mStore.getScreenPlaceKey();
        } else {
            mPlaceKey = LocalDataStore.CUR_PLACE_KEY;
        }
    }

    public OnWeatherDataListener getOnWeatherDataListener() {
        return onWeatherDataListener;
    }

    public void setOnWeatherDataListener(OnWeatherDataListener listener) {
        onWeatherDataListener = listener;
    }

    /** Fine dust is graded on the WHO scale outside Korea, on the national scale in Korea. */
    public boolean isDefaultWho() {
        // Compares the default locale's country: a device set to KR gives false, and any other
        // country, or none, gives true.
        return !"KR".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public String getPlaceKey() {
        return mPlaceKey;
    }

    /** Loads the place's weather; isForce asks the server even when the stored weather is recent. */
    public void getWeatherData(boolean isForce) {
        load(isForce, null);
    }

    /** Always asks the server; the callback tells whether new weather was stored. */
    public void getForceWeatherData(OnForceWeatherListener listener) {
        load(true, listener);
    }

    private void load(boolean isForce, OnForceWeatherListener forceListener) {
        boolean isChanged = false;
        String screenKey = mIsScreenPlace ? mStore.getScreenPlaceKey() : null;
        // Checked on every load. When a screen place is stored, it is loaded if it is marked as
        // home or if there is no fix; otherwise the key goes back to the current location. A
        // loader thus follows such changes between calls.
        if (screenKey != null && (mStore.getPlaceData(screenKey).isHome() || getLastLocation() == null)) {
            mPlaceKey = screenKey;
        } else if (mIsScreenPlace) {
            mPlaceKey = LocalDataStore.CUR_PLACE_KEY;
        }
        PlaceData place = mStore.getPlaceData(mPlaceKey);
        // Only the current-location key is tied to the device fix; other places keep their stored
        // coordinates.
        if (LocalDataStore.CUR_PLACE_KEY.equals(mPlaceKey)) {
            Location location = getLastLocation();
            if (location != null) {
                // With no stored current place yet, one is built from the fix using the device's
                // default time zone and empty text fields. It counts as changed, so it is
                // requested and then stored.
                if (place == null) {
                    isChanged = true;
                    place = new PlaceData(LocalDataStore.CUR_PLACE_KEY, "", null, "", location.getLatitude(),
                            location.getLongitude(), TimeZone.getDefault().getID(), false);
                } else {
                    // A move of more than 1000 m updates the coordinates. Going from 37.50,127.00
                    // to 37.51,127.00 is about 1.1 km and counts as changed, while a 500 m move
                    // keeps the stored point.
                    float[] distance = new float[1];
                    Location.distanceBetween(place.getLatitude(), place.getLongitude(), location.getLatitude(), location.getLongitude(), distance);
                    if (distance[0] > CHANGED_DISTANCE_M) {
                        isChanged = true;
                        place.setLatitude(location.getLatitude());
                        place.setLongitude(location.getLongitude());
                    }
                }
            }
        }

        // With no stored place and no fix to build one from, the weather listener gets null data
        // and the force listener gets false.
        if (place == null) {
            deliver(false, null, forceListener, false);
            return;
        }
        // When the call is not forced, the location has not changed and getLastUpdateTime(true,
        // key) is false, the stored detail weather is reported without a request and flagged as
        // not loaded.
        if (!isForce && !isChanged && !mStore.getLastUpdateTime(true, mPlaceKey)) {
            deliver(false, mStore.getDetailWeatherData(mPlaceKey), forceListener, false);
            return;
        }
        request(place, isChanged, forceListener);
    }

    private void request(final PlaceData place, final boolean isChanged, final OnForceWeatherListener forceListener) {
        JsonObject params = new JsonObject();
        params.addProperty("appKey", getAppKey());
        params.addProperty("lat", place.getLatitude());
        params.addProperty("lng", place.getLongitude());
        params.addProperty("langCode", Locale.getDefault().getLanguage());
        params.addProperty("countryCode", Locale.getDefault().getCountry());
        params.addProperty("os", "AOS");
        try {
            // enqueue runs the call asynchronously, so deliver is reached later from a callback
            // rather than before request returns.
            WeatherApiClient.getInstance(mContext).getService().getDetailWeatherForecastGlobal(params)
                    .enqueue(new Callback<WeatherDetailData>() {
                        @Override
                        public void onResponse(Call<WeatherDetailData> call, Response<WeatherDetailData> response) {
                            WeatherDetailData data = response.body();
                            // A result counts only when there is an HTTP success, a body and the
                            // result code "0000". Anything else falls back to the stored weather.
                            if (response.isSuccessful() && data != null && "0000".equals(data.getResultCode())) {
                                try {
                                    // Only the current location takes its address from the answer;
                                    // user places keep their own.
                                    if (LocalDataStore.CUR_PLACE_KEY.equals(place.getKey()) && data.getAddressText() != null) {
                                        place.setAddress(data.getAddressText());
                                    }
                                    // The place is inserted before its weather, and only after a
                                    // valid answer, so a new current location reaches the store
                                    // only once its first request succeeds.
                                    mStore.insertPlaceData(place);
                                    mStore.insertScreenWeatherData(place.getKey(), data, -1, -1, null);
                                } catch (Exception e) {
                                    LogUtil.printStackTrace(e);
                                }
                                deliver(isChanged, data, forceListener, true);
                            } else {
                                deliver(false, storedOrNull(), forceListener, false);
                            }
                        }

                        @Override
                        public void onFailure(Call<WeatherDetailData> call, Throwable t) {
                            LogUtil.printStackTrace(t);
                            deliver(false, storedOrNull(), forceListener, false);
                        }
                    });
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            deliver(false, storedOrNull(), forceListener, false);
        }
    }

    private WeatherData storedOrNull() {
        // Detail weather is read only when base weather is stored for the key; otherwise the
        // result is null.
        return mStore.getWeatherData(mPlaceKey) == null ? null : mStore.getDetailWeatherData(mPlaceKey);
    }

    private void deliver(boolean isChanged, WeatherData data, OnForceWeatherListener forceListener, boolean isLoaded) {
        // The force listener is told first and the weather listener second; either may be unset.
        if (forceListener != null) forceListener.onResult(isLoaded);
        if (onWeatherDataListener != null) onWeatherDataListener.onResponse(isChanged, data);
    }

    /** The newest last-known fix of the device's providers, or null without the location permission. */
    private Location getLastLocation() {
        // Either fine or coarse permission is enough. Without both, there is no fix, and load may
        // then choose the screen place.
        boolean fine = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) return null;
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        Location best = null;
        try {
            // Only enabled providers are asked, and their last known fixes are compared by time.
            // For example, a network fix from 10 s ago beats a GPS fix from 5 min ago.
            for (String provider : lm.getProviders(true)) {
                @SuppressWarnings("MissingPermission")
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            LogUtil.printStackTrace(e);
        }
        return best;
    }

    /** The app key of the manifest meta-data (the key ConfigManager reads). */
    private String getAppKey() {
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                // The first meta-data key takes precedence; the second is read only when the first
                // is absent.
                String key = meta.getString("com.lantatix.finesdk.AppKey");
                if (key == null) key = meta.getString("com.lantatix.screen.sdk.AppKey");
                if (key != null) return key;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        // When neither key is present, or when the lookup throws, the request goes out with an
        // empty app key.
        return "";
    }
}
