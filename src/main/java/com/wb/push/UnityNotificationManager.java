package com.wb.push;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Static manager class bridging android notifications with Unity
 * Uses static activity
 */
@SuppressLint("UseSparseArrays")
public class UnityNotificationManager {
	/**
	 * Keyed by notification id; holds only alarms scheduled through this class in the current
	 * process.
	 */
	static private Map<Integer, PendingIntent> alarms = new HashMap<Integer, PendingIntent>();
	static private UnityNotificationAlarmReceiver alarmReceiver;
	
	/**
	 * Sends the notification to the system for displaying.
	 * Might be called on the fly to show notifications.
	 * @param id - ID of the notification
	 * @param unityNotification - actual notification to show (with data)
	 */
	public static void showNotification(int id, UnityNotification unityNotification) {
		Notification notification = unityNotification.getNotification();
		NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reusing an id replaces the notification already shown under it.
		notificationManager.notify(id, notification);
	}
	
	/**
	 * Sends the notification to the system for an alarm registration.
	 * @param id - ID of the notification
	 * @param unityNotification - notification data to be used for an alarm
	 * @param startTime - time in milliseconds when the alarm should start
	 * @param repeatInterval - interval in milliseconds for repetition; 0 for no repetition.
	 */
	public static void showNotification(int id, UnityNotification unityNotification, long startTime, long repeatInterval) {
		Context context = UnityPlayer.currentActivity;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		//If there's already an intent with that ID, cancel this
		if (alarms.containsKey(id)) {
			PendingIntent alarmIntent = alarms.get(id);
			alarmManager.cancel(alarmIntent);
			// Cancelling the PendingIntent itself makes getBroadcast below create a new one with
			// the new extras instead of returning the old one.
			alarmIntent.cancel();
			alarms.remove(id);
		}
		
		//Register intent filter
		IntentFilter filter = new IntentFilter("com.wb.push.NOTIFICATION_ALARM");
		if (alarmReceiver == null) {
			alarmReceiver = new UnityNotificationAlarmReceiver();
			context.getApplicationContext().registerReceiver(alarmReceiver, filter);
		}
		
		//Build intent with notification
		Intent intent = new Intent(context, UnityNotificationAlarmReceiver.class);
		// Extras are ignored when Android matches intents, so this per-id type is what keeps each
		// id's PendingIntent distinct; without it every id would share one PendingIntent, since
		// the request code is always 0.
		intent.setType("notification/id_" + id);
		intent.putExtra("id", id);
		intent.putExtra("notification", unityNotification.getNotification());
		UnityNotificationData und = unityNotification.GetUND();
		intent.putExtra("contentTitle", und.contentTitle);
		intent.putExtra("contentText", und.contentText);
		intent.putExtra("vibrate", und.vibrate);
		intent.putExtra("sticky", und.sticky);
		intent.putExtra("argb", und.argb);
		intent.putExtra("onMs", und.onMs);
		intent.putExtra("offMs", und.offMs);
		intent.putExtra("mIconResourceId", und.mIconResourceId);
		
		//Register alarm intent
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarms.put(id, alarmIntent);
		
		//Set alarm
		if (repeatInterval <= 0) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, alarmIntent);
		} else {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, repeatInterval, alarmIntent);
		}
	}
	
	/**
	 * Cancels notification with the given ID. Both alarms and already sent notifications.
	 * Doesn't do anything if nothing is found.
	 * @param id - notification ID.
	 */
	public static void cancel(int id) {
		Context context = UnityPlayer.currentActivity;
		if (alarms.containsKey(id)) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(alarms.get(id));
			alarms.get(id).cancel();
			alarms.remove(id);
		}
		//In case the notification was already sent out
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs even when no alarm is tracked, so an already shown notification is still removed.
		notificationManager.cancel(id);
		
	}
	
	/**
	 * Cancels all notifications and alarms.
	 */
	public static void cancelAll() {
		Context context = UnityPlayer.currentActivity;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for(Map.Entry<Integer, PendingIntent> entry : alarms.entrySet()) {
			alarmManager.cancel(entry.getValue());
			entry.getValue().cancel();
		}
		// Cleared after the loop, not inside it, so the entry set is not modified while iterating.
		alarms.clear();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
}
