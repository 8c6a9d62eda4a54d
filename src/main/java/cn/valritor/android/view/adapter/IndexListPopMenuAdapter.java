package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.models.Car;

import java.util.ArrayList;
import java.util.List;

/**
 * The cars in the home screen's car switch: brand and series, licence, and 默认 on the default car.
 * getItem returns the Car.
 */
public class IndexListPopMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Car> itemList = new ArrayList<Car>();

	public IndexListPopMenuAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setItemList(List<Car> itemList) {
		this.itemList = itemList != null ? itemList : new ArrayList<Car>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		Long id = itemList.get(position).getId();
		return id != null ? id : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pop_car, parent, false);
		}
		Car car = itemList.get(position);
		String brand = car.getBrandName() != null ? car.getBrandName() : "";
		String series = car.getSeriesName() != null ? car.getSeriesName() : "";
		((TextView) convertView.findViewById(R.id.item_pop_car_name)).setText(brand + " " + series);
		((TextView) convertView.findViewById(R.id.item_pop_car_license)).setText(
				car.getCarLicense() != null ? car.getCarLicense() : "");
		convertView.findViewById(R.id.item_pop_car_default).setVisibility(
				car.getDefaultFlag() == 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
