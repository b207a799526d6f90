/*
 * Reads the Notification and the id that were put as extras in the alarm's intent, and posts that
 * notification. A notification already shown under the same id is replaced.
 */
package com.wb.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the notification of an alarm that UnityNotificationManager set, when it fires.
 */
public class UnityNotificationAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = intent.getParcelableExtra("notification");
		// A missing id extra falls back to 0.
		notificationManager.notify(intent.getIntExtra("id", 0), notification);
	}
}
