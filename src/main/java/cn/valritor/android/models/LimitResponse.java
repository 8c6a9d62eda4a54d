/*
 * Wraps the day strings as an array, which stays null unless something sets it.
 */
package cn.valritor.android.models;

/** Answer of POST limitation: the restricted days, each "yyyy-MM-dd". */
public class LimitResponse {
	private String[] content;

	public String[] getContent() {
		return content;
	}
}
