package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.ralvarel.english.db.AppDatabase;

/**
 * 다크테마 유틸
 */

public class DarkThemeUtil {
    /**
     * 다크 테마 여부에 따라 테마 적용
     */
    public static void apply(Context context){
        // The stored user setting decides the mode, not the system setting.
        AppDatabase mAppDatabase = AppDatabase.getDatabase(context);
        // 다크테마 여부에 따라 테마 적용
        AppCompatDelegate.setDefaultNightMode(
                mAppDatabase.isDarkTheme() ?
                        AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * 다크 테마 활성화 여부 체크하여 리턴
     * @return true : 다크테마 활성화
     */
    public static boolean isEnabled(Context context){
        // Reads the mode actually in effect, which may differ from the stored setting until apply
        // runs.
        int nightModeFlags =
                context.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }
}
