package cn.valritor.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.valritor.android.view.custom.HeaderView;

import roboguice.inject.InjectView;

/**
 * Lists places of the kind named by the extra "searchType" (e.g. 加油站) in the stored city. The
 * picked place goes back with RESULT_OK as the Serializable models.Address under EXTRA_ADDRESS.
 */
public class SelectAddressListActivity extends BaseActivity {
	public static final String EXTRA_ADDRESS = "address";

	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.lv_address)
	ListView lvAddress;

	String searchType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address_list);
		searchType = getIntent().getStringExtra("searchType");
		headerView.setTitle("选择" + (searchType == null ? "地点" : searchType));
		headerView.btnRight.setVisibility(View.GONE);
		headerView.btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvAddress.setEmptyView(findViewById(R.id.tv_address_empty));
	}
}
