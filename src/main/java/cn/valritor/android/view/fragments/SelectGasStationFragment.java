/*
 * Hosts a map screen titled "选择加油站" and ties the map engine's lifetime to the fragment's. onCreate
 * creates and initialises the map manager before any view exists. onActivityCreated then
 * configures the inflated map view. onResume, onPause and onDestroy pass each lifecycle step on to
 * both the map view and the manager, which share the manager field: it is set in onCreate and
 * nulled in onDestroy.
 */
package cn.valritor.android.view.fragments;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.models.Address;
import cn.valritor.android.view.adapter.GasStationAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 选择默认加油站
 */
public class SelectGasStationFragment extends BaseFragment {
	public static final String TAG = SelectGasStationFragment.class
			.getSimpleName();

	private Button PopButton;
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.bmapsView)
	MapView mMapView;
	/**
	 * Created in onCreate and set back to null in onDestroy; the null checks in onPause and
	 * onResume rely on that.
	 */
	private BMapManager mBMapMan = null;
	private Button btnSearch;
	private Button btnCancel;
	private SharedPreferences mySharedPreferences = null;
	private AutoCompleteTextView keyWorldsView = null;
	private ArrayAdapter<String> sugAdapter = null;
	private MKSearch mSearch = null;
	private List<Address> gasStations = null;
	private List<Address> commonGasStation = null;
	private List<MKPoiInfo> mkPs = null;
	private GasStationAdapter gasStationAdapter = null;
	private PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	private Cursor cursor = null;
	private MapView.LayoutParams layoutParam = null;
	private OverlayItem mCurItem = null;
	private Float longitude;
	private Float latitude;
	private Address gasStation = null;
	private String searchName;
	private ListView lvGasStation;
	private ListView lvCommonGasStation;
	private LinearLayout llCommonGas = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		/**
		 * 返回按钮设置的跳转语句
		 */
		headerView.btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("选择加油站");
		// The map view is configured here, after onCreateView has inflated the layout it comes
		// from.
		mMapView.setBuiltInZoomControls(true);// 显示缩放按钮
		mMapView.getController().setZoom(14);// 设置缩放级别
		initView();
	}

	private void initView() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_select_gas_station,
				container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注意：请在使用BMapAPI前，初始化BMapManager。
		mBMapMan = new BMapManager(getActivity());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
	}

	@Override
	public void onDestroy() {
		// The map view is destroyed first, then the manager; nulling the field afterwards makes
		// the null checks in onPause and onResume skip the manager.
		mMapView.destroy();
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Pausing the map view and stopping the manager mirror onResume, which restarts both.
		mMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Forwarded before super.onResume; the manager is restarted only while the field still
		// holds it.
		mMapView.onResume();
		System.out.println("进入了onResume函数");
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
	}
}
