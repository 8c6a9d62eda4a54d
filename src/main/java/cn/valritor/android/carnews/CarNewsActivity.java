/*
 * Requests the news list once on create. When the 1064 answer arrives, it builds two-line rows and
 * a click listener that opens the tapped item in a dialog. A 1065 answer only shows a network
 * message. Rows and the news array share one order, so a row position indexes the array directly.
 */
package cn.valritor.android.carnews;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.valritor.android.BaseActivity;
import cn.valritor.android.R;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.utils.StringUtils;
import cn.valritor.android.view.custom.HeaderView;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * The car news screen: the server's news under the header, newest first (title; time and views);
 * a tap shows the item's text.
 */
public class CarNewsActivity extends BaseActivity {
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.lv_news)
	ListView lvNews;
	@Inject
	ValriTorService valriTorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_news);
		headerView.setTitle("汽车资讯");
		headerView.btnRight.setVisibility(View.GONE);
		headerView.finishOnClose(this);
		valriTorService.getNewsList(handler);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failure toast ends the handling because 1065 is not 1064. Any other code is
			// ignored.
			if (msg.what == 1065) {
				Toast.makeText(CarNewsActivity.this, "请检查您的网络...", Toast.LENGTH_SHORT).show();
			}
			if (msg.what != 1064) {
				return;
			}
			// Kept final so the click listener can read the same array the rows came from.
			final News[] news = (News[]) msg.obj;
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (News n : news) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", n.getTitle());
				// The second line joins the publish time, as formatted by
				// StringUtils.friendly_time, with the view count.
				row.put("info", StringUtils.friendly_time(n.getPublish_time()) + "  " + n.getRead_time() + "浏览");
				rows.add(row);
			}
			lvNews.setAdapter(new SimpleAdapter(CarNewsActivity.this, rows, android.R.layout.simple_list_item_2,
					new String[] { "title", "info" }, new int[] { android.R.id.text1, android.R.id.text2 }));
			lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The dialog only closes; its button has no listener.
					new AlertDialog.Builder(CarNewsActivity.this).setTitle(news[position].getTitle())
							.setMessage(news[position].getContent()).setPositiveButton("确定", null).show();
				}
			});
		}
	};
}
