package cn.valritor.android.carnews;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.valritor.android.BaseActivity;
import cn.valritor.android.R;
import cn.valritor.android.view.custom.HeaderView;

import roboguice.inject.InjectView;

/**
 * The car news screen: a list of news items under the header.
 */
public class CarNewsActivity extends BaseActivity {
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.lv_news)
	ListView lvNews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_news);
		headerView.setTitle("汽车资讯");
		headerView.btnRight.setVisibility(View.GONE);
		headerView.btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
