/*
 * Fills the shared detail-row layout from a Site: name, address and phone.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.View;

import cn.valritor.android.R;
import cn.valritor.android.models.Site;

import java.util.List;

/**
 * One row per inspection or violation-handling site: name, address and phone.
 */
public class SelectSiteAdapter extends RowAdapter<Site> {

	public SelectSiteAdapter(Context context, List<Site> list) {
		super(context, list, R.layout.item_detail_row);
	}

	@Override
	protected void bind(View row, int position, Site site) {
		setText(row, R.id.item_name, site.getName());
		setText(row, R.id.item_detail, site.getAddress());
		setText(row, R.id.item_phone, site.getPhone());
		// Visibility is set on every bind, so the phone shows whatever state the layout or a
		// recycled row started in.
		row.findViewById(R.id.item_phone).setVisibility(View.VISIBLE);
	}
}
