/*
 * Lets the user set four kinds of car reminders, each held by a Remind object whose flag picks an
 * entry from a string array and whose hour and minute give the time. onActivityCreated builds the
 * four reminders, and initView then wires the header, rows and toggles and fills each description.
 * Tapping an enabled row opens a shared time dialog through showDialog, which records that
 * reminder in iRemindInterface. The row's confirm listener then calls saveValue and redraws that
 * row. A negative flag means the reminder is off: switching a toggle off sets the flag to -1, and
 * switching it on sets it to 0.
 */
package cn.valritor.android.view.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import cn.valritor.android.R;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.remind.CheckRemind;
import cn.valritor.android.view.remind.InsuranceRemind;
import cn.valritor.android.view.remind.LimitationRemind;
import cn.valritor.android.view.remind.MaintenceRemind;
import cn.valritor.android.view.remind.Remind;

import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class RemindFragment extends BaseFragment {
	@Inject
	ValriTorService valritorService;
	@Inject
	LocalStorageService localStorageService;
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.togglebutton)
	ToggleButton remindButton;
	@InjectView(R.id.vLimitationRemind)
	View vLimitation;
	@InjectView(R.id.vInsuranceRemind)
	View vInsurance;
	@InjectView(R.id.vCheckRemind)
	View vCheckRemind;
	@InjectView(R.id.vMaintenanceRemind)
	View vMaintenanceRemind;
	@InjectView(R.id.tvLimitationDescription)
	TextView tvLimitationDescription;
	@InjectView(R.id.tvInsuranceDescription)
	TextView tvInsuranceDescription;
	@InjectView(R.id.tvCheckDescription)
	TextView tvCheckDescription;
	@InjectView(R.id.tvMaintenanceDescription)
	TextView tvMaintenanceDescription;
	@InjectView(R.id.insuranceToggleButton)
	ToggleButton insuranceToggleButton;
	@InjectView(R.id.checkToggleButton)
	ToggleButton checkToggleButton;
	@InjectView(R.id.maintenanceToggleButton)
	ToggleButton maintenanceToggleButton;
	/**
	 * Each row has one reminder, built with its own tag string and the shared service, and handled
	 * through the Remind calls below.
	 */
	private LimitationRemind lremind;
	private InsuranceRemind iremind;
	private CheckRemind cremind;
	private MaintenceRemind mremind;
	private AlertDialog dialog;
	private NumberPicker npTime;
	private TimePicker tpTime;
	/**
	 * The reminder that the open dialog edits. showDialog sets it and saveValue reads it, so a
	 * confirm applies to the row that opened the dialog.
	 */
	private Remind iRemindInterface;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lremind = new LimitationRemind(getActivity(),
				"REMIND_LIMITATION_TAG", valritorService);
		iremind = new InsuranceRemind(getActivity(), "REMIND_INSURANCE_TAG",
				valritorService);

		cremind = new CheckRemind(getActivity(), "REMIND_CHECK_TAG",
				valritorService);
		mremind = new MaintenceRemind(getActivity(),
				"REMIND_MAINTENCE_TAG", valritorService);
        // initView has to run after the four reminders exist, because it reads their flags to fill
        // the descriptions.
        initView();
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
	}

	private void initView() {
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("提醒设置");
		vLimitation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A row with a negative flag is off, so tapping it does nothing. An enabled row
				// opens the dialog preset to its own values, and the other three rows follow the
				// same rule with their own reminder and confirm listener.
				if (lremind.getFlag() >= 0)
					showDialog("选择限行提醒", "", "取消", "确定", lremind,
							limitationOnClickListener);
			}
		});
		vInsurance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (iremind.getFlag() >= 0)
					showDialog("选择保险提醒", "", "取消", "确定", iremind,
							insuranceOnClickListener);

			}
		});
		vCheckRemind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cremind.getFlag() >= 0)
					showDialog("选择车检提醒", "", "取消", "确定", cremind,
							checkOnClickListener);

			}
		});
		vMaintenanceRemind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mremind.getFlag() >= 0)
					showDialog("选择保养提醒", "", "取消", "确定", mremind,
							maintenceOnClickListener);

			}
		});
		remindButton.setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Switching off sets flag -1 and the closed text. Switching on sets flag
						// 0, so initLimitation then shows the first array entry followed by the
						// stored time.
						enableRemind(isChecked, tvLimitationDescription,
								lremind);
						initLimitation();

					}
				});
		insuranceToggleButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						enableRemind(isChecked, tvInsuranceDescription,
								iremind);
						initInsurance();

					}
				});
		checkToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				enableRemind(isChecked, tvCheckDescription,
						cremind);
				initCheck();

			}
		});
		maintenanceToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				enableRemind(isChecked, tvMaintenanceDescription,
						mremind);
				initMaintence();
			}
		});
		// Fills every description from the stored flags once at start-up. A reminder whose flag is
		// negative also has its toggle forced off here.
		initCheck();
		initInsurance();
		initLimitation();
		initMaintence();

	}

	/**
	 * Only the flag changes here and hour and minute are kept, so a re-enabled reminder shows its
	 * old time with the first array entry.
	 */
	private void enableRemind(Boolean checked, TextView v, Remind r) {
		if (checked == false) {
			v.setText("该提醒功能已经关闭");
			r.setFlag(-1);
		} else {
			r.setFlag(0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_remind, container, false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the time dialog's window goes with the screen
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	private void initLimitation() {
		// The flag doubles as an index into R.array.limitations, so a non-negative flag must stay
		// below that array's length. For example, flag 1 with hour 8 and minute 30 shows entry 1
		// followed by toTimeString's text for 8 and 30. setChecked(false) on a button that is
		// already off fires no listener, so this does not loop back through enableRemind.
		if (lremind.getFlag() < 0) {
			tvLimitationDescription.setText("该提醒功能已经关闭");
			remindButton.setChecked(false);
		} else {
			tvLimitationDescription.setText(getResources().getStringArray(
					R.array.limitations)[lremind.getFlag()]
					+ lremind.toTimeString(lremind.getHour(), lremind.getMins()));
		}
	}

	/**
	 * Same pattern as initLimitation, indexing R.array.insurance with the insurance reminder's
	 * flag.
	 */
	private void initInsurance() {
		if (iremind.getFlag() < 0) {
			tvInsuranceDescription.setText("该提醒功能已经关闭");
			insuranceToggleButton.setChecked(false);
		} else {
			tvInsuranceDescription.setText(getResources().getStringArray(
					R.array.insurance)[iremind.getFlag()]
					+iremind.toTimeString(iremind.getHour(), iremind.getMins()));
		}

	}
	/**
	 * Same pattern, indexing R.array.check.
	 */
	private void initCheck() {
		if (cremind.getFlag() < 0) {
			tvCheckDescription.setText("该提醒功能已经关闭");
			checkToggleButton.setChecked(false);
		} else {
			tvCheckDescription.setText(getResources().getStringArray(
					R.array.check)[cremind.getFlag()]
					+ cremind.toTimeString(cremind.getHour(), cremind.getMins()));
		}

	}
	/**
	 * Same pattern, indexing R.array.maintenance.
	 */
	private void initMaintence() {
		if (mremind.getFlag() < 0) {
			tvMaintenanceDescription.setText("该提醒功能已经关闭");
			maintenanceToggleButton.setChecked(false);
		} else {
			tvMaintenanceDescription
					.setText(getResources().getStringArray(R.array.maintenance)[mremind
							.getFlag()]
							+ mremind.toTimeString(mremind.getHour(),
									mremind.getMins()));
		}

	}

	private void showDialog(String title, String message, String cancel,
			String ok, Remind r, android.view.View.OnClickListener OkListener) {
		// Recorded first so that saveValue, run later from the confirm button, knows which
		// reminder to update.
		iRemindInterface = r;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		dialog = builder.create();
		// show() runs before window.setContentView below, because showing the AlertDialog installs
		// its own content; replacing it afterwards leaves the inflated layout in place.
		dialog.show();
		WindowManager manager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		display.getWidth();
		display.getHeight();
		Window window = dialog.getWindow();
		View view = View.inflate(getActivity(),
				R.layout.dialog_select_remind_time, null);
		TextView mTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
		Button mConfirm = (Button) view.findViewById(R.id.bt_confirm);
		Button mCancel = (Button) view.findViewById(R.id.bt_cancel);
		tpTime = (TimePicker) view.findViewById(R.id.tpTimerPicker);
		tpTime.setIs24HourView(true);
		// The time picker starts from the reminder's stored hour and minute, in 24-hour form.
		tpTime.setCurrentHour(iRemindInterface.getHour());
		tpTime.setCurrentMinute(iRemindInterface.getMins());
		npTime = (NumberPicker) view.findViewById(R.id.npNumberPicker);
		// The number picker runs from 0 to the array length minus one and displays those strings,
		// so its value is a valid array index. For example, a 4-entry array gives values 0 to 3.
		npTime.setMaxValue(getActivity().getResources()
				.getStringArray(iRemindInterface.getArrayID()).length - 1);
		npTime.setDisplayedValues(getActivity().getResources()
				.getStringArray(iRemindInterface.getArrayID()));
		// Rows open the dialog only for a non-negative flag, which keeps this value inside the
		// picker's range as long as the flag is below the array length.
		npTime.setValue(iRemindInterface.getFlag());
		mTitle.setText(title);
		mConfirm.setOnClickListener(OkListener);
		// Cancel closes the dialog without saving, so the reminder keeps its values.
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Sizes the window to its content once the dialog is showing.
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(view);
	}

	public DialogInterface.OnClickListener mOkListener = null;
	public DialogInterface.OnClickListener mCancelListener = null;
	/**
	 * Each confirm listener first saves the picker values into iRemindInterface, then redraws its
	 * own row so the new flag and time appear, then closes the dialog.
	 */
	private android.view.View.OnClickListener limitationOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			saveValue();
			initLimitation();
			if (dialog.isShowing())
				dialog.dismiss();

		}
	};
	private android.view.View.OnClickListener checkOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			saveValue();
			initCheck();
			if (dialog.isShowing())
				dialog.dismiss();

		}
	};
	private android.view.View.OnClickListener maintenceOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			saveValue();
			initMaintence();
			if (dialog.isShowing())
				dialog.dismiss();

		}
	};
	private android.view.View.OnClickListener insuranceOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			saveValue();
			initInsurance();
			if (dialog.isShowing())
				dialog.dismiss();
		}
	};

	/**
	 * Copies the picker state into the current reminder. The number picker's value never goes
	 * below its minimum of 0, so UpdateAlarmTime is reached on each confirm, after all three
	 * setters have stored the new values.
	 */
	public void saveValue() {
		int flag = npTime.getValue();
		int hour = tpTime.getCurrentHour();
		int mins = tpTime.getCurrentMinute();
		iRemindInterface.setFlag(flag);
		iRemindInterface.setHour(hour);
		iRemindInterface.setMins(mins);
		if(iRemindInterface.getFlag()>=0){
			iRemindInterface.UpdateAlarmTime();
		}	
	}
}
