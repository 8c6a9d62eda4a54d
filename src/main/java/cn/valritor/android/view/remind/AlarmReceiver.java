/*
 * Shows a notification for each reminder alarm broadcast. Before it does so, it checks the
 * preferences file named in the intent and stays silent if that reminder's flag is now negative.
 * On Android O and later it first creates the channel, because a notification needs one there.
 */
package cn.valritor.android.view.remind;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the reminders' alarms (Remind.setAlarm) and shows each as a notification with the
 * alarm's title and message.
 */
public class AlarmReceiver extends BroadcastReceiver {

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_ID = "id";
	/** The reminder's preferences file: a reminder switched off since (flag -1) shows nothing. */
	public static final String EXTRA_TAG = "tag";
	private static final String CHANNEL_ID = "remind";

	@Override
	public void onReceive(Context context, Intent intent) {
		String tag = intent.getStringExtra(EXTRA_TAG);
		// With no tag, the check is skipped. A missing flag reads as 0, so the notification still
		// shows.
		if (tag != null && context.getSharedPreferences(tag, Context.MODE_PRIVATE).getInt("flag", 0) < 0) {
			return;
		}
		String title = intent.getStringExtra(EXTRA_TITLE);
		String message = intent.getStringExtra(EXTRA_MESSAGE);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists is harmless, so this runs on every alarm.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "提醒",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true);
		// The id extra, or 0 when it is absent, is the notification id, so a later alarm with the
		// same id replaces the shown notification.
		manager.notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
	}
}
