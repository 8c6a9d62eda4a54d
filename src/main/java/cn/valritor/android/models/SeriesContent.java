/*
 * Pairs a maker key with its series, and each Series' rootSeriesName can be set to this key.
 */
package cn.valritor.android.models;

import cn.valritor.android.models.dtos.Series;

import java.util.List;

/** One group of series. */
public class SeriesContent {
	private String key;
	private List<Series> data;

	public String getKey() {
		return key;
	}

	public List<Series> getData() {
		return data;
	}
}
