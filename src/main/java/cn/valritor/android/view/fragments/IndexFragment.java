/*
 * Drives the home screen for the default car: a header with brand, series, formatted licence and
 * image, a pull-to-refresh list of locally built rows, and a traffic-restriction banner filled
 * from home data fetched for the stored city. initView draws the header and calls updateIndexData,
 * which rebuilds the local rows and then calls getData; the network reply arrives on handler,
 * which stores content and calls initHeaderView. When offline, content is read from the cached
 * file indexcontent, which onDestroyView writes. Resume, tab selection and the change_default_car
 * broadcast all re-run these steps, and cityString decides whether a full reload is needed.
 */
package cn.valritor.android.view.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritor.android.AddFeeActivity;
import cn.valritor.android.CCApplication;
import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.models.HomeContent;
import cn.valritor.android.models.HomeDrive;
import cn.valritor.android.models.HomeEntity;
import cn.valritor.android.models.IndexData;
import cn.valritor.android.models.Remark;
import cn.valritor.android.models.dtos.Insurance;
import cn.valritor.android.utils.NetWorkUtils;
import cn.valritor.android.view.adapter.IndexListAdapter;
import cn.valritor.android.view.adapter.IndexListItem;
import cn.valritor.android.view.adapter.IndexListPopMenuAdapter;
import cn.valritor.android.view.custom.ListPopMenu;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpview.XListView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class IndexFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener {

	public static final String TAG = "IndexFragment";
	public static final int RE_INDEX = 2062;

	@Inject ValriTorService valriTorService;
	@Inject LocalStorageService localStorageService;

    @InjectView(R.id.limit_banner)
    RelativeLayout limit_banner;
    @InjectView(R.id.rela_xianxing)
    RelativeLayout rela_xianxing;
    @InjectView(R.id.vTitle)
    RelativeLayout vTitle;
    @InjectView(R.id.tv_num1)
    TextView tv_num1;
    @InjectView(R.id.tv_num2)
    TextView tv_num2;
	
	@InjectView(R.id.tvCarBrand)
	TextView tvCarBrand;
	
	@InjectView(R.id.tvCarSeri)
	TextView tvCarSeri;
	
	@InjectView(R.id.tvCarLimit)
	TextView tvCarLimit;
	
	@InjectView(R.id.ivCarImage)
	ImageView ivCarImage;
	
	@InjectView(R.id.lvIndex)
	XListView lvIndex;
	
	@InjectView(R.id.btnAddCarFee)
	ImageButton btnAddCarFee;
	
	@InjectView(R.id.top_container)
	RelativeLayout top_container;
	
	IndexListPopMenuAdapter menuAdapter;
	
	/**
	 * The car popup built by showEditDialog; onPause dismisses it while it is open.
	 */
	ListPopMenu menu;
	
	IndexListAdapter indexListAdapter;
	
	/**
	 * The city sent with the last network request. It stays null until getData reaches the network
	 * branch, and update compares against it.
	 */
	String cityString;
	
	/**
	 * The last home content, taken from the network reply or the cache file. onDestroyView
	 * serializes it back to disk.
	 */
	HomeContent content;
	
	Remark remarkHot;
	
	List<Insurance> insuranceList = new ArrayList<Insurance>();
	
	/**
	 * Set by insuranCardInit to the first parsed company that matches a fee's company name. It
	 * keeps its earlier value when nothing matches.
	 */
	public Insurance lastInsu;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "resume");
		update();
	}

	@Override
	public void onStart() {
		super.onStart();
		
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * 步骤如下：
		1、从Json解析出所有的保险公司名字和对应电话
		2、获取默认车的所有保险（valriTorService.getFeeList(carid, 3, "0")）遍历确定用户最后选择的保险公司
	 */
	private void insuranCardInit(){
		// The online config value is expected to be a JSON object that maps company names to phone
		// numbers. On a parse error the stack trace is printed, and any entries already added stay
		// in the list.
		String iString = MobclickAgent.getConfigParams(getActivity(), "insurancePhone");
		if (iString != null) {
            try {
				JSONObject root = new JSONObject(iString);
				Iterator<?> it = root.keys();
				while(it.hasNext()){
				    String key =it.next().toString();
				    String value = root.getString(key);
				    insuranceList.add(new Insurance(key, value));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
		if(valriTorService.getDefaultCar() == null){
			return;
		}
		// Fees are scanned in list order, and fees with an empty company name are skipped. The
		// first fee whose name equals a parsed company sets lastInsu and ends the method.
		List<Fee> iList = valriTorService.getFeeList(valriTorService.getDefaultCar().getId(), 3, "0");
		if(iList != null){
			for (int i = 0; i < iList.size(); i++) {
				Fee fee = iList.get(i);
				if(fee.getCompanyName().equals("")){
					continue;
				}
				for (int j = 0; j < insuranceList.size(); j++) {
					if(fee.getCompanyName().equals(insuranceList.get(j).getName())){
						lastInsu = insuranceList.get(j);
						return;
					}
				}
			}
		}
	}
	
	public void initView() {
		btnAddCarFee.setOnClickListener(this);
		ivCarImage.setOnClickListener(this);
		top_container.setOnClickListener(this);
		indexListAdapter = new IndexListAdapter(getActivity(), this);
		// Only pull-to-refresh is enabled: onRefresh re-runs getData, and onLoadMore does nothing.
		lvIndex.setPullLoadEnable(false);
		lvIndex.setPullRefreshEnable(true);
		lvIndex.setXListViewListener(this);
		lvIndex.setAdapter(indexListAdapter);
		updateCarInfo();
		updateIndexData();
		// The receiver is registered here and unregistered in onDestroy, so the two calls must
		// stay paired.
		IntentFilter iFilter = new IntentFilter("change_default_car");
		getActivity().registerReceiver(receiver, iFilter);
		// An empty stored city means none has been chosen yet, so the user is prompted to pick
		// one.
		if(localStorageService.getCity().equals("")){
			showSelectCityDialog();
		}
	}
	
	/**
	 * The dialog cannot be dismissed by touching outside it, and its only button opens the city
	 * picker. When the user comes back, onResume runs update, sees a city that differs from
	 * cityString and reloads everything.
	 */
	private void showSelectCityDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()) 
        .setTitle("") 
        .setMessage("您还尚未选择城市...") 
        .setPositiveButton("设置", new DialogInterface.OnClickListener() { 
           
        	@Override
			public void onClick(DialogInterface dialog, int which) { 
        		Intent intent = new Intent(getActivity(), SecondActivity.class);
        		intent.putExtra("FragmentToShow", CityFragment.class.getName());
        		startActivity(intent);
        		
        	} 
        })
        .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	
	/**
	 * The local rows are built first so the list fills at once. The network reply then arrives
	 * later through handler.
	 */
	private void updateIndexData(){
		updateLocalItems();
		getData();
	}
	
	/**
	 * Any failure, such as a missing file or an unreadable object, is swallowed and leaves content
	 * unchanged.
	 */
	private void initLocalData(){
		
		ObjectInputStream in;
		try {
			in = new ObjectInputStream(new FileInputStream(CCApplication.fileDir+"/indexcontent"));
			try {
				content = (HomeContent) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
		}
		
	}
	
	private void getData(){
		// When offline, the header is drawn from the cached content and the refresh spinner is
		// stopped before the toast is shown.
		if(!NetWorkUtils.detect(getActivity())){
			initLocalData();
			initHeaderView();
			onLoaded();
			showCenterToast("请检查您的网络...");
			return;
		}
		
		Car car = valriTorService.getDefaultCar();
		// With no default car nothing is requested, and only the spinner is stopped.
		if (car == null) {
			onLoaded();
			return;
		}
		
		// The city is recorded before the request so that later update calls can detect a change.
		cityString = localStorageService.getCity();
		valriTorService.getHomeData(handler, cityString, car.getModelId(), car.getCarLicense());
	}
	
	/**
	 * The banner is shown only when content has driving data and the default car has a non-empty
	 * licence. The numbers list must then hold at least two entries, and the first two are
	 * displayed. isLimit chooses between the red and green background along with the matching
	 * text.
	 */
	private void initHeaderView(){
		Car c = valriTorService.getDefaultCar();
		
			if (content != null) {
				remarkHot = content.getHot();
				indexListAdapter.setHot(remarkHot);
				indexListAdapter.setContent(content);
				indexListAdapter.notifyDataSetChanged();
				if (content.getDriving() != null && c != null
						&& c.getCarLicense() != null
						&& !c.getCarLicense().isEmpty()) {
					limit_banner.setVisibility(View.VISIBLE);
					HomeDrive drive = content.getDriving();
					List<Integer> numberList = drive.getNumbers();
					tv_num1.setText(String.valueOf(numberList.get(0)));
					tv_num2.setText(String.valueOf(numberList.get(1)));
					
					if (drive.isLimit()){
						tvCarLimit.setText("限行");
						rela_xianxing.setBackgroundResource(R.color.xianxing_red);
					}else{
						rela_xianxing.setBackgroundResource(R.color.xianxing_green);
						tvCarLimit.setText("不限行");
					}		
					
				}else{
					limit_banner.setVisibility(View.GONE);
				}
				
			}else{
				limit_banner.setVisibility(View.GONE);
			}
	}
	/**
	 * Ends the pull-to-refresh animation. Every exit path of getData and of handler reaches this
	 * method.
	 */
	private void onLoaded(){
		lvIndex.stopRefresh();
		lvIndex.setRefreshTime("刚刚");
	}
	
	private void updateLocalItems(){
		ArrayList<IndexListItem> itemsList = new ArrayList<IndexListItem>();
		Car car = valriTorService.getDefaultCar();
		if (car != null) {
			Integer.valueOf("" + car.getId()).intValue();
			// Rows 0 to 6 are always present. Row 7 is added only when the car has no licence, and
			// row 6's layout is chosen below.
			itemsList.add(new IndexListItem(0, 1));
			itemsList.add(new IndexListItem(1,1));
			itemsList.add(new IndexListItem(2, 2));
			itemsList.add(new IndexListItem(3, 0));
			itemsList.add(new IndexListItem(4, 0));
			itemsList.add(new IndexListItem(5, 0));
			itemsList.add(new IndexListItem(6, 0));
			
			// The contacted flag is written by InsuranceCompanys when the user picks a company.
			// Row 6 gets the full layout only when that flag is set and the car has at least one
			// fee of type 3.
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("insuranceCompany",Context.MODE_PRIVATE);
			Boolean haveContacted = preferences.getBoolean("contacted", false);
			List<Fee> list = valriTorService.getFeeList(car.getId(), 3, "0");
			if(haveContacted && (list!=null && list.size()>0) ){
				indexListAdapter.updateLayoutFlags(6,R.layout.item_index_trouble_removal);
			}else{
				indexListAdapter.updateLayoutFlags(6,R.layout.item_index_trouble_removal_nodata);
			}
			
			if (car.getCarLicense() == null || car.getCarLicense().isEmpty()){
				itemsList.add(new IndexListItem(7, 0));
			}
			
			// With no default car, none of these steps run and the adapter keeps its previous
			// rows.
			indexListAdapter.setItemList(itemsList);
			indexListAdapter.setIndexData(new IndexData(getActivity()));
			indexListAdapter.notifyDataSetChanged();
		}
	}
	
	private void updateCarInfo(){
		Car car = valriTorService.getDefaultCar();
		try {
			if(car != null){
				// The series name is appended with the brand prefix removed. For example, brand
				// "Audi" and series "Audi A4L" give index 0 and the suffix " A4L", so the text
				// reads "Audi A4L" and not "AudiAudi A4L".
				int doubleIndex = car.getSeriesName().indexOf(car.getBrandName());
				if(doubleIndex != -1){
					tvCarBrand.setText(car.getBrandName()+car.getSeriesName().substring(car.getBrandName().length()+doubleIndex));
				}else{
					tvCarBrand.setText(car.getBrandName()+car.getSeriesName());
				}
				StringBuffer sBuffer = new StringBuffer();
				// The licence is split after two characters with a middle dot, so "AB12345"
				// becomes "AB⋅12345". Any exception in this method is swallowed and skips the
				// remaining steps, including the image load.
				if (car.getCarLicense() != null && !car.getCarLicense().isEmpty()) {
					sBuffer.append(car.getCarLicense().substring(0, 2));
					sBuffer.append("⋅");
					sBuffer.append(car.getCarLicense().substring(2,car.getCarLicense().length()));
					tvCarSeri.setText(sBuffer.toString());
					tvCarSeri.setVisibility(View.VISIBLE);
				}else {
					tvCarSeri.setVisibility(View.GONE);
				}
				ImageLoader.getInstance().displayImage(car.getSeriesImage(), ivCarImage,CCApplication.options);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reacts to change_default_car broadcasts by redrawing the header and doing a full reload of
	 * rows and home data.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateCarInfo();
			updateIndexData();
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_container:
			showEditDialog();
			break;
		case R.id.btnAddCarFee:
			Intent intent = new Intent(getActivity(), AddFeeActivity.class);
			// The intent extra feeOperationId is 1, while the application-wide field of the same
			// name is reset to 0.
			intent.putExtra("feeOperationId", 1);
			((CCApplication) getActivity().getApplication()).feeOperationId = 0;
			getActivity().startActivity(intent);
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (menu != null) {
			menu.dismiss();
		}
	}

	/**
	 * Each call builds a new adapter listing every car and a new popup anchored below the title
	 * bar. The popup's dismiss listener does nothing.
	 */
	public void showEditDialog() {

		menuAdapter = new IndexListPopMenuAdapter(getActivity());
		
		menuAdapter.setItemList(valriTorService.getAllCar());
	
		menu = new ListPopMenu(getActivity(), menuAdapter,
				null, new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						
					}
				});

		menu.showAsDropDown(vTitle);

	}
	
	/**
	 * A city change since the last request triggers a full reload, network included. Otherwise
	 * only the local rows are rebuilt. On the first call cityString is null, so any stored city
	 * reloads.
	 * The header is redrawn each time, so a car edited meanwhile (the 完善 card) shows.
	 */
	private void update() {
		updateCarInfo();
        if(!localStorageService.getCity().equals(cityString)){
        	updateIndexData();
        }else{
        	updateLocalItems();
        }
    }

	/**
	 * Tab selection refreshes the screen and starts page analytics, and onUnSelected ends them.
	 * The two calls form a pair.
	 */
	@Override
	public void onSelected() {
		Log.d(TAG, "index selected");
		update();
		MobclickAgent.onPageStart(TAG); //统计页面
	}

	@Override
	public void onUnSelected() {
		Log.d(TAG, "index unselected");
		MobclickAgent.onPageEnd(TAG);
	}

	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A message with code 1031 carries a HomeEntity whose content replaces the current
			// one.
			case 1031:
				HomeEntity entity = (HomeEntity) msg.obj;
				content = entity.getContent();
				initHeaderView();
				onLoaded();
				break;
			// A message with code 1063 shows an error toast and redraws the header from whatever
			// content is already held.
			case 1063:
				showCenterToast("未知错误");
				initHeaderView();
				onLoaded();
				break;
			default:
				break;
			}
		}
		
		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_index_1, container, false);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The content is written to disk on a background thread. If content is null, a null is
		// serialized, and a later initLocalData then reads null.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				writeToFile("indexcontent", content);
				
			}
		}).start();
		
		
		
	}
	
	public static void writeToFile(String filename,HomeContent content){
		ObjectOutputStream out;
		try {
			out = new ObjectOutputStream(new FileOutputStream(CCApplication.fileDir+"/"+filename));
			out.writeObject(content);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onRefresh() {
		// A pull-down only re-requests home data; the local rows are not rebuilt.
		getData();
	}

	@Override
	public void onLoadMore() {
		
	}

}
