/*
 * Holds a brand's ids, name and group key. key is the only field with a setter, so it can be
 * stamped from the enclosing BrandKeyResult group.
 */
package cn.valritor.android.models.dtos;

import java.io.Serializable;

/** A car brand; key is its group's key (the hot group or an initial letter). */
public class Brand implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String brandId;
	private String name;
	private String key;

	public String getId() {
		return id;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
