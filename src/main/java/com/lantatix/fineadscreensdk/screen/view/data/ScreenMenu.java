/*
 * Plain holder of a menu entry's icon resource id, label and click listener, in public mutable
 * fields set by the constructor.
 */
package com.lantatix.fineadscreensdk.screen.view.data;

import android.view.View;

/**
 * One menu entry a contents loader offers on the lock screen: icon, label and click handler.
 */
public class ScreenMenu
{
	public int iconRcsID;
	public String label;
	public View.OnClickListener clickListener;

	public ScreenMenu(int iconRcsID, String label, View.OnClickListener clickListener) {
		this.iconRcsID = iconRcsID;
		this.label = label;
		this.clickListener = clickListener;
	}
}
