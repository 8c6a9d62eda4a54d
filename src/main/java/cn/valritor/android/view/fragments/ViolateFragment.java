/*
 * Runs the violation query asynchronously. getViolations shows a progress dialog and hands
 * mViolationHandler to ValriTorService.getViolations; the handler then picks one of three lists
 * for the injected ViolateListAdapter by swapping its layout and data. The static violationInfo is
 * updated from the server answer or the locally stored copy and is read by other screens, so it
 * outlives this fragment. The adapter gets this fragment through setFragment before the first
 * query, so its rows can set ivSelectDot and read haveGetViolationInfoError.
 */
package cn.valritor.android.view.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.ViolationResponse;
import cn.valritor.android.view.adapter.ViolateListAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.google.inject.Inject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 违章查询: asks the server for the default car's violations in the stored city and shows one of
 * three lists: the records, an add row when the car lacks a number the city needs, or an error row
 * when the call failed or the numbers were refused.
 */
public class ViolateFragment extends BaseFragment {

	/**
	 * The city's requirements from the last query (getEngine, getFrame, getRegist: characters
	 * needed, "0" when not needed); null until a query has run. AddCarFragment reads it.
	 */
	public static Car violationInfo;

	/** True when the last query failed; the error row then only shows a toast. */
	public boolean haveGetViolationInfoError;

	@Inject
	public ValriTorService valriTorService;

	@Inject
	LocalStorageService localStorageService;

	@Inject
	ViolateListAdapter adapter;

	/** The unread dot of the record being opened (set by ViolateListAdapter), hidden on return. */
	public ImageView ivSelectDot;

	@InjectView(R.id.header)
	HeaderView headerView;

	@InjectView(R.id.tvViolateCar)
	TextView tvCar;

	@InjectView(R.id.tvViolateMessage)
	TextView tvMessage;

	@InjectView(R.id.lvViolate)
	ListView lvViolate;

	private Car car;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_violate, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showBackHeader(headerView, "违章查询");
		// This must come before getViolations, because the handler fills this adapter.
		adapter.setFragment(this);
		getViolations();
	}

	@Override
	public void onResume() {
		super.onResume();
		// After returning from a record, its dot is hidden and the reference dropped, so a later
		// resume does not touch an old row's view.
		if (ivSelectDot != null) {
			ivSelectDot.setVisibility(View.INVISIBLE);
			ivSelectDot = null;
		}
	}

	/**
	 * Queries the default car's violations; ViolationActivity calls it again when the numbers
	 * were entered.
	 */
	public void getViolations() {
		// The car is read again on every query, so the handler and addData use the current default
		// car; with none, no request is sent and the handler never runs.
		car = valriTorService.getDefaultCar();
		if (car == null) {
			showCenterToast("请先添加车辆");
			return;
		}
		String city = localStorageService.getCity();
		tvCar.setText((car.getCarLicense() == null ? "" : car.getCarLicense()) + "  " + city);
		tvMessage.setVisibility(View.GONE);
		// It is reset before the call, so the flag only reflects this query.
		haveGetViolationInfoError = false;
		showProgress("正在查询违章记录...");
		valriTorService.getViolations(mViolationHandler, city, car);
	}

	/**
	 * The no-argument Handler is bound to the Looper of the thread that creates the fragment, and
	 * handleMessage runs there.
	 */
	Handler mViolationHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The answer can arrive after the fragment has left its activity; nothing is touched
			// then, not even the dialog.
			if (getActivity() == null) {
				return;
			}
			dismissProgress();
			switch (msg.what) {
			case 1050:
				if (msg.obj != null) {
					showAnswer((ViolationResponse) msg.obj);
					break;
				}
				// an empty answer counts as a failed call
			case 1051:
				haveGetViolationInfoError = true;
				// The stored requirements for this car replace violationInfo only when they are
				// found; otherwise the earlier value stays.
				Car local = valriTorService.getLocalViolationInfo(car.getId().intValue());
				if (local != null) {
					violationInfo = local;
				}
				showMessage("网络异常，查询失败");
				showList(R.layout.item_violate_error, addData());
				break;
			default:
				break;
			}
		}
	};

	private void showAnswer(ViolationResponse response) {
		if (response.getCar() != null) {
			// An answer without a car keeps the requirements from earlier queries.
			violationInfo = response.getCar();
		}
		// Missing numbers are checked first, so a car that lacks a needed number gets the add row
		// even when the answer is also an error.
		if (violationInfo != null && (lacks(violationInfo.getEngine(), car.getEngineNumber())
				|| lacks(violationInfo.getFrame(), car.getFrameNumber())
				|| lacks(violationInfo.getRegist(), car.getRegistNumber()))) {
			showMessage("查询违章需要补全车辆信息");
			showList(R.layout.item_violate_add, addData());
		} else if (response.isError()) {
			showMessage(response.getMessage() != null ? response.getMessage() : "车辆信息有误，请修改");
			showList(R.layout.item_violate_error, addData());
		} else {
			// Copied into a List<Object> for the adapter. With no records the message shows above
			// an empty record list.
			List<Object> records = new ArrayList<Object>();
			if (response.getContent() != null) {
				records.addAll(response.getContent());
			}
			if (records.isEmpty()) {
				showMessage("恭喜您，暂无违章记录");
			}
			showList(R.layout.item_violate_record, records);
		}
	}

	/** A number is missing when the city needs it ("0" = not needed) and the car has none. */
	private boolean lacks(String need, String number) {
		// need "6" with number "  " lacks; need "0" or null never lacks, whatever the number.
		return need != null && !need.equals("0") && (number == null || number.trim().length() == 0);
	}

	/**
	 * The single row of the add and error lists: ViolateAddFragment gets it under "data", the
	 * requirements then the car, as IndexListAdapter sends them.
	 */
	private List<Object> addData() {
		// An ArrayList<Serializable> so it can travel as one Serializable extra. violationInfo may
		// still be null here, and ViolateAddFragment then falls back to its own default.
		ArrayList<Serializable> data = new ArrayList<Serializable>();
		data.add(violationInfo);
		data.add(car);
		List<Object> list = new ArrayList<Object>();
		list.add(data);
		return list;
	}

	private void showMessage(String message) {
		tvMessage.setText(message);
		tvMessage.setVisibility(View.VISIBLE);
	}

	private void showList(int layoutId, List<Object> list) {
		// The layout is set before the data, and setAdapter is called again so the list rebuilds
		// its rows with the new layout.
		adapter.setLayoutId(layoutId);
		adapter.setList(list);
		lvViolate.setAdapter(adapter);
	}
}
