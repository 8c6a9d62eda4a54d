/*
 * Robolectric tests that use the reminder settings screen the way a user would, then check what it
 * schedules and shows. Each test saves a car with licence 京A10001 through ValriTorService, and
 * sometimes fees as well. It opens the screen through row "4" of base settings and picks an option
 * and a time in the row's dialog with choose(). It then uses only() to assert that exactly one
 * alarm exists, with the expected trigger minute, title and message. The expected trigger is the
 * due date worked out from the saved dates, at the picked time, minus the advance the option
 * names. fire() delivers an alarm and collects the notifications it leads to.
 */
package cn.valritor.android.view.remind;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import cn.valritor.android.R;
import cn.valritor.android.TestApp;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.view.fragments.BaseSettingFragment;
import cn.valritor.android.view.fragments.RemindFragment;

import static cn.valritor.android.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 提醒设置 from base settings row 4: the picker, the four reminders' alarms and their notification. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {
	static {
		// Runs in the static initializer, so the server is up before any instance field builds the
		// service or any test opens a screen.
		TestServer.start();
	}

	/**
	 * 24 × 60 × 60 × 1000 ms. Advances are subtracted as whole days here, so "a week" is 7 * DAY
	 * and "a month" is 30 * DAY.
	 */
	static final long DAY = 86400000L;
	final Context app = RuntimeEnvironment.getApplication();
	final ValriTorService service = new ValriTorService(app);
	/**
	 * Robolectric's shadow only records the alarms set, so tests read and fire them directly
	 * instead of waiting for real time.
	 */
	final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/** That day at h:m. */
	static long at(Calendar c, int h, int m) {
		// Changes c itself and leaves its seconds and milliseconds as they were. only() compares
		// to the minute, so those leftovers never decide a test.
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, m);
		return c.getTimeInMillis();
	}

	static String ymd(Calendar c) {
		// This is the form in which the car's buyTime and inspectionTime are saved here.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	Car car(String buy, String check) {
		Car c = new Car();
		// The licence ends in 1, which the limitation test relies on for Monday restrictions.
		c.userToken = "device";
		c.carLicense = "京A10001";
		c.buyTime = buy;
		c.inspectionTime = check;
		return service.saveCar(c);
	}

	void fee(Car car, int type, Calendar date, int km) throws Exception {
		// Mileage goes in as a string ("" + 5000 gives "5000"), and every fee costs "100".
		service.saveFee(TestApp.fee(car, type, date.getTime(), "" + km, null, "100"));
	}

	/** Base settings, row 4, as a user opens it. */
	Activity open() {
		Activity settings = TestApp.open(BaseSettingFragment.class);
		// Robolectric only records the started activity, so the test checks which fragment the
		// intent names and launches it itself with run().
		settings.findViewById(R.id.llcontainer).findViewWithTag("4").performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(RemindFragment.class.getName(), next.getStringExtra("FragmentToShow"));
		return run(next);
	}

	/** Taps the row, picks option and time, 确定. */
	static void choose(Activity a, int row, int option, int hour, int mins) {
		a.findViewById(row).performClick();
		// The option value is an index into the row's list. For the check row, 0 is a month ahead,
		// 1 a week and 2 three days, as the expected descriptions and alarms below show.
		Dialog d = ShadowDialog.getLatestDialog();
		((NumberPicker) d.findViewById(R.id.npNumberPicker)).setValue(option);
		TimePicker tp = (TimePicker) d.findViewById(R.id.tpTimerPicker);
		tp.setCurrentHour(hour);
		tp.setCurrentMinute(mins);
		d.findViewById(R.id.bt_confirm).performClick();
		// The dialog must close on 确定; if it stays open, the choice was not taken.
		assertFalse(d.isShowing());
	}

	/** The only alarm scheduled: its time, and the title and message it broadcasts. */
	ScheduledAlarm only(long when, String title, String message) {
		List<ScheduledAlarm> all = alarms.getScheduledAlarms();
		// Exactly one alarm is allowed, so a new choice for a row must replace its earlier alarm
		// rather than add one. The maintenance and limitation tests rely on this across repeated
		// choices.
		assertEquals(1, all.size());
		ScheduledAlarm a = all.get(0);
		// The extras come from the intent saved in the alarm's PendingIntent, which is what the
		// receiver gets when it fires.
		Intent i = shadowOf(a.operation).getSavedIntent();
		assertEquals(title, i.getStringExtra(AlarmReceiver.EXTRA_TITLE));
		assertEquals(message, i.getStringExtra(AlarmReceiver.EXTRA_MESSAGE));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(when),
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(a.triggerAtTime));
		return a;
	}

	List<Notification> fire(ScheduledAlarm a) {
		alarms.fireAlarm(a);
		// Runs the main looper so the broadcast receiver handles the alarm before the
		// notifications are read.
		idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void pickerStoresAndShowsTheChoice() {
		car(null, null);
		Activity a = open();
		// These are the defaults before any choice: a month ahead at 10:00 for the check, and the
		// same day at 20:00 for limitation.
		assertEquals("提前一个月10:00", text(a, R.id.tvCheckDescription));
		assertEquals("当天提醒20:00", text(a, R.id.tvLimitationDescription));
		choose(a, R.id.vCheckRemind, 2, 9, 5);
		// Hours and minutes are zero-padded, so 9:05 shows as 09:05.
		assertEquals("提前三天09:05", text(a, R.id.tvCheckDescription));
		// A freshly opened screen shows the same text, so the choice was stored and not just
		// displayed.
		assertEquals("提前三天09:05", text(open(), R.id.tvCheckDescription));
		// With no buy or inspection date saved, the choice schedules nothing.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void checkAlarmAYearAfterInspectionAndItsNotification() {
		Calendar check = day(-100);
		// Bought 1000 days ago and inspected 100 days ago, the car is over a year past purchase,
		// so the next check falls one year after the inspection.
		car(ymd(day(-1000)), ymd(check));
		choose(open(), R.id.vCheckRemind, 1, 9, 30);
		check.add(Calendar.YEAR, 1);
		// Option 1 is a week: the trigger is inspection + 1 year at 09:30, minus 7 * DAY.
		List<Notification> shown = fire(only(at(check, 9, 30) - 7 * DAY, "车检",
				"您的爱车京A10001还有一周就到车检时间了，别忘记哦"));
		assertEquals(1, shown.size());
		// The posted notification repeats the alarm's title and message.
		assertEquals("车检", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("您的爱车京A10001还有一周就到车检时间了，别忘记哦", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void inspectionWithinAYearOfPurchaseAddsTwoYears() {
		Calendar check = day(-100);
		// Bought 300 days ago and inspected 100 days ago, the inspection falls within a year of
		// purchase. The next check is then two years after it, and option 0 sets the alarm 30 days
		// earlier at 10:00.
		car(ymd(day(-300)), ymd(check));
		choose(open(), R.id.vCheckRemind, 0, 10, 0);
		check.add(Calendar.YEAR, 2);
		only(at(check, 10, 0) - 30 * DAY, "车检", "您的爱车京A10001还有一个月就到车检时间了，别忘记哦");
	}

	@Test
	public void insuranceAlarmAYearAfterTheLastInsuranceFee() throws Exception {
		Calendar paid = day(-100);
		// The insurance fee paid 100 days ago falls due again a year later. Option 0 puts the
		// alarm 30 days before that, at 08:00.
		fee(car(null, null), 3, paid, 0);
		choose(open(), R.id.vInsuranceRemind, 0, 8, 0);
		paid.add(Calendar.YEAR, 1);
		only(at(paid, 8, 0) - 30 * DAY, "保险", "您的爱车京A10001还有一个月保险就要到期了，记得续险哦");
	}

	@Test
	public void limitationAlarmTheEveningBeforeTheNextRestrictedDay() throws Exception {
		// The city decides which restriction rules apply.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("default_city", "北京").commit();
		car(null, null);
		Activity a = open();
		// 北京 restricts licences ending in 1 on Mondays; the server's reply comes asynchronously.
		assertTrue(TestServer.await(() -> {
			// Chosen again on every retry until the restriction data has arrived and an alarm
			// exists. Each retry replaces the earlier alarm, so only one remains.
			choose(a, R.id.vLimitationRemind, 1, 21, 0);
			return !alarms.getScheduledAlarms().isEmpty();
		}));
		Calendar c = day(0);
		c.set(Calendar.HOUR_OF_DAY, 21);
		// Finds the first Monday at 21:00 whose eve is still ahead. Run on a Sunday at 20:00, the
		// next day's 21:00 minus DAY is Sunday 21:00, still ahead, so that Monday is kept. At
		// 22:00 the loop moves on to the Monday after.
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY || c.getTimeInMillis() - DAY < System.currentTimeMillis()) {
			c.add(Calendar.DATE, 1);
		}
		// The alarm goes off at 21:00 the day before, saying the car is restricted tomorrow.
		only(c.getTimeInMillis() - DAY, "限行", "您的爱车京A10001明天限行哦~");
		assertEquals("提前一天21:00", text(a, R.id.tvLimitationDescription));
	}

	@Test
	public void maintenanceByKilometresThenByMonths() throws Exception {
		Car car = car(null, null);
		Calendar cared = day(-30);
		// A type 2 fee 30 days ago at 5000 km and a type 1 fee today at 12300 km leave 7300 km
		// since the type 2 fee.
		fee(car, 2, cared, 5000);
		fee(car, 1, day(0), 12300);
		Activity a = open();
		choose(a, R.id.vMaintenanceRemind, 1, 10, 0);
		// With this data, option 1 schedules nothing.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		choose(a, R.id.vMaintenanceRemind, 0, 10, 0);
		// Option 0 sets 10:00 tomorrow with the 5000 km message.
		only(at(day(1), 10, 0), "保养", "您的爱车京A10001已行驶5000公里需要保养哦");
		choose(a, R.id.vMaintenanceRemind, 3, 10, 0);
		// Option 3 counts half a year instead: the type 2 fee's date at 10:00 plus 180 days.
		only(at(cared, 10, 0) + 180 * DAY, "保养", "您的爱车京A10001已经行驶半年需要保养哦");
	}

	@Test
	public void switchedOffSchedulesAndShowsNothing() throws Exception {
		fee(car(null, null), 3, day(-100), 0);
		Activity a = open();
		choose(a, R.id.vInsuranceRemind, 0, 8, 0);
		// Kept from before the switch-off, so the test can fire it later.
		ScheduledAlarm set = alarms.getScheduledAlarms().get(0);
		a.findViewById(R.id.insuranceToggleButton).performClick();
		assertEquals("该提醒功能已经关闭", text(a, R.id.tvInsuranceDescription));
		// switched off, the option label falls back to the first
		assertEquals("提前一个月", new InsuranceRemind(app, "REMIND_INSURANCE_TAG", service).getArrayValue());
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.vInsuranceRemind).performClick();
		// With the switch off, tapping the row opens no new dialog.
		assertSame(before, ShadowDialog.getLatestDialog());
		// The off state survives reopening the screen.
		assertEquals("该提醒功能已经关闭", text(open(), R.id.tvInsuranceDescription));
		// Firing the alarm taken before the switch-off posts no notification.
		assertTrue(fire(set).isEmpty());
		a.findViewById(R.id.insuranceToggleButton).performClick();
		// Switching back on restores the earlier choice, the month ahead at 08:00.
		assertEquals("提前一个月08:00", text(a, R.id.tvInsuranceDescription));
	}
}
