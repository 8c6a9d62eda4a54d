/*
 * Reads the default car once in onActivityCreated and keeps it in car. showDates derives both
 * labels from its inspection and buy times, and pickDate saves a new inspection time through
 * ValriTorService and then refreshes the labels. Dates are stored and shown as yyyy-MM-dd text,
 * but parse also accepts yyyy年MM月. The sites button opens ViolateSiteFragment in SecondActivity
 * whether or not a car exists.
 */
package cn.valritor.android.view.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.remind.CheckRemind;

import com.google.inject.Inject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import roboguice.inject.InjectView;

/**
 * 车检: the default car's last inspection date (Car.inspectionTime, yyyy-MM-dd), the next one due
 * by the rule CheckRemind uses (two years when the last one was within a year of purchase, else
 * one), picking and storing the last date, and the inspection sites.
 */
public class CheckCarFragment extends BaseFragment {

	@Inject
	ValriTorService valriTorService;

	@InjectView(R.id.header)
	HeaderView headerView;

	@InjectView(R.id.tvCheckCar)
	TextView tvCar;

	@InjectView(R.id.tvCheckLast)
	TextView tvLast;

	@InjectView(R.id.tvCheckNext)
	TextView tvNext;

	@InjectView(R.id.btnCheckPick)
	Button btnPick;

	@InjectView(R.id.btnCheckSites)
	Button btnSites;

	private Car car;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_check_car, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showBackHeader(headerView, "车检");
		btnSites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SecondActivity.class);
				intent.putExtra("FragmentToShow", ViolateSiteFragment.class.getName());
				intent.putExtra("type", "check");
				startActivity(intent);
			}
		});
		btnPick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate();
			}
		});

		car = valriTorService.getDefaultCar();
		// Without a default car, picking is disabled and showDates never runs, so car stays null
		// on this path.
		if (car == null) {
			tvCar.setText("请先添加车辆");
			btnPick.setEnabled(false);
			return;
		}
		tvCar.setText(car.getCarLicense() == null ? "" : car.getCarLicense());
		showDates();
	}

	private void showDates() {
		String last = car.getInspectionTime();
		Date lastDate = parse(last);
		// An inspection time that is missing or unparseable is shown as not set.
		if (lastDate == null) {
			tvLast.setText("上次车检日期：未设置");
			tvNext.setText("请选择上次车检日期");
			return;
		}
		tvLast.setText("上次车检日期：" + last);
		Calendar next = Calendar.getInstance();
		next.setTime(lastDate);
		Date buy = parse(car.getBuyTime());
		// A last check within 365 days of purchase is followed two years later; otherwise one
		// year. Bought 200 days before the last check gives 2, while bought 400 days before, or
		// with no buy time, gives 1. The L keeps 365 x 86400000 from overflowing int.
		next.add(Calendar.YEAR, buy != null && lastDate.getTime() - buy.getTime() < 365L * 86400000L ? 2 : 1);
		tvNext.setText("下次车检日期：" + new SimpleDateFormat("yyyy-MM-dd").format(next.getTime()));
	}

	/** yyyy-MM-dd, or the buy date's yyyy年MM月; null when neither. */
	private Date parse(String date) {
		// Null or empty means not set; it is not an error.
		if (date == null || date.length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date);
		} catch (ParseException e) {
			try {
				// yyyy年MM月 has no day, so it parses to the first of that month.
				return new SimpleDateFormat("yyyy年MM月").parse(date);
			} catch (ParseException e1) {
				return null;
			}
		}
	}

	private void pickDate() {
		Calendar c = Calendar.getInstance();
		// The picker starts on the stored date, or on today when none parses.
		Date last = parse(car.getInspectionTime());
		if (last != null) {
			c.setTime(last);
		}
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar picked = Calendar.getInstance();
				// set keeps the current time of day, so picking today gives a time just before the
				// Calendar made next, and it passes; tomorrow is rejected.
				picked.set(year, month, day);
				if (picked.after(Calendar.getInstance())) {
					showCenterToast("车检日期不能晚于今天");
					return;
				}
				// Saved as yyyy-MM-dd, even when the old value was in the 年月 form.
				car.setInspectionTime(new SimpleDateFormat("yyyy-MM-dd").format(picked.getTime()));
				valriTorService.saveCar(car);
				// a chosen inspection reminder follows the new date
				new CheckRemind(getActivity(), "REMIND_CHECK_TAG", valriTorService).UpdateAlarmTime();
				// Recomputes both labels from the updated car.
				showDates();
				showCenterToast("车检日期已保存");
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
