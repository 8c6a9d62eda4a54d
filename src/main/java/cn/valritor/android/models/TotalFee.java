/*
 * Is an immutable result: the constructor sets all four values and the getters only read them.
 */
package cn.valritor.android.models;

/**
 * Money totals of a car's fees: the sum, per month and per day from the first fee to today, and
 * how many fees; the three sums read "0" when there is no fee.
 */
public class TotalFee {
	/**
	 * Text rather than a number; IndexData parses totalMoney with new BigDecimal and divides it by
	 * times.
	 */
	private String totalMoney;
	private String totalMoneyPerMonth;
	private String totalMoneyPerDay;
	/**
	 * The count of fees. IndexData divides only when it is above zero, so a car with no fees never
	 * divides by zero.
	 */
	private int times;

	public TotalFee(String totalMoney, String totalMoneyPerMonth, String totalMoneyPerDay, int times) {
		this.totalMoney = totalMoney;
		this.totalMoneyPerMonth = totalMoneyPerMonth;
		this.totalMoneyPerDay = totalMoneyPerDay;
		this.times = times;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public String getTotalMoneyPerMonth() {
		return totalMoneyPerMonth;
	}

	public String getTotalMoneyPerDay() {
		return totalMoneyPerDay;
	}

	public int getTimes() {
		return times;
	}
}
