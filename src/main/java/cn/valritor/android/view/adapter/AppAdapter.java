/*
 * Binds each App to the shared detail-row layout, putting the name in item_name and the
 * description in item_detail; RowAdapter handles inflating and recycling.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.View;

import cn.valritor.android.R;
import cn.valritor.android.models.dtos.App;

import java.util.List;

/**
 * One row per owner app: its name and what it does.
 */
public class AppAdapter extends RowAdapter<App> {

	public AppAdapter(Context context, List<App> list) {
		super(context, list, R.layout.item_detail_row);
	}

	@Override
	protected void bind(View row, int position, App app) {
		setText(row, R.id.item_name, app.getAppName());
		setText(row, R.id.item_detail, app.getDescription());
	}
}
