/*
 * Holds the series groups in the order received; content is null until something fills it.
 */
package cn.valritor.android.models;

import java.util.List;

/** Answer of GET series: the brand's series in groups keyed by maker. */
public class SeriesResponse {
	private List<SeriesContent> content;

	public List<SeriesContent> getContent() {
		return content;
	}
}
