/*
 * Runs Geocoder lookups by place name or by coordinates on the IO dispatcher and passes the
 * addresses found (at most ten) to a shared listener. The job, the cancel flag and both listeners
 * live in the companion object, so the whole process has one lookup at a time: each new lookup
 * cancels the previous job, clears the flag and replaces the job. cancelJob sets the flag, cancels
 * the job and notifies the cancel listener, and a lookup only delivers when neither cancellation
 * has happened.
 */
package com.valdavia.weatherlibrary.coroutine

import android.content.Context
import android.location.Geocoder
import com.lantatix.util.LogUtil
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GeocodeCoroutine {

    companion object {
        /**
         * Only the latest job is kept; a new lookup cancels any one still running.
         */
        lateinit var job: Job

        /**
         * Coroutine 실행중 취소되었는지 여부
         */
        var isCancel = false
        fun interface OnResultListener {
            fun onResult(result:List<android.location.Address>)
        }
        fun interface OnCancelListener {
            fun onCancel()
        }

        /**
         * Both listeners are optional: a result or cancel is dropped silently when its listener
         * was never set.
         */
        lateinit var resultListener : OnResultListener
        lateinit var cancelListener : OnCancelListener

        /**
         * Geocode 결과값 및 취소 Listener 설정
         */
        fun setGeocodeResultListener(listener: OnResultListener){
            resultListener = listener
        }

        fun setGeocodeCancelListener(listener: OnCancelListener){
            cancelListener = listener
        }

        /**
         * 주소 이름으로 Geocode 검색
         */
        fun fromLocationNameTask(context: Context, query:String) {
            // Resetting here means a cancel made before this call is forgotten; any older job
            // still running is cancelled first so it does not deliver.
            if (::job.isInitialized) {
                job.cancel()
            }
            isCancel = false
            // The result listener is invoked from this IO coroutine, not the main thread.
            job = CoroutineScope(Dispatchers.IO).launch {
                try {
                    val geocoder = Geocoder(context, Locale.getDefault())
                    var addressList: MutableList<android.location.Address>? = null
                    try {
                        // Blocks until the geocoder answers; an empty list is still delivered, as
                        // only null is skipped.
                        addressList = geocoder.getFromLocationName(query, 10)
                        // isCancel catches cancelJob, while the isActive check stops an older job
                        // cancelled by a newer lookup, since that lookup has already reset the
                        // shared flag.
                        if (!isCancel && coroutineContext[Job]?.isActive == true) {
                            if (::resultListener.isInitialized && addressList != null) {
                                resultListener.onResult(addressList)
                            }
                        }
                    } catch (e: IOException) {
                        LogUtil.printStackTrace(e)
                    } catch (e: IllegalArgumentException) {
                        LogUtil.printStackTrace(e)
                    }
                } catch (e:NullPointerException){
                    LogUtil.printStackTrace(e)
                }
            }
        }
        /**
         * 좌표로 Geocode 검색
         */
        fun fromLocationTask(context: Context, latitude:Double, longitude:Double) {
            if (::job.isInitialized) {
                job.cancel()
            }
            isCancel = false
            job = CoroutineScope(Dispatchers.IO).launch {
                try {
                    val geocoder = Geocoder(context, Locale.getDefault())

                    var addressList: MutableList<android.location.Address>? = null
                    try {
                        // Latitude outside -90..90 or longitude outside -180..180 throws
                        // IllegalArgumentException, which is caught below.
                        addressList = geocoder.getFromLocation(latitude, longitude, 10)
                        if (!isCancel && coroutineContext[Job]?.isActive == true) {
                            if (::resultListener.isInitialized && addressList != null) {
                                resultListener.onResult(addressList)
                            }
                        }
                    } catch (e: IOException) {
                        LogUtil.printStackTrace(e)
                    } catch (e: IllegalArgumentException) {
                        LogUtil.printStackTrace(e)
                    }
                } catch (e:NullPointerException){
                    LogUtil.printStackTrace(e)
                }
            }
        }

        /**
         * Coroutine 실행중인지 여부
         */
        fun isActive(): Boolean{
            // Reports only the latest job, and false before any lookup; the same holds for
            // isCompleted and isCanceled.
            if (::job.isInitialized){
                return job.isActive
            }
            return false
        }
        /**
         * Coroutine 완료되었는지 여부
         */
        fun isCompleted(): Boolean{
            if (::job.isInitialized){
                return job.isCompleted
            }
            return false
        }
        /**
         * Coroutine 취소되었는지 여부
         */
        fun isCanceled(): Boolean{
            if (::job.isInitialized){
                return job.isCancelled
            }
            return false
        }

        /**
         * 실행중인 job 취소
         */
        fun cancelJob(){
            // Set before cancelling so a lookup already past its blocking call still skips
            // delivery.
            isCancel = true
            if (::job.isInitialized){
                job.cancel()
            }
            // The cancel listener runs synchronously on the calling thread, even when no lookup
            // was running.
            if (::cancelListener.isInitialized){
                cancelListener.onCancel()
            }

        }
    }
}
