/*
 * After normal splash creation, checks on an IO coroutine whether init is complete for the
 * database's update-user state, and if not, runs ConfigManager's retention process.
 */
package com.lantatix.util

import android.os.Bundle
import com.lantatix.common.FineCommonSplashScreen
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.ralvarel.english.db.AppDatabase
import com.ralvarel.english.util.ScreenPreference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class CommonSplashScreen : FineCommonSplashScreen() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // This scope is not tied to the activity, so the work continues after the splash finishes.
        CoroutineScope(Dispatchers.IO).launch {
            val isUpdated = ScreenPreference.getInstance(this@CommonSplashScreen).isInitComplete(AppDatabase.getDatabase(this@CommonSplashScreen).isUpdateUser())

            if (!isUpdated){
                ConfigManager.getInstance(this@CommonSplashScreen).doProcessRetention()
            }
        }
    }
}
