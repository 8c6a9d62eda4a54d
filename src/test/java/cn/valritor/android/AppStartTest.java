/*
 * Launches the app the way the home screen does and checks the first screen for two states. With
 * no saved car, MainActivity starts SecondActivity with the first-select fragment, whose visible
 * texts are collected. With a car saved beforehand, it stays on the index fragment and shows the
 * car's brand and series. The static block brings the stub server up before any app class can read
 * the API host.
 */
package cn.valritor.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.view.fragments.FragmentFirstSelect;
import cn.valritor.android.view.fragments.IndexFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app from its launcher: the first-run screen without a car, the home tab with one. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	static {
		// This must run before any app class loads, because the API host is read only once.
		TestServer.start();
	}

	private MainActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// This checks that the manifest's launcher entry is MainActivity, not just that
		// MainActivity can be built.
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	@Test
	public void withoutCarShowsFirstRunScreen() {
		// Without a car, MainActivity forwards at once; the forwarded intent is captured here
		// rather than started.
		Intent next = shadowOf(launch()).getNextStartedActivity();
		assertEquals(FragmentFirstSelect.class.getName(), next.getStringExtra("FragmentToShow"));
		Activity first = TestApp.run(next);
		List<String> texts = texts(first.getWindow().getDecorView(), new ArrayList<String>());
		System.out.println("First screen shows: " + texts);
		assertTrue(texts.contains("添加车辆"));
		assertTrue(texts.contains("恢复数据"));
	}

	@Test
	public void withCarShowsHomeTab() {
		Car car = new Car();
		car.setBrandName("大众");
		car.setSeriesName("速腾");
		car.userToken = "t";
		// The car is saved before launch, so MainActivity finds a default car on its first start.
		new ValriTorService(RuntimeEnvironment.getApplication()).saveCar(car);
		MainActivity main = launch();
		// No activity is started, so the home tab is shown in MainActivity itself.
		assertNull(shadowOf(main).getNextStartedActivity());
		IndexFragment index = (IndexFragment) main.getSupportFragmentManager()
				.findFragmentByTag(IndexFragment.class.getName());
		assertTrue(index.isVisible());
		// The header text is brand followed by series, with no separator.
		assertEquals("大众速腾", ((TextView) main.findViewById(R.id.tvCarBrand)).getText().toString());
	}

	static List<String> texts(View v, List<String> out) {
		// A hidden view's whole subtree is skipped, so only texts a user could see are collected.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}
}
