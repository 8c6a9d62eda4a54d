/*
 * Holds a place's name, street address and coordinates behind getters only, and is Serializable
 * with a fixed serialVersionUID.
 */
package cn.valritor.android.models;

import java.io.Serializable;

/** A place, such as a gas station, with its coordinates. */
public class Address implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String address;
	/**
	 * Boxed Double, so a missing coordinate reads as null rather than 0.
	 */
	private Double latitude;
	private Double longitude;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}
}
