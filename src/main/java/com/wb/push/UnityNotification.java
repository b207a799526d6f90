/*
 * Builds an Android Notification from the fields of its UnityNotificationData. It uses
 * UnityPlayer.currentActivity as the context, so that activity must be set before getNotification
 * is called.
 */
package com.wb.push;

import android.app.Notification;

import com.unity3d.player.UnityPlayer;

public class UnityNotification {
	private final UnityNotificationData mData;

	public UnityNotification(UnityNotificationData data) {
		mData = data;
	}

	public UnityNotificationData GetUND() {
		return mData;
	}

	public Notification getNotification() {
		Notification.Builder builder = new Notification.Builder(UnityPlayer.currentActivity)
				.setSmallIcon(mData.mIconResourceId)
				.setContentTitle(mData.contentTitle)
				.setContentText(mData.contentText)
				.setOngoing(mData.sticky)
				.setLights(mData.argb, mData.onMs, mData.offMs);
		// Vibration is the only default applied; with it off, no defaults are set.
		if (mData.vibrate) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		return builder.build();
	}
}
