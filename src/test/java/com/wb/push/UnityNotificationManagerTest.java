/*
 * Exercises UnityNotificationManager under Robolectric through the shadowed NotificationManager
 * and AlarmManager. It covers immediate notifications, alarms that show a notification when their
 * PendingIntent is sent, replacement by id, and cancellation. setUp gives UnityPlayer a live
 * activity, which UnityNotification needs in order to build, and clears alarms left by earlier
 * tests. An alarm firing is simulated by sending its operation and idling the main looper, so the
 * receiver runs and posts the notification.
 */
package com.wb.push;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityNotificationManagerTest {
	private ShadowNotificationManager notifications;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// UnityNotification builds with this activity as its context, so it must be set before any
		// notification is shown.
		UnityPlayer.currentActivity = activity;
		notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// Alarms of earlier tests stay in the manager's static map.
		UnityNotificationManager.cancelAll();
	}

	private static UnityNotification notification(String title) {
		UnityNotificationData data = new UnityNotificationData();
		data.contentTitle = title;
		data.contentText = "text of " + title;
		// A valid small icon is set because Android rejects a notification posted without one.
		data.mIconResourceId = android.R.drawable.ic_dialog_info;
		return new UnityNotification(data);
	}

	private String shown(int id, String extra) {
		// Reads a title or text back from the posted notification's extras, where
		// Notification.Builder stores them.
		return notifications.getNotification(id).extras.getCharSequence(extra).toString();
	}

	@Test
	public void showNotificationShowsItAndTheSameIdReplacesIt() {
		UnityNotificationManager.showNotification(1, notification("first"));
		UnityNotificationManager.showNotification(1, notification("second"));
		// Showing under the same id twice leaves one notification, which holds the second one's
		// content.
		assertEquals(1, notifications.size());
		assertEquals("second", shown(1, Notification.EXTRA_TITLE));
		assertEquals("text of second", shown(1, Notification.EXTRA_TEXT));
	}

	@Test
	public void alarmIsSetReplacedAndShowsTheNotificationWhenItFires() throws Exception {
		UnityNotificationManager.showNotification(2, notification("once"), 1000L, 0L);
		// A repeat interval of 0 marks the first alarm as one-time.
		assertEquals(0L, alarms.getNextScheduledAlarm().getIntervalMs());
		UnityNotificationManager.showNotification(2, notification("repeated"), 5000L, 60000L);
		// Setting an alarm again for id 2 replaces the earlier alarm rather than adding a second
		// one.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(5000L, alarm.getTriggerAtMs());
		assertEquals(60000L, alarm.getIntervalMs());
		// A scheduled alarm shows nothing until it fires.
		assertEquals(0, notifications.size());
		// Sending the operation delivers the broadcast; idling the main looper then runs the
		// receiver, which posts the notification.
		alarm.operation.send();
		shadowOf(getMainLooper()).idle();
		assertEquals("repeated", shown(2, Notification.EXTRA_TITLE));
		// As after a restart:
		Field map = UnityNotificationManager.class.getDeclaredField("alarms");
		map.setAccessible(true);
		((Map<?, ?>) map.get(null)).clear();
		UnityNotificationManager.showNotification(2, notification("restarted"), 5000L, 0L);
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(getMainLooper()).idle();
		assertEquals("restarted", shown(2, Notification.EXTRA_TITLE));
	}

	private static void showNowAndLater(int... ids) {
		for (int id : ids) {
			UnityNotificationManager.showNotification(id, notification("now " + id));
			// Each id gets a notification shown now and an alarm at 1000 ms times the id; for
			// example, id 4 fires at 4000.
			UnityNotificationManager.showNotification(id, notification("later " + id), 1000L * id, 0L);
		}
	}

	@Test
	public void cancelDropsOnlyThatIdAndIgnoresAnUnknownOne() throws Exception {
		showNowAndLater(3, 4);
		UnityNotificationManager.cancel(3);
		UnityNotificationManager.cancel(99);
		// Cancelling id 3 removes its shown notification and its alarm, and cancelling the unknown
		// id 99 must not throw.
		assertNull(notifications.getNotification(3));
		assertEquals("now 4", shown(4, Notification.EXTRA_TITLE));
		// Only id 4's alarm remains, triggering at 4 × 1000 ms.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(4000L, alarms.getNextScheduledAlarm().getTriggerAtMs());
		// Set again after cancel, it shows the new notification.
		UnityNotificationManager.showNotification(3, notification("again"), 1000L, 0L);
		// Firing the re-set alarm must show the new content, so cancel did not leave id 3 blocked.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(getMainLooper()).idle();
		assertEquals("again", shown(3, Notification.EXTRA_TITLE));
	}

	@Test
	public void cancelAllDropsEveryAlarmAndNotification() {
		showNowAndLater(5, 6);
		UnityNotificationManager.cancelAll();
		// Both shown notifications and both alarms must be gone.
		assertEquals(0, notifications.size());
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
