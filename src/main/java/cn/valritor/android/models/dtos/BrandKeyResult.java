/*
 * Pairs a group key with its brands, and each Brand's key can be set to it.
 */
package cn.valritor.android.models.dtos;

import java.util.List;

/** One group of brands. */
public class BrandKeyResult {
	private String key;
	private List<Brand> data;

	public String getKey() {
		return key;
	}

	public List<Brand> getData() {
		return data;
	}
}
