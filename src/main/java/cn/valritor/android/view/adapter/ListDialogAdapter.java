/*
 * Lists fixed strings in item_list_dialog rows and marks at most one of them by its background.
 * setSelectedIndex moves the mark and redraws.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.View;

import cn.valritor.android.R;

import java.util.Arrays;

/**
 * One 70 px row per string for ListDialog; the selected row has the pressed background, the others
 * the transparent one.
 */
public class ListDialogAdapter extends RowAdapter<String> {

	/**
	 * -1 marks no row.
	 */
	private int selectedIndex = -1;

	public ListDialogAdapter(Context context, String[] items) {
		// Arrays.asList gives a fixed-size view backed by the array, so later writes into items
		// show up in the rows.
		super(context, Arrays.asList(items), R.layout.item_list_dialog);
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	protected void bind(View row, int position, String item) {
		setText(row, R.id.item_list_dialog_text, item);
		// Both backgrounds are set on every bind because a recycled row may still carry the
		// pressed one from another position.
		row.setBackgroundResource(position == selectedIndex ? R.drawable.tongji_xialaxuanxiang_press
				: R.drawable.tongji_xialaxuanxiang_touming);
	}
}
