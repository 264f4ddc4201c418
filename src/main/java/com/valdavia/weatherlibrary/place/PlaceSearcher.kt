/*
 * Searches places from typed text and hands the found list to an OnPlaceSearchListener. Every
 * entry point first records its text in currentQuery, and every callback drops its answer unless
 * that text is still the latest. The Korean path chains two requests, districts first and then
 * tourist spots, so the joined list keeps districts ahead. All three searches share currentQuery,
 * so a later search of any kind silences older ones. deliver is the single exit and runs the
 * listener on the UI thread.
 */
package com.valdavia.weatherlibrary.place

import android.app.Activity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.util.JsonConverter
import com.valdavia.weatherlibrary.util.WeatherApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Locale

/**
 * Place search. Korean text goes to the domestic place server (districts, and unless
 * isDistrictOnly also tourist spots, through PlaceRetrofitService); other text goes to the weather
 * server's global place search (weather/place/text). Results reach the listener as PlaceData;
 * nothing found or a failed request gives onFailure.
 */
class PlaceSearcher(
    private val activity: Activity,
    private val listener: OnPlaceSearchListener,
    private val isDistrictOnly: Boolean,
) {
    private val json = JsonConverter.getInstance()
    /**
     * One Retrofit service per searcher, built from the base url resource; its answers stay raw
     * JsonObject trees that parseItems walks.
     */
    private val placeService: PlaceRetrofitService = Retrofit.Builder()
        .baseUrl(activity.getString(R.string.place_api_base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(PlaceRetrofitService::class.java)

    /** The latest query; answers of older queries are dropped. */
    private var currentQuery: String? = null

    /** Search while typing (Korean): the districts matching the text so far. */
    fun onSearchTextChanged(text: String) {
        // Setting this before the request is what lets callbacks of any earlier text, from any of
        // the three searches, recognise themselves as stale.
        currentQuery = text
        requestDistrict(text, false)
    }

    /** Search of districts and, unless isDistrictOnly, tourist spots. */
    fun searchDistrict(text: String) {
        currentQuery = text
        // Unlike onSearchTextChanged, which never asks for tourist spots, this asks for them
        // unless isDistrictOnly.
        requestDistrict(text, !isDistrictOnly)
    }

    private fun requestDistrict(text: String, withTourist: Boolean) {
        placeService.getDistrictSearch(text).enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                // Stale answer: a newer query was recorded while this request ran.
                if (text != currentQuery) return
                // A null body or a status other than "OK" gives an empty district list, and the
                // tourist search still runs when wanted.
                val districts = parseItems(response.body(), false)
                if (!withTourist) {
                    deliver(districts)
                    return
                }
                // The text is checked again here because a newer query can arrive while this
                // second request runs.
                placeService.getTouristSiteSearch(text).enqueue(object : Callback<JsonObject?> {
                    override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                        if (text != currentQuery) return
                        deliver(ArrayList(districts + parseItems(response.body(), true)))
                    }

                    // A failed tourist search still delivers the districts already found.
                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                        LogUtil.printStackTrace(t)
                        if (text == currentQuery) deliver(districts)
                    }
                })
            }

            // When the district request fails, the tourist search is never started, and the empty
            // list ends as onFailure.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                LogUtil.printStackTrace(t)
                if (text == currentQuery) deliver(ArrayList())
            }
        })
    }

    /** items of {response:{status:"OK", result:{items:[{title, address:{parcel}, point:{x:lng, y:lat}}]}}}. */
    private fun parseItems(body: JsonObject?, isTourist: Boolean): ArrayList<PlaceData> {
        val list = ArrayList<PlaceData>()
        // Each missing level of response, result or items ends the parse with an empty list.
        val responseObj = json.getAsJsonObject(body, "response") ?: return list
        if (json.getAsString(responseObj, "status") != "OK") return list
        val items: JsonArray = json.getAsJsonArray(json.getAsJsonObject(responseObj, "result"), "items") ?: return list
        for (element in items) {
            // Each item has its own try, so one malformed element, such as a non-object, is
            // skipped and the rest are kept.
            try {
                val item = element.asJsonObject
                val point = json.getAsJsonObject(item, "point") ?: continue
                // x is the longitude and y the latitude, read as text whether they come as strings
                // or numbers; a value that won't parse, such as "abc", skips the item.
                val lng = json.getAsString(point, "x")?.toDoubleOrNull() ?: continue
                val lat = json.getAsString(point, "y")?.toDoubleOrNull() ?: continue
                val title = json.getAsString(item, "title") ?: continue
                // Tourist spots take address.parcel, falling back to the title; districts use the
                // title as address and get no placeName.
                val address = if (isTourist) json.getAsString(json.getAsJsonObject(item, "address"), "parcel") ?: title else title
                list.add(
                    PlaceData(
                        key = placeKey(lat, lng), address = address,
                        placeName = if (isTourist) title else null,
                        placeType = if (isTourist) TOURIST_TYPE else DISTRICT_TYPE,
                        latitude = lat, longitude = lng, timezone = "Asia/Seoul",
                    )
                )
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        return list
    }

    /** Global search: {resultCode:"0000", places:[{address, placeName, lat, lng, timezone}]}. */
    fun searchFinePlace(text: String) {
        currentQuery = text
        val params = JsonObject()
        params.addProperty("query", text)
        // From the default locale, e.g. en_US sends "en" and "US".
        params.addProperty("langCode", Locale.getDefault().language)
        params.addProperty("countryCode", Locale.getDefault().country)
        WeatherApiClient.getInstance(activity).service.getPlaceSearch(params).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (text != currentQuery) return
                val list = ArrayList<PlaceData>()
                val body = response.body()
                // A null body or any other result code leaves the list empty, which becomes
                // onFailure.
                if (json.getAsString(body, "resultCode") == "0000") {
                    json.getAsJsonArray(body, "places")?.forEach { element ->
                        val item = element.asJsonObject
                        // A missing lat or lng reads as 0f, so such a place gets coordinates of 0.
                        val lat = json.getAsFloat(item, "lat").toDouble()
                        val lng = json.getAsFloat(item, "lng").toDouble()
                        list.add(
                            PlaceData(
                                key = placeKey(lat, lng),
                                address = json.getAsString(item, "address") ?: "",
                                placeName = json.getAsString(item, "placeName"),
                                placeType = GLOBAL_TYPE,
                                latitude = lat, longitude = lng,
                                timezone = json.getAsString(item, "timezone") ?: "",
                            )
                        )
                    }
                }
                // No guard is needed here, since the stale check at the top already passed.
                deliver(list)
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                LogUtil.printStackTrace(t)
                if (text == currentQuery) deliver(ArrayList())
            }
        })
    }

    private fun deliver(list: ArrayList<PlaceData>) {
        activity.runOnUiThread {
            // An empty list from any path is reported as onFailure, never as an empty success.
            if (list.isEmpty()) listener.onFailure() else listener.onSuccess(list)
        }
    }

    /**
     * Locale.ROOT keeps a dot as the decimal mark. For example, 37.56654 and 126.97797 give
     * "place_37.5665_126.9780". Points that round to the same four decimals share a key.
     */
    private fun placeKey(lat: Double, lng: Double) = String.format(Locale.ROOT, "place_%.4f_%.4f", lat, lng)

    companion object {
        // Stored as the placeType of each PlaceData.
        const val DISTRICT_TYPE = "지역_검색_행정구역"
        const val TOURIST_TYPE = "지역_검색_관광지"
        const val GLOBAL_TYPE = "지역_검색_해외"
    }
}
