/*
 * Wraps the status code and the insurer list. code is a primitive and reads 0 if unset, while
 * content is null until something sets it.
 */
package cn.valritor.android.models;

import java.util.List;

/** Answer of GET insurance: code 200 and the insurers, the last one 其他. */
public class Insurance {
	private int code;
	private List<InsuranceCompany> content;

	public int getCode() {
		return code;
	}

	public List<InsuranceCompany> getContent() {
		return content;
	}
}
