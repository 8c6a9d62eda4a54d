package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.models.dtos.Model;

import java.util.List;

/**
 * One row per model, in list order; a row whose root model name differs from the row above shows
 * it as a heading.
 */
public class SelectModelAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Model> list;

	public SelectModelAdapter(Context context, List<Model> list) {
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
			convertView = inflater.inflate(R.layout.item_group_row, parent, false);
		}
		TextView heading = (TextView) convertView.findViewById(R.id.item_heading);
		TextView name = (TextView) convertView.findViewById(R.id.item_name);
		String group = list.get(position).getRootModelName();
		String previousGroup = position > 0 ? list.get(position - 1).getRootModelName() : null;
		if (position == 0 || (group != null && !group.equals(previousGroup))) {
			heading.setVisibility(View.VISIBLE);
			heading.setText(group);
		} else {
			heading.setVisibility(View.GONE);
		}
		name.setText(list.get(position).getName());
		return convertView;
	}
}
