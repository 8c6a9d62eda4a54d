/*
 * Shows a settings page whose rows are the RelativeLayout children of ll_container. Each row's tag
 * is parsed as a number and passed to doclick, which opens a screen in SecondActivity named by the
 * "FragmentToShow" extra: 1 city, 2 user profile, 3 car management, 4 reminders. Row 2 goes
 * through login first when the token is missing or expired. That login returns under BASE_INFO,
 * and onActivityResult then opens the profile. The city label is reloaded from localStorageService
 * on resume and whenever the page is selected.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.models.UserEntity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.user.FragmentLogin;
import cn.valritor.android.view.user.FragmentRegisterInfo;
import cn.valritor.android.view.user.TokenManage;

import com.google.inject.Inject;
import com.umeng.analytics.MobclickAgent;

import roboguice.inject.InjectView;

/**
 * 基础设置
 *
 */
public class BaseSettingFragment extends BaseFragment{
	@InjectView(R.id.cityname)
	TextView tvCityName;
	@Inject
	LocalStorageService localStorageService;
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.llcontainer)
	LinearLayout ll_container;
	@Inject
	ValriTorService valriTorService;
	/**
	 * Null until onActivityCreated; doclick checks for null before using it.
	 */
	private TokenManage token;
	
	/**
	 * Request code for the login started from row 2.
	 */
	private static final int BASE_INFO = 2049;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		token = new TokenManage(getActivity());
		headerView.btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("基础设置");
	    headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
		// Only RelativeLayout children become clickable rows; other children of the container get
		// no listener.
		for (int i = 0; i < ll_container.getChildCount(); i++) {
			View v =  ll_container.getChildAt(i);
			if(v instanceof RelativeLayout){
				v.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
						// A tag of "3" gives pos 3 and opens car management. A missing or
						// non-numeric tag throws NumberFormatException, which is caught, so the
						// click does nothing.
						int pos = Integer.valueOf((String) v.getTag());
						doclick(pos);
						}catch(NumberFormatException e){}
					}
				});
			}
		}
		
	 
	}
	
	/**
	 * Holder pattern: adapter_base_setting is inflated only when no recycled view is given, and
	 * its text view is kept in the view's tag for reuse.
	 */
	class BaseSettingAdapter extends BaseAdapter{
		private LayoutInflater inflater = LayoutInflater.from(getActivity());

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_base_setting,null);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			return null;
		}
		
		class ViewHolder{
			TextView text;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a login that ends with RESULT_OK goes on to the profile screen, built the same way
		// as in doclick case 2; a cancelled login stays here.
		if (requestCode == BASE_INFO) {
			if (resultCode == Activity.RESULT_OK) {
				
				Intent intent = new Intent(getActivity(), SecondActivity.class);
				UserEntity user = valriTorService.getDefaultUser();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isUserManage", true);
				intent.putExtra("FragmentToShow", FragmentRegisterInfo.class.getName());
				intent.putExtra("nickname",user.getNickname());
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}

			}
		}

	
	protected void doclick(int pos){
		// One intent serves every row, and its target is SecondActivity in each case; only the
		// extras differ.
		Intent intent = new Intent(getActivity(), SecondActivity.class);
		// Positions other than 1 to 4 build the intent but start nothing.
		switch(pos){
		case 1:
			  intent.putExtra("FragmentToShow", CityFragment.class.getName());
	 	      startActivity(intent);
			break;
		case 2:
			// 如果没有登录,先登录
			if(token==null || token.isExpried()){
				intent.putExtra("FragmentToShow",FragmentLogin.class.getName());
				intent.setClass(getActivity(),SecondActivity.class);			
				startActivityForResult(intent,BASE_INFO);
			}else{
				UserEntity user = valriTorService.getDefaultUser();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isUserManage", true);
				intent.putExtra("FragmentToShow", FragmentRegisterInfo.class.getName());
				intent.putExtra("nickname",user.getNickname());
				intent.putExtra("bundle", bundle);
				
				startActivity(intent);
				
			}
			break;
		case 3:
			  // The car-management flag travels inside a nested "bundle" extra, and the profile
			  // row sends its "isUserManage" flag the same way.
			  Bundle bundle = new Bundle();
			  bundle.putBoolean("isManageCar", true);
			  intent.putExtra("FragmentToShow", CarManageFragment.class.getName());
			  intent.putExtra("bundle", bundle);
	 	      startActivity(intent);
			break;
		case 4:
			intent.putExtra("FragmentToShow", RemindFragment.class.getName());
	 		startActivity(intent);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_basesetting, container, false);
	}
	
	@Override
	public void onSelected() {
		Log.d(TAG, "setting selected");
		// The city is reloaded here as well as in onResume, so switching back to this page shows a
		// city chosen elsewhere.
		tvCityName.setText(localStorageService.getCity());
		//友盟统计
		MobclickAgent.onPageStart("SettingsFragment");
	}

	@Override
	public void onUnSelected() {
		Log.d(TAG, "setting unselected");
		//友盟统计
		MobclickAgent.onPageEnd("SettingsFragment");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		tvCityName.setText(localStorageService.getCity());
	}

	
}
