/*
 * ConfigClient calls it once per request, from that request's worker thread.
 */
package com.lantatix.fineadscreensdk.config;

/**
 * Told when a request to the config server has ended.
 */
public interface OnRemoteConfigDataReceiveListener
{
	void onRemoteConfigDataReceived(boolean success);
}
