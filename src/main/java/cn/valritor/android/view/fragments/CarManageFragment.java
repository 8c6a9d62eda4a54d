/*
 * Shows every car from ValriTorService as one text row and opens AddCarFragment in SecondActivity
 * to add or edit one. The cars field and the list adapter are rebuilt in onResume, and the item
 * listener indexes that same field. openAddCar passes the mode and car id through CCApplication
 * fields and the flags through a bundle.
 */
package cn.valritor.android.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 车辆管理：列出所有车辆，点击一辆进入编辑，标题栏"添加"进入添加车辆。返回本页时重新加载。
 */
public class CarManageFragment extends BaseFragment {
	@Inject
	ValriTorService		valriTorService;
	@InjectView(R.id.header)
	HeaderView			headerView;
	@InjectView(R.id.lvCar)
	ListView			lvCar;
	private List<Car>	cars;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_car_manage, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showBackHeader(headerView, "车辆管理");
		headerView.btnAction.setVisibility(View.VISIBLE);
		headerView.btnAction.setText("添加");
		headerView.btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 0 with car id 0 adds a car.
				openAddCar(0, 0);
			}
		});
		lvCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos is a valid index into cars because onResume builds the row strings from cars
				// in the same order.
				openAddCar(1, cars.get(pos).getId().intValue());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		cars = valriTorService.getAllCar();
		List<String> rows = new ArrayList<String>();
		for (Car c : cars) {
			// A null or empty licence shows 未填车牌; a null series adds nothing after the two spaces.
			String license = c.getCarLicense() == null || c.getCarLicense().length() == 0 ? "未填车牌" : c.getCarLicense();
			rows.add(license + "  " + (c.getSeriesName() == null ? "" : c.getSeriesName()));
		}
		// A new ArrayAdapter is set on each resume instead of updating the old one.
		lvCar.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}

	/**
	 * @param operationId 0添加，1编辑carId
	 */
	private void openAddCar(int operationId, int carId) {
		// The mode and car id are set on the shared application object before startActivity, and
		// they stay there after it.
		CCApplication app = (CCApplication) getActivity().getApplication();
		app.carOperationId = operationId;
		app.carId = carId;
		Bundle bundle = new Bundle();
		// isManageCar is always set. isAddCar is set only when adding, so when editing it is
		// absent rather than false.
		bundle.putBoolean("isManageCar", true);
		if (operationId == 0) {
			bundle.putBoolean("isAddCar", true);
		}
		Intent intent = new Intent(getActivity(), SecondActivity.class);
		// The fragment's class name goes under FragmentToShow and the flags under bundle.
		intent.putExtra("FragmentToShow", AddCarFragment.class.getName());
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
}
