/*
 * Drives AddFeeActivity's fuel form end to end under Robolectric against the test server, and
 * reads the results back through ValriTorService. Each test first saves a car or a prior fee. open
 * then sets the application's feeOperationId and builds the activity with a feeId extra, since the
 * form reads both while it is created: 0 with id 0 opens an empty add form, and 1 with a fee id
 * loads that fee for editing. save taps the header's right button, runs queued main-looper work
 * and returns the latest toast, which carries either the success text or the first failed check.
 */
package cn.valritor.android.view.fee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.valritor.android.AddFeeActivity;
import cn.valritor.android.CCApplication;
import cn.valritor.android.EditFuleActivity;
import cn.valritor.android.R;
import cn.valritor.android.SelectAddressListActivity;
import cn.valritor.android.TestApp;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.view.custom.HeaderView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The fuel fee form in AddFeeActivity: add, edit, litres, tank size and gauge, gas station, checks. */
@RunWith(RobolectricTestRunner.class)
public class FuelFeeTest {
	static {
		TestServer.start();
	}

	final Context app = RuntimeEnvironment.getApplication();
	final ValriTorService service = new ValriTorService(app);
	ActivityController<AddFeeActivity> controller;
	AddFeeActivity activity;

	/**
	 * A 60-litre tank, which the litres check and the gauge fraction below are measured against.
	 */
	Car car() {
		Car c = new Car();
		c.userToken = "device";
		c.carLicense = "京F10001";
		c.oilBox = "60";
		return service.saveCar(c);
	}

	/**
	 * Saves a complete type-1 fee with every field set, so an edit test can tell a field the form
	 * rewrote from one it carried through.
	 */
	Fee fill(Car car, String km, String date) throws Exception {
		Fee f = TestApp.fee(car, 1, new SimpleDateFormat("yyyy-MM-dd").parse(date), km, "40", "300");
		f.setPrice("7.5");
		f.setOilLabel("97/95");
		f.setAddress("老站");
		f.setAddressDetail("老路1号");
		f.setLatitude("39.9");
		f.setLongitude("116.3");
		f.setRemainingOilRate("25");
		f.setRemainingOil(new BigDecimal("15"));
		f.setRemark("满箱");
		return service.saveFee(f);
	}

	void open(int operId, long feeId) {
		((CCApplication) app).feeOperationId = operId;
		controller = Robolectric.buildActivity(AddFeeActivity.class, new Intent().putExtra("feeId", feeId)).setup();
		activity = controller.get();
	}

	String text(int id) {
		return TestApp.text(activity, id);
	}

	void type(int id, String s) {
		((EditText) activity.findViewById(id)).setText(s);
	}

	String save() {
		((HeaderView) activity.findViewById(R.id.header)).btnRight.performClick();
		shadowOf(activity.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Reads the seek bar's private mMiddleShare, the fraction shown as filled, which is litres
	 * over tank size in the cases below.
	 */
	float gauge() {
		return (Float) ReflectionHelpers.getField(activity.findViewById(R.id.SurplusSeekBar), "mMiddleShare");
	}

	@Test
	public void addsFuelFeeWithLitresFromTotalAndPrice() {
		Car car = car();
		open(0, 0);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(R.id.btn_addfueldate));
		type(R.id.et_currentlengend, "1200");
		type(R.id.et_totalamount, "200");
		type(R.id.et_fuelprice, "7.5");
		// The litres field fills itself from total over price: 200 / 7.5 = 26.666…, shown to two
		// places as 26.67, and the gauge follows at 26.67 / 60.
		assertEquals("26.67", text(R.id.et_addfuelamount));
		assertEquals(26.67f / 60, gauge(), 0.01f);
		((Spinner) activity.findViewById(R.id.spGasolineLabel)).setSelection(5);
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("添加油耗费用成功", save());
		assertTrue(activity.isFinishing());
		Fee f = service.getLastFee(car.id, 1);
		assertEquals("26.67", f.getYouliang().toPlainString());
		assertEquals(0, new BigDecimal("1200").compareTo(f.getMileage()));
		assertEquals("柴油", f.getOilLabel());
		assertEquals("7.5", f.getPrice());
	}

	@Test
	public void opensWithNoDefaultCar() {
		open(0, 0);
		// Without a saved car the form still opens, and the first check to fail is the empty
		// mileage.
		assertEquals("当前里程不能为空哦", save());
	}

	@Test
	public void eachCheckShowsItsMessage() {
		car();
		open(0, 0);
		assertEquals("当前里程不能为空哦", save());
		type(R.id.et_currentlengend, "1200");
		assertEquals("加油金额不能为空哦", save());
		type(R.id.et_totalamount, "300");
		assertEquals("油价不能为空哦", save());
		type(R.id.et_fuelprice, "7.5");
		// The litres field is refilled from total and price as they are typed, so it is cleared
		// here to reach its own empty check.
		type(R.id.et_addfuelamount, "");
		assertEquals("加油量不能为空哦", save());
		type(R.id.et_addfuelamount, "70");
		assertEquals("加油量不能大于油箱容量哦", save());
		type(R.id.et_addfuelamount, "40");
		((TextView) activity.findViewById(R.id.btn_addfueldate)).setText("2999-01-01");
		assertEquals("您不能添加大于当前时间的费用哦", save());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void serviceRefusalReachesTheScreen() throws Exception {
		fill(car(), "1000", "2024-03-01");
		open(0, 0);
		// The previous fill-up's mileage is offered as the hint, and going below it is refused
		// with that mileage in the message.
		assertEquals("1000.0", ((EditText) activity.findViewById(R.id.et_currentlengend)).getHint().toString());
		type(R.id.et_currentlengend, "900");
		assertEquals("当前里程必须大于上次加油时的里程(1000.0公里)", save());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void editsFuelFee() throws Exception {
		Car car = car();
		Fee fee = fill(car, "1000", "2024-03-01");
		open(1, fee.id);
		// Mileage comes back from the stored decimal as "1000.0", while the other fields show
		// their strings as saved.
		assertEquals("1000.0", text(R.id.et_currentlengend));
		assertEquals("300", text(R.id.et_totalamount));
		assertEquals("7.5", text(R.id.et_fuelprice));
		assertEquals("40", text(R.id.et_addfuelamount));
		assertEquals("2024-03-01", text(R.id.btn_addfueldate));
		assertEquals("老站", text(R.id.btn_addfuelplace));
		assertEquals("25%", text(R.id.tvRemainingOilRate));
		assertEquals("满箱", text(R.id.et_other_remark));
		assertEquals("97/95", ((Spinner) activity.findViewById(R.id.spGasolineLabel)).getSelectedItem());
		type(R.id.et_addfuelamount, "45");
		assertEquals("编辑油耗费用成功", save());
		assertTrue(activity.isFinishing());
		Fee f = service.getFeeById(fee.id);
		assertEquals("45", f.getYouliang().toPlainString());
		assertEquals("老站 老路1号 39.9 116.3", f.address + " " + f.addressDetail + " " + f.latitude + " " + f.longitude);
		assertEquals("25 15", f.getRemainingOilRate() + " " + f.remainingOil.stripTrailingZeros().toPlainString()); // the slider untouched
		// There is still one fuel fee, so the edit replaced the fee rather than adding one.
		assertEquals(1, service.getFeeList(car.id, 1, "0").size());
	}

	@Test
	public void editsTheEarlierOfTwoSameDayFillUps() throws Exception {
		Car car = car();
		Fee first = fill(car, "21000", "2024-03-01");
		Fee second = fill(car, "21300", "2024-03-01");
		open(1, first.id);
		// Saving the earlier fill-up unchanged passes, so it is not measured against the later one
		// of the same day.
		assertEquals("编辑油耗费用成功", save());
		open(1, second.id);
		type(R.id.et_currentlengend, "20900");
		// The second fill-up is measured against the first, even though both share a date.
		assertEquals("当前里程必须大于上次加油时的里程(21000.0公里)", save());
	}

	@Test
	public void tankSizeFromEditFuleActivityMovesTheGauge() {
		car();
		open(0, 0);
		assertEquals("60L", text(R.id.tv_oilbox));
		type(R.id.et_addfuelamount, "30");
		assertEquals(0.5f, gauge(), 0.001f);
		EditText remark = (EditText) activity.findViewById(R.id.et_other_remark);
		remark.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is up before leaving, so the check at the end shows it does not survive the
		// trip to EditFuleActivity and back.
		imm.showSoftInput(remark, 0);
		activity.findViewById(R.id.editoilbox).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditFuleActivity.class.getName(), next.getComponent().getClassName());
		// Paused and stopped as the system would do while EditFuleActivity is in front; the
		// restart and resume below make the form show the new tank size.
		controller.pause().stop();
		EditFuleActivity edit = Robolectric.buildActivity(EditFuleActivity.class, next).setup().get();
		((EditText) edit.findViewById(R.id.et_oilbox)).setText("40");
		((HeaderView) edit.findViewById(R.id.header)).btnRight.performClick();
		assertTrue(edit.isFinishing());
		controller.restart().resume();
		assertEquals("40L", text(R.id.tv_oilbox));
		// The same 30 litres over the new 40-litre tank: 30 / 40 = 0.75.
		assertEquals(0.75f, gauge(), 0.001f);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void picksGasStationFromServer() throws Exception {
		Car car = car();
		new LocalStorageService(app).setCity("北京");
		open(0, 0);
		activity.findViewById(R.id.llSelectAddFuelPlace).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("加油站", pick.getStringExtra("searchType"));
		// The list screen is built from the intent the form sent, so it gets the same search type,
		// and it runs after the city has been stored.
		Activity list = Robolectric.buildActivity(SelectAddressListActivity.class, pick).setup().get();
		shadowOf(TestApp.list(list, R.id.lv_address, 3)).performItemClick(1);
		assertTrue(list.isFinishing());
		// The picked station's result is handed back by hand, as the system would do on returning
		// to the form.
		shadowOf(activity).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("中国石油北四环加油站", text(R.id.btn_addfuelplace));
		type(R.id.et_currentlengend, "1200");
		type(R.id.et_totalamount, "300");
		type(R.id.et_fuelprice, "7.5");
		assertEquals("添加油耗费用成功", save());
		// Name, detail and coordinates are all stored from the server's station entry, not only
		// the name shown on the button.
		Fee f = service.getLastFee(car.id, 1);
		assertEquals("中国石油北四环加油站", f.address);
		assertEquals("海淀区北四环西路67号", f.addressDetail);
		assertEquals("39.9832", f.latitude);
		assertEquals("116.3065", f.longitude);
	}
}
