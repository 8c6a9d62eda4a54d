/*
 * Turns a timestamp string into relative Chinese text, using elapsed milliseconds for the first
 * day and calendar days after that.
 */
package cn.valritor.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Text helpers.
 */
public class StringUtils {

	/**
	 * A "yyyy-MM-dd HH:mm:ss" time as friendly text: 刚刚 within a minute (or in the future),
	 * N分钟前, N小时前 within a day, 昨天, N天前 up to 10 days back, else the date yyyy-MM-dd.
	 * Text that does not parse is returned as it is ("" for null).
	 */
	public static String friendly_time(String time) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			return time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			// Integer division floors, so 119 seconds gives 1分钟前.
			return diff / (60 * 1000L) + "分钟前";
		}
		if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// Past 24 hours it counts calendar days, not 24-hour blocks. At 10:00, a time 25 hours
		// earlier (yesterday 09:00) gives 1, which is 昨天. A time 30 hours earlier (04:00 two days
		// back) gives 2, which is 2天前.
		int days = daysBetween(date, new Date());
		if (days <= 1) {
			return "昨天";
		}
		if (days <= 10) {
			return days + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** Calendar days from a's day to b's day. */
	private static int daysBetween(Date a, Date b) {
		// Rounding absorbs the 23- or 25-hour days at a daylight-saving change; 23/24 = 0.958
		// rounds to 1 instead of truncating to 0.
		return (int) Math.round((midnight(b) - midnight(a)) / (24 * 60 * 60 * 1000.0));
	}

	/**
	 * Midnight, in the default time zone, of the day that contains d.
	 */
	private static long midnight(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
