/*
 * Shows the cars in item_pop_car rows, starting with an empty list until setItemList supplies one.
 * Because getItem returns the Car, ListPopMenu's default click handler can cast it and make it the
 * default.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.View;

import cn.valritor.android.R;
import cn.valritor.android.models.Car;

import java.util.ArrayList;
import java.util.List;

/**
 * The cars in the home screen's car switch: brand and series, licence, and 默认 on the default car.
 * getItem returns the Car.
 */
public class IndexListPopMenuAdapter extends RowAdapter<Car> {

	public IndexListPopMenuAdapter(Context context) {
		// Starts empty so the popup can be built before the cars are loaded.
		super(context, new ArrayList<Car>(), R.layout.item_pop_car);
	}

	public void setItemList(List<Car> itemList) {
		// The caller's list is kept by reference, so later changes to it show on the next redraw.
		this.list = itemList;
		notifyDataSetChanged();
	}

	@Override
	protected void bind(View row, int position, Car car) {
		// A missing brand or series becomes empty; a car with neither shows a single space.
		String brand = car.getBrandName() != null ? car.getBrandName() : "";
		String series = car.getSeriesName() != null ? car.getSeriesName() : "";
		setText(row, R.id.item_pop_car_name, brand + " " + series);
		setText(row, R.id.item_pop_car_license, car.getCarLicense() != null ? car.getCarLicense() : "");
		// Shown when getDefaultFlag() is 0 and hidden for any other value. Both cases are set
		// because rows are recycled.
		row.findViewById(R.id.item_pop_car_default).setVisibility(
				car.getDefaultFlag() == 0 ? View.VISIBLE : View.GONE);
	}
}
