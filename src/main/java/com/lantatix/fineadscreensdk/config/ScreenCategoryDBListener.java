/*
 * ConfigClient.doGetContentsConfigurations reports only 0, 1 or 2 through it, from a worker
 * thread.
 */
package com.lantatix.fineadscreensdk.config;

/**
 * Result of a contents database check or download.
 * 0 up to date / loaded, 1 updated, 2 error or nothing to do, 3 low storage, -1 error.
 */
public interface ScreenCategoryDBListener
{
	void onLoad(int statusCode);
}
