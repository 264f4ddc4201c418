/*
 * Decides whether to ask the user to exempt the app from battery optimizations, shows that request
 * dialog and records how it ended. The decision, the show count, a checked flag and the deny,
 * update and install dates all live in the AppDatabase held by each instance, so separate
 * instances share the same state. showInfoDialog gates on isNeedBatteryOptimizations, then hooks
 * DialogDetachListener to the activity's decor view so the dialog is logged and cancelled when
 * that view leaves its window. ResetWorker, enqueued with a ten-minute delay, clears the stored
 * state when the app is still not exempt, so the dialog can appear again.
 */
package com.lantatix.fineadscreensdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.AppDatabase
import java.util.Calendar
import java.util.concurrent.TimeUnit

class BatteryOptimizations(context: Context) {
    val mContext: Context = context
    /**
     * Backing store for the show count, the checked flag and the deny date read by the checks
     * below.
     */
    var userDB: AppDatabase = AppDatabase.getDatabase(context)
    companion object{
        val TAG = BatteryOptimizations::class.java.simpleName

        // Show-count cap: after two recorded closes the stored count is 2, so isLimitShowCount
        // returns true and the dialog is suppressed.
        const val MAX_SHOW_CNT = 2
        const val KEY_BATTERY_OPTIMIZATION_SHOW_CNT = "BatteryOptimizations_cnt"

        @JvmStatic
    fun requestBatteryOptimizationReset(mContext: Context){
            val tag = ResetWorker::class.java.simpleName
            // Each call enqueues a new one-shot request; nothing here replaces work already queued
            // under the same tag.
            val myWorkRequest = OneTimeWorkRequest.Builder(ResetWorker::class.java)
                .addTag(tag)
                .setInitialDelay(10, TimeUnit.MINUTES)
                .build()

            val workManager = WorkManager.getInstance(mContext)
            workManager.enqueue(myWorkRequest)
            LogUtil.e(TAG, "ResetWorker start")
    }

        @JvmStatic
    fun requestBatteryOptimizationSettings(mContext: Context){
            // A failed startActivity is caught and only logged, so callers get no signal that the
            // settings screen never opened.
            try{
                val intent = Intent()
                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                intent.data = Uri.parse("package:${mContext.packageName}")
                mContext.startActivity(intent)
            }catch (e: Exception){
                LogUtil.printStackTrace(e)
            }
    }

    }

    private fun getShowCount() = userDB.getIntValue(KEY_BATTERY_OPTIMIZATION_SHOW_CNT, 0)

    /**
     * Read-then-write on the stored count, returning the new value so onCloseDialog can compare it
     * with MAX_SHOW_CNT.
     */
    private fun incrementShowCount(): Int{
        val showCnt = getShowCount() + 1
        LogUtil.e(TAG, "addShowCount ::: $showCnt")
        userDB.setIntValue(KEY_BATTERY_OPTIMIZATION_SHOW_CNT, showCnt)
        return showCnt
    }

    fun isAvailableServerSetting(): Boolean{
        return ConfigManager.getInstance(mContext).isExceptBatteryOptimization
    }

    /**
     * Checks run in order and the first one that matches returns false; true comes only when the
     * app is not exempt, the user is not checked, no grace period applies, the cap is not reached
     * and the server flag allows it.
     */
    fun isNeedBatteryOptimizations(): Boolean{
        LogUtil.e(TAG, "isNeedBatteryOptimizations isAvailableServerSetting : ${isAvailableServerSetting()}")
        if(isIgnoringBatteryOptimizations()){
            LogUtil.e(TAG, "isNeedBatteryOptimizations isIgnoringBatteryOptimizations ::: return")
            return false
        }else if(isCheckedUser()){
            LogUtil.e(TAG, "isNeedBatteryOptimizations isCheckedUser ::: return")
            return false
        }else if(isIgnoredPeriod()){
            LogUtil.e(TAG, "isNeedBatteryOptimizations isIgnoredPeriod ::: return")
            return false
        }else if(isLimitShowCount()){
            LogUtil.e(TAG, "isNeedBatteryOptimizations isLimitShowCount ::: return")
            return false
        }else if(!isAvailableServerSetting()){
            LogUtil.e(TAG, "isNeedBatteryOptimizations !isAvailableServerSetting ::: return")
            return false
        }
        return true
    }

    fun saveBatteryIgnoreDenyDate() {
        AppDatabase.getDatabase(mContext).setBatterIgnoreDialogDenyDate()
    }

    fun isIgnoringBatteryOptimizations(): Boolean {
        val powerManager: PowerManager = mContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(mContext.packageName)
    }

    fun isCheckedUser(): Boolean{
        return userDB.isCheckBatteryIgnoreDialog()
    }

    fun setCheckedUser(isCheck: Boolean){
        userDB.setCheckBatteryIgnoreDialog(isCheck)
        // Unchecking also zeroes the count and the deny date, so neither the cap nor the deny
        // period blocks the next check.
        if(!isCheck){
            userDB.setIntValue(KEY_BATTERY_OPTIMIZATION_SHOW_CNT, 0)
            userDB.setLongValue("KEY_BATTERY_IGNORE_DENY_DATE", 0)
        }
    }

    fun isLimitShowCount(): Boolean{
        val showCnt = userDB.getIntValue(KEY_BATTERY_OPTIMIZATION_SHOW_CNT, 0)
        // A count of 1 gives false and a count of 2 gives true.
        return (showCnt >= MAX_SHOW_CNT)
    }

    /**
     * True while a stored deny date still lies ahead of now, or within one day after the last
     * update, or after first install when no update date is stored.
     */
    fun isIgnoredPeriod(): Boolean{
        val denyDate = Calendar.getInstance().apply {
            timeInMillis = userDB.getBatterIgnoreDialogDenyDate()
        }
        val todayDate = Calendar.getInstance()
        LogUtil.e(TAG, "isIgnoredPeriod denyDate(${CommonUtil.getReadableCalendar(denyDate)})")
        // A zero deny date means none was saved, so that case is skipped.
        if (denyDate.timeInMillis > 0 && todayDate.before(denyDate)) {
            LogUtil.e(TAG, "isIgnoredPeriod denyDate(${CommonUtil.getReadableCalendar(denyDate)}) ::: return")
            return true
        }

        val updateDate = Calendar.getInstance().apply {
            timeInMillis = userDB.getUpdateDate()
        }
        LogUtil.e(TAG, "isIgnoredPeriod updateDate(${CommonUtil.getReadableCalendar(updateDate)})")
        // Example: an update at 10:00 Monday suppresses the dialog until 10:00 Tuesday; the
        // install date is used only when no update date exists.
        if (updateDate.timeInMillis > 0) {
            if (isBeforeNextDay(updateDate)) {
                LogUtil.e(TAG, "isIgnoredPeriod updateDate(${CommonUtil.getReadableCalendar(updateDate)}) ::: return")
                return true
            }
        }else{
            val installDate = Calendar.getInstance().apply {
                timeInMillis = CommonUtil.getFirstInstallDate(mContext)
            }
            LogUtil.e(TAG, "isIgnoredPeriod installDate(${CommonUtil.getReadableCalendar(installDate)})")
            if (isBeforeNextDay(installDate)) {
                LogUtil.e(TAG, "isIgnoredPeriod installDate(${CommonUtil.getReadableCalendar(installDate)}) ::: return")
                return true
            }
        }

        return false
    }
    // Moves target forward by one day and checks whether now is still before it
    private fun isBeforeNextDay(target: Calendar): Boolean {
        // Mutates the passed Calendar; each caller here passes a freshly built instance, so
        // nothing else sees the change.
        target.add(Calendar.DATE, 1)
        val now = Calendar.getInstance()
        return now.before(target)
    }

    /**
     * Returns true once the dialog has shown, even if attaching the listener fails; a failure in
     * show() falls through to false.
     */
    fun showInfoDialog(): Boolean{
        if(isNeedBatteryOptimizations()){
            val dialog = BatteryOptimizationDialog(mContext)
            try{
                dialog.show()
                FirebaseAnalyticsHelper.getInstance(mContext).writeLog("OPTIMIZE_BATTERY_AUTO_SHOW")
                try {
                    // Throws ClassCastException when the context is not an Activity; it is caught,
                    // and the dialog then gets no detach handling.
                    val activity = mContext as Activity
                    activity.window.decorView.addOnAttachStateChangeListener(
                        DialogDetachListener(dialog, this))
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
                return true
            }catch (e: Exception){
                LogUtil.printStackTrace(e)
            }
        }
        return false
    }

    /**
     * Example: the first close stores count 1 and saves a deny date; the second stores count 2,
     * and no deny date is needed because the cap now blocks the dialog.
     */
    fun onCloseDialog(){
        val showCnt = incrementShowCount()
        if(showCnt < MAX_SHOW_CNT){
            saveBatteryIgnoreDenyDate()
        }
    }

    /**
     * Links a shown dialog to its BatteryOptimizations so that detaching the activity's decor view
     * ends that dialog.
     */
    class DialogDetachListener(private val dialog: BatteryOptimizationDialog,
                                       private val optimizations: BatteryOptimizations) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) {}
        override fun onViewDetachedFromWindow(view: View) {
            // Allow or deny is logged only after a click, judged by whether the app is exempt at
            // the moment the view detaches.
            if (dialog.isClickEvent()) {
                LogUtil.e(TAG, "onViewDetachedFromWindow batteryOptimizationsDialog.cancel()")
                if(optimizations.isIgnoringBatteryOptimizations()){
                    FirebaseAnalyticsHelper.getInstance(optimizations.mContext).writeLog("OPTIMIZE_BATTERY_AUTO_USER_ALLOW")
                }else{
                    FirebaseAnalyticsHelper.getInstance(optimizations.mContext).writeLog("OPTIMIZE_BATTERY_AUTO_USER_DENY")
                }
            }
            // The dialog is cancelled whether or not it was clicked; any exception from cancel is
            // logged and swallowed.
            try {
                dialog.cancel()
            } catch (e: IllegalArgumentException) {
                LogUtil.printStackTrace(e)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * Runs in the background with the application context and always reports success.
     */
    class ResetWorker(context: Context, params: WorkerParameters): Worker(context, params) {
        override fun doWork(): Result {

            LogUtil.e(TAG, "doWork")
            val applicationContext = getApplicationContext()

            val optimizations = BatteryOptimizations(applicationContext)
            // Only a still-unexempt app has its state reset; an exempt app keeps its stored count
            // and flags.
            if(!optimizations.isIgnoringBatteryOptimizations()){
                LogUtil.e(TAG, "isIgnoringBatteryOptimizations is off > will show dialog")
                optimizations.setCheckedUser(false)
            }

            return Result.success()
        }
    }
}
