package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.models.Site;

import java.util.List;

/**
 * One row per inspection or violation-handling site: name, address and phone.
 */
public class SelectSiteAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Site> list;

	public SelectSiteAdapter(Context context, List<Site> list) {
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
		Site site = list.get(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(site.getName());
		((TextView) convertView.findViewById(R.id.item_detail)).setText(site.getAddress());
		TextView phone = (TextView) convertView.findViewById(R.id.item_phone);
		phone.setVisibility(View.VISIBLE);
		phone.setText(site.getPhone());
		return convertView;
	}
}
