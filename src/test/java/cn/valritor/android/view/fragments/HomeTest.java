/*
 * Drives MainActivity's home tab under Robolectric against the local TestServer, which the static
 * block starts before any test runs. Each test saves a car, and sometimes fees, through
 * ValriTorService. launch then stores the city and waits until IndexFragment has its content.
 * After that the tests read the header, the limit banner and the cards that the fragment's adapter
 * builds by position. Taps are followed through the intent each card starts, mostly by its
 * FragmentToShow extra. The server's day is pinned by a system property around every test, so the
 * restricted tails stay fixed.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Map;

import cn.valritor.android.AddFeeActivity;
import cn.valritor.android.CCApplication;
import cn.valritor.android.MainActivity;
import cn.valritor.android.R;
import cn.valritor.android.TestApp;
import cn.valritor.android.TestServer;
import cn.valritor.android.ViolationActivity;
import cn.valritor.android.carnews.CarNewsActivity;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.models.HomeContent;
import cn.valritor.android.models.IndexData;

import static cn.valritor.android.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: data, header, banner, refresh, cards, what they open, the 费用 tab, the city prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	static {
		// Started in a static block so the server is up before the fields below build
		// ValriTorService and before any activity asks it for data.
		TestServer.start();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final ValriTorService service = new ValriTorService(app);
	/**
	 * Set by launch and reused by tests that pause, resume or destroy the same MainActivity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * Looked up by its class-name tag; tests reach its content, list view and adapter directly.
	 */
	private IndexFragment ix;
	/**
	 * Holds the car as saveCar returned it, so later edits keep its id and fees attach to it.
	 */
	private Car car;

	@Before
	public void monday() {
		System.setProperty("valritor.server.today", "2014-06-16"); // 北京: tails 1 and 6
	}

	@After
	public void today() {
		// Clearing the property afterwards keeps the pinned day from reaching later test classes
		// in the same JVM.
		System.clearProperty("valritor.server.today");
	}

	/** A 大众速腾 1011 (reference fuel 52.50 per 100 km, maintenance 580) with the licence. */
	private void saveCar(String licence) {
		car = new Car();
		car.brandName = "大众";
		car.seriesName = "速腾";
		car.modelId = "1011";
		car.carLicense = licence;
		car.userToken = "t";
		// Keeps the returned car rather than the local one, since its id is what fees and lookups
		// use.
		car = service.saveCar(car);
	}

	private void fee(int type, String day, int sum, int km) throws Exception {
		// Odometer and sum go in as strings, and every fee gets 40 in the field that the fuel card
		// reads as the last fill's litres.
		Fee f = TestApp.fee(car, type, new SimpleDateFormat("yyyy-MM-dd").parse(day), "" + km, "40", "" + sum);
		// The fee list shows this name after the date, as in 2014-06-10  费用1.
		f.feeName = "费用" + type;
		service.saveFee(f);
	}

	private void launch(String city) throws Exception {
		if (city != null) {
			// A null city leaves storage as it is: the offline test keeps the city from its first
			// launch, while the no-city test starts with none.
			new LocalStorageService(app).setCity(city);
		}
		// setup drives the activity through create, start and resume, so the fragment is attached
		// when this returns.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		ix = (IndexFragment) main.getSupportFragmentManager().findFragmentByTag(IndexFragment.class.getName());
		if (city != null) {
			// Only waits when a city was given; without one the caller checks the dialog or toast
			// instead.
			assertTrue(TestServer.await(() -> ix.content != null));
		}
	}

	private View row(int position) {
		// A null convertView makes the adapter inflate and bind a fresh row, so each call reflects
		// the adapter's current data.
		return ix.indexListAdapter.getView(position, null, ix.lvIndex);
	}

	private Intent next() {
		// Consumes the latest started intent; a second call with no new start returns null.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void homeDataAndHeader() throws Exception {
		saveCar("京A12345");
		launch("北京");
		assertEquals("52.50", ix.content.getFuel());
		assertEquals("580", ix.content.getMaintenance_cost());
		assertEquals("老司机王师傅", ix.content.getHot().getAuthor().getNickname());
		assertTrue(ix.content.getNews().size() >= 2);
		assertEquals("大众速腾", text(main, R.id.tvCarBrand));
		// The header inserts ⋅ after the first two characters of the licence.
		assertEquals("京A⋅12345", text(main, R.id.tvCarSeri));
	}

	@Test
	public void bannerGreenThenRed() throws Exception {
		saveCar("京A12345");
		launch("北京");
		assertEquals(View.VISIBLE, main.findViewById(R.id.limit_banner).getVisibility());
		// On the pinned Monday the banner lists tails 1 and 6; 京A12345 ends in 5, so the car is
		// free and the banner is green.
		assertEquals("1", text(main, R.id.tv_num1));
		assertEquals("6", text(main, R.id.tv_num2));
		assertEquals("不限行", text(main, R.id.tvCarLimit));
		assertEquals(app.getResources().getColor(R.color.xianxing_green), banner());
		// Changing the last digit to 6 moves the car into a restricted tail; onRefresh reloads and
		// the test waits for the label to turn.
		car.carLicense = "京A12346";
		service.saveCar(car);
		ix.onRefresh();
		assertTrue(TestServer.await(() -> "限行".equals(text(main, R.id.tvCarLimit))));
		assertEquals(app.getResources().getColor(R.color.xianxing_red), banner());
	}

	private int banner() {
		// Casts the background to ColorDrawable, so the banner must be painted with a plain colour
		// for this helper to work.
		return ((ColorDrawable) main.findViewById(R.id.rela_xianxing).getBackground()).getColor();
	}

	@Test
	public void pullToRefreshReloads() throws Exception {
		saveCar("京A12345");
		launch("北京");
		// Clearing content lets the wait below tell the reload apart from the launch's own load.
		ix.content = null;
		long t = SystemClock.uptimeMillis();
		// the first move scrolls the list to its top, the second opens the header
		float[] ys = { 10, 300, 600, 600 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			// Events go straight to the list's onTouchEvent with one shared down time, x fixed at
			// 10 and no meta state.
			ix.lvIndex.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
		}
		// Right after the up event the header shows the loading hint, and it returns to the idle
		// hint once content is back.
		assertEquals("正在加载...", text(main, R.id.xlistview_header_hint));
		assertTrue(TestServer.await(() -> ix.content != null));
		assertEquals("下拉刷新", text(main, R.id.xlistview_header_hint));
	}

	@Test
	public void offlineShowsCachedContent() throws Exception {
		saveCar("京A12346");
		launch("北京");
		// The first activity is torn down so the second launch builds a fresh one that has only
		// the cache.
		controller.pause().stop().destroy();
		File cache = new File(CCApplication.fileDir, "indexcontent");
		// A missing or half-written cache file throws while being read, which counts as not ready
		// yet, so the wait keeps polling.
		assertTrue(TestServer.await(() -> {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(cache))) {
				return in.readObject() != null;
			} catch (Exception e) {
				return false;
			}
		}));
		offline();
		launch(null);
		assertEquals("请检查您的网络...", ShadowToast.getTextOfLatestToast());
		// 京A12346 ends in 6, a restricted tail on the pinned day, and the cached answer still says
		// so.
		assertEquals("限行", text(main, R.id.tvCarLimit));
		assertEquals("夏季用车：空调使用的五个误区", text(row(3), R.id.tv_car_content1));
	}

	@Test
	public void cardsFiguresAndPercentRules() throws Exception {
		saveCar("京A12345");
		fee(1, "2014-06-01", 300, 1000);
		fee(1, "2014-06-10", 300, 1500);
		fee(2, "2014-06-05", 700, 0);
		launch("北京");
		View total = row(0);
		// 300 + 300 + 700 = 1300 over three fees, dated from the earliest fee to the latest, with
		// dots.
		assertEquals("1300", text(total, R.id.totalfee_tv_total));
		assertEquals("3", text(total, R.id.totalfee_tv_num));
		assertEquals("2014.06.01-2014.06.10", text(total, R.id.totalfee_tvtime));
		// fuel: 300 over 500 km = 60 per 100 km against 52.50, 14% higher; last fill 40 l / 500 km
		View oil = row(1);
		assertEquals("60", text(oil, R.id.tv_oil_fee));
		// The reference 52.50 is shown without its trailing zero.
		assertEquals("52.5", text(oil, R.id.oil_avg_fee));
		// 40 litres over the 500 km between the two fills is 8.0 per 100 km.
		assertEquals("8.0", text(oil, R.id.oil_pre_num));
		// Above the reference the badge is red with an up arrow; 7.5 / 52.5 is 14.29%, shown as
		// 14%.
		percent(oil, R.id.oil_tv_precentNum, R.id.oil_arrow, "14%", "#e84c3d", R.drawable.shouye_shangsheng);
		// maintenance: 700 against 580, 20% higher
		View care = row(2);
		assertEquals("700", text(care, R.id.protect_total_fee));
		assertEquals("580", text(care, R.id.avg_protect_fee));
		// 120 / 580 is 20.69%, shown as 20%, so the percentage drops the fraction rather than
		// rounding.
		percent(care, R.id.tv_precentNum, R.id.protect_arrow, "20%", "#e84c3d", R.drawable.shouye_shangsheng);
		// lower: 400 over 1500 km = 26.67 (49% lower); visits 700 and 230 average 465 (19% lower)
		fee(1, "2014-06-20", 100, 2500);
		fee(2, "2014-06-21", 230, 0);
		// An IndexData read after the two new fees is handed to the adapter, while the server
		// content stays as loaded.
		ix.indexListAdapter.setIndexData(new IndexData(main));
		percent(row(1), R.id.oil_tv_precentNum, R.id.oil_arrow, "49%", "#AEDC03", R.drawable.index_item_downarrow);
		// Below the reference the badge turns green with a down arrow; 115 / 580 is 19.83%, again
		// shown truncated as 19%.
		percent(row(2), R.id.tv_precentNum, R.id.protect_arrow, "19%", "#AEDC03", R.drawable.index_item_downarrow);
		View news = row(3);
		assertEquals("夏季用车：空调使用的五个误区", text(news, R.id.tv_car_content1));
		// The view count has 浏览 appended, and the publish time keeps only its date.
		assertEquals("1532浏览", text(news, R.id.tv_car_comment1));
		assertEquals("2014-06-12", text(news, R.id.tv_cartime1));
		View hot = row(4);
		assertEquals("老司机王师傅", text(hot, R.id.tv_head));
		assertEquals("自驾游小组", text(hot, R.id.btn_carowner));
		assertEquals("23", text(hot, R.id.tv_comment));
		assertEquals(7, ix.indexListAdapter.getCount());

		// an empty or zero reference shows no percentage; a single news entry fills the first slot
		ix.indexListAdapter.setContent(new Gson().fromJson("{fuel:'',maintenance_cost:'0.00',"
				+ "news:[{title:'唯一',publish_time:'2014-06-12 09:30:00'}]}", HomeContent.class));
		// An empty fuel reference and a zero maintenance reference both hide the percentage view.
		assertEquals(View.GONE, row(1).findViewById(R.id.oil_tv_precentNum).getVisibility());
		assertEquals(View.GONE, row(2).findViewById(R.id.tv_precentNum).getVisibility());
		assertEquals("唯一", text(row(3), R.id.tv_car_content1));
		ix.indexListAdapter.setContent(new Gson().fromJson("{fuel:'0.00',news:[]}", HomeContent.class));
		assertEquals(View.GONE, row(1).findViewById(R.id.oil_tv_precentNum).getVisibility());
		assertEquals(View.VISIBLE, row(3).getVisibility()); // no news: binds with none
	}

	/**
	 * Checks one comparison badge: its text, its colour parsed from the hex string, and that the
	 * arrow is visible and was loaded from the given drawable resource.
	 */
	private static void percent(View row, int tv, int arrow, String pct, String color, int drawable) {
		TextView t = (TextView) row.findViewById(tv);
		assertEquals(pct, t.getText().toString());
		assertEquals(Color.parseColor(color), t.getCurrentTextColor());
		ImageView a = (ImageView) row.findViewById(arrow);
		assertEquals(View.VISIBLE, a.getVisibility());
		assertEquals(drawable, shadowOf(a.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void cardsOpenTheirScreens() throws Exception {
		// An empty licence makes the list carry the card at position 7 that asks for the car's
		// details to be completed.
		saveCar("");
		launch("北京");
		row(1).findViewById(R.id.helpme).performClick();
		assertTrue(text(run(next()), R.id.home_text).contains("上次油耗"));
		row(3).performClick();
		Intent news = next();
		assertEquals(CarNewsActivity.class.getName(), news.getComponent().getClassName());
		Activity n = Robolectric.buildActivity(CarNewsActivity.class, news).setup().get();
		// Tapping the first news item shows the article in a dialog titled with it.
		list(n, R.id.lv_news, 4).performItemClick(null, 0, 0);
		assertEquals("夏季用车：空调使用的五个误区", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		row(4).performClick();
		String remark = text(run(next()), R.id.home_text);
		// The remark screen shows the author, the group in brackets and the comment count.
		assertTrue(remark, remark.contains("老司机王师傅  [自驾游小组]") && remark.contains("评论 23"));
		row(5).findViewById(R.id.query).performClick();
		assertEquals(ViolationActivity.class.getName(), next().getComponent().getClassName());
		row(5).findViewById(R.id.call).performClick();
		Intent insurers = next();
		assertEquals(InsuranceCompanys.class.getName(), insurers.getStringExtra("FragmentToShow"));
		// The default of 1 makes this fail if isfrom is absent; 0 is the dialling mode that
		// MoreTabTest exercises.
		assertEquals(0, insurers.getBundleExtra("InsuranceCompany").getInt("isfrom", 1));
		row(6).performClick(); // trouble removal, no insurer chosen yet: the insurer list
		assertEquals(InsuranceCompanys.class.getName(), next().getStringExtra("FragmentToShow"));
		row(7).performClick(); // no licence: 完善车辆信息
		assertEquals(AddCarFragment.class.getName(), next().getStringExtra("FragmentToShow"));
		// Before the add-car screen opens, the home list stores this car's id on the application.
		assertEquals(car.getId().intValue(), ((CCApplication) main.getApplication()).carId);
		car.carLicense = "京A12345"; // completed there: the header shows it on return
		service.saveCar(car);
		// Pausing and resuming makes the header show the licence saved in the meantime.
		controller.pause().resume();
		assertEquals("京A⋅12345", text(main, R.id.tvCarSeri));
		// an insurer chosen and an insurance fee: trouble removal, calling the insurer
		app.getSharedPreferences("insuranceCompany", Context.MODE_PRIVATE).edit().putBoolean("contacted", true)
				.putString("companyname", "中国人保").putString("companyphone", "95518").commit();
		// These are the preference keys that the insurer list writes when an insurer is chosen;
		// the type-3 fee is the insurance fee that row 6 checks for.
		fee(3, "2014-06-02", 3000, 0);
		row(6).performClick();
		assertEquals(TroubleRemovalFragment.class.getName(), next().getStringExtra("FragmentToShow"));
		row(5).findViewById(R.id.call).performClick();
		Activity trouble = run(next());
		assertTrue(text(trouble, R.id.home_text).contains("中国人保"));
		trouble.findViewById(R.id.home_button).performClick();
		// The call button dials the stored phone through a tel: URI.
		assertEquals("tel:95518", shadowOf(trouble).getNextStartedActivity().getDataString());
	}

	@Test
	public void feeCardsOpenTheFeeTab() throws Exception {
		saveCar("京A12345");
		fee(1, "2014-06-01", 300, 1000);
		fee(1, "2014-06-10", 250, 1500);
		fee(3, "2014-06-05", 3000, 0);
		launch("北京");
		row(0).performClick();
		idle();
		FeeListFragment fees = (FeeListFragment) main.getSupportFragmentManager()
				.findFragmentByTag(FeeListFragment.class.getName());
		// The fee tab replaces the home fragment, so only one of the two is visible.
		assertTrue(fees.isVisible() && !ix.isVisible());
		assertEquals(3, fees.listView.getAdapter().getCount());
		Map<?, ?> first = (Map<?, ?>) fees.listView.getAdapter().getItem(0);
		// Newest first: the 06-10 fuel fee of 250 heads the list, with two spaces between date and
		// name.
		assertEquals("2014-06-10  费用1", first.get("top"));
		assertEquals("250元", first.get("sum"));
		main.findViewById(R.id.tab_index).performClick();
		row(2).performClick(); // BOARDCAST_FEELISTINSURANCE
		idle();
		// The insurance card narrows the tab to the one type-3 fee.
		assertEquals(1, fees.listView.getAdapter().getCount());
		row(1).performClick(); // BOARDCAST_FEELISTOIL, while the tab is shown
		idle();
		// The oil card narrows it to the two type-1 fees.
		assertEquals(2, fees.listView.getAdapter().getCount());
		fees.listView.performItemClick(null, 1, 1);
		Intent edit = next();
		assertEquals(AddFeeActivity.class.getName(), edit.getComponent().getClassName());
		// Position 1 maps to the second entry of the service's type-1 list, and that entry's id is
		// passed as feeId.
		assertEquals(service.getFeeList(car.getId(), 1, "0").get(1).id.longValue(), edit.getLongExtra("feeId", 0));
		assertEquals(1, ((CCApplication) main.getApplication()).feeOperationId);
	}

	@Test
	public void noCityAsksForOne() throws Exception {
		saveCar("京A12345");
		launch(null);
		// With no city stored, the launch prompts for one instead of loading.
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("您还尚未选择城市...", dialog.getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(CityFragment.class.getName(), next().getStringExtra("FragmentToShow"));
		new LocalStorageService(app).setCity("北京");
		// Once a city is stored, resuming the activity loads the home content, including the
		// driving data.
		controller.pause().resume();
		assertTrue(TestServer.await(() -> ix.content.getDriving() != null));
	}
}
