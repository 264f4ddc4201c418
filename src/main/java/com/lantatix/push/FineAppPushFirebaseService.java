/*
 * A FirebaseMessagingService subclass that logs each incoming message and forwards it to the
 * receiver from getReceiver. The app's subclass supplies both the receiver and isAvailableService.
 */
package com.lantatix.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lantatix.util.LogUtil;

/**
 * Base of the app's push service: hands each message to the receiver the app supplies.
 */
public abstract class FineAppPushFirebaseService extends FirebaseMessagingService
{
	public abstract FineAppPushReceiver getReceiver();

	/**
	 * Whether the app's own long-running service is up (and will show notices itself).
	 */
	public abstract boolean isAvailableService();

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		LogUtil.e("FineAppPushFirebaseService", "onMessageReceived");
		FineAppPushReceiver receiver = getReceiver();
		// Without a receiver the message is only logged.
		if (receiver != null) receiver.onReceive(remoteMessage);
	}
}
