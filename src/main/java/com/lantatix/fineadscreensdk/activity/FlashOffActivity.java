/*
 * Turns the flashlight off in onCreate and finishes at once, so the screen never shows a layout of
 * its own. A failure of the flash call is only logged, and the activity still closes.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.CamManager;

/**
 * Invisible screen behind the switch of the flash notification: turns the flashlight off and
 * closes.
 */
public class FlashOffActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            CamManager.getInstance(this).turnFlash(false);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        finish();
    }
}
