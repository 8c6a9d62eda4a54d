/*
 * Asks the service for places of the requested kind in the city kept by LocalStorageService and
 * fills the list when the 1015 answer arrives. A tap returns the picked place to the caller. Until
 * an answer arrives, or when none does, the empty view shows.
 */
package cn.valritor.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Address;
import cn.valritor.android.models.AddressContent;
import cn.valritor.android.view.adapter.GasStationAdapter;
import cn.valritor.android.view.custom.HeaderView;

import com.google.inject.Inject;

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
	@Inject
	ValriTorService valriTorService;
	@Inject
	LocalStorageService localStorageService;

	String searchType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address_list);
		searchType = getIntent().getStringExtra("searchType");
		// Without the extra, the title falls back to a generic place and the request is sent with
		// no type.
		headerView.setTitle("选择" + (searchType == null ? "地点" : searchType));
		headerView.btnRight.setVisibility(View.GONE);
		headerView.finishOnClose(this);
		lvAddress.setEmptyView(findViewById(R.id.tv_address_empty));
		lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's items are cast to Address, which is Serializable, so the place
				// travels in the result intent.
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_ADDRESS, (Address) parent.getItemAtPosition(position)));
				finish();
			}
		});
		// The call posts nothing on failure, so the list just stays empty.
		valriTorService.getStationList(handler, localStorageService.getCity(), searchType);
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AddressContent answer = (AddressContent) msg.obj;
			// Other message codes and answers without content are ignored, which keeps any earlier
			// list in place.
			if (msg.what == 1015 && answer != null && answer.getContent() != null) {
				lvAddress.setAdapter(new GasStationAdapter(SelectAddressListActivity.this, answer.getContent()));
			}
		}
	};
}
