/*
 * Tests the violation screens against TestServer, with the city set to 北京 before each test. car
 * saves a car with a fixed licence and the given engine number and purchase date, and the query
 * screen asks the server about it. The static ViolateFragment.violationInfo holds what the query
 * learned about the numbers the city needs, so setUp resets it. Rows are bound through the adapter
 * with or without a recycled view. Detail, site and form screens are started from the intents that
 * rows and buttons produce.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.ViolationActivity;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Violation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.valritor.android.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Violation query, entering the numbers, record detail, sites and the inspection screen. */
@RunWith(RobolectricTestRunner.class)
public class ViolationsTest {
	static {
		TestServer.start();
	}

	Application app = RuntimeEnvironment.getApplication();
	ValriTorService service = new ValriTorService(app);

	@Before
	public void setUp() {
		// The field is static, so without this reset the previous test's query result would still
		// be there.
		ViolateFragment.violationInfo = null;
		new LocalStorageService(app).setCity("北京");
	}

	private Car car(String engine, String buyTime) {
		Car c = new Car();
		c.userToken = "t";
		c.carLicense = "京A12345";
		c.engineNumber = engine;
		c.buyTime = buyTime;
		// Returns the saved car, which later reappears as the service's default car.
		return service.saveCar(c);
	}

	private static View row(ListView lv, int i) {
		// A null convertView inflates a fresh row; the recycled case is tested by passing a view.
		return lv.getAdapter().getView(i, null, lv);
	}

	@Test
	public void recordsShowAndAnOpenedRecordStaysRead() throws Exception {
		car("C123456", null);
		ViolationActivity a = Robolectric.buildActivity(ViolationActivity.class).setup().get();
		ListView lv = list(a, R.id.lvViolate, 2);
		View first = row(lv, 0);
		// Long content is cut off with an ellipsis.
		assertEquals("驾驶机动车违反道路交通信...", text(first, R.id.tvViolationContent));
		// The dot marks an unread record.
		assertEquals(View.VISIBLE, first.findViewById(R.id.ivSelectDot).getVisibility());

		first.performClick();
		SecondActivity detail = run(shadowOf(a).getNextStartedActivity());
		assertEquals("地点：长安街西单路口", text(detail, R.id.tvRecordPlace));
		assertEquals("扣分：6分", text(detail, R.id.tvRecordPoints));
		assertEquals("罚款：200元", text(detail, R.id.tvRecordFine));
		detail.findViewById(R.id.btnRecordSites).performClick();
		Intent sites = shadowOf(detail).getNextStartedActivity();
		assertEquals(ViolateSiteFragment.class.getName(), sites.getStringExtra("FragmentToShow"));
		// The sites button opens the site list in violate mode.
		assertEquals("violate", sites.getStringExtra("type"));

		ViolateFragment f = (ViolateFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		// Querying again shows that opening the record marked it read on the server.
		f.getViolations();
		assertTrue(TestServer.await(() -> ((Violation) lv.getAdapter().getItem(0)).getRead() == 1));
		View read = row(lv, 0);
		// INVISIBLE rather than GONE, so the row keeps its layout.
		assertEquals(View.INVISIBLE, read.findViewById(R.id.ivSelectDot).getVisibility());
		// the read row recycled for the unread record shows the dot again
		assertEquals(View.VISIBLE, lv.getAdapter().getView(1, read, lv).findViewById(R.id.ivSelectDot).getVisibility());
	}

	@Test
	public void missingNumberIsEnteredThenQueriedAgain() throws Exception {
		car(null, null);
		ViolationActivity a = Robolectric.buildActivity(ViolationActivity.class).setup().get();
		ListView lv = list(a, R.id.lvViolate, 1);
		// The city rule asks for six engine digits, the count the toast below names.
		assertEquals("6", ViolateFragment.violationInfo.getEngine());
		// With no engine number, the single row offers to add one and starts the form for a result
		// with request code 0.
		row(lv, 0).findViewById(R.id.btnAdd).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(0, asked.requestCode);

		SecondActivity add = run(asked.intent);
		// Only the engine field is needed, so the frame and registration rows are hidden.
		assertEquals(View.GONE, add.findViewById(R.id.rowFrame).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.rowRegist).getVisibility());
		EditText engine = (EditText) add.findViewById(R.id.etEngine);
		engine.setText("123");
		add.findViewById(R.id.btnViolateSave).performClick();
		assertEquals("请输入发动机号后6位", ShadowToast.getTextOfLatestToast());
		engine.setText("ea211c123456");
		add.findViewById(R.id.btnViolateSave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The full number is stored upper-cased, on the car and in local storage.
		assertEquals("EA211C123456", service.getDefaultCar().getEngineNumber());
		assertEquals("EA211C123456", new LocalStorageService(app).getengine_noV());

		// Delivering the OK result runs the query again, which now returns two records.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertNotNull(row(list(a, R.id.lvViolate, 2), 0).findViewById(R.id.tvDate));
	}

	@Test
	public void refusedNumbersOpenTheFormButAFailedCallOnlyWarns() throws Exception {
		car("000000", null);
		ViolationActivity a = Robolectric.buildActivity(ViolationActivity.class).setup().get();
		ListView lv = list(a, R.id.lvViolate, 1);
		ViolateFragment f = (ViolateFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		// The server refuses this engine number; the row shows its message and the edit button
		// opens the form.
		assertEquals("发动机号不正确", text(a, R.id.tvViolateMessage));
		row(lv, 0).findViewById(R.id.btnEdit).performClick();
		assertEquals(ViolateAddFragment.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("FragmentToShow"));

		// what the service posts when the call fails
		ViolateFragment.violationInfo = null;
		Message.obtain(f.mViolationHandler, 1051, "查询失败(0)").sendToTarget();
		// Idling the main looper runs the handler before the checks.
		shadowOf(a.getMainLooper()).idle();
		assertTrue(f.haveGetViolationInfoError);
		// Even after a failure, violationInfo is filled in again.
		assertEquals("6", ViolateFragment.violationInfo.getEngine());
		row(lv, 0).findViewById(R.id.btnEdit).performClick();
		assertEquals("网络异常请稍后再试!", ShadowToast.getTextOfLatestToast());
		// After a failed call, the edit button only warns and opens no form.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void siteDetailShowsTheSiteAndCalls() throws Exception {
		car(null, null);
		SecondActivity sites = open(ViolateSiteFragment.class, new Intent().putExtra("type", "violate")).get();
		list(sites, R.id.vSite_list, 2).performItemClick(null, 0, 0);
		SecondActivity detail = run(shadowOf(sites).getNextStartedActivity());
		assertEquals("北京交管局违法处理大厅(东城)", text(detail, R.id.tvSiteName));
		assertEquals("电话：010-68398114", text(detail, R.id.tvSitePhone));
		detail.findViewById(R.id.btnSiteCall).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// Without CALL_PHONE the button falls back to ACTION_DIAL, leaving the call to the user.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-68398114", dial.getData().toString());
		// Once the permission is granted, the same button calls directly.
		shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
		detail.findViewById(R.id.btnSiteCall).performClick();
		assertEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());
	}

	/**
	 * Opens the date dialog and fires its OnDateSetListener directly; months are zero-based as in
	 * DatePicker, so 9 means October.
	 */
	private static void pick(Activity a, int y, int m, int d) {
		a.findViewById(R.id.btnCheckPick).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		((ShadowDatePickerDialog) Shadow.extract(dialog)).getOnDateSetListenerCallback().onDateSet(null, y, m, d);
	}

	@Test
	public void inspectionDateIsStoredAndTheNextOneWorkedOut() {
		car(null, "2013-05-01");
		SecondActivity a = open(CheckCarFragment.class);
		// The purchase date alone does not count as an inspection.
		assertEquals("上次车检日期：未设置", text(a, R.id.tvCheckLast));
		pick(a, 2013, 9, 1);
		assertEquals("2013-10-01", service.getDefaultCar().getInspectionTime());
		// The 2013-10-01 inspection gives a next date two years later.
		assertEquals("下次车检日期：2015-10-01", text(a, R.id.tvCheckNext));

		pick(a, 2014, 5, 1);
		// An inspection on 2014-06-01 gives a next date only one year later, so the step is not
		// fixed.
		assertEquals("下次车检日期：2015-06-01", text(a, R.id.tvCheckNext));
		pick(a, 2999, 0, 1);
		// A date after today is refused with a toast and leaves the stored 2014-06-01.
		assertEquals("车检日期不能晚于今天", ShadowToast.getTextOfLatestToast());
		assertEquals("2014-06-01", service.getDefaultCar().getInspectionTime());

		a.findViewById(R.id.btnCheckSites).performClick();
		// The sites button opens the site list in check mode.
		assertEquals("check", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
	}
}
