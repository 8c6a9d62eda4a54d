/*
 * Resolves two Cars before showing the form: info, the city's requirements, and car, the car to
 * update. The car from the extra is replaced by its stored copy when it has an id, falls back to
 * the default car, and the screen closes with a toast when no car exists at all. info falls back
 * to ViolateFragment.violationInfo and then to an empty Car. initField shows or hides each row
 * from info. save validates only the visible rows through check, writes them to the car and to the
 * *V keys, saves the car and finishes with RESULT_OK. The row visibility set here is what save and
 * check read later.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.google.inject.Inject;

import java.io.Serializable;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Entering the numbers a city needs for the violation query. The extra "data" is a list of the
 * requirements (a Car whose getEngine, getFrame, getRegist give the characters needed, "0" when
 * none; null shows every field) and the car. The numbers are stored on the car and in the *V keys,
 * and RESULT_OK goes back to the activity that asked.
 */
public class ViolateAddFragment extends BaseFragment {

	@Inject
	ValriTorService valriTorService;

	@Inject
	LocalStorageService localStorageService;

	@InjectView(R.id.header)
	HeaderView headerView;

	@InjectView(R.id.tvViolateAddCar)
	TextView tvCar;

	@InjectView(R.id.rowEngine)
	View rowEngine;

	@InjectView(R.id.rowFrame)
	View rowFrame;

	@InjectView(R.id.rowRegist)
	View rowRegist;

	@InjectView(R.id.etEngine)
	EditText etEngine;

	@InjectView(R.id.etFrame)
	EditText etFrame;

	@InjectView(R.id.etRegist)
	EditText etRegist;

	@InjectView(R.id.btnViolateSave)
	Button btnSave;

	/**
	 * Each requirement is a string: null means unknown, "0" means not needed, and a number gives
	 * the count of characters asked for.
	 */
	private Car info;
	private Car car;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_violate_add, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showBackHeader(headerView, "车辆信息");

		Serializable data = getActivity().getIntent().getSerializableExtra("data");
		// The list is read in the order ViolateFragment.addData builds it, requirements first and
		// the car second; anything that is not a List leaves both null for the fallbacks below.
		if (data instanceof List) {
			List<?> list = (List<?>) data;
			info = (Car) list.get(0);
			car = (Car) list.get(1);
		}
		// the stored car, so fields changed elsewhere are not written back stale
		if (car != null && car.getId() != null) {
			Car stored = valriTorService.getCarById(car.getId().intValue());
			if (stored != null) {
				car = stored;
			}
		}
		if (car == null) {
			car = valriTorService.getDefaultCar();
		}
		if (info == null) {
			// with the requirements unknown (a Car without them) every field shows and any value goes
			info = ViolateFragment.violationInfo != null ? ViolateFragment.violationInfo : new Car();
		}
		// This runs after every fallback, so the toast appears only when there is no default car
		// either.
		if (car == null) {
			showCenterToast("请先添加车辆");
			getActivity().finish();
			return;
		}
		tvCar.setText(car.getCarLicense());
		// The car's existing numbers prefill the boxes, so saving without edits keeps them.
		initField(rowEngine, etEngine, info.getEngine(), "发动机号", car.getEngineNumber());
		initField(rowFrame, etFrame, info.getFrame(), "车架号", car.getFrameNumber());
		initField(rowRegist, etRegist, info.getRegist(), "登记证书号", car.getRegistNumber());

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/** need null (unknown) shows the field; "0" hides it. */
	private void initField(View row, EditText et, String need, String name, String value) {
		if ("0".equals(need)) {
			row.setVisibility(View.GONE);
			return;
		}
		row.setVisibility(View.VISIBLE);
		et.setHint(hint(need, name));
		if (value != null) {
			et.setText(value);
		}
	}

	private String hint(String need, String name) {
		int n = count(need);
		// need "6" for 发动机号 gives "请输入发动机号后6位"; need null, "0" or "abc" gives "请输入完整发动机号".
		return n > 0 ? "请输入" + name + "后" + n + "位" : "请输入完整" + name;
	}

	/** The characters needed; 0 when the whole number is asked for or the count is unknown. */
	private int count(String need) {
		try {
			// Trimming lets " 6" parse as 6; null and non-numbers both count as 0.
			return need == null ? 0 : Integer.parseInt(need.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void save() {
		// Input is trimmed and upper-cased, so " ab12 " is checked and stored as "AB12".
		String engine = etEngine.getText().toString().trim().toUpperCase();
		String frame = etFrame.getText().toString().trim().toUpperCase();
		String regist = etRegist.getText().toString().trim().toUpperCase();
		// The checks short-circuit, so only the first failing field shows its toast.
		if (!check(rowEngine, engine, info.getEngine(), "发动机号")
				|| !check(rowFrame, frame, info.getFrame(), "车架号")
				|| !check(rowRegist, regist, info.getRegist(), "登记证书号")) {
			return;
		}
		// Hidden rows keep the car's earlier number and leave their *V key untouched.
		if (rowEngine.getVisibility() == View.VISIBLE) {
			car.setEngineNumber(engine);
			localStorageService.setengine_noV(engine);
		}
		if (rowFrame.getVisibility() == View.VISIBLE) {
			car.setFrameNumber(frame);
			localStorageService.setframe_noV(frame);
		}
		if (rowRegist.getVisibility() == View.VISIBLE) {
			car.setRegistNumber(regist);
			localStorageService.setregist_noV(regist);
		}
		valriTorService.saveCar(car);
		// The license and the current city are stored beside the numbers, so all the *V keys
		// describe the same car and city.
		localStorageService.setlicenseV(car.getCarLicense());
		localStorageService.setCityV(localStorageService.getCity());
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	/**
	 * A shown field the city needs must hold at least the characters it asks for; with the
	 * requirements unknown (need null) any value goes.
	 */
	private boolean check(View row, String value, String need, String name) {
		if (row.getVisibility() != View.VISIBLE || need == null) {
			return true;
		}
		// need "6" with "1234" fails because 4 < 6. need "abc" counts 0, so any non-empty value
		// passes but an empty one still fails.
		if (value.length() == 0 || value.length() < count(need)) {
			showCenterToast(hint(need, name));
			return false;
		}
		return true;
	}
}
