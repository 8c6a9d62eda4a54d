/*
 * Fills the labels from a Violation in the intent, with text() turning nulls into empty strings,
 * and marks the record read through ValriTorService as soon as it is shown. The sites button opens
 * SecondActivity with ViolateSiteFragment's class name under "FragmentToShow" and the type
 * "violate".
 */
package cn.valritor.android.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Violation;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.google.inject.Inject;

import roboguice.inject.InjectView;

/**
 * One violation record, the Violation under the intent extra "data": date, place, act, points and
 * fine, and a way to the violation-handling sites. Opening it marks the record read.
 */
public class ViolateRecordDetailFragment extends BaseFragment {

	@Inject
	ValriTorService valriTorService;

	@InjectView(R.id.header)
	HeaderView headerView;

	@InjectView(R.id.tvRecordDate)
	TextView tvDate;

	@InjectView(R.id.tvRecordPlace)
	TextView tvPlace;

	@InjectView(R.id.tvRecordAct)
	TextView tvAct;

	@InjectView(R.id.tvRecordPoints)
	TextView tvPoints;

	@InjectView(R.id.tvRecordFine)
	TextView tvFine;

	@InjectView(R.id.btnRecordSites)
	Button btnSites;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_violate_record_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showBackHeader(headerView, "违章详情");

		Violation violation = (Violation) getActivity().getIntent().getSerializableExtra("data");
		if (violation != null) {
			tvDate.setText("时间：" + text(violation.getDate()));
			tvPlace.setText("地点：" + text(violation.getPlace()));
			tvAct.setText("违章行为：" + text(violation.getAct()));
			// Null points still keep the unit, giving "扣分：分".
			tvPoints.setText("扣分：" + text(violation.getPoints()) + "分");
			tvFine.setText("罚款：" + text(violation.getFine()) + "元");
			if (violation.getId() != null) {
				// The id goes through its string form, so a Long 42 becomes "42" and then 42; an
				// id whose text is not an int throws NumberFormatException.
				valriTorService.updateViolationRead(Integer.valueOf(String.valueOf(violation.getId())));
			}
		}
		// The listener is set even without a violation, so the sites stay reachable.
		btnSites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SecondActivity.class);
				intent.putExtra("FragmentToShow", ViolateSiteFragment.class.getName());
				intent.putExtra("type", "violate");
				startActivity(intent);
			}
		});
	}

	private String text(Object value) {
		// String.valueOf keeps the value's own format, e.g. a Double 200 shows as "200.0".
		return value == null ? "" : String.valueOf(value);
	}
}
