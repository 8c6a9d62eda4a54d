/*
 * Holds what every fee form shares: the add or edit mode fixed by the constructor, the date button
 * and the picker that writes into it, a handler that turns error codes into centred toasts, and
 * the place returned by SelectAddressListActivity. Subclasses point btnDate and btnAddress at
 * their own views and post messages to the two handlers. Dates travel as yyyy-MM-dd text in
 * btnDate and are parsed back from it when the picker reopens.
 */
package cn.valritor.android.view.fee;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.valritor.android.Interface.FeeInterface;
import cn.valritor.android.SelectAddressListActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Address;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.google.inject.Inject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Base of the fee forms: the add/edit state, the fee date button and its date picker, the
 * centred messages for bad input, and the place picked in SelectAddressListActivity.
 * operId 0 builds the add form; any other value edits the fee feeId.
 */
public abstract class BaseFeeFragment extends BaseFragment implements FeeInterface {
	/**
	 * Set by injection after construction, so the constructors cannot use it.
	 */
	@Inject
	protected ValriTorService valriTorService;

	/** The fee date as yyyy-MM-dd; the subclass points it at its date button. */
	protected Button btnDate;
	/** Shows the picked place's name; the subclass points it at its place view. */
	protected TextView btnAddress;

	protected int feeOperationId;
	/** 0 = add, 1 = edit. */
	protected int feeOperationType;
	protected long editFeeId;
	protected Fee editFee;
	protected Fee lastFee;
	protected Fee saveFee;
	protected Car defaultCar;
	protected int carId;
	protected Date editFeeDate;
	protected Date lastFeeDate;
	/** 1: the date picker starts from editFeeDate. */
	protected int dateFlag;
	/** The name of the place picked, null until one is. */
	protected String commonAddress;
	protected Address selectedAddress;

	public BaseFeeFragment(Context context, int operId) {
		feeOperationId = operId;
		// Any non-zero operId means edit, so 2 or -1 behave like 1.
		feeOperationType = operId == 0 ? 0 : 1;
	}

	public BaseFeeFragment(Context context, int operId, long feeId) {
		this(context, operId);
		// The two-argument constructor leaves editFeeId at 0.
		editFeeId = feeId;
	}

	/** Writes today into btnDate. */
	public void setDateTime() {
		// Formatted in the default time zone; the picker below reads the same pattern back.
		btnDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	/** Now: a fee may not be dated after it. */
	public Date getCurrentFeeDate() {
		return new Date();
	}

	/** what 1 opens the date picker; the picked date is written into btnDate. */
	protected Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other codes, and messages that arrive after the fragment has left its activity, are
			// dropped, since the dialog needs an activity.
			if (msg.what != 1 || getActivity() == null) {
				return;
			}
			Calendar c = Calendar.getInstance();
			// In edit mode with a known date the picker opens on the stored date; otherwise it
			// opens on what btnDate shows.
			if (dateFlag == 1 && editFeeDate != null) {
				c.setTime(editFeeDate);
			} else {
				try {
					// If btnDate does not hold yyyy-MM-dd, c stays at today.
					c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(btnDate.getText().toString()));
				} catch (ParseException e) {
					// today
				}
			}
			new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months are 0-based, hence the +1: month 2 is written as 03. Days
					// under 10 get a leading zero, so the text parses back with yyyy-MM-dd.
					btnDate.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		}
	};

	/** A centred message for each input error code the form sends; 16 carries its own text. */
	protected Handler inputErrorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes not listed, such as 14 or 15, show nothing.
			switch (msg.what) {
			case 11:
				showCenterToast("加油金额不能为空哦");
				break;
			case 12:
				showCenterToast("油价不能为空哦");
				break;
			case 13:
				showCenterToast("当前里程不能为空哦");
				break;
			case 16:
				// msg.obj must be a String; anything else fails the cast.
				showCenterToast((String) msg.obj);
				break;
			case 17:
				showCenterToast("加油量不能为空哦");
				break;
			case 18:
				showCenterToast("加油量不能大于油箱容量哦");
				break;
			}
		}
	};

	/** Request 0: the place picked in SelectAddressListActivity. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 0 with RESULT_OK and data is handled, so a cancelled pick keeps the
		// previous place.
		if (requestCode != 0 || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// The Address comes back as a Serializable extra under
		// SelectAddressListActivity.EXTRA_ADDRESS.
		Address address = (Address) data.getSerializableExtra(SelectAddressListActivity.EXTRA_ADDRESS);
		if (address != null) {
			selectedAddress = address;
			commonAddress = address.getName();
			// A subclass with no place view may leave btnAddress null; the place is still recorded
			// in the fields.
			if (btnAddress != null) {
				btnAddress.setText(address.getName());
			}
		}
	}

	/** Digits and the decimal point, for the amount fields. */
	public static class ChAndNumberListener extends NumberKeyListener {
		/**
		 * No minus sign or comma is accepted, so a negative amount cannot be typed.
		 */
		private static final char[] ACCEPTED = "0123456789.".toCharArray();

		@Override
		public int getInputType() {
			// Asks for a numeric soft keyboard that has a decimal point.
			return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		}

		@Override
		protected char[] getAcceptedChars() {
			return ACCEPTED;
		}
	}
}
