/*
 * Starts the PermCheckActivity permission check as its own screen. Both entry points put the
 * permission group names and a lock method into the intent and start it for a result, so the
 * caller gets RESULT_OK or RESULT_CANCELED back in onActivityResult.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Intent;

import com.lantatix.util.LogUtil;

/**
 * Permission check of the new onboarding. It runs the same flow as PermCheckActivity (GROUP_*
 * names in, RESULT_OK or RESULT_CANCELED out).
 */
public class ScreenInitPermCheckActivity extends PermCheckActivity {

    public static void startActivityForResult(Activity activity, int request_code, String[] checkPermGroups) {
        // Callers that give no lock method pass 2, which reaches PermCheckActivity unchanged.
        startActivityForResult(activity, request_code, checkPermGroups, 2);
    }

    public static void startActivityForResult(Activity activity, int request_code, String[] checkPermGroups, int lockMethod) {
        try {
            Intent intent = new Intent(activity, ScreenInitPermCheckActivity.class);
            intent.putExtra(PARAM_PERM_GROUPS, checkPermGroups);
            intent.putExtra(PARAM_LOCK_METHOD, lockMethod);
            activity.startActivityForResult(intent, request_code);
        } catch (Exception e) {
            // A failure to start is only logged, so the caller then gets no result at all.
            LogUtil.printStackTrace(e);
        }
    }
}
