/*
 * Opens the place search screen for a widget and hands the picked address and place key back
 * through a listener. The launcher is registered when this object is built, so it must be created
 * while the host activity is still being set up; getLocationInfo then stores the listener and
 * launches.
 */
package com.valdavia.weatherlibrary.appwidget

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.valdavia.weatherlibrary.place.PlaceSearchActivity

class WidgetLocationForActivityResult(private val activity: AppCompatActivity){

    interface OnLocationResultListener {
        fun onResult(address: String, placeKey: String)
        fun onFailed()
    }

    /**
     * activity 실행 결과 처리 Launcher
     */
    private val resultLauncher =
        activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback<ActivityResult> { result ->
                val data: Intent? = result.data
                if (result.resultCode == Activity.RESULT_OK) {
                    val address:String? = data?.extras?.getString("address")
                    val placeKey:String? = data?.extras?.getString("placeKey")
                    // A missing or empty value in either extra counts as failure, so onResult only
                    // ever receives two non-empty strings.
                    if(address==null || address.isEmpty() || placeKey==null || placeKey.isEmpty()){
                        mOnLocationResultListener?.onFailed()
                    } else {
                        mOnLocationResultListener?.onResult(address, placeKey)
                    }
                } else {
                    mOnLocationResultListener?.onFailed()
                }
            },
        )

    var mOnLocationResultListener: OnLocationResultListener? = null

    fun getLocationInfo(placeKey:String, listener:OnLocationResultListener) {
        // Set before launching because the callback reads this field; a later call replaces it, so
        // only the latest caller hears the result.
        mOnLocationResultListener = listener
        val intent = PlaceSearchActivity.getWidgetStartActivityIntent(activity, placeKey)
        resultLauncher.launch(intent)
    }

}
