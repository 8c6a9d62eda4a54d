/*
 * Holds a site's name, address and phone as text, and is Serializable with a fixed
 * serialVersionUID so one can be passed whole.
 */
package cn.valritor.android.models;

import java.io.Serializable;

/** An inspection or violation-handling site. */
public class Site implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String address;
	private String phone;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}
}
