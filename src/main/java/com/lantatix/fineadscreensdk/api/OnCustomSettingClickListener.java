/*
 * Callback for a tap on a custom settings row, receiving the tapped view.
 */
package com.lantatix.fineadscreensdk.api;

import android.view.View;

/**
 * Tap on a custom settings row.
 */
public interface OnCustomSettingClickListener
{
	void onClick(View view);
}
