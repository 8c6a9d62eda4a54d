/*
 * Carries the offered apps in content, which stays null unless something fills it.
 */
package cn.valritor.android.models;

import cn.valritor.android.models.dtos.App;

import java.util.List;

/** Answer of GET apps. */
public class AppContent {
	private List<App> content;

	public List<App> getContent() {
		return content;
	}
}
