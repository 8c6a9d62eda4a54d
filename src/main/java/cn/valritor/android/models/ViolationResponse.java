/*
 * Reuses Car to carry the city's number-length requirements, alongside the records and an error
 * flag with its message.
 */
package cn.valritor.android.models;

import java.util.List;

/**
 * The answer of POST violations: the city's requirements (car: engine, frame and regist say how
 * many characters of each number the city needs, "0" when none), the records, and error true with
 * a message when the numbers given were refused.
 */
public class ViolationResponse {

	private Car car;
	private List<Violation> content;
	/**
	 * A primitive flag that reads false when unset; message goes with it when it is true.
	 */
	private boolean error;
	private String message;

	public Car getCar() {
		return car;
	}

	public List<Violation> getContent() {
		return content;
	}

	public boolean isError() {
		return error;
	}

	public String getMessage() {
		return message;
	}
}
