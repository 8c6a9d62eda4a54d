/*
 * Opens each screen of the 更多 tab on its own through the open helper and follows taps through the
 * intents they start. Setting rows are found by their string tags and tapped with tap, which
 * returns the next started activity or null. Several tests read or write state that other screens
 * use: the insuranceCompany preferences, the application's insuranceDetail, the user table and the
 * server's click counts. Offline tests first load a screen online so that its cache exists, then
 * destroy it, cut the network and reopen it.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import cn.valritor.android.CCApplication;
import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.ViolationActivity;
import cn.valritor.android.carnews.CarNewsActivity;
import cn.valritor.android.domain.models.UserEntity;
import cn.valritor.android.domain.services.DatabaseHelper;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.view.user.FragmentLogin;
import cn.valritor.android.view.user.FragmentRegisterInfo;

import static cn.valritor.android.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The 更多 tab: its rows, base settings, owner apps, help/about, insurers, insurance detail, care items. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
	static {
		TestServer.start();
	}

	private final Context app = RuntimeEnvironment.getApplication();

	/** Taps the row with the tag; returns what it started. */
	private static Intent tap(Activity a, String tag) {
		// Tags are searched from the content root, so the first view with the tag anywhere on the
		// screen is the one tapped.
		a.findViewById(android.R.id.content).findViewWithTag(tag).performClick();
		// Returns null when the tap started nothing, as the feedback row does.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void settingsRowsOpenTheirScreens() {
		ActivityController<SecondActivity> c = open(SettingsFragment.class, new Intent());
		Activity a = c.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.new1).getVisibility());
		assertEquals(ViolationActivity.class.getName(), tap(a, "1").getComponent().getClassName());
		assertEquals(CarNewsActivity.class.getName(), tap(a, "3").getComponent().getClassName());
		c.pause().resume();
		// After rows 1 and 3 have been opened and the screen resumed, both new markers are hidden.
		assertEquals(View.GONE, a.findViewById(R.id.new1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.new2).getVisibility());
		// Indexed by tag minus one, so slot 0 is unused; null slots are tags 3 and 7, checked
		// separately.
		Class<?>[] byTag = { null, BackupFragment.class, null, BaseSettingFragment.class, CheckCarFragment.class,
				IssueFragment.class, null, FragmentApp.class, AboutFragment.class };
		for (int t = 2; t <= 9; t++) {
			if (byTag[t - 1] != null) {
				assertEquals(byTag[t - 1].getName(), tap(a, "" + t).getStringExtra("FragmentToShow"));
			}
		}
		CCApplication ccApp = (CCApplication) a.getApplication();
		// The feedback row starts no activity; the agent instead records one request with a
		// contact entry whose key keeps its trailing space.
		assertNull(tap(a, "7"));
		assertEquals(1, ccApp.agent.feedbackRequests);
		assertEquals("1", ccApp.agent.getUserInfo().getContact().get("buildcode "));
	}

	@Test
	public void issueAndAboutShowResourcesAndClose() {
		Activity issue = open(IssueFragment.class);
		String[] q = app.getResources().getStringArray(R.array.more_questions);
		android.view.ViewGroup rows = (android.view.ViewGroup) issue.findViewById(R.id.more_issue_list);
		// One row for each entry of the more_questions array, in order.
		assertEquals(q.length, rows.getChildCount());
		assertEquals(q[1], text(rows.getChildAt(1), R.id.item_name));
		Activity about = open(AboutFragment.class);
		assertEquals("我的车", text(about, R.id.more_about_name));
		assertEquals("版本 1.0 (1)", text(about, R.id.more_about_version));
		about.findViewById(R.id.header_btn_close).performClick();
		// The close button finishes the hosting activity.
		assertTrue(about.isFinishing());
	}

	@Test
	public void baseSettingsRows() throws Exception {
		new LocalStorageService(app).setCity("北京");
		Activity a = open(BaseSettingFragment.class);
		assertEquals("北京", text(a, R.id.cityname));
		assertEquals(CityFragment.class.getName(), tap(a, "1").getStringExtra("FragmentToShow"));
		assertEquals(RemindFragment.class.getName(), tap(a, "4").getStringExtra("FragmentToShow"));
		Intent cars = tap(a, "3");
		assertEquals(CarManageFragment.class.getName(), cars.getStringExtra("FragmentToShow"));
		// Car management is opened with the isManageCar flag set in its bundle.
		assertTrue(cars.getBundleExtra("bundle").getBoolean("isManageCar"));
		// logged out: log in first, then the profile opens with the stored user's nickname
		a.findViewById(android.R.id.content).findViewWithTag("2").performClick();
		// When logged out, the profile row asks for a login with a result instead of opening the
		// profile.
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(FragmentLogin.class.getName(), login.intent.getStringExtra("FragmentToShow"));
		// Only the low 16 bits are compared; a request started from a support Fragment has the
		// fragment's index added in the high bits.
		assertEquals(2049, login.requestCode & 0xffff);
		UserEntity u = new UserEntity();
		u.setNickname("老王");
		// A user is stored before the result arrives, so the profile intent picks up that
		// nickname.
		DatabaseHelper.getInstance(app).getDao(UserEntity.class).create(u);
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(FragmentRegisterInfo.class.getName(), profile.getStringExtra("FragmentToShow"));
		assertEquals("老王", profile.getStringExtra("nickname"));
	}

	@Test
	public void ownerAppsListTapAndOfflineCache() throws Exception {
		ActivityController<SecondActivity> c = open(FragmentApp.class, new Intent());
		ListView lv = list(c.get(), R.id.appList, 3);
		assertEquals("违章助手", text(lv.getChildAt(0), R.id.item_name));
		// The server's count before the tap, read straight from its answer.
		int before = clicks("违章助手");
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent view = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Tapping an app opens its download address with ACTION_VIEW and also reports a click to
		// the server.
		assertEquals("https://example.com/apps/weizhang.apk", view.getDataString());
		// The report arrives asynchronously, so the test polls until the count has grown by
		// exactly one.
		assertTrue(TestServer.await(() -> clicks("违章助手") == before + 1));
		c.pause().stop().destroy();
		offline();
		// Reopened offline, the list comes from the cache written during the online visit.
		ListView cached = (ListView) open(FragmentApp.class).findViewById(R.id.appList);
		assertEquals(3, cached.getAdapter().getCount());
	}

	@Test
	public void ownerAppsOfflineWithoutCache() {
		offline();
		open(FragmentApp.class);
		// With no earlier visit there is no cache, so the screen can only warn.
		assertEquals("请检查您的网络连接.", ShadowToast.getTextOfLatestToast());
	}

	/** The taps the server holds for the app, read from its raw GET apps answer. */
	private static int clicks(String appName) {
		try (InputStream in = new URL(TestServer.start() + "apps").openStream()) {
			// The \A delimiter makes next() return the whole body in one read.
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("content")) {
				if (appName.equals(e.getAsJsonObject().get("appName").getAsString())) {
					return e.getAsJsonObject().get("clicks").getAsInt();
				}
			}
		} catch (Exception ignored) {
		}
		// Any failure, or an app missing from the list, yields 0, which keeps the caller's wait
		// polling.
		return 0;
	}

	@Test
	public void insurerChosenIsStoredAndCloses() throws Exception {
		Activity a = open(InsuranceCompanys.class);
		ListView lv = list(a, R.id.insurancelist, 5);
		// The count badge on the second row is hidden.
		assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.num).getVisibility());
		// Choosing an insurer in the default mode stores it in the preferences that the home
		// screen reads, then closes the screen.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		android.content.SharedPreferences sp = app.getSharedPreferences("insuranceCompany", Context.MODE_PRIVATE);
		assertTrue(sp.getBoolean("contacted", false));
		assertEquals("中国平安", sp.getString("companyname", null));
		assertEquals("95511", sp.getString("companyphone", null));
		assertTrue(a.isFinishing());
	}

	@Test
	public void callModeDialsButNotOtherAndIsCached() throws Exception {
		Bundle b = new Bundle();
		// isfrom 0 is the mode the home call card uses; in it, tapping an insurer calls it instead
		// of storing it.
		b.putInt("isfrom", 0);
		ActivityController<SecondActivity> c = open(InsuranceCompanys.class, new Intent().putExtra("InsuranceCompany", b));
		ListView lv = list(c.get(), R.id.insurancelist, 5);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent call = shadowOf(c.get()).getNextStartedActivity();
		// ACTION_CALL rather than DIAL, so the number is called directly.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:95518", call.getDataString());
		assertEquals(View.GONE, lv.getChildAt(4).findViewById(R.id.num).getVisibility());
		lv.performItemClick(lv.getChildAt(4), 4, 4);
		// The fifth row starts nothing in this mode.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		c.pause().stop().destroy();
		offline();
		// Offline, all five insurers still come from the cache.
		assertEquals(5, ((ListView) open(InsuranceCompanys.class).findViewById(R.id.insurancelist)).getAdapter().getCount());
	}

	@Test
	public void insuranceDetailPrefillsAndSaves() {
		// Saved details are name:value pairs joined by &, one for each of the ten input fields in
		// order.
		String saved = "交强险:950&第三者责任险:0&车辆损失险:3000&全车盗抢险:0&玻璃单独破碎险:0&自燃损失险:0"
				+ "&不计免赔特约险:0&无过责任险:0&车上人员责任险:0&车身划痕险:0";
		Activity a = open(DetailInsuranceFragment.class, new Intent().putExtra("edit", 1).putExtra("insuranceDetail", saved)).get();
		assertEquals("950", ((EditText) a.findViewById(R.id.et_insurance1)).getText().toString());
		// A saved zero is shown as an empty field.
		assertEquals("", ((EditText) a.findViewById(R.id.et_insurance2)).getText().toString());
		((EditText) a.findViewById(R.id.et_insurance3)).setText("");
		((EditText) a.findViewById(R.id.et_insurance10)).setText("400");
		// Saving writes the emptied third field back as 0 and the tenth as 400.
		a.findViewById(R.id.header_btn_right).performClick();
		a.findViewById(R.id.header_btn_right).performClick(); // a second tap before it closes
		// Even after two taps the application holds exactly this one updated string.
		assertEquals(saved.replace("3000", "0").replace("划痕险:0", "划痕险:400"), ((CCApplication) a.getApplication()).insuranceDetail);
		assertTrue(a.isFinishing());
	}

	@Test
	public void addCareItemReturnsTextAndBlankCancels() {
		Activity a = open(AddMoreCareFragment.class);
		((EditText) a.findViewById(R.id.et_care_more)).setText("轮胎");
		a.findViewById(R.id.header_btn_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// A non-blank item comes back as new_item with RESULT_OK.
		assertEquals("轮胎", shadowOf(a).getResultIntent().getStringExtra("new_item"));
		Activity blank = open(AddMoreCareFragment.class);
		((EditText) blank.findViewById(R.id.et_care_more)).setText("");
		blank.findViewById(R.id.header_btn_right).performClick();
		// Blank text cancels and still closes the screen.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(blank).getResultCode());
		assertTrue(blank.isFinishing());
	}
}
