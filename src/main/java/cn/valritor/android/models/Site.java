package cn.valritor.android.models;

import java.io.Serializable;

/** An inspection or violation-handling site. */
public class Site implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String address;
	private String phone;
	private Double latitude;
	private Double longitude;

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
