/*
 * Source-retained int constants for the lock view's mode. SIGN_IN and SIGN_UP reuse the values 0
 * and 1 of PASSWORD and PATTERN.
 */
package com.lantatix.fineadscreensdk.screenlock;

import android.annotation.SuppressLint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@SuppressLint("UniqueConstants")
public @interface ScreenLockMode
{
	public final static int PASSWORD    = 0;
	public final static int PATTERN     = 1;
	
	/**
	 * Equal to PATTERN and PASSWORD respectively, so code that holds only the int cannot tell
	 * these pairs apart.
	 */
	public final static int SIGN_IN     = 1;
	public final static int SIGN_UP     = 0;
}
