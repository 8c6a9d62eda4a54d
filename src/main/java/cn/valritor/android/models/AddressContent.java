/*
 * Holds the station list in content, which stays null unless something sets it.
 */
package cn.valritor.android.models;

import java.util.List;

/** Answer of GET stations. */
public class AddressContent {
	private List<Address> content;

	public List<Address> getContent() {
		return content;
	}
}
