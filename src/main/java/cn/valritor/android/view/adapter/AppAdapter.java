package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.models.dtos.App;

import java.util.List;

/**
 * One row per owner app: its name and what it does.
 */
public class AppAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<App> list;

	public AppAdapter(Context context, List<App> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_detail_row, parent, false);
		}
		App app = list.get(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(app.getAppName());
		((TextView) convertView.findViewById(R.id.item_detail)).setText(app.getDescription());
		return convertView;
	}
}
