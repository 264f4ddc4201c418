/*
 * Callback for a switch change on a custom settings row, receiving the new state.
 */
package com.lantatix.fineadscreensdk.api;

/**
 * Switch change on a custom settings row.
 */
public interface OnCustomSettingChangeListener
{
	void onChange(boolean isChecked);
}
