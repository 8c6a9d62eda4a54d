/*
 * Drives a form for adding a car or editing a stored one, and picks the mode from the operation id
 * kept on CCApplication when the activity is created. Brand, series and model are read from a Car
 * object left on CCApplication.car, which onActivityCreated and onResume take and then clear. The
 * licence is typed as letters and digits behind a prefix chosen in a spinner. On save,
 * initCarObjectBeforeSave builds a Car from the form and the picked values, one of the validation
 * paths checks it, and ValriTorService.saveCar stores it. Validation failures and the request to
 * open the date picker are both posted as message codes to Handlers, which show a centred toast or
 * the dialog.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritor.android.CCApplication;
import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.Car;
import cn.valritor.android.utils.Utils;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Keeps form state in fields between callbacks. carOperationId selects add (0) or edit (1) mode.
 * globalcar holds the picked brand, series and model. buyTime, provinceStr and commitCarLicense
 * collect the values that initCarObjectBeforeSave reads when building the car to save.
 */
public class AddCarFragment extends BaseFragment implements OnClickListener {

	public static final String		TAG						= "AddCarFragment";
	@Inject
	ValriTorService					valriTorService;
	@Inject
	LocalStorageService				localStorageService;
	@InjectView(R.id.spCitySimpleName)
	Spinner							spProvince;
	private ArrayAdapter<String>	spAdapter;
	@InjectView(R.id.header)
	HeaderView						headerView;
	@InjectView(R.id.btnOK)
	Button							btnok;
	@InjectView(R.id.rtSelectCarInfo)
	RelativeLayout					rtSelectCarInfo;
	@InjectView(R.id.iv_car_brand_background)
	ImageView						ivCarPicture;
	@InjectView(R.id.tvBuyTime)
	TextView						tvBuyTime;
	@InjectView(R.id.rtBuyTime)
	RelativeLayout					rtBuyTime;
	@InjectView(R.id.tvBrandName)
	TextView						tvBrandName;
	@InjectView(R.id.etEngineNumber)
	EditText						etEngineNumber;
	@InjectView(R.id.etFrameNumber)
	EditText						etFrameNumber;
	@InjectView(R.id.etRegisterNumber)
	EditText						etRegisterNumber;
	@InjectView(R.id.rtEngineNo)
	RelativeLayout					rtEngineNo;
	@InjectView(R.id.rtFrameNo)
	RelativeLayout					rtFrameNo;
	@InjectView(R.id.rtRegisterNo)
	RelativeLayout					rtRegisterNo;
	@InjectView(R.id.tvSeriesName)
	TextView						tvSeriesName;
	@InjectView(R.id.tvModelName)
	TextView						tvModelName;
	@InjectView(R.id.llCarLicence)
	LinearLayout					llCarLicence;
	@InjectView(R.id.tvBrandHint)
	TextView						tvBrandHint;
	@InjectView(R.id.tvCarLicenceHint)
	TextView						tvCarLicenseHint;
	@InjectView(R.id.tvViolationInfoHint)
	TextView						tvViolationHint;

	/**
	 * provinceStr is set only by the spinner listener. commitCarLicense is rebuilt from it and the
	 * typed text each time a car object is built, so older values are overwritten.
	 */
	private String					provinceStr				= null;
	private String					commitCarLicense		= null;
	private String					carBrandName			= null;
	private String					carModelName			= null;
	private String					carModelId				= null;
	/**
	 * Holds the buy time as year and month with 年 and 月 suffixes. It is set by the date picker or
	 * copied from the edited car, and is written to the saved Car unchanged.
	 */
	private String					buyTime					= null;
	private String					seriesName;
	private String					seriesImage;
	private String					oilBox;

	/**
	 * Brand, series and model taken from CCApplication.car. They are applied only when its
	 * modelName is non-null.
	 */
	private Car						globalcar				= null;
	/**
	 * The stored car being edited, loaded only in edit mode when carId is positive. When it is
	 * null, initEditCar fills none of the form fields.
	 */
	private Car						defaultCar				= null;

	/**
	 * 0 runs the add setup and 1 runs the edit setup. Any other value leaves the form with no
	 * listeners attached.
	 */
	private int						carOperationId			= 0;
	private int						currentCarId			= 0;
	private int						defautProvincePosition;
	private boolean					isAddCar				= false;
	private boolean					isManageCar				= false;

	Bundle							bundle;
	@InjectView(R.id.et_license_number)
	EditText						etLicenseNumber;
	private List<String>			province;

	/**
	 * Several of these constants share the value 0. Each is read by a different Handler or switch,
	 * so the shared values do not collide.
	 */
	private static final int		DATE_DIALOG_ID			= 0;		// 设置日期
	private static final int		CARLICENCE_INPUT_ERROR	= 0;		// 输入车牌号错误ID
	private static final int		BRAND_INPUT_ERROR		= 1;		// 输入品牌错误ID
	private static final int		MODEL_INPUT_ERROR		= 2;		// 输入车型错误ID
	private static final int		CARLICENCE_LENGTH_INPUT_ERROR		= 3;		// 车牌号长度错误ID
	private static final int		CAR_BUY_TIME_INPUT_ERROR		= 4;	// 选择购车时间
	/**
	 * Request code for the brand selection screen. onActivityResult reacts only to this code.
	 */
	public static final int			RE_BRAND_CODE							= 200;
	public static final int			RE_SERIAL_CODE							= 201;
	public static final int			RE_MODEL_CODE							= 202;
	private static final int		SHOW_DATAPICK							= 0;
	private String					saveTime;

	/**
	 * Seeded with today's date by setDateTime and overwritten by the date picker, so reopening the
	 * picker starts from the last chosen date.
	 */
	private int						mYear;																// 所选年
	private int						mMonth;																// 月：从0开始
	private int						mDay;
	/**
	 * Shows the empty-licence toast for code 0 and ignores every other code.
	 */
	Handler							initViolateInfoHandler						= new Handler() {

																								@Override
																								public void handleMessage(Message msg) {
																									super.handleMessage(msg);
																									switch (msg.what) {
																										case CARLICENCE_INPUT_ERROR:
																											showCenterToast("车牌号不能为空哦");
																											break;

																										default:
																											break;
																									}
																								}
																							};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads the mode, the target car id and the picked car from the application object.
		// Clearing car afterwards means a picked car is consumed once.
		carOperationId = ((CCApplication) getActivity().getApplication()).carOperationId;
		currentCarId = ((CCApplication) getActivity().getApplication()).carId;
		globalcar = ((CCApplication) getActivity().getApplication()).car;
		((CCApplication) getActivity().getApplication()).car = null;
		bundle = getArguments();
		if (bundle != null) {
			isManageCar = bundle.getBoolean("isManageCar");
			isAddCar = bundle.getBoolean("isAddCar");
		}

		if (carOperationId == 0) {
			initAddCar();
		}
		if (carOperationId == 1) {
			if (currentCarId > 0) {
				// Edit mode loads the stored car only for a positive id. Otherwise defaultCar
				// stays null, and initEditCar skips filling the form.
				defaultCar = valriTorService.getCarById(currentCarId);
			}
			initEditCar();
		}
	}

	/**
	 * @desc: 设置时间
	 */
	private void setDateTime() {
		// Calendar.MONTH is zero-based, so mMonth is one less than the month shown.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @desc: 更新日期显示
	 */
	private void updateDateDisplay() {
		// Pads month and day to two digits: month index 2 and day 7 show as "-03-07" after the
		// year. buyTime keeps only year and month, so the same pick stores the year followed by
		// "03月".
		tvBuyTime.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay));
		buyTime = mYear + "年" + ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)) + "月";
		saveTime = mYear + "年" + ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)) + "月";

	}

	/**
	 * @desc: 日期选择回调
	 */
	private DatePickerDialog.OnDateSetListener	mDateSetListener		= new DatePickerDialog.OnDateSetListener() {

																			// The picker supplies a zero-based month. The fields
																			// are updated before updateDateDisplay runs, so the
																			// shown text and buyTime match the pick.
																			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
																				mYear = year;
																				mMonth = monthOfYear;
																				mDay = dayOfMonth;
																				updateDateDisplay();
																			}
																		};

	/**
	 * @desc: 创建Dialog
	 */
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog;
		switch (id) {
			case DATE_DIALOG_ID:
				// Builds a new dialog on every call, starting at the current mYear, mMonth and
				// mDay. Any id other than DATE_DIALOG_ID returns null.
				dialog = new DatePickerDialog(getActivity(), mDateSetListener, mYear, mMonth, mDay);
				break;
			default:
				dialog = null;
				break;
		}
		return dialog;
	}

	/**
	 * @desc: 更新Dialog数据
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case DATE_DIALOG_ID:
				((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
				break;
		}
	}

	/**
	 * @desc : 初始化AddCar页面元素
	 */
	private void initAddCar() {

		// The back button hides the keyboard for the licence, engine and frame fields before
		// finishing, so the soft input does not stay open.
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etLicenseNumber.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(etEngineNumber.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(etFrameNumber.getWindowToken(), 0);
				getActivity().finish();
			}
		});
		headerView.btnRight.setVisibility(View.GONE);
		headerView.btnShare.setVisibility(View.GONE);
		headerView.btnAction.setVisibility(View.VISIBLE);
		// 跳过 saves whatever is in the form through skip(), with no validation. It closes the
		// activity and calls clearActivity only when saveCar returned a car.
		headerView.btnAction.setText("跳过");
		headerView.btnAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Car car = skip();
				if (car != null) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etLicenseNumber.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(etEngineNumber.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(etFrameNumber.getWindowToken(), 0);
					getActivity().finish();
					((CCApplication) getActivity().getApplication()).clearActivity();
				}
			}
		});

		// 在车牌管理页面弹出这个页面（供"添加车辆"使用）
		if (isManageCar) {
			// When opened from the car management screen, the skip and OK buttons are hidden. The
			// right header button then saves through skipManage, which requires only a brand.
			headerView.btnAction.setVisibility(View.INVISIBLE);
			btnok.setVisibility(View.INVISIBLE);
			headerView.btnRight.setVisibility(View.VISIBLE);
			headerView.btnRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Car car = skipManage();
					if (car != null) {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etLicenseNumber.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(etEngineNumber.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(etFrameNumber.getWindowToken(), 0);
						getActivity().finish();
						((CCApplication) getActivity().getApplication()).clearActivity();
					}
				}
			});
		}
		else {
			headerView.setTitle("完善车辆信息");
			btnok.setVisibility(View.VISIBLE);
			headerView.btnRight.setVisibility(View.INVISIBLE);

		}
		// Checked after the manage branch, so the 添加车辆 title replaces any title set above.
		if (isAddCar) {
			headerView.setTitle("添加车辆");
		}
		// Resets the picker date to today and loads the prefix list before the adapter below is
		// built. The adapter takes the list as it is at that moment.
		setDateTime();

		getProvince();

		// The key listener limits typing to ASCII letters and digits. The watcher refreshes the
		// formatted licence preview on each change.
		etLicenseNumber.setKeyListener(new ChAndNumberListener());
		etLicenseNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateCarLicenseHint();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// The spinner lists the prefixes from getProvince. Its listener sets provinceStr, which
		// both the preview and the saved licence use as the first character.
		spAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, province);
		spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spProvince.setAdapter(spAdapter);
		spProvince.setOnItemSelectedListener(new SpinnerSelectedListener());

		rtBuyTime.setOnClickListener(this);
		rtSelectCarInfo.setOnClickListener(this);
		llCarLicence.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the licence row only makes the field focusable; it does not request
				// focus.
				etLicenseNumber.setFocusable(true);
			}
		});

		btnok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// commitData runs the full validation. On success in add mode, a toast is shown,
				// the activity finishes and clearActivity is called. On failure the screen stays
				// open, and inputErrorHandler shows the reason.
				Car car = commitData();
				if (car != null) {
					if (carOperationId == 0) {
						Toast.makeText(getActivity(), "添加车成功", Toast.LENGTH_LONG).show();

						getActivity().finish();
						((CCApplication) getActivity().getApplication()).clearActivity();
					}

				}
			}

		});

	}

	/**
	 * @desc: 保存车辆（车牌管理页面）
	 */
	protected Car skipManage() {
		// Brand is required. The licence may be left empty. If a licence is given, it needs at
		// least 6 characters (province not counted) and a picked buy time, not the "请选择"
		// placeholder.
		Car result = null;
		// The car is built before validation, so commitCarLicense and the picked model fields are
		// refreshed even when the save is refused.
		Car car = initCarObjectBeforeSave();
		if (tvBrandName.getText().equals("")) {
			Toast.makeText(getActivity(), "汽车品牌不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (!etLicenseNumber.getText().toString().equals("")) {
				// Counts only the typed characters, without the prefix: "A1234" has length 5 and
				// is refused.
				if (etLicenseNumber.getText().toString().length() < 6) {
					Message msg = new Message();
					msg.what = CARLICENCE_LENGTH_INPUT_ERROR;
					inputErrorHandler.sendMessage(msg);
					return result;
				}
				System.out.println(tvBuyTime.getText().toString());
				if (tvBuyTime.getText().toString().equals("请选择")) {
					Message msg = new Message();
					msg.what = CAR_BUY_TIME_INPUT_ERROR;
					inputErrorHandler.sendMessage(msg);
					return result;
				}
			}
			// A null from saveCar is returned unchanged, so the caller keeps the screen open.
			result = valriTorService.saveCar(car);
		}
		return result;
	}

	/**
	 * @desc 重写重载函数（ActivityResault）
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from brand selection resets AddOrEdit, which onClick set to
		// true before starting it. The picked car itself is read in onResume.
		if (requestCode == RE_BRAND_CODE && resultCode == Activity.RESULT_OK) {
			((CCApplication) getActivity().getApplication()).AddOrEdit = false;
		}
	}

	/**
	 * @desc: 跳过（添加车辆）
	 * @return: Car
	 */
	private Car skip() {
		// Saves the form with no checks, so brand, licence and buy time may all be empty or null.
		Car car = initCarObjectBeforeSave();
		car = valriTorService.saveCar(car);
		return car;
	}

	/**
	 * @desc: 提交数据（AddCar页面）
	 */
	private Car commitData() {
		Car car = initCarObjectBeforeSave();
		// Checks run in order and stop at the first failure, so only one toast appears. The order
		// is: missing brand or series, empty licence, licence under 6 typed characters, then the
		// 请选择 buy time placeholder.
		if (tvBrandName.getText().equals("") || tvSeriesName.getText().equals("") || tvSeriesName.getText().equals("")) {
			Message msg = new Message();
			msg.what = BRAND_INPUT_ERROR;
			inputErrorHandler.sendMessage(msg);
			car = null;
		} else if (etLicenseNumber.getText().toString().equals("")) {
			car = null;
			Message msg = new Message();
			msg.what = CARLICENCE_INPUT_ERROR;
			inputErrorHandler.sendMessage(msg);
		} else if (etLicenseNumber.getText().toString().length() < 6) {
			car = null;
			Message msg = new Message();
			msg.what = CARLICENCE_LENGTH_INPUT_ERROR;
			inputErrorHandler.sendMessage(msg);
		} else {
			System.out.println(tvBuyTime.getText().toString());
			if (tvBuyTime.getText().toString().equals("请选择")) {
				car = null;
				Message msg = new Message();
				msg.what = CAR_BUY_TIME_INPUT_ERROR;
				inputErrorHandler.sendMessage(msg);
			} else {
				// Reached only when every check passed. The car returned by saveCar, which may be
				// null, becomes the result.
				car = valriTorService.saveCar(car);
			}
		}
		return car;
	}

	/**
	 * @desc : 初始化EditCar页面元素
	 */
	private void initEditCar() {
		// Loads the prefix list. It is rebuilt again before the spinner adapter is created further
		// down.
		getProvince();
		if (defaultCar != null) { // 防止在编辑页面点击返回键报错
			if (defaultCar.brandName != null) { // 品牌
				tvBrandName.setText(defaultCar.brandName);
			}
			if (defaultCar.seriesName != null) { // 车系
				tvSeriesName.setText(defaultCar.seriesName);
			}
			if (defaultCar.modelName != null) { // 车型
				tvModelName.setText(defaultCar.modelName);
				tvBrandHint.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(defaultCar.carLicense)) { // 车牌号
				// Stored licences carry the one-character prefix, so the edit field gets only the
				// rest: "京AB123" shows "AB123". The prefix is restored to the spinner further
				// down.
				etLicenseNumber.setText(defaultCar.carLicense.substring(1, defaultCar.carLicense.length()));
			}
			if (defaultCar.engineNumber != null) { // 引擎号
				etEngineNumber.setText(defaultCar.engineNumber);
			}
			if (defaultCar.frameNumber != null) { // 车架号
				etFrameNumber.setText(defaultCar.frameNumber);
			}
			etRegisterNumber.setText(defaultCar.registNumber); // 登记号

			if (defaultCar.buyTime != null) { // 购车时间
				tvBuyTime.setText(defaultCar.buyTime);
			}
			// Copied even when null, so that saving without touching the picker keeps the car's
			// stored buy time.
			buyTime = defaultCar.buyTime;
			// Loads the series image into the picture view through the shared ImageLoader
			// instance.
			ImageLoader.getInstance().displayImage(defaultCar.seriesImage, ivCarPicture); // 车系图片
		}
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		headerView.setTitle("完善车辆信息");
		headerView.btnRight.setVisibility(View.GONE);
		headerView.btnShare.setVisibility(View.GONE);

		// Same manage-mode header as in initAddCar: only the right header button saves, through
		// skipManage.
		if (isManageCar) { // 由车牌号管理页面而来的
			headerView.btnAction.setVisibility(View.INVISIBLE);
			btnok.setVisibility(View.INVISIBLE);
			headerView.btnRight.setVisibility(View.VISIBLE);
			headerView.btnRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Car car = skipManage();
					if (car != null) {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etLicenseNumber.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(etEngineNumber.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(etFrameNumber.getWindowToken(), 0);
						getActivity().finish();
						((CCApplication) getActivity().getApplication()).clearActivity();
					}
				}
			});
		}
		else {
			headerView.setTitle("完善车辆信息");
			btnok.setVisibility(View.VISIBLE);
			headerView.btnRight.setVisibility(View.INVISIBLE);

		}
		if (isAddCar) {
			headerView.setTitle("添加车辆");
		}
		setDateTime();
		getProvince();

		etLicenseNumber.setKeyListener(new ChAndNumberListener());
		etLicenseNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateCarLicenseHint();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		// Uses the platform spinner item layout here, while the add form uses
		// R.layout.spinner_item.
		spAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, province);
		spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spProvince.setAdapter(spAdapter);
		spProvince.setOnItemSelectedListener(new SpinnerSelectedListener());
		if (defaultCar != null) { // 防止在编辑页面点击返回键报错
			if (!TextUtils.isEmpty(defaultCar.carLicense)) { // 车牌号
				// Selects the spinner position whose entry equals the licence's first character.
				// When nothing matches, no selection is made here.
				for (int i = 0; i < province.size(); i++) {

					try {
						if (defaultCar.carLicense.substring(0, 1).equals(province.get(i))) {
							System.out.println(i);
							defautProvincePosition = i;
							spProvince.setSelection(defautProvincePosition, true);
						}
					} catch (Exception e) {
					}

				}
			}
		}
		rtBuyTime.setOnClickListener(this);
		rtSelectCarInfo.setOnClickListener(this);

		// Edit mode also decides which engine, frame and register rows appear, based on the last
		// violation query.
		tvViolationHint.setVisibility(View.VISIBLE);
		initViolationView();
		btnok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Success here does not depend on carOperationId, so every valid save shows the
				// edit toast and closes.
				Car car = commitData();
				if (car != null) {
					Toast.makeText(getActivity(), "编辑汽车信息成功", Toast.LENGTH_LONG).show();
					getActivity().finish();
					((CCApplication) getActivity().getApplication()).clearActivity();
				}
			}

		});

	}

	/**
	 * 根据违章查询结果来显示是否需要填入车辆信息
	 */
	private void initViolationView() {
		boolean flag = false; // 判断是否显示"违章查询需要以下信息"这个字样
		tvViolationHint.setVisibility(View.VISIBLE);
		// violationInfo is a static field on ViolateFragment. When it is null, the hint and all
		// three extra rows are hidden.
		if (ViolateFragment.violationInfo == null) { // 若没有进行过违章查询
			tvViolationHint.setVisibility(View.GONE);
			rtFrameNo.setVisibility(View.GONE);
			rtEngineNo.setVisibility(View.GONE);
			rtRegisterNo.setVisibility(View.GONE);
		}
		else { // 若进行过违章查询
			// A value of "0" from the query marks a field as not needed. Any other value shows its
			// row and sets flag.
			if (ViolateFragment.violationInfo.getEngine().equals("0")) { // 表示引擎号不必填
				rtEngineNo.setVisibility(View.GONE);
			}
			else {
				rtEngineNo.setVisibility(View.VISIBLE);
				flag = true;
			}
			if (ViolateFragment.violationInfo.getFrame().equals("0")) { // 表示车架号不必填
				rtFrameNo.setVisibility(View.GONE);
			}
			else {
				rtFrameNo.setVisibility(View.VISIBLE);
				flag = true;
			}
			if (ViolateFragment.violationInfo.getRegist().equals("0")) { // 表示登记号不必填
				rtRegisterNo.setVisibility(View.GONE);
			}
			else {
				rtRegisterNo.setVisibility(View.VISIBLE);
				flag = true;
			}
			// The hint is kept only when at least one row is visible.
			if (!flag) { // 没能找到任何一个需提供的车辆信息
				tvViolationHint.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the form layout without attaching it to the container.
		return inflater.inflate(R.layout.fragment_add_car, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * @desc 获取短简称
	 */
	private void getProvince() {
		// The entries come from an inline JSON array of 31 one-character prefixes, kept in this
		// order. A spinner position is an index into this list, so reordering the array changes
		// which prefix each position gives.
		String onlineParams = "{ \"values\": [ \"京\", \"津\", \"沪\", \"渝\", \"冀\", \"豫\", \"云\", \"辽\", \"黑\", \"湘\", \"皖\", \"鲁\", \"新\", \"苏\",  \"浙\", \"赣\",  \"鄂\", \"桂\", \"甘\", \"晋\",  \"蒙\",  \"陕\", \"吉\", \"闽\", \"贵\",  \"粤\",  \"青\",  \"藏\",  \"川\", \"宁\",\"琼\"]}";
		// Each call replaces the list with a new one. On a JSON error, the list keeps only the
		// entries read before the failure.
		province = new ArrayList<String>();
		try {
			JSONObject json = new JSONObject(onlineParams);
			JSONArray provinceArray = json.getJSONArray("values");
			for (int i = 0; i < provinceArray.length(); i++) {
				province.add(provinceArray.getString(i));
				System.out.println(provinceArray.getString(i));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.rtSelectCarInfo: {
				Intent intent = new Intent(getActivity(), SecondActivity.class);
				// The FragmentToShow extra tells SecondActivity which fragment to show. AddOrEdit
				// is set to true while the selection runs.
				intent.putExtra("FragmentToShow", SelectBrandFragment.class.getName());
				startActivityForResult(intent, RE_BRAND_CODE);
				((CCApplication) getActivity().getApplication()).AddOrEdit = true;
				break;
			}
			case R.id.rtBuyTime:
				// The picker is opened through dateandtimeHandler rather than directly, so the
				// message is handled on a later pass of the Handler's message queue.
				Message msg = new Message();
				msg.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);
				break;
		}
	}

	/**
	 * @desc 处理dialog（显示日期选择框）
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_DATAPICK:
					// Shows a new dialog built by onCreateDialog each time.
					onCreateDialog(DATE_DIALOG_ID).show();
					break;

			}
		}
	};

	class SpinnerSelectedListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the list built by getProvince. commitCarLicense is refreshed with
			// the typed text as entered, and initCarObjectBeforeSave later rebuilds it in upper
			// case.
			provinceStr = province.get(position);
			commitCarLicense = provinceStr + etLicenseNumber.getText().toString();
			updateCarLicenseHint();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	private Car initCarObjectBeforeSave() {
		Car savecar = null;

		// 把小写转换为大写
		String carLicense = "";
		// Uppercases letters and keeps all other characters: "ab123" becomes "AB123".
		String license = etLicenseNumber.getText().toString();
		for (int i = 0; i < license.length(); i++) {
			if (Character.isLetter(license.charAt(i))) {
				carLicense += Character.toUpperCase(license.charAt(i));
			} else {
				carLicense += license.charAt(i);
			}
		}
		// An empty field stores a null licence, so a car saved through skip or skipManage may have
		// none. Otherwise the prefix is prepended: "京" and "ab123" give "京AB123".
		if (license == null || license.isEmpty()) {
			commitCarLicense = null;
		} else {
			commitCarLicense = provinceStr + carLicense;
		}

		// 判断生成什么样的车辆对象
		if (carOperationId == 0) {

			// Add mode always starts from a new Car.
			savecar = new Car();
		} else if (carOperationId == 1) {
			// With no car to edit (carId not positive), the form is saved as a new car.
			savecar = defaultCar == null ? new Car() : valriTorService.getCarById(currentCarId);

		}
		// Picked model data overwrites the car fields only when a model was chosen. In edit mode
		// with no new pick, the loaded car keeps its own brand, series and model.
		if (globalcar != null) {
			if (globalcar.modelName != null) {
				seriesName = globalcar.seriesName;
				carBrandName = globalcar.brandName;
				carModelName = globalcar.modelName;
				carModelId = globalcar.modelId;
				seriesImage = globalcar.seriesImage;
				oilBox = globalcar.oilBox;
				savecar.seriesName = seriesName;
				savecar.seriesImage = seriesImage;
				savecar.brandName = carBrandName;
				savecar.modelName = carModelName;
				savecar.modelId = carModelId;
				savecar.oilBox = oilBox;
			}
		}
		savecar.carLicense = commitCarLicense;
		// Every save marks the car with syncFlag 0 and deleteFlag 0, and sets userToken from
		// Utils.getOnlyDeviceToken.
		savecar.syncFlag = 0;
		savecar.userToken = Utils.getOnlyDeviceToken(getActivity(), getActivity().getContentResolver());
		savecar.deleteFlag = 0;
		savecar.buyTime = buyTime;
		if (carOperationId == 1) {
			// Engine, frame and register numbers are written only in edit mode, where their rows
			// may be shown. A save in add mode leaves them unset.
			if (defaultCar != null) savecar.id = defaultCar.id;
			savecar.frameNumber = etFrameNumber.getText().toString();
			savecar.engineNumber = etEngineNumber.getText().toString();
			savecar.registNumber = etRegisterNumber.getText().toString();
		}
		return savecar;
	}

	/**
	 * @desc: 更新车牌信息提示（公共方法）
	 */
	public void updateCarLicenseHint() {
		// Builds the preview from the prefix and the typed text, uppercased, with a ⋅ after the
		// second character. "京" plus "ab123" shows "京A⋅B123", and "京" plus "a" shows "京A⋅".
		String license = provinceStr + etLicenseNumber.getText().toString();

		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < license.length(); i++) {
			if (Character.isLetter(license.charAt(i))) {
				sBuffer.append(Character.toUpperCase(license.charAt(i)));
			} else {
				sBuffer.append(license.charAt(i));
			}
		}
		license = sBuffer.toString();
		if (license.length() > 2) {

			tvCarLicenseHint.setText(license.substring(0, 2) + "⋅" + license.substring(2, license.length()));
		} else if (license.length() == 2) {

			tvCarLicenseHint.setText(license.substring(0, license.length()) + "⋅");
		} else {

			tvCarLicenseHint.setText(license.substring(0, license.length()));
		}

	}

	/**
	 * @desc 重写重载函数(onResume)
	 *       <p>
	 *       添加车辆信息或编辑车辆信息
	 *       </p>
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.v(TAG, "进入添加车的了onResume()函数");
		// A value of isFromIndexOrSelectModel above 0 lets a picked model be shown on the form.
		int enterFlag = ((CCApplication) getActivity().getApplication()).isFromIndexOrSelectModel;
		// A car left on the application since the last resume replaces globalcar and is cleared,
		// so it is applied once.
		if (((CCApplication) getActivity().getApplication()).car != null) {
			globalcar = ((CCApplication) getActivity().getApplication()).car;
			((CCApplication) getActivity().getApplication()).car = null;
		}
		if (globalcar != null) {
			// Only a pick with a model name fills the three labels and the picture, and it hides
			// the brand hint.
			if (globalcar.modelName != null && enterFlag > 0) {
				tvBrandName.setText(globalcar.brandName);
				tvSeriesName.setText(globalcar.seriesName);
				tvModelName.setText(globalcar.modelName);
				tvBrandHint.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(globalcar.seriesImage, ivCarPicture);
			}
		}

	}

	/**
	 * @desc：添加车辆中，车牌输入限制为英文字母和数字
	 */
	private class ChAndNumberListener extends NumberKeyListener { 
		@Override
		public int getInputType() {
			// Asks for a text keyboard in capitals. Lowercase is still accepted and is uppercased when
			// saving.
			return android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
		}
		@Override
		protected char[] getAcceptedChars() {
			// Builds 62 slots. ASCII codes 97 to 122 (a-z) fill slots 0-25, 65 to 90 (A-Z) fill
			// slots 26-51, and 48 to 57 (0-9) fill slots 52-61. The key listener rejects any other
			// character, including Chinese characters.
			char[] numberChars = new char[62];

			int ch = 97;
			int k;
			for (k = 0; k < 26; k++) {
				numberChars[k] = (char) (ch + k);
			}
			ch = 65;
			for (k = 0; k < 26; k++) {
				numberChars[k + 26] = (char) (ch + k);
			}
			ch = 48;
			for (k = 0; k < 10; k++) {
				numberChars[k + 52] = (char) (ch + k);
			}
			return numberChars;
		}

	}

	/**
	 * Maps each validation code to a centred toast. Codes not listed are ignored.
	 */
	Handler	inputErrorHandler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case CARLICENCE_INPUT_ERROR:
					showCenterToast("车牌号不能为空哦");
					break;
				case BRAND_INPUT_ERROR:
					showCenterToast("请您选择汽车品牌");
					break;
				case MODEL_INPUT_ERROR:
					showCenterToast("汽车型号不能为空哦");
					break;
				case CARLICENCE_LENGTH_INPUT_ERROR:
					showCenterToast("请您输入6位正确的车牌号");
					break;
				case CAR_BUY_TIME_INPUT_ERROR:
					showCenterToast("购车时间不能为空哦");
					break;
			}
		}
	};
}
