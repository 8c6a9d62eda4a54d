/*
 * Holds an insurer's name and phone behind getters, and is Serializable with a fixed
 * serialVersionUID so an entry can be passed whole.
 */
package cn.valritor.android.models;

import java.io.Serializable;

/** An insurer and its phone. */
public class InsuranceCompany implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
