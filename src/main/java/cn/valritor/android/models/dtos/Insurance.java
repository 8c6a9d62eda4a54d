/*
 * The constructor sets both values once. This type is distinct from models.Insurance, which wraps
 * the server's answer.
 */
package cn.valritor.android.models.dtos;

/** An insurer's name and phone from the online parameters. */
public class Insurance {
	private String name;
	private String phone;

	public Insurance(String name, String phone) {
		this.name = name;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}
}
