/*
 * Builds its layout in code in onCreate: a title, a message and two equal-width buttons, with
 * texts looked up by resource name through ResourceLoader. Each button sets isClickEvent, logs its
 * choice to the analytics helper, runs its BatteryOptimizations call and then dismisses. Whoever
 * watches the dismissal can therefore tell a button press from a back press or an outside touch.
 */
package com.lantatix.fineadscreensdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * Asks the user to exempt the app from battery optimization. Allow opens the system request (and
 * schedules the re-check), close counts a refusal; isClickEvent tells whether either was pressed.
 */
public class BatteryOptimizationDialog extends Dialog
{
	private final Context mContext;
	private boolean isClickEvent = false;

	public BatteryOptimizationDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ResourceLoader loader = ResourceLoader.createInstance(mContext);
		// This is 20 dp in pixels, e.g. 40 px at density 2.0. The message gets half of it above
		// and below.
		int pad = (int) (20 * mContext.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(mContext);
		title.setText(loader.getString("fassdk_battery_optimization_title"));
		title.setTextSize(18);
		root.addView(title);

		TextView message = new TextView(mContext);
		message.setText(loader.getString("fassdk_battery_optimization_message"));
		message.setPadding(0, pad / 2, 0, pad / 2);
		root.addView(message);

		LinearLayout buttons = new LinearLayout(mContext);
		buttons.setOrientation(LinearLayout.HORIZONTAL);

		Button close = new Button(mContext);
		close.setText(loader.getString("fassdk_battery_optimization_close"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before dismiss so that the flag is already true when any dismiss listener
				// reads isClickEvent.
				isClickEvent = true;
				FirebaseAnalyticsHelper.getInstance(mContext).writeLog(FirebaseAnalyticsHelper.OPTIMIZE_BATTERY_AUTO_CLOSE);
				new BatteryOptimizations(mContext).onCloseDialog();
				dismiss();
			}
		});
		// Zero width with weight 1 on both buttons splits the row into two equal halves.
		buttons.addView(close, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button allow = new Button(mContext);
		allow.setText(loader.getString("fassdk_battery_optimization_allow"));
		allow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClickEvent = true;
				FirebaseAnalyticsHelper.getInstance(mContext).writeLog(FirebaseAnalyticsHelper.OPTIMIZE_BATTERY_AUTO_ALLOW);
				BatteryOptimizations.requestBatteryOptimizationSettings(mContext);
				BatteryOptimizations.requestBatteryOptimizationReset(mContext);
				dismiss();
			}
		});
		buttons.addView(allow, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		root.addView(buttons);
		setContentView(root);
	}

	public boolean isClickEvent() {
		return isClickEvent;
	}
}
