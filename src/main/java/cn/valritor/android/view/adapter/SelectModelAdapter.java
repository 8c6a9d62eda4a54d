/*
 * Draws model rows in item_group_row, with a heading wherever the root model name changes from the
 * row above.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.View;

import cn.valritor.android.R;
import cn.valritor.android.models.dtos.Model;

import java.util.List;

/**
 * One row per model, in list order; a row whose root model name differs from the row above shows
 * it as a heading.
 */
public class SelectModelAdapter extends RowAdapter<Model> {

	public SelectModelAdapter(Context context, List<Model> list) {
		super(context, list, R.layout.item_group_row);
	}

	@Override
	protected void bind(View row, int position, Model model) {
		// Adjacent rows must share a root name for it to head them once; the same name split
		// across the list heads each run.
		setHeading(row, position, model.getRootModelName(),
				position > 0 ? list.get(position - 1).getRootModelName() : null);
		setText(row, R.id.item_name, model.getName());
	}
}
