/*
 * Wraps the brand groups, and the list order carries meaning: index 0 must be read as the hot
 * group and the rest as letter groups.
 */
package cn.valritor.android.models;

import cn.valritor.android.models.dtos.BrandKeyResult;

import java.util.List;

/** Answer of GET brands: group 0 the hot brands, then one group per initial letter. */
public class BrandContent {
	private List<BrandKeyResult> content;

	public List<BrandKeyResult> getContent() {
		return content;
	}
}
