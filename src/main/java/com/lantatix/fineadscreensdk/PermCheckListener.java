/*
 * Callback pair for a permission check: one for granted and one for denied.
 */
package com.lantatix.fineadscreensdk;

/**
 * Result of PermissionChecker.doCheck for one permission group.
 */
public interface PermCheckListener
{
	void onPermissionGranted();

	void onPermissionDenied(boolean isPermanentlyDenied);
}
