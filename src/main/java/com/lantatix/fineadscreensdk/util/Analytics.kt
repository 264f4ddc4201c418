/*
 * Wraps one shared FirebaseAnalytics instance behind a singleton so callers can log screens,
 * events, user IDs, user properties and default parameters. Event parameters arrive as JSONObject
 * and are turned into Bundles by bundleFromJson and processItemsArray, with numeric Firebase keys
 * stored as long or double and all other keys as strings. initialize must run first; until it
 * succeeds, every call that touches the instance throws inside its own try block and does nothing.
 * getAddressFromLocation reverse-geocodes a coordinate into a country code and city name and hands
 * them to a callback.
 */
package com.lantatix.fineadscreensdk.util

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.orhanobut.logger.Logger

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object Analytics {

    private const val TAG = "Analytics"
    /**
     * Set only by initialize; reading it before then throws UninitializedPropertyAccessException,
     * which each public method's catch (Exception) absorbs.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * JSONArray를 Bundle 객체 배열로 변환하는 내부 헬퍼 함수입니다.
     * @param itemsArray 변환할 JSONArray
     * @return Bundle 객체 배열 (Array<Bundle>)
     */
    private fun processItemsArray(itemsArray: JSONArray): Array<android.os.Bundle> {
        // Builds one Bundle per array element; a non-object element makes getJSONObject throw
        // JSONException, which reaches bundleFromJson's catch and empties the whole result.
        return Array(itemsArray.length()) { i ->
            val itemObj = itemsArray.getJSONObject(i)
            android.os.Bundle().apply {
                itemObj.keys().forEach { itemKey ->
                    when (itemKey) {
                        // Quantity is stored as a long, and price and discount as doubles, so
                        // Firebase gets them as numbers; every other item key is stored as a
                        // string.
                        FirebaseAnalytics.Param.QUANTITY -> putLong(itemKey, itemObj.getLong(itemKey))
                        FirebaseAnalytics.Param.PRICE, FirebaseAnalytics.Param.DISCOUNT -> putDouble(itemKey, itemObj.getDouble(itemKey))
                        else -> putString(itemKey, itemObj.getString(itemKey))
                    }
                }
            }
        }
    }

    /**
     * For example, {"value": 9.99, "currency": "USD", "items": [{"quantity": 2, "price": 4.5,
     * "item_id": "a"}]} becomes value as double 9.99, currency as string "USD", and items as a
     * one-element Bundle array holding quantity as long 2, price as double 4.5 and item_id as
     * string "a".
     */
    private fun bundleFromJson(jsonObject: JSONObject): Bundle {
        try {
            return android.os.Bundle().apply {
                jsonObject.keys().forEach { key ->
                    when (key) {
                        "items" -> {
                            val itemsArray = jsonObject.getJSONArray(key)
                            // The nested item Bundles are stored as a Parcelable array under the
                            // same "items" key.
                            putParcelableArray(key, processItemsArray(itemsArray))
                        }
                        FirebaseAnalytics.Param.VALUE, FirebaseAnalytics.Param.TAX, FirebaseAnalytics.Param.SHIPPING, FirebaseAnalytics.Param.PRICE, FirebaseAnalytics.Param.DISCOUNT -> putDouble(key, jsonObject.getDouble(key))
                        FirebaseAnalytics.Param.QUANTITY -> putLong(key, jsonObject.getLong(key))
                        else -> putString(key, jsonObject.getString(key))
                    }
                }
            }
        } catch (e: JSONException) {
            // Any type mismatch in any key discards all parameters rather than sending a partial
            // Bundle.
            Logger.t(TAG).w("Failed to parse JSON, returning empty Bundle.", e)
            return android.os.Bundle() // 예외 발생 시 빈 번들 반환
        }

    }

    /***
     * Initialized Analytics.
     */
    fun initialize(context: Context) {
        try {
            // Failures are swallowed, so the property can stay unset and later calls become silent
            // no-ops.
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        } catch (e: Throwable) {
        }
    }

    /**
     *
     * 화면 추적
     */
    fun setScreenView(screenName: String, screenClass: String) {
        try {
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, android.os.Bundle().apply {
                putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
                putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
            })
        } catch (e: Exception) {
        }
    }

    /***
     * Set a user ID.
     */
    fun setUserId(value: String) {
        try {
            firebaseAnalytics.setUserId(value)
        } catch (e: Exception) {
        }
    }

    /***
     * Set a user property.
     */
    fun setUserProperty(name: String, value: String) {
        try {
            firebaseAnalytics.setUserProperty(name, value)
        } catch (e: Exception) {
        }
    }

    /**
     * Set default event parameters for analytics.
     * @param jsonParams A JSON object containing default event parameters.
     */
    fun setDefaultEventParams(jsonParams: JSONObject) {
        // An empty object is skipped, so the defaults already set stay in place.
        if (jsonParams.length() > 0) {
            try {
                val params = bundleFromJson(jsonParams)
                // If parsing failed, bundleFromJson returns an empty Bundle, and that empty Bundle
                // is still passed here.
                firebaseAnalytics.setDefaultEventParameters(params)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Gives Java callers an overload that takes only the event name.
     */
    @JvmOverloads
    fun logEvent(name: String, jsonParams: JSONObject? = null) {
        try {
            // A null jsonParams logs the event with a null Bundle, meaning no parameters.
            val params = jsonParams?.let { bundleFromJson(it) }
            firebaseAnalytics.logEvent(name, params)
        } catch (e: Exception) {
        }
    }


     /**
     * 위치 정보를 사용하여 주소를 가져옵니다.
     * @param context Context
     * @param 키값 위치 키값
     * @param 위도 위도
     * @param 경도 경도
     * @param 콜백 국가 코드와 도시 이름을 반환하는 콜백 함수
      */
    suspend fun getAddressFromLocation(
     context: Context,
     키값: String,
     위도: Double,
     경도: Double,
     콜백: (국가코드: String?, 도시이름: String?) -> Unit

    ) {
     try {
         // 현재 위치 키는 지오코딩 없이 바로 반환
         if (키값 == "curPlaceKey") {
             // This key returns fixed strings for both values, without a Geocoder or any
             // coordinate use.
             콜백.invoke("현재 위치", "현재 위치")
         } else {
             // Locale.US fixes the language of the returned address fields whatever the device
             // locale is.
             val current_locale = Locale.US
             val geocoder = Geocoder(context, current_locale)

             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                 // On API 33 and later, the listener form is used and the callback runs on the
                 // thread that delivers the listener result; it is not moved to Main.
                 geocoder.getFromLocation(위도, 경도, 1, object : Geocoder.GeocodeListener {
                     override fun onGeocode(listAddress: MutableList<Address>) {
                         if (listAddress.isNotEmpty()) {
                             val state: Address = listAddress[0]
                             val 국가코드 = state.countryCode
                             // The city falls back from locality to subLocality to adminArea, so
                             // it is null only if all three are null.
                             val 도시이름 = state.locality ?: state.subLocality ?: state.adminArea
                             콜백(국가코드, 도시이름)
                         } else {
                             콜백(null, null)
                         }
                     }

                     override fun onError(errorMessage: String?) {
                         Logger.e("Geocoder Error: " + errorMessage)
                         콜백(null, null)
                     }
                 })
             } else {
                 // The synchronous overload is deprecated from API 33, and this branch runs only
                 // below that level.
                 @Suppress("DEPRECATION")
                 try {
                     // This is a blocking call that runs on the caller's current dispatcher; only
                     // the callback is switched to Main.
                     val listAddress = geocoder.getFromLocation(위도, 경도, 1)
                     if (!listAddress.isNullOrEmpty()) {
                         val state: Address = listAddress[0]
                         val 국가코드 = state.countryCode
                         val 도시이름 = state.locality ?: state.subLocality ?: state.adminArea

                         withContext(Dispatchers.Main) {
                             콜백(국가코드, 도시이름)
                         }
                     } else {
                         withContext(Dispatchers.Main) {
                             콜백(null, null)
                         }
                     }
                 } catch (_e: Throwable) {
                     Logger.e("Geocoder Error: " + _e.message)
                     withContext(Dispatchers.Main) {
                         콜백(null, null)
                     }
                 }
             }
         }
     } catch (_e: Throwable) {
     }
    }


}
