/*
 * Holds what every reminder shares: the context, its own preferences file and editor, the default
 * car, the message prefix, time formatting, and the alarm scheduling. Subclasses store their flag,
 * hour and minutes through sp and editor, and UpdateAlarmTime turns the car's data into a call to
 * setAlarm. Because the preferences file doubles as the alarm's tag, AlarmReceiver can re-check
 * the flag when the alarm fires.
 */
package cn.valritor.android.view.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of the four reminders. Each keeps its choice in the private preferences file named by its
 * TAG: "flag" (-1 off, else the index of the chosen option in its array), "hour" and "mins". A
 * reminder schedules one alarm at a time; AlarmReceiver shows it as a notification.
 */
public abstract class Remind {

	protected Context context;
	protected String TAG;
	protected ValriTorService valritorService;
	protected LocalStorageService localStorageService;
	protected SharedPreferences sp;
	protected SharedPreferences.Editor editor;

	public Remind(Context context, String TAG, ValriTorService valritorService) {
		this.context = context;
		this.TAG = TAG;
		this.valritorService = valritorService;
		this.localStorageService = new LocalStorageService(context);
		// TAG names the preferences file as well as the log tag, so every reminder needs a
		// distinct TAG.
		this.sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		// One editor is kept for the object's life; edits made through it persist only once
		// committed or applied.
		this.editor = sp.edit();
	}

	/** Works out the reminder time from the default car and its fees and sets the alarm. */
	public abstract void UpdateAlarmTime();

	/** The string-array resource of the reminder's options. */
	public abstract int getArrayID();

	/** The label of the chosen option. */
	public abstract String getArrayValue();

	public abstract int getFlag();

	public abstract void setFlag(int which);

	public abstract int getHour();

	public abstract int getMins();

	public abstract void setHour(int hour);

	public abstract void setMins(int mins);

	/** The default car, or null when there is none. */
	protected Car getCar() {
		return valritorService.getDefaultCar();
	}

	/** Two digits, zero-padded: 9 gives "09". */
	protected String intToTimeString(int value) {
		// Only values below 10 are padded: 5 gives "05", 12 gives "12".
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/** The time shown after an option's label, e.g. "09:30". */
	public String toTimeString(int hour, int mins) {
		return intToTimeString(hour) + ":" + intToTimeString(mins);
	}

	/** The start of every reminder message, naming the car by its licence when it has one. */
	protected String getPreMsg() {
		Car car = getCar();
		// A null or empty licence falls back to the plain prefix, never "null".
		if (car != null && car.getCarLicense() != null && !car.getCarLicense().isEmpty()) {
			return "您的爱车" + car.getCarLicense();
		}
		return "您的爱车";
	}

	protected void print(long millis) {
		// Logs the millis as local date and time, for checking a computed alarm moment.
		Log.d(TAG, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)));
	}

	/**
	 * A one-shot alarm at when. Its broadcast reaches AlarmReceiver with the title and message;
	 * id is the request code, so a later alarm with the same id replaces this one, and the
	 * notification id.
	 */
	protected void setAlarm(long when, String message, String action, String title, int id) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		// The action is part of the PendingIntent's identity, so two reminders with equal ids but
		// different actions hold separate alarms.
		intent.setAction(action);
		intent.putExtra(AlarmReceiver.EXTRA_TITLE, title);
		intent.putExtra(AlarmReceiver.EXTRA_MESSAGE, message);
		intent.putExtra(AlarmReceiver.EXTRA_ID, id);
		// The preferences name travels with the alarm, so AlarmReceiver can drop it if the
		// reminder was switched off meanwhile.
		intent.putExtra(AlarmReceiver.EXTRA_TAG, TAG);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock millis and wakes the device. On Android 4.4 and later, set()
		// lets the system deliver the alarm somewhat late.
		alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
	}
}
