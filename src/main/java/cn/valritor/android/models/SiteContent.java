/*
 * Wraps the site list in content, which stays null until something fills it.
 */
package cn.valritor.android.models;

import java.util.List;

/** Answer of GET sites/check and sites/violate. */
public class SiteContent {
	private List<Site> content;

	public List<Site> getContent() {
		return content;
	}
}
