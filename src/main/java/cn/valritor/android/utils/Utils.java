/*
 * Holds two unrelated static helpers. getOnlyDeviceToken reads and writes the "token" key of the
 * private "device" preferences file, so every caller shares one value.
 */
package cn.valritor.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Date;
import java.util.UUID;

/**
 * Small helpers: date comparison and the id of this install.
 */
public class Utils {

	/** Compares two dates: >0 when a is after b, <0 when before, 0 when equal or either is null. */
	public static int compare_date(Date a, Date b) {
		if (a == null || b == null) {
			return 0;
		}
		return a.compareTo(b);
	}

	/**
	 * A stable id of this install, stored as the owner token of its records: the device's
	 * ANDROID_ID, or a random UUID when there is none, kept in preferences from the first call on.
	 */
	public static String getOnlyDeviceToken(Context context, ContentResolver resolver) {
		SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		// An empty stored value counts as missing and is replaced.
		if (TextUtils.isEmpty(token)) {
			token = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(token)) {
				token = UUID.randomUUID().toString();
			}
			// commit writes synchronously, so the token is saved before this returns. Later calls
			// read it back and never consult ANDROID_ID again.
			sp.edit().putString("token", token).commit();
		}
		return token;
	}
}
