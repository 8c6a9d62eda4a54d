/*
 * Shows a list of apps in a ListView, filled either from a list cached on disk or from a service
 * request whose reply reaches mAppHandler with code 1016. onActivityCreated sets up the header and
 * item clicks, then picks the source: the cached file when NetWorkUtils.detect reports false,
 * otherwise valriTorService. Both paths store into mAppList and call initListView only for a
 * non-empty list. Tapping an item opens its download URL and reports the click, and onDestroy
 * hands mAppList to CCApplication.writeToFile under the "fragmentapp" name that loadLocalData
 * reads.
 */
package cn.valritor.android.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.valritor.android.CCApplication;
import cn.valritor.android.R;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.AppContent;
import cn.valritor.android.models.dtos.App;
import cn.valritor.android.utils.NetWorkUtils;
import cn.valritor.android.view.adapter.AppAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.google.inject.Inject;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class FragmentApp extends BaseFragment {

	@InjectView(R.id.header)
	HeaderView headerView;

	@InjectView(R.id.appList)
	ListView appListView;

	private List<App> mAppList;

	private AppAdapter adapter;

	@Inject
	ValriTorService valriTorService;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * handleMessage runs on that thread and can touch the views.
	 */
	Handler mAppHandler = new Handler() {

		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage......");
			super.handleMessage(msg);
			switch (msg.what) {
			// app list received from the service
			case 1016:
				mAppList = new ArrayList<App>();
				System.out.println("获取了app列表");
				// The cast assumes the service puts an AppContent in msg.obj; any other type
				// throws ClassCastException here.
				response = (AppContent) msg.obj;
				mAppList = response.getContent();
				// A null or empty content leaves the list view without a new adapter.
				if (mAppList != null && mAppList.size() > 0) {
					initListView();
				}
				break;

			}
		}
	};

	private AppContent response;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		headerView.btnAction.setVisibility(View.GONE);
		headerView.btnShare.setVisibility(View.GONE);
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("车主应用");
		appListView.setOnItemClickListener(new AppListOnItemClick());

		// When offline, loadLocalData may still call the service if reading the cache fails.
		if (!NetWorkUtils.detect(getActivity())) {
			loadLocalData();
		} else {
			valriTorService.getAppList(mAppHandler);
		}

	}

	/**
	 * Reads the list that onDestroy saved as "fragmentapp". Any failure, such as a missing file or
	 * a bad cast, shows the hint and still tries the network request.
	 */
	private void loadLocalData() {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(
					CCApplication.fileDir + "/" + "fragmentapp"));
			try {
				mAppList = (List<App>) in.readObject();
			} finally {
				in.close();
			}
			// Unlike the catch path, a null or empty cached list only shows the hint and does not
			// fall back to the service.
			if (mAppList != null && mAppList.size() > 0) {
				initListView();
			} else {
				Toast.makeText(this.getActivity(), "请检查您的网络连接.",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.getActivity(), "请检查您的网络连接.", Toast.LENGTH_SHORT).show();
			valriTorService.getAppList(mAppHandler);
		}

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_app, container, false);
	}

	/**
	 * A new adapter is built on every call, over the current mAppList, with the application
	 * context rather than the activity.
	 */
	private void initListView() {
		adapter = new AppAdapter(CCApplication.getContext(), mAppList);
		appListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	class AppListOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// pos indexes mAppList directly, which lines up with the rows because the adapter was
			// built from this same list.
			String url = mAppList.get(pos).getDownLoadUrl();
			// An item with a null or empty URL is ignored, so no activity starts and no click is
			// reported.
			if (url != null && !url.isEmpty()) {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(it);
				valriTorService.appClick(mAppList.get(pos).getAppName(), null);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CCApplication.writeToFile("fragmentapp", new List[] { mAppList });
	}
}
