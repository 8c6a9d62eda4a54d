/*
 * Loads the car series of one brand and lets the user pick one. onActivityCreated reads the brand
 * id, shows a progress dialog and requests the series list, passing the handler as the callback.
 * The handler tags and flattens the grouped reply into seriesList before binding it to the list
 * view. A click records the chosen series on the application's shared car and starts the model
 * screen for a result. onActivityResult then closes this screen as well when that screen reports
 * success.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.SeriesContent;
import cn.valritor.android.models.SeriesResponse;
import cn.valritor.android.models.dtos.Series;
import cn.valritor.android.view.adapter.SelectCarSeriesAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpview.MyDialog;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 选择系列界面
 */
public class SelectSeriesFragment extends BaseFragment {
	public static final String TAG = SelectSeriesFragment.class.getSimpleName();
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.series_list)
	ListView mSeriesList;
	@Inject
	ValriTorService valriTorService;
	private BaseAdapter adapter;
	private String brandId;
	private List<Series> seriesList;// 车系集合，每个对象记录其所属分组的rootName
	MyDialog dialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dialog = new MyDialog(getActivity());
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments brandId stays null and is still sent with the request below.
			brandId = bundle.getString("brandId");
			System.out.println("brandId为:" + brandId);
		}
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
		/**
		 * 返回按钮设置的跳转语句
		 */
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("选择系列");

		dialog.show();
		valriTorService.getSeriesList(mSelectCarBrandHandler, brandId);
		((CCApplication) getActivity().getApplication())
				.addActivity(getActivity());
	}

	Handler mSelectCarBrandHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage......");
			super.handleMessage(msg);
			// Only messages whose what equals 1002 are handled; that branch is also the only place
			// that dismisses the dialog shown in onActivityCreated.
			switch (msg.what) {
			case 1002:
				System.out.println("获取了汽车系列列表");
				// A fresh list is built for each reply, so a repeated reply replaces the old
				// entries instead of adding to them. Groups with keys A and B holding two series
				// and one give A1, A2, B1, each with its group key as rootSeriesName.
				seriesList = new ArrayList<Series>();
				SeriesResponse response = (SeriesResponse) msg.obj;
				List<SeriesContent> contentList = response.getContent();
				for (int i = 0; i < contentList.size(); i++) {
					// 实现head大类的集合
					SeriesContent clist = contentList.get(i);
					for (int j = 0; j < clist.getData().size(); j++) {
						Series series = clist.getData().get(j);
						series.setRootSeriesName(clist.getKey());
						seriesList.add(series);
					}
				}
				initListView();
				dialog.dismiss();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_select_series, container,
				false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 初始化ListView控件
	 */
	private void initListView() {
		setAdapter(seriesList);
		mSeriesList.setOnItemClickListener(new SeriesListOnItemClick());
	}

	/**
	 * 该方法处理从选择车型界面发送过来的信息
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code matches the startActivityForResult call below. RESULT_OK from the model
		// screen closes this screen as well and passes OK on to its own caller. Any other result
		// leaves this screen open.
		if (requestCode == AddCarFragment.RE_MODEL_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		}
	}

	/**
	 * 设置Adapter，将系列列表显示到ListView中
	 */
	private void setAdapter(List<Series> list) {
		if (list != null) {
			// The adapter is built with the application context from CCApplication, not with the
			// activity.
			adapter = new SelectCarSeriesAdapter(CCApplication.getContext(),
					list);
			mSeriesList.setAdapter(adapter);
		}
	}

	/**
	 * 点击车系列表中的item时，记录选中的系列并进入选择车型界面
	 */
	class SeriesListOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			System.out.println("进入了点击函数");
			// The series id goes into a bundle stored under the extra key "bundle";
			// SelectModelFragment reads "seriesId" from its arguments.
			Intent intent = new Intent(getActivity(), SecondActivity.class);
			intent.putExtra("FragmentToShow", SelectModelFragment.class
					.getName());
			Bundle bundle = new Bundle();
			bundle.putString("seriesId", seriesList.get(pos).getId());
			// 设置选中车的系列名称和车系图标
			if (getActivity() != null) {
				((CCApplication) getActivity().getApplication()).car.rootSeriesName = seriesList
						.get(pos).getRootSeriesName();
				((CCApplication) getActivity().getApplication()).car.seriesImage = seriesList
						.get(pos).getPicture();
				((CCApplication) getActivity().getApplication()).car.seriesName = seriesList
						.get(pos).getName();
				((CCApplication) getActivity().getApplication()).car.seriesId = seriesList
						.get(pos).getId();
			}
			intent.putExtra("bundle", bundle);
			// Started for a result with RE_MODEL_CODE, the code that onActivityResult checks.
			startActivityForResult(intent, AddCarFragment.RE_MODEL_CODE);
		}
	}
}
