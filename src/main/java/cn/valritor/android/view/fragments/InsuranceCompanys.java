/*
 * Lists insurance companies either to pick one or to call one, depending on the isfrom value in
 * the launching intent (1 picks, 0 calls). The list comes first from the cached file insurance. If
 * that list is empty or cannot be read, the service is asked for it, and the reply arrives on
 * handler. Picking a company stores it in the insuranceCompany preferences that IndexFragment
 * reads. The list is written back to the cache when the view is destroyed.
 */
package cn.valritor.android.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.R;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Insurance;
import cn.valritor.android.models.InsuranceCompany;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.google.inject.Inject;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

import roboguice.inject.InjectView;

public class InsuranceCompanys extends BaseFragment {
	@InjectView(R.id.header)
	HeaderView header;
	@InjectView(R.id.insurancelist)
	ListView insurancelist;

	@Inject
	ValriTorService valriTorService;

	private List<InsuranceCompany> companys;
	/**
	 * Values other than 1 and 0 make a row tap do nothing.
	 */
	int flag = 1;//默认为用户选择保险公司。(0:点击拨打电话)

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_insurancecompanys, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Without the bundle or its isfrom key, flag keeps its default of 1.
		Bundle b = getActivity().getIntent().getBundleExtra("InsuranceCompany");
		if (b != null && b.containsKey("isfrom")) {
			flag = b.getInt("isfrom");
		}
		LoadLocalData();
		header.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		header.setTitle("保险公司");
		header.btnBack.setVisibility(View.VISIBLE);
		header.btnClose.setVisibility(View.GONE);
		header.btnRight.setVisibility(View.GONE);
	}

	Handler handler = new Handler(){
		@Override 
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The reply's company list is used only when its code is 200. Otherwise companys and
			// the list view stay as they were.
			case 1030:
				Insurance insurance = (Insurance)msg.obj;
				if (insurance.getCode() == 200) {
					companys = insurance.getContent();
					initList();
				}
				break;

			default:
				break;
			}
		}
	};
	@SuppressWarnings("unchecked")
	private void LoadLocalData() {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(CCApplication.fileDir+"/insurance"));
			try {
				companys = (List<InsuranceCompany>) in.readObject();
			} finally {
				in.close();
			}
			if(companys!=null&&companys.size()>0){
				initList();
			}else{
				valriTorService.getInsuranceCompany(handler);
			}
		} catch (Exception e) {
			e.printStackTrace();
			valriTorService.getInsuranceCompany(handler);
		}

	}

	private void initList() {
		insurancelist.setAdapter(new CompanysAdapter());
		insurancelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				InsuranceCompany com = companys.get(position);
				// Pick mode commits the flag, name and phone synchronously and then closes the
				// activity. When IndexFragment resumes, it reads the contacted flag to choose its
				// layout.
				if(flag == 1){
					SharedPreferences preferences = getActivity()
							.getSharedPreferences("insuranceCompany",Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putBoolean("contacted", true);
					ed.putString("companyname", com.getName());
					ed.putString("companyphone", com.getPhone());
					ed.commit();
					getActivity().finish();
				}else if(flag==0&&position!=companys.size()-1){//最后一个（其他）不能拨打电话
					// ACTION_CALL dials directly without a confirmation step, which Android allows
					// only with the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+com.getPhone().toString().trim()));
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
    public void onDestroyView() {
    	super.onDestroyView();
    	CCApplication.writeToFile("insurance", companys);
    }

	/**
	 * Reads the outer companys list directly, so it must only be attached once companys is
	 * non-null; initList is reached only after companys has been assigned.
	 */
	class CompanysAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		CompanysAdapter() {
			this.context = CCApplication.getContext();
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return companys.size();
		}

		@Override
		public Object getItem(int position) {
			return companys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view and holder are inflated only when no view is passed
			// in.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_insurancecompanys,
						null);
				holder.comName = (TextView) convertView.findViewById(R.id.comName);
				holder.comNum = (TextView) convertView.findViewById(R.id.comNum);
				holder.telIcon = (ImageView) convertView.findViewById(R.id.telIcon);
				holder.num = (RelativeLayout) convertView.findViewById(R.id.num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Visibility is set again on every bind because a recycled view may still be hidden
			// from an "其他" row. The name check below then overrides it for that entry.
			if(flag == 1){
				holder.telIcon.setVisibility(View.GONE);
				holder.num.setVisibility(View.GONE);
			}else{
				holder.telIcon.setVisibility(View.VISIBLE);
				holder.num.setVisibility(View.VISIBLE);
			}
			InsuranceCompany insuranceCompany = companys.get(position);
			holder.comName.setText(insuranceCompany.getName());
			holder.comNum.setText(insuranceCompany.getPhone());
			if(insuranceCompany.getName().equals("其他")){
				holder.telIcon.setVisibility(View.GONE);
				holder.num.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			private TextView comName,comNum;
			private ImageView telIcon;
			private RelativeLayout num;
		}
	}

}
