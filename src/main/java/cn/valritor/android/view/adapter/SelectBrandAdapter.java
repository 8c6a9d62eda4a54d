/*
 * Builds the key-to-first-row index once, at construction, and draws brand rows with key headings
 * through RowAdapter.setHeading. The map belongs to the caller, which uses it to scroll the list
 * to a key.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.View;

import cn.valritor.android.R;
import cn.valritor.android.models.dtos.Brand;

import java.util.HashMap;
import java.util.List;

/**
 * One row per brand, in list order. A row whose key differs from the row above shows the key as a
 * heading. The constructor fills the given map with each key's first row, which the letter bar
 * jumps to.
 */
public class SelectBrandAdapter extends RowAdapter<Brand> {

	public SelectBrandAdapter(Context context, List<Brand> list, HashMap<String, Integer> alphaIndexer) {
		super(context, list, R.layout.item_group_row);
		for (int i = 0; i < list.size(); i++) {
			String key = list.get(i).getKey();
			// Only the first row of each key is kept, so the list must already be grouped by key;
			// if A appears at rows 0 and 5, the bar jumps to 0. Null keys are skipped, and keys
			// already in the map keep their old row.
			if (key != null && !alphaIndexer.containsKey(key)) {
				alphaIndexer.put(key, i);
			}
		}
	}

	@Override
	protected void bind(View row, int position, Brand brand) {
		// Row 0 has no row above, so null is passed and setHeading shows the heading anyway.
		setHeading(row, position, brand.getKey(), position > 0 ? list.get(position - 1).getKey() : null);
		setText(row, R.id.item_name, brand.getName());
	}
}
