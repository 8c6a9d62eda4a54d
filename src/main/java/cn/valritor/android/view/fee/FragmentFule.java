/*
 * Runs the screen for entering or editing a fuel fee for the default car and saving it as a Fee.
 * onActivityCreated calls initLayout for a new entry or initEditLayout for an edit. Both paths
 * fill in a 60 L tank when none is stored and derive litres from total amount divided by unit
 * price. They also draw the litres on the DoubleSeekView as a share of the tank. The slider's low
 * handle sets the remaining-fuel percentage and litres (OilRate, SurplusFuel), and the spinner
 * sets gasolineLabel. save() checks the form, builds a Fee from the form and these fields, and
 * hands it to valriTorService.
 */
package cn.valritor.android.view.fee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritor.android.CCApplication;
import cn.valritor.android.EditFuleActivity;
import cn.valritor.android.Interface.FeeInterface;
import cn.valritor.android.R;
import cn.valritor.android.SelectAddressListActivity;
import cn.valritor.android.domain.exception.AddFeeException;
import cn.valritor.android.models.Fee;
import cn.valritor.android.utils.Utils;
import cn.valritor.android.view.helpview.DoubleSeekView;
import cn.valritor.android.view.helpview.MyScrollView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.InjectView;

/**
 * Registered as touch listener for the container and the slider, so onTouch can switch page
 * scrolling off while the slider is dragged.
 */
public class FragmentFule extends BaseFeeFragment implements FeeInterface, View.OnTouchListener{
	/*
	 * 加油费*/
	@InjectView(R.id.et_totalamount) EditText etTotalAmount;
	@InjectView (R.id.et_currentlengend)EditText etCurrentLengend;
	@InjectView (R.id.et_fuelprice)EditText etFuelPrice;
	@InjectView (R.id.et_addfuelamount)EditText etAddFuelAmount;
	@InjectView (R.id.container)LinearLayout ll_container;
	@InjectView(R.id.spGasolineLabel)Spinner sPGasolineLabel;
	@InjectView(R.id.et_other_remark)EditText et_other_remark;
	@InjectView(R.id.SurplusSeekBar)private DoubleSeekView seekView;
	@InjectView(R.id.scrollview) MyScrollView scrollview;
	@InjectView(R.id.btn_addfuelplace)TextView btnSelectAddFuelAddress;
	@InjectView(R.id.btn_addfueldate)Button btnSelectAddFuelDate;
	@InjectView(R.id.llSelectAddFuelPlace)LinearLayout llSelectAddFuelPlace;
	@InjectView(R.id.tvRemainingOilRate) TextView tvRemainingOilRate;
	InputMethodManager inputMethodManager;
	@InjectView(R.id.tv_oilbox)TextView tv_oilbox;
	
	@InjectView (R.id.editoilbox) RelativeLayout editoilboxLayout;
	/*加油标号*/
	private String gasolineLabel = "93/92";
	/*燃料类型*/
	private static  final String[] GasolineLabel =  {"93/92", "97/95", "98","乙醇93","乙醇97","柴油","天然气"};
	/**
	 * Built from GasolineLabel, so spinner positions are the array indexes used by
	 * getGasoLineLable and SpinnerSelectedListener.
	 */
	private ArrayAdapter<String> adapter;
	



	/*剩余油量*/
	private String SurplusFuel = "0";
	/**
	 * save() goes ahead only while this is true; it starts true, and the litres watchers set it
	 * true again after sizing the slider segment.
	 */
	private boolean isSave = true;
	
	/**
	 * Filled from the mileage field in save() and stored as the Fee's distance.
	 */
	private Double distance = 0.0;
	float addPre = 0;//选择加油的油量的百分比
	/**
	 * Pixel position of the slider's low handle at rest, read in initEditLayout and added to the
	 * computed handle position.
	 */
	private int lowOffset = 0;
	
	/*存剩余油料*/
	private int OilRate;
	/**
	 * Holds the AddFeeException message that save() passes to inputErrorHandler with code 16.
	 */
	private String fuelInputError;//油耗输入错误提示

	public FragmentFule(Context context,int operId) {
		super(context,operId);
		
		
	}
	/**
	 * Used when editing; feeId is forwarded to the base class together with context and operId.
	 */
	public FragmentFule(Context context,int operId,long feeId){
		super(context,operId,feeId);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.add_fuel_fee, container, false);
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState){
	    super.onActivityCreated(savedInstanceState);

	    // save() reads the date from btnDate, so these base-class references must point at this
	    // layout's buttons before any save.
	    btnDate = btnSelectAddFuelDate;
	    btnAddress = btnSelectAddFuelAddress;
	    
	    // Kept for onResume, which hides the soft keyboard for each input field.
	    inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
	    // Both touch streams go to onTouch: touches on the container turn page scrolling back on,
	    // and touches on the slider turn it off.
	    ll_container.setOnTouchListener(this);
	    seekView.setOnTouchListener(this);
	    
	    // Phone input type gives a numeric keypad; the key listeners set in the init methods then
	    // decide which characters are accepted.
	    etAddFuelAmount.setInputType(InputType.TYPE_CLASS_PHONE);
	    etCurrentLengend.setInputType(InputType.TYPE_CLASS_PHONE);
	    etFuelPrice.setInputType(InputType.TYPE_CLASS_PHONE);
	    etTotalAmount.setInputType(InputType.TYPE_CLASS_PHONE);
	    // feeOperationId 0 means a new entry; any other value loads the edit layout. save()
	    // decides add or edit from feeOperationType instead.
	    if(feeOperationId==0){
	    	initLayout();
	    }else{
	    	initEditLayout();
	    }
	    
	    //修改油箱容量
	    editoilboxLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opened with plain startActivity; the new capacity appears because onResume
				// re-reads the default car and refreshes tv_oilbox.
				Intent intent = new Intent();
				intent.setClass(getActivity(), EditFuleActivity.class);
				
				startActivity(intent);
			}
		});
	}
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates, so results of the address picker started with request code 0 reach the
		// base class unchanged.
		super.onActivityResult(requestCode, resultCode, data);
	}



	/*
	 * 编辑界面布局*/
	private void initEditLayout(){
		// Loads the fee being edited; editFee may be null, and each later use checks that.
		editFee = valriTorService.getFeeById(editFeeId);
		lastFee = valriTorService.getLastFee(carId, 1);
		 
		defaultCar = valriTorService.getDefaultCar();
		/*
		 * 判断油箱容量是否为空
		 */
		if(defaultCar!=null){
			// An empty capacity is replaced by "60" and persisted, so the litres-to-slider ratio
			// and the capacity check in save() have a number to divide or compare with.
			if(TextUtils.isEmpty(defaultCar.oilBox)){
				defaultCar.setOilBox("60");
				valriTorService.forceEditDefaultCar(defaultCar);
			}
		}
		
	   
		// maxwidth is the slider's track length; the stored percentage is scaled onto it.
		lowOffset = seekView.getmOffsetLowInit();
		int maxwidth = seekView.getTotal();
		if(editFee!=null&&editFee.getRemainingOilRate()!=null){
			try{
				BigDecimal b = new BigDecimal(editFee.getRemainingOilRate());
				// Example: rate "25", track 400, lowOffset 10 gives 0.25 * 400 = 100, plus 10 =
				// handle at 110.
				seekView.setmOffsetLow((int)(b.floatValue()/100.0*maxwidth) + lowOffset);
				// Saving without moving the slider keeps the stored rate and litres.
				OilRate = b.intValue();
				// toPlainString keeps exponent notation out, so new BigDecimal(SurplusFuel) in
				// save() parses it back.
				if(editFee.remainingOil != null) SurplusFuel = editFee.remainingOil.toPlainString();
			}catch(NumberFormatException e){
			}
		}
		
		if (defaultCar != null) {
			// carId is only replaced when a default car exists; otherwise it keeps the base-class
			// value.
			carId = Integer.parseInt(defaultCar.id.toString());
			System.out.println("carId：" + carId);
		}
		// Fetched again because carId may have just been set from the default car; type 1 matches
		// the fee type save() writes.
		lastFee = valriTorService.getLastFee(carId, 1);
		if(lastFee!=null){
			System.out.println(lastFee.getYouliang()+lastFee.getOilLabel());
		}
		
		etCurrentLengend.setInputType(InputType.TYPE_CLASS_PHONE);
		etCurrentLengend.setKeyListener(new ChAndNumberListener());
		etTotalAmount.setInputType(InputType.TYPE_CLASS_PHONE);
		etFuelPrice.setInputType(InputType.TYPE_CLASS_PHONE);
		etAddFuelAmount.setInputType(InputType.TYPE_CLASS_PHONE);
		etAddFuelAmount.setKeyListener(new ChAndNumberListener());
		// After each edit, litres divided by tank capacity sets the slider's middle segment.
		// Example: 30 L in a 60 L tank on a 400 track gives 0.5 and a segment length of 200.
		etAddFuelAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Both an empty capacity and "0" go to forceEdit, which stores 60 before dividing.
				if(!TextUtils.isEmpty(defaultCar.oilBox)){
					if(defaultCar.oilBox.equals("0")){
						forceEdit();
					}else{
						try{
							// Empty or non-numeric text throws here, and the catch below only
							// shows a toast; the slider keeps its previous segment.
							BigDecimal oil = new BigDecimal(etAddFuelAmount.getText().toString());
							BigDecimal box = new BigDecimal(defaultCar.oilBox);
							float pre = oil.floatValue()/box.floatValue();
							// The cast truncates, so 0.333 * 400 = 133.2 becomes 133.
							int mMiddleLength = (int) (seekView.getTotal() * pre);
							seekView.setmMiddleLength(mMiddleLength);
							isSave = true;
						}catch(Exception e){
							Toast.makeText(getActivity(), "请输入正确的数字", Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					forceEdit();
				}
			}
			// Resets the capacity to "60", persists it, then repeats the litres-to-segment
			// computation with the new value.
			private void forceEdit() {
				defaultCar.setOilBox("60");
				valriTorService.forceEditDefaultCar(defaultCar);
				//加油费用中剩余多少油量开始
				try{
				BigDecimal oil = new BigDecimal(etAddFuelAmount.getText().toString());
				BigDecimal box = new BigDecimal(defaultCar.oilBox);
				float pre = oil.floatValue()/box.floatValue();
				int mMiddleLength = (int) (seekView.getTotal() * pre);
				seekView.setmMiddleLength(mMiddleLength);
				isSave = true;
				}catch(Exception e){
					Toast.makeText(getActivity(), "请输入正确的数字", Toast.LENGTH_SHORT).show();
					return;
				}
				isSave = true;
				//加油费用中剩余多少油量结束
			}
		});
		llSelectAddFuelPlace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	((CCApplication)getActivity().getApplication()).addressId = 1;
		    	
		    	Intent intent = new Intent();
		    	intent.setClass(getActivity(), SelectAddressListActivity.class);
		    	intent.putExtra("searchType", "加油站");
		    	// Request code 0; the chosen address comes back through onActivityResult.
		    	startActivityForResult(intent, 0);
			}
		});
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, GasolineLabel);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    sPGasolineLabel.setAdapter(adapter);
		// The listener copies the chosen label into gasolineLabel, which save() writes to the Fee.
		sPGasolineLabel.setOnItemSelectedListener(new SpinnerSelectedListener());
		
		String oilBox = defaultCar.oilBox;
		
		/*
		 * 剩余油量
		 * */
		seekView.setOnSeekBarChangeListener(new DoubleSeekView.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(DoubleSeekView seekBar, int preOil, int afterOil) {
				if(defaultCar!=null && defaultCar.oilBox!=null){
					// preOil is the low handle's percentage. Example: preOil 40 with capacity "60"
					// gives 0.4 * 60 = 24.0, so SurplusFuel becomes "24.0" and OilRate 40.
					Double fule = new BigDecimal(preOil).floatValue()/100.0 *Double.parseDouble(defaultCar.getOilBox());
					SurplusFuel = String.valueOf(fule);
					OilRate = preOil;
				}
			}
		});
		/*
		 * 加油日期*/
		setDateTime();
		/*
		 *输入日期 */
    	 btnSelectAddFuelDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The edit path sets dateFlag to 1 before posting message 1 to dateandtimeHandler;
				// the new-entry path posts the same message without touching dateFlag.
				dateFlag = 1;
				Message msg=new Message();
				msg.what=1;
				dateandtimeHandler.sendMessage(msg);
			}
		});
    	etTotalAmount.setKeyListener(new ChAndNumberListener());
    	etFuelPrice.setKeyListener(new ChAndNumberListener());
    	// When total and price are both non-empty and the price is non-zero, litres = total /
    	// price. Writing the litres field fires the litres watcher, which moves the slider.
    	etTotalAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try{
				if(!etTotalAmount.getText().toString().equals("")&&!etFuelPrice.getText().toString().equals("")&&Double.parseDouble(etFuelPrice.getText().toString())!=0){
					
					// The quotient is written unformatted, so 100 / 3 shows as 33.333333333333336.
					etAddFuelAmount.setText(String.valueOf(Double.parseDouble(etTotalAmount.getText().toString())/Double.parseDouble(etFuelPrice.getText().toString())));
				
				}
			}catch(Exception e){
				Toast.makeText(getActivity(), "请输入正确的数字..", Toast.LENGTH_SHORT).show();
			}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
    	// This watcher skips a price containing "-" and formats the quotient with ".##": at most
    	// two decimals and no leading zero. For example, 100 / 3 gives "33.33" and 0.5 gives ".5".
    	etFuelPrice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try{
				if(!etFuelPrice.getText().toString().equals("")&&!etFuelPrice.getText().toString().contains("-")&&!etTotalAmount.getText().toString().equals("")&&Double.parseDouble(etFuelPrice.getText().toString())!=0){
					double addFuelAmount = Double.parseDouble(etTotalAmount.getText().toString())/Double.parseDouble(etFuelPrice.getText().toString());
					DecimalFormat df = new DecimalFormat(".##");
					String result = df.format(addFuelAmount);
					etAddFuelAmount.setText(result);
				
				}
			}catch(Exception e){
				Toast.makeText(getActivity(), "请输入正确的数据", Toast.LENGTH_SHORT).show();
			}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		/*
		 * 加载编辑数据
		 * */
		if(editFee!=null){
			// The form is filled after the watchers are registered, so these setText calls fire
			// them.
			if(editFee.getMileage()!=null){
				etCurrentLengend.setText(editFee.getMileage().toString());
			}
			if(editFee.getFeeSum()!=null){
				// With the price still empty, the total watcher computes nothing yet.
				etTotalAmount.setText(editFee.getFeeSum().toString());	
			}
			if (editFee.getPrice() != null) {
				// Total is already set, so the price watcher now fills litres with a two-decimal
				// quotient.
				etFuelPrice.setText(editFee.getPrice().toString());
			}
			if (editFee.getYouliang() != null) {
				// Set after total and price, so the stored litres replace the quotient just
				// derived, and the litres watcher sizes the slider from the stored value.
				etAddFuelAmount.setText(editFee.getYouliang().toString());
			}
			if (editFee.getAddress() != null) {
				btnSelectAddFuelAddress.setText(editFee.getAddress());
			}
			
				// Same yyyy-MM-dd pattern that save() uses to parse the date button's text back.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				if (editFee.getFeeDate() != null) {
					btnSelectAddFuelDate.setText(sdf.format(editFee.getFeeDate()));//编辑的时候获取该记录的时间
					editFeeDate = editFee.getFeeDate();
				}
			if (editFee.getOilLabel() != null) {
				// Maps the stored label to its spinner index; a label not in the list selects
				// index 0.
				sPGasolineLabel.setSelection(getGasoLineLable(editFee.getOilLabel()));
			}
			if(editFee.getRemainingOilRate() != null){
				tvRemainingOilRate.setText(editFee.getRemainingOilRate()+"%");
			}
			
			et_other_remark.setText(editFee.getRemark());
		}
		
		/*
		 上次费用*/
		if(lastFee!=null){
			// Keeps the date of the car's last fuel fee in the base-class field.
			lastFeeDate = lastFee.getFeeDate();
		}
		}
	/*
	 * 新增界面布局*/
	private void initLayout(){
		
		defaultCar = valriTorService.getDefaultCar();
		/*
		 * 判断油箱容量是否为空
		 */
		if(defaultCar!=null){
			// carId is set only when a default car exists; otherwise getLastFee below runs with
			// the base-class value.
			carId = Integer.parseInt(defaultCar.id.toString());
			System.out.println("carId：" + carId);
			if(TextUtils.isEmpty(defaultCar.oilBox)){
				defaultCar.setOilBox("60");
				valriTorService.forceEditDefaultCar(defaultCar);
			}
		}
		// Type 1 is the fuel fee type save() writes, so this is the car's most recent fuel entry,
		// used below to prefill the form.
		lastFee = valriTorService.getLastFee(carId, 1);
		
		/*
		 * 剩余油量
		 * */
		seekView.setOnSeekBarChangeListener(new DoubleSeekView.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(DoubleSeekView seekBar, int preOil, int afterOil) {
				if(defaultCar!=null && defaultCar.oilBox!=null){
					// Same conversion as the edit path: percentage times capacity in litres, e.g.
					// 40 of 60 gives "24.0".
					Double fule = new BigDecimal(preOil).floatValue()/100.0 *Double.parseDouble(defaultCar.getOilBox());
					SurplusFuel = String.valueOf(fule);//剩余油量折算成升
					OilRate = preOil;//取百分比
				}
			}
		});
		etCurrentLengend.setInputType(InputType.TYPE_CLASS_PHONE);
		etCurrentLengend.setKeyListener(new ChAndNumberListener());
		etTotalAmount.setInputType(InputType.TYPE_CLASS_PHONE);
		etFuelPrice.setInputType(InputType.TYPE_CLASS_PHONE);
		etAddFuelAmount.setInputType(InputType.TYPE_CLASS_PHONE);
		etAddFuelAmount.setKeyListener(new ChAndNumberListener());
		/*
		 * 输入加油地址
		 */
		llSelectAddFuelPlace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	((CCApplication)getActivity().getApplication()).addressId = 1;
		    	
		    	Intent intent = new Intent();
		    	intent.setClass(getActivity(), SelectAddressListActivity.class);
		    	intent.putExtra("searchType", "加油站");
		    	startActivityForResult(intent, 0);
			}
		});
		
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, GasolineLabel);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    sPGasolineLabel.setAdapter(adapter);
		sPGasolineLabel.setOnItemSelectedListener(new SpinnerSelectedListener());

		etAddFuelAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// An empty or "0" capacity goes to forceEdit; any other value is divided into the
				// litres directly.
				if(!TextUtils.isEmpty(defaultCar.oilBox)){
					if(defaultCar.oilBox.equals("0")){
						forceEdit();
					}else{
						
						//加油费用中剩余多少油量开始
						
						String total = etAddFuelAmount.getText().toString();
						if(!defaultCar.oilBox.equals("0")){
							if(TextUtils.isEmpty(total)){
								
							}
									try{
									// Clearing the litres field makes this throw
									// NumberFormatException, which only shows a toast; the segment
									// keeps its last length.
									BigDecimal oil = new BigDecimal(etAddFuelAmount.getText().toString());
									BigDecimal box = new BigDecimal(defaultCar.oilBox);
									float pre = oil.floatValue()/box.floatValue();//获取百分比
									int mMiddleLength = (int) (seekView.getTotal() * pre);
									// Example: 45 L of a 60 L tank is 0.75, so a 400 track gets a
									// segment of 300.
									seekView.setmMiddleLength(mMiddleLength);
									}catch(NumberFormatException e){
										Toast.makeText(getActivity(), "请输入正确的数字", Toast.LENGTH_SHORT).show();
									}
						}else{
							/*
							 * 当油箱容量为0时，默认取60L
							 * */
							defaultCar.setOilBox("60");
							valriTorService.forceEditDefaultCar(defaultCar);
						}
					}
				}else{
					forceEdit();
				}
				
			}
			
			


			// Stores 60 as capacity, persists it, then computes the segment with the new value.
			private void forceEdit() {
				defaultCar.setOilBox("60");
				valriTorService.forceEditDefaultCar(defaultCar);
				//加油费用中剩余多少油量开始
				try{
				BigDecimal oil = new BigDecimal(etAddFuelAmount.getText().toString());
				BigDecimal box = new BigDecimal(defaultCar.oilBox);
				float pre = oil.floatValue()/box.floatValue();//获取百分比
				int mMiddleLength = (int) (seekView.getTotal() * pre);
				seekView.setmMiddleLength(mMiddleLength);
				isSave = true;
				}catch(Exception e){
					Toast.makeText(getActivity(), "请输入正确的数字", Toast.LENGTH_SHORT).show();
					return;
				}
				isSave = true;
				
				//加油费用中剩余多少油量结束
			}
		});
	
	
		setDateTime();
    	 btnSelectAddFuelDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posts message 1 to dateandtimeHandler without setting dateFlag first.
				Message msg=new Message();
				msg.what=1;
				dateandtimeHandler.sendMessage(msg);
			}
		});
    	etTotalAmount.setKeyListener(new ChAndNumberListener());
    	// Unformatted total / price into the litres field, which in turn resizes the slider.
    	etTotalAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try{
				if(!etTotalAmount.getText().toString().equals("")&&!etFuelPrice.getText().toString().equals("")&&Double.parseDouble(etFuelPrice.getText().toString())!=0){
					etAddFuelAmount.setText(String.valueOf(Double.parseDouble(etTotalAmount.getText().toString())/Double.parseDouble(etFuelPrice.getText().toString())));
				}
				
			}catch(Exception e){
				Toast.makeText(getActivity(), "请输入正确的金额..", Toast.LENGTH_SHORT).show();
			}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
    	etFuelPrice.setKeyListener(new ChAndNumberListener());
    	etFuelPrice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try{
				// Unlike the edit path, this also skips a total containing "-". Division is by the
				// price, so a zero price is excluded first.
				if(!etFuelPrice.getText().toString().equals("")&&!etFuelPrice.getText().toString().contains("-")&&!etTotalAmount.getText().toString().equals("")&&!etTotalAmount.getText().toString().contains("-")&&Double.parseDouble(etFuelPrice.getText().toString())!=0){
					double addFuelAmount = Double.parseDouble(etTotalAmount.getText().toString())/Double.parseDouble(etFuelPrice.getText().toString());
					DecimalFormat df = new DecimalFormat(".##");
					String result = df.format(addFuelAmount);
					etAddFuelAmount.setText(result);
				
				}
			}catch(Exception e){
				Toast.makeText(getActivity(), "请输入正确的数据....", Toast.LENGTH_SHORT).show();
			}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
    	// The last fuel fee prefills the form. Its mileage is only a hint, so a new reading must
    	// still be typed, and focus moves to that field.
    	if(lastFee!=null){
    		etCurrentLengend.setHint(lastFee.getMileage().toString());
    		etCurrentLengend.setCursorVisible(true);
    		etCurrentLengend.setFocusableInTouchMode(true);
    		etCurrentLengend.requestFocus();
    		// Setting total and then price lets the price watcher derive litres; the litres line
    		// that follows then overwrites that quotient with the last stored amount.
    		etTotalAmount.setText(lastFee.getFeeSum().toString());
    		etFuelPrice.setText(lastFee.getPrice().toString());
    		etAddFuelAmount.setText(lastFee.getYouliang().toString());
    		// getOilLabel is passed straight to getGasoLineLable, which calls equals on it.
    		sPGasolineLabel.setSelection(getGasoLineLable(lastFee.getOilLabel()));
    		
    		lastFeeDate = lastFee.getFeeDate();
    	}
	}
	
	/**
	 * Linear match against the GasolineLabel entries; the result is the last matching index, and
	 * an unknown label gives 0. gasoline must be non-null because equals is called on it.
	 */
	private int getGasoLineLable(String gasoline){
		int position = 0;
		if(gasoline.equals("93/92")){
			position = 0;
		}
		if(gasoline.equals("97/95")){
			position = 1;
		}
		if(gasoline.equals("98")){
			position = 2;
		}
		if(gasoline.equals("乙醇93")){
			position = 3;
		}
		if(gasoline.equals("乙醇97")){
			position = 4;
		}
		if(gasoline.equals("柴油")){
			position = 5;
		}		
		if(gasoline.equals("天然气")){
			position = 6;
		}
		return position;
	}



	/**
	 * Checks run in this order: the isSave gate, date parse, required mileage, total, price and
	 * litres, then litres against capacity and a future date. Each failing check returns without
	 * saving, some after posting a code to inputErrorHandler. Only then is the Fee built, given an
	 * address, persisted, and the activity closed.
	 */
	@Override
	public void save() {
		if(!isSave){
			showCenterToast("添加油耗费用失败，请在车辆管理页面重新选择车辆系列");
			return;
		}else{
			saveFee = new Fee();
			
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			Date feedate = null;
			try {
				// A date that fails to parse leaves feedate null after printing the stack trace.
				feedate = format.parse(btnDate.getText().toString());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			Date currentFeeDate = getCurrentFeeDate();
			if(currentFeeDate!=null){
				System.out.println("1"+currentFeeDate.toString());
			}else{
				System.out.println("为空");
			}
			
		// Each empty field posts its own code to inputErrorHandler, and only the first failure is
		// reported: 13 mileage, 11 total, 12 price, 17 litres.
		if(etCurrentLengend.getText().toString().equals("")){
			Message currentLengendErrorMsg = new Message();
			currentLengendErrorMsg.what = 13;
			inputErrorHandler.sendMessage(currentLengendErrorMsg);
			return;
		}
		if(etTotalAmount.getText().toString().equals("")){
			Message totalFeeErrorMsg = new Message();
			totalFeeErrorMsg.what = 11;
			inputErrorHandler.sendMessage(totalFeeErrorMsg);
			return;
		}
		if(etFuelPrice.getText().toString().equals("")){
			Message fuelPriceErrorMsg = new Message();
			fuelPriceErrorMsg.what = 12;
			inputErrorHandler.sendMessage(fuelPriceErrorMsg);
			return;
		}
		if(etAddFuelAmount.getText().toString().equals("")){
			Message addFuelAmountErrorMsg = new Message();
			addFuelAmountErrorMsg.what = 17;
			inputErrorHandler.sendMessage(addFuelAmountErrorMsg);
			return;
    	    }
		// Example: litres "70" with capacity "60" posts code 18 and stops.
		if(defaultCar.oilBox!=null&&Float.valueOf(etAddFuelAmount.getText().toString())>Float.valueOf(defaultCar.oilBox)){
			Message addFuelAmountErrorMsg = new Message();
			addFuelAmountErrorMsg.what = 18;
			inputErrorHandler.sendMessage(addFuelAmountErrorMsg);
			return;
    	    }
		 // A positive result from Utils.compare_date blocks the save with a toast.
		 if (Utils.compare_date(feedate, currentFeeDate) > 0) {
			 System.out.println("feedate>currentFeeDate");
				showCenterToast("您不能添加大于当前时间的费用哦");
				return;
			}
		
    	    if(feeOperationType==1){
    	    	// Carries the edited fee's id on the new Fee object when feeOperationType is 1.
    	    	saveFee.setId(editFeeId);
    	    }
			try{
			// The mileage text is used both as distance and as mileage below.
			distance = Double.valueOf(etCurrentLengend.getText().toString());
			// Fee type 1 is the type getLastFee(carId, 1) reads back.
			saveFee.setFeeType(1);
			saveFee.setFeeName("油耗费用");
			saveFee.setCarId(carId);
			saveFee.setFeeDate(feedate);
			// OilRate is the slider percentage: the stored one when editing, else 0 until the
			// slider is moved.
			saveFee.setRemainingOilRate(String.valueOf(OilRate));
			// Any malformed number in the BigDecimal conversions below throws
			// NumberFormatException, caught at the end of this block with a toast and no save.
			saveFee.setFeeSum(new BigDecimal(etTotalAmount.getText().toString()));
			saveFee.setMileage(new BigDecimal(etCurrentLengend.getText().toString()));
			// Price is stored as the raw field text, not converted.
			saveFee.setPrice(etFuelPrice.getText().toString());
			saveFee.setYouliang(new BigDecimal(etAddFuelAmount.getText().toString()));
			saveFee.setOilLabel(gasolineLabel);
			// new BigDecimal(double) keeps the double's exact binary value, so a mileage like 0.1
			// is stored as 0.1000000000000000055511151231257827….
			saveFee.setDistance(new BigDecimal(distance));
			// The total amount is stored both as fee sum and as fuel.
			saveFee.setFuel(new BigDecimal(etTotalAmount.getText().toString()));
			// SurplusFuel is "0" until the slider moves, or the litres text from the slider
			// listener or the edited fee.
			saveFee.setRemainingOil(new BigDecimal(SurplusFuel));
			saveFee.setRemark(et_other_remark.getText().toString().trim());
			// Detail and coordinates are copied only when both base-class fields commonAddress and
			// selectedAddress are set, each part only if non-null.
			if(commonAddress != null && selectedAddress != null){//选中常用地址
    			if(selectedAddress.getAddress() != null){
    				saveFee.setAddressDetail(selectedAddress.getAddress());
    			}
    			if(selectedAddress.getLatitude() != null){
    				saveFee.setLatitude(selectedAddress.getLatitude().toString());
    			}
    			if(selectedAddress.getLongitude() != null){
    				saveFee.setLongitude(selectedAddress.getLongitude().toString());
    			}
    		}
			}catch(NumberFormatException e){
			Toast.makeText(getActivity(), "请输入正确的数字...", Toast.LENGTH_SHORT).show();
			return;
			}

			// With no previous fuel fee, any chosen address other than the placeholder "请选择" is
			// stored. Otherwise it is stored only for a new entry whose address differs from the
			// last fee's.
			if (lastFee == null) {
				if (!btnSelectAddFuelAddress.getText().toString().equals("请选择")) {
					saveFee.setAddress(btnSelectAddFuelAddress.getText().toString());
				}
			} else if (!btnSelectAddFuelAddress.getText().toString().equals("请选择")
					&& !btnSelectAddFuelAddress.getText().toString()
							.equals(lastFee.getAddress()) && feeOperationType==0) {
				saveFee.setAddress(btnSelectAddFuelAddress.getText().toString());
			}
			try{
				// A non-null return counts as success: a toast for add or edit, then the host
				// activity is closed if still attached. A null return leaves the screen open
				// silently.
				if(valriTorService.saveFee(saveFee)!=null){
					if(feeOperationType==0){
						showCenterToast("添加油耗费用成功");
					}else{
						showCenterToast("编辑油耗费用成功");
					}
					if(getActivity() != null){
		    			getActivity().finish();
		    		}
					
				}
		}catch(AddFeeException e){
			// The exception's message is kept and sent as msg.obj with code 16 so the handler can
			// show it.
			fuelInputError = e.getMessage();
			Message addFeeErrorMsg = new Message();
			addFeeErrorMsg.what = 16;
			addFeeErrorMsg.obj = fuelInputError;
			inputErrorHandler.sendMessage(addFeeErrorMsg);
		}catch(Exception e){
			// Any other failure while saving gets a generic toast and the screen stays open.
			showCenterToast("保存油耗费用失败");
		}
		}
		}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Because the listener returns true, the framework does not pass the event to the slider
		// itself, so it is forwarded by hand while page scrolling is off. Any other view turns
		// scrolling back on.
		if(view instanceof DoubleSeekView){
			scrollview.setScrollingEnabled(false);
			seekView.onTouchEvent(event);
		} else {
			scrollview.setScrollingEnabled(true);
		}
		return true;
	}



	/**
	 * Records the chosen fuel label; position indexes GasolineLabel, the same array the adapter
	 * shows, so the two always match.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{
	    //选项被选中时记录燃料标号
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    	gasolineLabel = GasolineLabel[position];
	    	System.out.println("选择汽车的标号为:"+GasolineLabel[position]);
	    }
	    
	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	    }
	}

	  
	@Override
	public void onResume() {
			super.onResume();
			// Re-read on each resume so a capacity changed in EditFuleActivity shows in tv_oilbox
			// and in the segment below.
			defaultCar = valriTorService.getDefaultCar();
			if(defaultCar != null) tv_oilbox.setText(defaultCar.getOilBox()+"L");
			/*
			 * 关闭软键盘
			 */
			inputMethodManager.hideSoftInputFromWindow(et_other_remark.getWindowToken(), 0); 
			// Hides the keyboard for each input field in turn, using their window tokens.
			inputMethodManager.hideSoftInputFromWindow(etAddFuelAmount.getWindowToken(), 0); 
			inputMethodManager.hideSoftInputFromWindow(etCurrentLengend.getWindowToken(), 0); 
			inputMethodManager.hideSoftInputFromWindow(etFuelPrice.getWindowToken(), 0); 
			inputMethodManager.hideSoftInputFromWindow(etTotalAmount.getWindowToken(), 0); 
			
	/*
	 * 加油费用中剩余多少油量开始
	 * */
			try{
				// Resizes the middle segment with the possibly new capacity; empty litres or a
				// missing car throw here, and the empty catch ignores them.
				BigDecimal oil = new BigDecimal(etAddFuelAmount.getText().toString());
				BigDecimal box = new BigDecimal(defaultCar.oilBox);
				float pre = oil.floatValue()/box.floatValue();//获取百分比
				int mMiddleLength = (int) (seekView.getTotal() * pre);
				seekView.setmMiddleLength(mMiddleLength);
	
			}catch(Exception e){
			
			}
			
	}
}
