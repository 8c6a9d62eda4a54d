/*
 * Loads the car models of one series and lets the user pick one. onActivityCreated reads the
 * series id from the arguments, shows a progress dialog and asks the service for the model list,
 * passing the handler as the callback. The handler flattens the grouped reply into modelList and
 * binds it to the list view. A click copies the chosen model into the car held by the application,
 * then either returns RESULT_OK to the caller or opens the add-car screen.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.ModelContent;
import cn.valritor.android.models.ModelResponse;
import cn.valritor.android.models.dtos.Model;
import cn.valritor.android.view.adapter.SelectModelAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpview.MyDialog;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 选择车型界面
 * 
 */
public class SelectModelFragment extends BaseFragment {
	public static final String TAG = SelectModelFragment.class.getSimpleName();
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.model_list)
	ListView mModelsList;
	@Inject
	ValriTorService valriTorService;
	private SelectModelAdapter adapter = null;
	private String seriesId;
	private List<Model> modelList;// 车型集合，每个对象记录其所属分组的rootName
	private ModelContent[] response;
	MyDialog dialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dialog = new MyDialog(getActivity());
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
		headerView.setTitle("选择车型");

		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments seriesId stays null and is still passed to the service.
			seriesId = bundle.getString("seriesId");
			System.out.println("seriesId:" + seriesId);
		}
		dialog.show();
		valriTorService.getModelList(mSelectCarBrandHandler, seriesId);
		((CCApplication) getActivity().getApplication())
				.addActivity(getActivity());
	}

	/**
	 * Created by the field initialiser, so it already exists when onActivityCreated hands it to
	 * the service. Only messages whose what equals 1003 are acted on; any other message leaves the
	 * list unbound and the dialog showing.
	 */
	Handler mSelectCarBrandHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage......");
			super.handleMessage(msg);
			switch (msg.what) {
			case 1003:
				// A new list is built for each reply. Each group's entries are tagged with the
				// group key and appended in order: groups A with two models and B with one give
				// A1, A2, B1, each carrying its group name.
				modelList = new ArrayList<Model>();
				System.out.println("获取了车型列表");
				ModelResponse response = (ModelResponse) msg.obj;
				for (int i = 0; i < response.getContent().size(); i++) {
					ModelContent modelContent = response.getContent().get(i);
					for (int j = 0; j < modelContent.getData().size(); j++) {
						Model model = modelContent.getData().get(j);
						model.setRootModelName(modelContent.getKey());
						modelList.add(model);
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

		return inflater.inflate(R.layout.fragment_select_model, container,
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
		// The adapter and click listener are set only once data has arrived, and the click handler
		// indexes modelList by the clicked position.
		setAdapter(modelList);
		mModelsList.setOnItemClickListener(new ModelsListOnItemClick());
	}

	/**
	 * 设置Adapter，将车型列表显示到ListView中
	 */
	private void setAdapter(List<Model> list) {
		if (list != null) {
			adapter = new SelectModelAdapter(getActivity(), list);
			if (adapter != null) {
				mModelsList.setAdapter(adapter);
			}
		}
	}

	/**
	 * 点击车型列表中的item时，记录选中的车型
	 */
	class ModelsListOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// The application object keeps one shared car; it is created here on first use so the
			// fields below can be written.
			if (((CCApplication) getActivity().getApplication()).car == null) {
				((CCApplication) getActivity().getApplication()).car = new Car();
			}
			((CCApplication) getActivity().getApplication()).car.modelId = modelList
					.get(pos).getId();
			((CCApplication) getActivity().getApplication()).car.modelName = modelList
					.get(pos).getName();
			// The fuel tank size falls back to "60" when the model's value is empty or "0": "45"
			// is kept, while "0" and "" both become "60".
			if (!TextUtils.isEmpty(modelList.get(pos).getOilBox())) {
				((CCApplication) getActivity().getApplication()).car.oilBox = modelList
						.get(pos).getOilBox();
				if (modelList.get(pos).getOilBox().equals("0")) {
					((CCApplication) getActivity().getApplication()).car.oilBox = "60";

				}
			} else
				((CCApplication) getActivity().getApplication()).car.oilBox = "60";
			((CCApplication) getActivity().getApplication()).isFromIndexOrSelectModel = 1;
			System.out.println("邮箱大小为:" + modelList.get(pos).getOilBox());
			Intent intent = new Intent(getActivity(), SecondActivity.class);
			intent.putExtra("FragmentToShow", AddCarFragment.class.getName());
			// When AddOrEdit is set, RESULT_OK goes back to the caller, the flag is cleared so it
			// does not affect the next pick, and this screen closes. Otherwise the intent built
			// above opens AddCarFragment in a new SecondActivity.
			if (((CCApplication) getActivity().getApplication()).AddOrEdit) {
				getActivity().setResult(Activity.RESULT_OK);
				((CCApplication) getActivity().getApplication()).AddOrEdit = false;
				getActivity().finish();
			} else {
				startActivity(intent);
			}
		}
	}
}
