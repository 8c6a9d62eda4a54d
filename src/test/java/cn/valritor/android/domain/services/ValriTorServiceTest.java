/*
 * Exercises ValriTorService's local storage of cars and fees under Robolectric, with a new service
 * over the test application before each test. The car and fee helpers save through the service
 * itself, so each test builds its data the way the app does and then reads it back through the
 * queries being checked. Fee dates are counted back from today, which keeps range and per-day
 * figures independent of the run date; the month boundary is handled explicitly where it matters.
 */
package cn.valritor.android.domain.services;

import static cn.valritor.android.TestApp.day;
import static org.junit.Assert.*;

import cn.valritor.android.TestApp;
import cn.valritor.android.domain.exception.AddFeeException;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.models.IndexData;
import cn.valritor.android.models.TotalFee;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValriTorServiceTest {
	ValriTorService service;

	@Before
	public void setUp() {
		service = new ValriTorService(RuntimeEnvironment.getApplication());
	}

	Car car(String license) {
		Car c = new Car();
		c.userToken = "device";
		c.carLicense = license;
		c.brandName = "大众";
		c.oilBox = "55";
		return service.saveCar(c);
	}

	Fee fee(Car car, int type, int daysAgo, String km, String litres, String money) throws AddFeeException {
		return service.saveFee(TestApp.fee(car, type, day(-daysAgo).getTime(), km, litres, money));
	}

	@Test
	public void savesAndReadsBackACar() {
		Car saved = car("京A12345");
		assertNotNull(saved.id);
		Car read = service.getCarById(saved.id.intValue());
		assertEquals("京A12345", read.carLicense);
		assertEquals("55", read.getOilBox());
		read.oilBox = "60";
		service.forceEditDefaultCar(read);
		// The default car is read through a fresh service, so the change must have been written to
		// storage, not only held in this instance.
		assertEquals("60", new ValriTorService(RuntimeEnvironment.getApplication()).getDefaultCar().oilBox);
	}

	@Test
	public void firstCarIsDefaultAndAnotherCanBeMadeDefault() {
		Car first = car("京A11111");
		Car second = car("京B22222");
		// A defaultFlag of 0 marks the default car: the first car saved gets 0 and later ones get
		// 1.
		assertEquals(0, first.defaultFlag);
		assertEquals(1, second.defaultFlag);
		assertEquals(first.id, service.getDefaultCar().id);
		service.setDefaultCar(second);
		assertEquals(second.id, service.getDefaultCar().id);
		first.carLicense = "京A11112";
		// Re-saving the first car after the switch updates it in place, as the size check below
		// shows, and leaves it not default.
		assertEquals(1, service.saveCar(first).defaultFlag);
		assertEquals(2, service.getAllCar().size());
	}

	@Test
	public void fuelFeeWithLowerOdometerIsRefused() throws Exception {
		Car c = car("京A12345");
		fee(c, 1, 5, "1000", "40", "300");
		try {
			fee(c, 1, 0, "900", "30", "200");
			fail();
		} catch (AddFeeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("1000"));
		}
		assertEquals(1, service.getFeeList(c.id, 1, "0").size());
	}

	@Test
	public void totalsAndAverages() throws Exception {
		Car c = car("京A12345");
		fee(c, 1, 9, "1000", "40", "300");
		fee(c, 1, 5, "1500", "35", "280");
		fee(c, 1, 0, "2000", "40", "320");
		fee(c, 2, 3, "1700", null, "500");
		fee(c, 2, 1, "1900", null, "300");

		// Type 0 covers every type: the three type-1 fees (300 + 280 + 320 = 900) and the two
		// type-2 fees (500 + 300 = 800) make 1700 over five entries.
		TotalFee all = service.getTotalFee(c.id.intValue(), 0, "0");
		assertEquals("1700", all.getTotalMoney());
		assertEquals(5, all.getTimes());
		assertEquals("170", all.getTotalMoneyPerDay()); // 10 days
		// The fees span nine days back to today; if that span crosses a month boundary, the
		// monthly figure splits over two months, 1700 / 2 = 850.
		boolean sameMonth = day(-9).get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
		assertEquals(sameMonth ? "1700" : "850", all.getTotalMoneyPerMonth());
		assertEquals("900", service.getTotalFee(c.id.intValue(), 1, "0").getTotalMoney());
		assertEquals("0", service.getTotalFee(c.id.intValue(), 3, "0").getTotalMoney());

		assertEquals(8.0f, service.getLastAvgFuel(c.id), 0.001f); // 40 L over 500 km
		// The latest type-2 fee is the one from a day ago, not the larger one from three days ago.
		assertEquals(0, new BigDecimal("300").compareTo(service.getLastFee(c.id, 2).getFeeSum()));
		SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
		assertEquals(f.format(day(-9).getTime()) + "-" + f.format(day(0).getTime()), service.getFeeDateStartandEnd(c.id));

		IndexData data = new IndexData(RuntimeEnvironment.getApplication());
		assertEquals("60", data.getAvgFuel()); // (280 + 320) over 1000 km
		// The two type-2 fees averaged per entry: (500 + 300) / 2 = 400.
		assertEquals("400", data.getFeeCareSumPerTime());
	}
}
