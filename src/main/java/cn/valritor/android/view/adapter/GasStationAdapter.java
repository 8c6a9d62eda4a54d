/*
 * Fills the shared detail-row layout from an Address: the name goes into item_name and the address
 * text into item_detail. Inflating and recycling are left to RowAdapter, and item_phone is not
 * touched.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.View;

import cn.valritor.android.R;
import cn.valritor.android.models.Address;

import java.util.List;

/**
 * One row per gas station (or other place): its name and address.
 */
public class GasStationAdapter extends RowAdapter<Address> {

	public GasStationAdapter(Context context, List<Address> list) {
		super(context, list, R.layout.item_detail_row);
	}

	@Override
	protected void bind(View row, int position, Address address) {
		setText(row, R.id.item_name, address.getName());
		setText(row, R.id.item_detail, address.getAddress());
	}
}
