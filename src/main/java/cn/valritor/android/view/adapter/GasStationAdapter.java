package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.models.Address;

import java.util.List;

/**
 * One row per gas station (or other place): its name and address.
 */
public class GasStationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Address> list;

	public GasStationAdapter(Context context, List<Address> list) {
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
		Address address = list.get(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(address.getName());
		((TextView) convertView.findViewById(R.id.item_detail)).setText(address.getAddress());
		return convertView;
	}
}
