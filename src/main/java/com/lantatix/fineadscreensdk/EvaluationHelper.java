/*
 * Counts settings-screen visits in its own preferences file and shows DialogFactory's evaluation
 * dialog on every fifth one, as long as ScreenPreference still allows evaluation. Any failure is
 * logged and swallowed.
 */
package com.lantatix.fineadscreensdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.view.DialogFactory;

/**
 * Asks for a rating from the settings screen: every EVALUATE_TERM-th visit, until the user has
 * rated (ScreenPreference.getShouldEvaluate turns false).
 */
public class EvaluationHelper
{
	private static final String PREF_NAME = "fassdk_evaluation";
	private static final String KEY_VISIT_COUNT = "KEY_VISIT_COUNT";
	private static final int EVALUATE_TERM = 5;

	public static void doEvluateCheck(Activity activity) {
		if (activity == null || activity.isFinishing()) return;
		try {
			if (!ScreenPreference.getInstance(activity).getShouldEvaluate()) return;

			SharedPreferences pref = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			// The count grows only while evaluation is still allowed, and it is saved before the
			// check, so visits 5, 10, 15 and so on show the dialog.
			int count = pref.getInt(KEY_VISIT_COUNT, 0) + 1;
			pref.edit().putInt(KEY_VISIT_COUNT, count).apply();
			if (count % EVALUATE_TERM != 0) return;

			Dialog dialog = DialogFactory.getEvaluationDialog(activity);
			if (dialog != null) dialog.show();
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}
}
