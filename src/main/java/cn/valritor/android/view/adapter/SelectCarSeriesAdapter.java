package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.models.dtos.Series;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One row per series with its picture and name, in list order; a row whose root series name (the
 * maker) differs from the row above shows it as a heading.
 */
public class SelectCarSeriesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Series> list;

	public SelectCarSeriesAdapter(Context context, List<Series> list) {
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
			convertView = inflater.inflate(R.layout.item_series_row, parent, false);
		}
		TextView heading = (TextView) convertView.findViewById(R.id.item_heading);
		TextView name = (TextView) convertView.findViewById(R.id.item_name);
		ImageView picture = (ImageView) convertView.findViewById(R.id.item_picture);
		Series series = list.get(position);
		String group = series.getRootSeriesName();
		String previousGroup = position > 0 ? list.get(position - 1).getRootSeriesName() : null;
		if (position == 0 || (group != null && !group.equals(previousGroup))) {
			heading.setVisibility(View.VISIBLE);
			heading.setText(group);
		} else {
			heading.setVisibility(View.GONE);
		}
		name.setText(series.getName());
		ImageLoader.getInstance().displayImage(series.getPicture(), picture);
		return convertView;
	}
}
