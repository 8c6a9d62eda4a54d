/*
 * Helpers shared by the Robolectric tests. They open screens through SecondActivity with a
 * FragmentToShow extra, read texts, wait for server-filled lists, run the main looper, drop the
 * network, and build dates and unsaved fees.
 */
package cn.valritor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share besides the server: screens opened as the app opens them, what they show, the network, fees. */
public final class TestApp {
	/** SecondActivity showing the fragment, set up, with the extras given ("bundle" the fragment's arguments). */
	public static ActivityController<SecondActivity> open(Class<?> fragment, Intent extras) {
		// setClass overrides whatever component the passed intent had, and the fragment's class
		// name goes in FragmentToShow.
		return Robolectric.buildActivity(SecondActivity.class, extras.setClass(RuntimeEnvironment.getApplication(),
				SecondActivity.class).putExtra("FragmentToShow", fragment.getName())).setup();
	}

	public static SecondActivity open(Class<?> fragment) {
		return open(fragment, new Intent()).get();
	}

	/** Opens what a screen started through SecondActivity. */
	public static SecondActivity run(Intent started) {
		// The started intent already names SecondActivity and the fragment, so it is used as it
		// is.
		return Robolectric.buildActivity(SecondActivity.class, started).setup().get();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The list once it holds that many rows (a server's answer fills it on the main looper), laid out. */
	public static ListView list(Activity a, int id, int rows) throws InterruptedException {
		ListView lv = (ListView) a.findViewById(id);
		// The count must equal rows exactly. A list that never reaches it fails the assert after
		// TestServer.await gives up.
		assertTrue(TestServer.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows));
		// Robolectric does not lay out list rows unless asked; without this, child views are not
		// there to be found.
		shadowOf(lv).populateItems();
		return lv;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void offline() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Today at 00:00 plus days. */
	public static Calendar day(int days) {
		// For example, day(1) is tomorrow at 00:00:00.000, and day(-1) is yesterday at that time.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, days);
		return c;
	}

	/** An unsaved fee of the car: its type, day, odometer, litres (none when null) and money. */
	public static Fee fee(Car car, int type, Date day, String km, String litres, String money) {
		Fee f = new Fee();
		// car.id must already be set, so the car has to be saved first.
		f.setCarId(car.id.intValue());
		f.setFeeType(type);
		f.setFeeDate(day);
		f.setMileage(new BigDecimal(km));
		// Litres are set only for a fill-up; with null the field is left untouched.
		if (litres != null) f.setYouliang(new BigDecimal(litres));
		f.setFeeSum(new BigDecimal(money));
		return f;
	}
}
