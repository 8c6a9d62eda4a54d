package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.models.dtos.Brand;

import java.util.HashMap;
import java.util.List;

/**
 * One row per brand, in list order. A row whose key differs from the row above shows the key as a
 * heading. The constructor fills the given map with each key's first row, which the letter bar
 * jumps to.
 */
public class SelectBrandAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Brand> list;

	public SelectBrandAdapter(Context context, List<Brand> list, HashMap<String, Integer> alphaIndexer) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			String key = list.get(i).getKey();
			if (key != null && !alphaIndexer.containsKey(key)) {
				alphaIndexer.put(key, i);
			}
		}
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
			convertView = inflater.inflate(R.layout.item_group_row, parent, false);
		}
		TextView heading = (TextView) convertView.findViewById(R.id.item_heading);
		TextView name = (TextView) convertView.findViewById(R.id.item_name);
		String key = list.get(position).getKey();
		String previousKey = position > 0 ? list.get(position - 1).getKey() : null;
		if (position == 0 || (key != null && !key.equals(previousKey))) {
			heading.setVisibility(View.VISIBLE);
			heading.setText(key);
		} else {
			heading.setVisibility(View.GONE);
		}
		name.setText(list.get(position).getName());
		return convertView;
	}
}
