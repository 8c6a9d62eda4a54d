package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritor.android.R;

/**
 * One 70 px row per string for ListDialog; the selected row has the pressed background, the others
 * the transparent one.
 */
public class ListDialogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] items;
	private int selectedIndex = -1;

	public ListDialogAdapter(Context context, String[] items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_dialog, parent, false);
		}
		TextView text = (TextView) convertView;
		text.setText(items[position]);
		text.setBackgroundResource(position == selectedIndex ? R.drawable.tongji_xialaxuanxiang_press
				: R.drawable.tongji_xialaxuanxiang_touming);
		return convertView;
	}
}
