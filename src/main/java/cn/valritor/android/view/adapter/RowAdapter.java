/*
 * Adapts a List to a ListView with one layout for every row. getView reuses the recycled row or
 * inflates a new one, then hands it to the subclass's bind with the element at that position.
 * setText and setHeading are shared helpers, so subclasses only map fields onto view ids.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritor.android.R;

import java.util.List;

/**
 * One row of the given layout per element of the list; a subclass fills a row from its element.
 */
public abstract class RowAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater;
	private int layoutId;
	protected List<T> list;

	protected RowAdapter(Context context, List<T> list, int layoutId) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.layoutId = layoutId;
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
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row arrives with another element's contents, so bind must set every view it
		// changes, in every state.
		if (convertView == null) {
			// Inflated with parent for its layout params but not attached; the ListView attaches
			// it.
			convertView = inflater.inflate(layoutId, parent, false);
		}
		bind(convertView, position, list.get(position));
		return convertView;
	}

	protected abstract void bind(View row, int position, T item);

	protected static void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	/** Shows group as the row's heading where it differs from the group of the row above. */
	protected static void setHeading(View row, int position, String group, String previousGroup) {
		TextView heading = (TextView) row.findViewById(R.id.item_heading);
		// Row 0 always shows its heading, and elsewhere a null group hides it. For groups A, A, B,
		// headings show on rows 0 and 2.
		heading.setVisibility(position == 0 || (group != null && !group.equals(previousGroup))
				? View.VISIBLE : View.GONE);
		// The text is set even when the heading is hidden, so a null group leaves an empty heading
		// on row 0.
		heading.setText(group);
	}
}
