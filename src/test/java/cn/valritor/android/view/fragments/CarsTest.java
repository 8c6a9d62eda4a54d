/*
 * Walks the car screens, each opened as a fragment inside SecondActivity, against the test server
 * and the local store. Screens pass state to each other through fields on CCApplication (car,
 * carId, carOperationId, isFromIndexOrSelectModel, AddOrEdit). They also pass intents whose
 * FragmentToShow extra names the next fragment, so tests set those fields before opening a screen
 * and use next and shown to follow the chain. Cars are written and read through ValriTorService,
 * and toasts are read back after each click to see which check failed.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import cn.valritor.android.CCApplication;
import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.ModelResponse;
import cn.valritor.android.view.custom.HeaderView;

import static cn.valritor.android.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** First run, brand/series/model, add, edit, car management, default car switch, city. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {
	static {
		TestServer.start();
	}

	private final CCApplication app = (CCApplication) RuntimeEnvironment.getApplication();
	private final ValriTorService svc = new ValriTorService(app);

	/**
	 * The last activity the given one started, so a test can follow where a tap led.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String shown(Intent i) {
		return i.getStringExtra("FragmentToShow");
	}

	/**
	 * Taps with no row view, so the list's item listener runs on position alone; idle then lets
	 * posted work finish.
	 */
	private static void tap(ListView lv, int pos) {
		lv.performItemClick(null, pos, 0);
		idle();
	}

	private static void type(Activity a, String licence) {
		((EditText) a.findViewById(R.id.et_license_number)).setText(licence);
	}

	/**
	 * Returns the latest toast, which is still the one from an earlier click if this click shows
	 * none.
	 */
	private static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static HeaderView header(Activity a) {
		return (HeaderView) a.findViewById(R.id.header);
	}

	/**
	 * The fields the brand, series and model chain fills in, with no licence or buy time, so only
	 * the add screen's own checks remain.
	 */
	private static Car pick() {
		Car c = new Car();
		c.brandName = "大众";
		c.seriesName = "速腾";
		c.modelName = "1.6L 手动舒适型";
		c.oilBox = "55";
		return c;
	}

	/**
	 * A complete saved car with fields the model chain never sets, so edits can be checked to keep
	 * them.
	 */
	private Car stored(String licence) {
		Car c = pick();
		c.carLicense = licence;
		c.buyTime = "2012年03月";
		c.oilBox = "70";
		c.registNumber = "R-1";
		c.userToken = "t";
		return svc.saveCar(c);
	}

	/** The add-car screen as the chain opens it, with a picked model. */
	private Activity addScreen(Car picked) {
		// Set before the screen is opened: isFromIndexOrSelectModel at 1 makes it take the picked
		// model from app.car, and carOperationId 0 means adding.
		app.car = picked;
		app.isFromIndexOrSelectModel = 1;
		app.carOperationId = 0;
		return open(AddCarFragment.class);
	}

	@Test
	public void firstRunStartsTheChainOrRestore() {
		Activity a = open(FragmentFirstSelect.class);
		a.findViewById(R.id.addcar).performClick();
		assertEquals(SelectBrandFragment.class.getName(), shown(next(a)));
		a.findViewById(R.id.restore).performClick();
		Intent restore = next(a);
		assertEquals(BackupFragment.class.getName(), shown(restore));
		// The restore screen gets flag 0, and a RESULT_OK coming back closes the first-run screen.
		assertEquals(0, restore.getBundleExtra("bundle").getInt("flag", -1));
		shadowOf(a).receiveResult(restore, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void pickBrandSeriesModelFromTheServer() throws Exception {
		ActivityController<SecondActivity> brands = open(SelectBrandFragment.class, new Intent());
		Activity b = brands.get();
		// Index 0 is the first hot brand; the tap records the brand on app.car and starts the
		// series screen with that brand's id.
		tap(list(b, R.id.brand_list, 8), 0); // 热门: 大众
		assertEquals("大众", app.car.brandName);
		Intent toSeries = next(b);
		assertEquals("1", toSeries.getBundleExtra("bundle").getString("brandId"));
		Activity s = run(toSeries);
		tap(list(s, R.id.series_list, 2), 0);
		assertEquals("速腾", app.car.seriesName);
		// The model screen is started for a result, which lets it unwind the chain below.
		ShadowActivity.IntentForResult toModel = shadowOf(s).getNextStartedActivityForResult();
		Activity m = run(toModel.intent);
		ListView models = list(m, R.id.model_list, 2);
		tap(models, 0);
		assertEquals("1.6L 手动舒适型", app.car.modelName);
		// The model's tank size comes with it and fills app.car.oilBox.
		assertEquals("55", app.car.oilBox);
		assertEquals(AddCarFragment.class.getName(), shown(next(m)));

		// opened from the add-car screen: the chain closes with RESULT_OK instead
		app.AddOrEdit = true;
		// The flag is consumed: it reads false once the model screen has finished.
		tap(models, 1);
		assertTrue(m.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		assertFalse(app.AddOrEdit);
		// Delivering that result to the series screen closes it with RESULT_OK as well, so both
		// picker screens leave together.
		shadowOf(s).callOnActivityResult(toModel.requestCode, Activity.RESULT_OK, null);
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());

		// a model with no tank size ("0") gets 60
		SelectModelFragment f = (SelectModelFragment) ((FragmentActivity) m).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		String json = "{content:[{key:'2013',data:[{id:'9',name:'x',oilBox:'0'}]}]}";
		// Feeds a model list straight to the fragment's handler under the model-list code,
		// replacing the server's rows before the next tap.
		f.mSelectCarBrandHandler.obtainMessage(1003, new Gson().fromJson(json, ModelResponse.class)).sendToTarget();
		idle();
		tap(models, 0);
		assertEquals("60", app.car.oilBox);

		// the letter overlay's window goes with the brand screen
		Object overlay = ReflectionHelpers.getField(((FragmentActivity) b).getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container), "overlay");
		ShadowWindowManagerImpl windows = Shadow.extract(b.getSystemService(Context.WINDOW_SERVICE));
		assertTrue(windows.getViews().contains(overlay));
		brands.pause().stop().destroy();
		// Destroying the brand screen takes the overlay off the window manager, so it does not
		// outlive its activity.
		assertFalse(windows.getViews().contains(overlay));
	}

	@Test
	public void addCar() {
		Activity a = addScreen(pick());
		assertEquals("大众", text(a, R.id.tvBrandName));
		// Typed in lower case without a province; it is stored upper-cased with "京" in front.
		type(a, "a12345");
		a.findViewById(R.id.rtBuyTime).performClick();
		idle();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's month is zero-based, so 4 is May: shown as 2013-05-05 and stored as
		// "2013年05月".
		d.updateDate(2013, 4, 5);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2013-05-05", text(a, R.id.tvBuyTime));
		assertEquals("添加车成功", click(a, R.id.btnOK));
		assertTrue(a.isFinishing());
		Car c = svc.getDefaultCar();
		assertEquals("京A12345", c.carLicense);
		assertEquals("2013年05月", c.buyTime);
		assertEquals("55", c.oilBox);
		assertNotNull(c.userToken);
	}

	@Test
	public void addCarChecksAndSkip() {
		Activity a = addScreen(null);
		type(a, "A12345");
		// With no picked model the brand check fails first, before the licence is looked at.
		assertEquals("请您选择汽车品牌", click(a, R.id.btnOK));
		a = addScreen(pick());
		type(a, "");
		assertEquals("车牌号不能为空哦", click(a, R.id.btnOK));
		type(a, "A123");
		// Four characters fail the six-character rule.
		assertEquals("请您输入6位正确的车牌号", click(a, R.id.btnOK));
		type(a, "A12345");
		assertEquals("购车时间不能为空哦", click(a, R.id.btnOK));
		assertTrue(svc.getAllCar().isEmpty());
		assertFalse(a.isFinishing());

		// 跳过 saves without checks
		type(a, "");
		// The header's action button (跳过) saves even with an empty licence, which is stored as
		// null.
		header(a).btnAction.performClick();
		assertTrue(a.isFinishing());
		assertEquals(1, svc.getAllCar().size());
		assertNull(svc.getAllCar().get(0).carLicense);
	}

	@Test
	public void editCarKeepsTankAndRegistration() {
		Car c = stored("沪B54321");
		app.carOperationId = 1;
		app.carId = c.id.intValue();
		Activity a = open(AddCarFragment.class);
		// The stored licence's first character stays out of the field and is put back on save, so
		// "B99999" becomes "沪B99999".
		assertEquals("B54321", text(a, R.id.et_license_number));
		assertEquals("R-1", text(a, R.id.etRegisterNumber));
		type(a, "B99999");
		assertEquals("编辑汽车信息成功", click(a, R.id.btnOK));
		Car e = svc.getCarById(c.id.intValue());
		assertEquals("沪B99999", e.carLicense);
		// Fields the form did not change keep their stored values.
		assertEquals("70", e.oilBox);
		assertEquals("R-1", e.registNumber);
		assertEquals("2012年03月", e.buyTime);
	}

	@Test
	public void editWithNoCarSavesTheFormAsANewCar() {
		Bundle manage = new Bundle();
		manage.putBoolean("isManageCar", true);
		app.carOperationId = 1;
		// Edit mode with carId 0 finds no car, so saving stores the picked model as a new car,
		// which becomes default as the only one.
		app.carId = 0;
		app.car = pick();
		app.isFromIndexOrSelectModel = 1;
		Activity a = open(AddCarFragment.class, new Intent().putExtra("bundle", manage)).get();
		header(a).btnRight.performClick();
		assertTrue(a.isFinishing());
		assertEquals("速腾", svc.getDefaultCar().seriesName);
	}

	@Test
	public void carManagementEditsAndAdds() throws Exception {
		stored("京C11111");
		Car c2 = stored("京C22222");
		Bundle manage = new Bundle();
		manage.putBoolean("isManageCar", true);
		ActivityController<SecondActivity> ctl = open(CarManageFragment.class, new Intent().putExtra("bundle", manage));
		Activity a = ctl.get();
		ListView lv = list(a, R.id.lvCar, 2);

		tap(lv, 1);
		Intent edit = next(a);
		assertEquals(AddCarFragment.class.getName(), shown(edit));
		// The edit intent carries isManageCar, and carOperationId and carId are set on the
		// application before the edit screen opens.
		assertTrue(edit.getBundleExtra("bundle").getBoolean("isManageCar"));
		assertEquals(1, app.carOperationId);
		assertEquals(c2.id.intValue(), app.carId);
		Activity e = run(edit);
		type(e, "C33333");
		header(e).btnRight.performClick();
		assertTrue(e.isFinishing());
		assertEquals("京C33333", svc.getCarById(c2.id.intValue()).carLicense);

		header(a).btnAction.performClick();
		Intent add = next(a);
		assertTrue(add.getBundleExtra("bundle").getBoolean("isAddCar"));
		assertEquals(0, app.carOperationId);
		// The add screen reads the model from app.car, so one is supplied here as the chain would
		// supply it.
		app.car = pick();
		app.isFromIndexOrSelectModel = 1;
		Activity n = run(add);
		assertEquals("添加车辆", header(n).tvHeaderTitle.getText().toString());
		type(n, "D44444");
		n.findViewById(R.id.rtBuyTime).performClick(); // a licence needs a buy date
		idle();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		header(n).btnRight.performClick();
		assertTrue(n.isFinishing());

		// Pausing and resuming reloads the list, which now holds the added car and shows the
		// edited licence in the second row.
		ctl.pause().resume();
		assertEquals(3, lv.getAdapter().getCount());
		assertTrue(lv.getAdapter().getItem(1).toString().startsWith("京C33333"));
	}

	@Test
	public void switchDefaultCarFromHomeTitle() {
		Car c1 = stored("京D11111");
		Car c2 = stored("京D22222");
		// The first stored car is default until the menu switches it.
		assertEquals(c1.id, svc.getDefaultCar().id);
		new LocalStorageService(app).setCity("北京");
		Activity a = open(IndexFragment.class);
		a.findViewById(R.id.top_container).performClick();
		IndexFragment f = (IndexFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(f.menu.isShowing());
		ListView cars = (ListView) f.menu.getContentView();
		assertEquals(2, cars.getAdapter().getCount());
		tap(cars, 1);
		assertEquals(c2.id, svc.getDefaultCar().id);
		assertFalse(f.menu.isShowing());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The switch is announced with a change_default_car broadcast, the last one sent.
		assertEquals("change_default_car", sent.get(sent.size() - 1).getAction());
		// The title shows the licence with a ⋅ after the province character.
		assertEquals("京D⋅22222", text(a, R.id.tvCarSeri));
	}

	@Test
	public void chooseCity() {
		Activity a = open(CityFragment.class);
		ListView lv = (ListView) a.findViewById(R.id.lvCity);
		List<String> cities = Arrays.asList(a.getResources().getStringArray(R.array.cities));
		// The list shows every entry of R.array.cities, and a tap stores the chosen city and
		// returns RESULT_OK.
		assertEquals(cities.size(), lv.getAdapter().getCount());
		assertTrue(cities.containsAll(Arrays.asList("北京", "上海", "天津", "成都", "广州", "深圳")));
		tap(lv, cities.indexOf("上海"));
		assertEquals("上海", new LocalStorageService(app).getCity());
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
