/*
 * Wraps the home payload in content, which stays null unless something sets it.
 */
package cn.valritor.android.models;

/** Answer of GET home. */
public class HomeEntity {
	private HomeContent content;

	public HomeContent getContent() {
		return content;
	}
}
