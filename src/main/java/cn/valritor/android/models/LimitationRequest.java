/*
 * Callers fill it through setters only. weekCount is text, not a number, and any field left unset
 * stays null.
 */
package cn.valritor.android.models;

/** Body of POST limitation: the restricted days of a licence in a city over the coming weeks. */
public class LimitationRequest {
	private String weekCount;
	private String carLicense;
	private String city;

	public void setWeekCount(String weekCount) {
		this.weekCount = weekCount;
	}

	public void setCarLicense(String carLicense) {
		this.carLicense = carLicense;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
