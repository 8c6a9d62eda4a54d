/*
 * Shows a list of car brands with the hot brands first and a letter index at the side, and opens
 * the series screen for the brand the user taps. initData takes the list from a serialized file
 * cache when that holds data, and otherwise from valriTorService, whose reply arrives in
 * mSelectCarBrandHandler; both paths end in initListView. onDestroyView writes the merged list
 * back to the cache. The tapped brand's id and name go onto the application's Car, which
 * onActivityCreated replaces with a new one, and a RESULT_OK from the series screen is passed up
 * and closes this screen.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.BrandContent;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.dtos.Brand;
import cn.valritor.android.models.dtos.BrandKeyResult;
import cn.valritor.android.utils.MyLetterListView;
import cn.valritor.android.utils.NetWorkUtils;
import cn.valritor.android.view.adapter.SelectBrandAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpview.MyDialog;

import com.google.inject.Inject;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

public class SelectBrandFragment extends BaseFragment {
	public static final String TAG = "SelectBrandFragment";
	private ImageButton btnCancel;
	private List<BrandKeyResult> brands;
	private List<Brand> brandList;
	private List<Brand> hotBrandList;
	private BrandContent response;
	private BaseAdapter adapter;
	@InjectView(R.id.brand_list)
	ListView mBrandList;
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.brandLetterListView)
	MyLetterListView letterListView;
	@Inject
	ValriTorService valriTorService;
	/**
	 * Maps an index letter to a list position. It is handed to SelectBrandAdapter, read by the
	 * letter listener, and replaced by a new map in initListView.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<>();
	private TextView overlay;
	private OverlayThread overlayThread;
	private Handler handler;
	private List<String> hotIds = null;
	MyDialog dialog;
	private static final int GET_CAR_BRAND = 1;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("进入了onAcitityCreated");
		dialog = new MyDialog(getActivity());
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnRight.setVisibility(View.GONE);
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		headerView.setTitle("选择品牌");
		// initData runs before the application's Car is replaced, and BrandListOnItemClick fills
		// in the new Car.
		initData();
		((CCApplication)getActivity().getApplication()).car = new Car();
		((CCApplication)getActivity().getApplication()).addActivity(this.getActivity());
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		try {
			// The cache sits under CCApplication.fileDir with the same name that onDestroyView
			// passes to writeToFile.
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(
					CCApplication.fileDir + "/selectbrandfragment"));
			try {
				hotBrandList = (List<Brand>) in.readObject();
			} finally {
				in.close();
			}
			// A null or empty cache starts a network fetch and shows the progress dialog, which
			// the handler dismisses once the list arrives. With no network only a toast appears
			// and the list stays empty.
			if (hotBrandList == null || hotBrandList.size() == 0) {
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					valriTorService.getBrandList(mSelectCarBrandHandler);
					dialog.show();
				}
				else{
					showCenterToast("请检查您的网络...");
				}
			} else {
				initListView();
			}
		} catch (Exception e) {
			// Any failure here, such as a cache file that does not exist yet, falls back to
			// requesting the list from the service.
			e.printStackTrace();
			valriTorService.getBrandList(mSelectCarBrandHandler);
			dialog.show();
		}
	}

	Handler mSelectCarBrandHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage......");
			super.handleMessage(msg);
			switch (msg.what) {
			// Only what-code 1001 is handled.
			case 1001:
				System.out.println("获取了汽车品牌列表");
				response = (BrandContent) msg.obj;
				brands = response.getContent();
				brandList = new ArrayList<Brand>();
				hotBrandList = new ArrayList<Brand>();
				Brand myBrand = null;
				// Group 0 of the reply holds the hot brands, and each is tagged with its group's
				// key.
				for (int i = 0; i < brands.get(0).getData().size(); i++) {
					myBrand = brands.get(0).getData().get(i);
					myBrand.setKey(brands.get(0).getKey());
					hotBrandList.add(myBrand);
				}
				// Groups from index 1 on are flattened in order, each brand tagged with its group
				// key. For example, groups [hot: A, B], [C], [D] end as A, B, C, D once the add
				// below runs.
				for (int i = 1; i < brands.size(); i++) {
					BrandKeyResult brandKey = brands.get(i);
					for (int j = 0; j < brandKey.getData().size(); j++) {
						Brand brand = brandKey.getData().get(j);
						brand.setKey(brandKey.getKey());
						brandList.add(brand);
					}
				}
				// hotBrandList now holds the hot brands followed by all the others, and list
				// positions index straight into it.
				hotBrandList.addAll(brandList);
				initListView();
				dialog.dismiss();
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_select_brand_list,
				container, false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The letter overlay is a window of its own, added by initOverlay; it goes with the screen.
		if (overlay != null) {
			((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
		}
		// Saved each time the view is torn down, so the next initData can skip the network.
		CCApplication.writeToFile("selectbrandfragment", hotBrandList);
	}

	private void initListView() {
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());

		// A fresh map is made before the adapter is built, so positions from an earlier list are
		// dropped.
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();
		setAdapter(hotBrandList);

		/** 为listview设置点击事件 */
		mBrandList.setOnItemClickListener(new BrandListOnItemClick());
	}

	private void setAdapter(List<Brand> list) {
		// A null list leaves any earlier adapter in place.
		if (list != null) {
			adapter = new SelectBrandAdapter(CCApplication.getContext(), list,
					alphaIndexer);
			mBrandList.setAdapter(adapter);

		}
	}

	class BrandListOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			System.out.println("进入了点击函数");
			Intent intent = new Intent(getActivity(), SecondActivity.class);
			intent.putExtra("FragmentToShow", SelectSeriesFragment.class.getName());
			Bundle bundle = new Bundle();
			// pos indexes hotBrandList because the adapter was built from that same list.
			bundle.putString("brandId", hotBrandList.get(pos).getId());
			if (getActivity() != null) {
				((CCApplication) (getActivity().getApplication())).car.brandId = hotBrandList
						.get(pos).getBrandId();
				((CCApplication) (getActivity().getApplication())).car.brandName = hotBrandList
						.get(pos).getName();
			}
			intent.putExtra("bundle", bundle);
			// The request code is matched in onActivityResult.
			startActivityForResult(intent, AddCarFragment.RE_SERIAL_CODE);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for this request code closes the screen, and RESULT_OK is
		// passed on to whatever started this activity.
		if (requestCode == AddCarFragment.RE_SERIAL_CODE && resultCode == Activity.RESULT_OK) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}

	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String key) {
			// Letters with no entry in alphaIndexer are ignored. removeCallbacks before
			// postDelayed restarts the hide timer, so the overlay stays up while the finger keeps
			// moving across letters.
			if (alphaIndexer.get(key) != null) {
				int position = alphaIndexer.get(key);
				mBrandList.setSelection(position);
				overlay.setText(key);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}

	private void initOverlay() {
		try {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			overlay = (TextView) inflater.inflate(R.layout.overlay, null);
			overlay.setVisibility(View.INVISIBLE);
			// The overlay is added as a separate application window that takes no touch or focus,
			// so it floats over the list without blocking it.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			WindowManager windowManager = (WindowManager) getActivity()
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(overlay, lp);
		} catch (NullPointerException e) {

		}
	}

	/**
	 * Hides the overlay. handler is created on the main thread in initListView, so this runs there
	 * after the delay.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}
}
