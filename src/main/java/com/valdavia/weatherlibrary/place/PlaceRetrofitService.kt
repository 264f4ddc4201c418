/*
 * Retrofit declarations for three GET endpoints: district search, tourist site search and reverse
 * geocoding. Each endpoint's fixed parameters sit in its path string, and only the single @Query
 * value is appended per call. Each method returns an unexecuted Call of raw JsonObject, so the
 * caller must enqueue or execute it and parse the JSON itself.
 */
package com.valdavia.weatherlibrary.place

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Both search methods take the user's search text as query; getGeocoderAddress takes a coordinate
 * string as point.
 */
interface PlaceRetrofitService {
    /**
     * 국내 장소 검색 Api
     * @param query 검색어
     */
    @GET("search?service=search&request=search&version=2.0&type=district&category=L4&size=1000&format=json&key=YOUR_API_KEY")
    fun getDistrictSearch(@Query("query") query: String?): Call<JsonObject?>

    /**
     * 관광지 장소 검색 Api
     *
     * @param query 검색어
     */
    @GET("search?service=search&request=search&version=2.0&type=place&category=0402,0407001,0407002,0407003,020316901010,051000202010,051000202020,051000202030,051000202110,051000205020,051100202030,051100202110,051100205040,020316901000,040100110000,020316402000,020316402010,020316402020,020304503000,010300102100,020316401000,040700700000,040900101000,040900102000,040900103000,040900104000,040900108000,040900109000,040900110000,040900111000,040900204000,040900205000,040900206000,040900208000,040900209000&size=1000&format=json&key=YOUR_API_KEY")
    fun getTouristSiteSearch(@Query("query") query: String?): Call<JsonObject?>

    /**
     * 역지오코딩 Api
     *
     * @param point 좌표 문자열
     */
    @GET("address?service=address&request=getAddress&type=parcel&zipcode=false&simple=true&format=json&key=YOUR_API_KEY")
    fun getGeocoderAddress(@Query("point") point: String?): Call<JsonObject?>
}
