/*
 * Single-method callback; the implementer parses the received JSON text itself.
 */
package com.lantatix.push;

/**
 * Gets the data of a push message as one JSON string.
 */
public interface OnMessageListener
{
	void onMessageReceived(String remoteDataJson);
}
