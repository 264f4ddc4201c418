/*
 * Callbacks through which a lock view reports unlock, cancel, password-recovery, settings requests
 * and a newly confirmed password.
 */
package com.lantatix.fineadscreensdk.screenlock;

import android.view.View;

public interface ScreenLockListener {

	public void onInflateView(View topView);

	public void onFindPassword(int lockType);

	public void onScreenLockSetting();

	public void onCancel();

	public void onScreenUnlock();

	public void onSuccessSetting(String password);
}
