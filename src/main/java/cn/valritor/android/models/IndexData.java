/*
 * Computes two display strings in its constructor from the stored default car and its fees, which
 * it reads through ValriTorService; after that the getters only return them.
 */
package cn.valritor.android.models;

import android.content.Context;

import cn.valritor.android.domain.services.ValriTorService;

import java.math.BigDecimal;
import java.util.List;

/**
 * The home cards' figures for the default car, worked out once when built: fuel money per 100 km
 * and the average money of a maintenance visit, "0" when they can't be worked out.
 */
public class IndexData {
	/**
	 * These defaults stay when there is no default car or too little data.
	 */
	private String avgFuel = "0";
	private String feeCareSumPerTime = "0";

	public IndexData(Context context) {
		ValriTorService service = new ValriTorService(context);
		Car car = service.getDefaultCar();
		if (car == null) {
			return;
		}
		// Fills come newest first. The money of each fill but the oldest covers the km from the
		// oldest reading to the newest.
		List<Fee> fills = service.getFeeList(car.getId(), 1, "0");
		// Needs two fills, because the oldest fill only marks the starting mileage. For example,
		// fills at 12000 km (300), 11500 km (250) and 11000 km give 550 over 1000 km, which is
		// 55.00.
		if (fills.size() >= 2) {
			BigDecimal money = BigDecimal.ZERO;
			for (int i = 0; i < fills.size() - 1; i++) {
				if (fills.get(i).getFeeSum() != null) {
					money = money.add(fills.get(i).getFeeSum());
				}
			}
			BigDecimal km = fills.get(0).getMileage().subtract(fills.get(fills.size() - 1).getMileage());
			// Skips a zero or negative span, which would divide by zero or give a negative figure.
			if (km.signum() > 0) {
				avgFuel = ValriTorService.plain(money.multiply(new BigDecimal(100)).divide(km, 2, BigDecimal.ROUND_HALF_UP));
			}
		}
		// Fee type 2 totals give the average money per visit, for example 1500 over 3 visits is
		// 500.00.
		TotalFee care = service.getTotalFee(car.getId().intValue(), 2, "0");
		if (care.getTimes() > 0) {
			feeCareSumPerTime = ValriTorService.plain(new BigDecimal(care.getTotalMoney())
					.divide(new BigDecimal(care.getTimes()), 2, BigDecimal.ROUND_HALF_UP));
		}
	}

	public String getAvgFuel() {
		return avgFuel;
	}

	public String getFeeCareSumPerTime() {
		return feeCareSumPerTime;
	}
}
