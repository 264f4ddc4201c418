/*
 * Reads device facts through Android system APIs. getNavBarHeight picks a framework navigation-bar
 * dimension by tablet status and orientation. isInCall reads the AudioManager mode.
 */
package com.lantatix.fineadscreensdk.util

import android.content.Context
import android.content.Context.AUDIO_SERVICE
import android.content.res.Configuration
import android.content.res.Resources
import android.media.AudioManager
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.lantatix.util.LogUtil

/**
 * 안드로이드 유틸
 */
object AndroidUtils {

    // 네비게이션 바 높이(px) 반환, 구할 수 없으면 0
    @JvmStatic
    fun getNavBarHeight(c: Context): Int {
        // Stays 0 when a hardware menu or back key exists, when the resource is missing, or when
        // any step throws.
        var result = 0

        try {
            val hasMenuKey = ViewConfiguration.get(c).hasPermanentMenuKey()
            val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            // A software navigation bar is assumed only when neither key is reported.
            if (!hasMenuKey && !hasBackKey) {
                // 네비게이션 바가 있는 경우에만 높이를 계산합니다.
                val res: Resources = c.resources
                val orientation = res.configuration.orientation
                val isTablet = isTablet(c)

                // Example: a landscape phone looks up navigation_bar_width, a landscape tablet
                // navigation_bar_height_landscape; portrait always uses navigation_bar_height.
                val resourceId = res.getIdentifier(
                    if (isTablet) {
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) "navigation_bar_height" else "navigation_bar_height_landscape"
                    } else {
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) "navigation_bar_height" else "navigation_bar_width"
                    },
                    "dimen",
                    "android"
                )

                // getIdentifier returns 0 when no such resource exists.
                if (resourceId > 0) {
                    result = res.getDimensionPixelSize(resourceId)
                }
            }
        } catch (_: Exception) {
        }

        return result
    }

    // 태블릿 여부 반환하는 함수
    private fun isTablet(c: Context): Boolean {
        // Large and xlarge screen sizes count as tablets.
        return (c.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }


    @JvmStatic
    fun isInCall(c: Context): Boolean {
        val audioManager = c.getSystemService(AUDIO_SERVICE) as AudioManager
        // Ringtone mode counts too, so a ringing incoming call also returns true.
        val isInCall = audioManager.mode == AudioManager.MODE_IN_CALL ||
                audioManager.mode == AudioManager.MODE_IN_COMMUNICATION ||
                audioManager.mode == AudioManager.MODE_RINGTONE
        LogUtil.e("isInCall", "isInCall ${isInCall}")
        return isInCall
    }
}
