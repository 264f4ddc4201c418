/*
 * Callback reporting whether SDK initialisation succeeded.
 */
package com.lantatix.fineadscreensdk.api;

/**
 * Told once ScreenAPI.doInitSDK has finished (called on the init thread).
 */
public interface ScreenSDKInitListener
{
	void onInitialized(boolean success);
}
