/*
 * Holds the model groups in the order received; content stays null unless something fills it.
 */
package cn.valritor.android.models;

import java.util.List;

/** Answer of GET models: the series' models in groups. */
public class ModelResponse {
	private List<ModelContent> content;

	public List<ModelContent> getContent() {
		return content;
	}
}
