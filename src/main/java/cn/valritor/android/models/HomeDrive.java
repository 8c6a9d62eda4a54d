/*
 * Holds the restriction digits and the car's flag. limit is a primitive, so it reads false when
 * nothing sets it.
 */
package cn.valritor.android.models;

import java.io.Serializable;
import java.util.List;

/** Today's restricted tail digits in the city, and whether the car's licence is one of them. */
public class HomeDrive implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Integer> numbers;
	private boolean limit;

	public List<Integer> getNumbers() {
		return numbers;
	}

	public boolean isLimit() {
		return limit;
	}
}
