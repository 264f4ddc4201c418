/*
 * Declares a single callback, onResult, that passes an owner an int result code.
 */
package com.lantatix.fineadscreensdk.activity.dialog;

public interface CommonDialogPermOwner {
	public void onResult(int resultCode);
}
