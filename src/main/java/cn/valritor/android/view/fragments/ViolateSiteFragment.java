/*
 * Shows a list of sites for either a vehicle check or a violation query, and opens a detail screen
 * for the one tapped. When the activity is created, initView reads the host activity's intent
 * extras to pick the mode, asks ValriTorService for the stored city's list and sets up the header.
 * The service answers through mSelectSiteHandler. On message 1014 the handler stores the
 * SiteContent and binds siteList to the ListView. siteList is shared by the handler and the click
 * listener, which sends the tapped Site on to SecondActivity.
 */
package cn.valritor.android.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.Site;
import cn.valritor.android.models.SiteContent;
import cn.valritor.android.view.adapter.SelectSiteAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.google.inject.Inject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class ViolateSiteFragment extends BaseFragment {
	
	@Inject
	ValriTorService valriTorService;
	
	@Inject
	LocalStorageService localStorageService;
	
	@InjectView(R.id.vSite_list)
	ListView mSiteList;
	
	/** 站点数据*/
	private List<Site> siteList;
	/**
	 * Last SiteContent delivered by the handler; siteList is taken from its content.
	 */
	private SiteContent response;
	
	@InjectView(R.id.vHeader)
	HeaderView headerView;
	
	public static ViolateSiteFragment instance;
	
	/**获取所要查询违章的所在城市*/
	private String pos = null;
	/**
	 * Mode read from the "type" extra; only "check" and "violate" start a request.
	 */
	private String type = null;
	
	/**城市变量*/
	private static final String POSITION = "北京";
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Static reference to the most recently created fragment, overwritten on every
		// onActivityCreated and cleared when its view goes.
		instance = this;
				
		initView(getActivity().getIntent().getExtras());
	}
	
	void initView(Bundle bundle){
		
		if(null != bundle && bundle.containsKey("type")){
			type = bundle.getString("type");
		}
		
		// pos keeps any value already set, so the stored city is read only when pos is null or
		// empty.
		if(pos==null || pos.isEmpty()){
			pos = localStorageService.getCity();
		}
		if(type.equals("check")){
			valriTorService.getCheckSiteList(mSelectSiteHandler, pos);
			headerView.setTitle("车检地点");
		}else if(type.equals("violate")){
			// The violation query also needs the licence of the default car, so the request
			// carries both the city and the licence.
			valriTorService.getViolateSiteList(mSelectSiteHandler, pos, valriTorService.getDefaultCar().getCarLicense());
			headerView.setTitle("违章地点");
		}
		// Only the back button stays visible, and it finishes the whole host activity rather than
		// just this fragment.
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnRight.setVisibility(View.GONE);
		headerView.btnShare.setVisibility(View.GONE);
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_violate_site, container, false);
	}

	/**
	 * 适配器
	 */
	private SelectSiteAdapter adapter;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (instance == this) instance = null;
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment. Messages other than 1014 are ignored.
	 */
	Handler mSelectSiteHandler = new Handler(){
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage......");
	        super.handleMessage(msg);
	        switch(msg.what){
	        case 1014:
	        	siteList = new ArrayList<Site>();
	        	System.out.println("获取了车型列表");
	        	response =  (SiteContent)msg.obj;
	        	siteList = response.getContent();
	        	initListView();
	        default:
	        	break;
	        }			
		};
	};
	
	private void initListView(){
		
		setAdapter(siteList);
		// The listener is set again on each response. It reads siteList at click time, so pos
		// indexes the list that was bound last.
		mSiteList.setOnItemClickListener(new SiteListOnItemClick());
		
	}
	/**
	 * 设置数据加载器
	 */
	private void setAdapter(List<Site> list) {
		// 判断是否为空
		if (list != null) {
			adapter = new SelectSiteAdapter(getActivity(), list);
			if (adapter != null)
				// 适配
				mSiteList.setAdapter(adapter);
		}
	}
	
	class SiteListOnItemClick  implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			System.out.println("进入了点击函数");
			 Intent intent = new Intent(getActivity(), SecondActivity.class);
			 // SecondActivity is told by class name which fragment to show. The chosen Site
			 // travels in the extras under "data", so the cast to Serializable throws unless the
			 // runtime object implements it.
			 intent.putExtra("FragmentToShow", SiteDetalilFragment.class.getName());
			 Bundle bundle = new Bundle();
			 bundle.putSerializable("data", (Serializable)siteList.get(pos));
			 intent.putExtras(bundle);
			 //启动
			 startActivity(intent);
		}
	}
}
