/*
 * A plain value holder: one public, mutable field, and a constructor that stores only that field.
 */
package cn.valritor.android.view.adapter;

/**
 * One card of the home list. itemType picks the card in IndexListAdapter: 0 fee totals, 1 fuel,
 * 2 maintenance, 3 car news, 4 hot post, 5 violation / insurer, 6 trouble removal, 7 complete the
 * car.
 */
public class IndexListItem {

	public int itemType;

	/**
	 * The second value is passed by the home screen but read by no card.
	 */
	public IndexListItem(int itemType, int x) {
		this.itemType = itemType;
	}
}
