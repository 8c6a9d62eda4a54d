/*
 * Draws series rows grouped under their root series name using setHeading, which compares each row
 * with the one above. Each row also asks ImageLoader for the series picture.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.valritor.android.R;
import cn.valritor.android.models.dtos.Series;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One row per series with its picture and name, in list order; a row whose root series name (the
 * maker) differs from the row above shows it as a heading.
 */
public class SelectCarSeriesAdapter extends RowAdapter<Series> {

	public SelectCarSeriesAdapter(Context context, List<Series> list) {
		super(context, list, R.layout.item_series_row);
	}

	@Override
	protected void bind(View row, int position, Series series) {
		// The grouping only comes out right if rows with the same root name are adjacent in the
		// list.
		setHeading(row, position, series.getRootSeriesName(),
				position > 0 ? list.get(position - 1).getRootSeriesName() : null);
		setText(row, R.id.item_name, series.getName());
		// Called on every bind, recycled rows included, so each row requests its own picture for
		// the ImageView it reuses.
		ImageLoader.getInstance().displayImage(series.getPicture(),
				(ImageView) row.findViewById(R.id.item_picture));
	}
}
