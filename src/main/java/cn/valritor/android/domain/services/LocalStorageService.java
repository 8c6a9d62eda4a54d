/*
 * Reads and writes small app settings and third-party login tokens through Android
 * SharedPreferences, behind one injected singleton that holds the Context it was built with. Each
 * setting pair opens the app's default preferences on every call. The getter reads a fixed key
 * with a fallback value. The setter writes through an Editor and commit(), so the value is stored
 * before it returns. The three token methods write to their own private named files instead, and
 * no call order is needed: a getter called before its setter returns its fallback.
 */
package cn.valritor.android.domain.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class LocalStorageService {

	/**
	 * Context kept for the singleton's lifetime and used by every method to reach the preferences.
	 */
	private Context context;

	@Inject
	public LocalStorageService(Context context) {
		this.context = context;
	}

	/**
	 * Returns the stored version string, or "0" when none has been saved yet.
	 */
	public String getVersionFromSharedPre() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getString("default_version", "0");
	}

	/**
	 * commit() blocks until the write finishes; its boolean result is dropped here and in every
	 * other setter.
	 */
	public void setVersionToSharedPre(String value) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putString("default_version", value);
		et.commit();
	}

	/**
	 * Defaults to true, so a fresh install reads the flag as set until setShowNew(false) is
	 * called.
	 */
	public boolean getShowNew() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getBoolean("new", true);
	}

	public void setShowNew(boolean value) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putBoolean("new", value);
		et.commit();
	}

	/**
	 * Returns the empty string, not null, when no city has been stored; the getters for
	 * "licensev", "default_cityv" and the three number keys below behave the same.
	 */
	public String getCity() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getString("default_city", "");
	}

	public void setCity(String city) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putString("default_city", city);
		et.commit();
	}
	
	public String getlicenseV() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getString("licensev", "");
	}

	public void setlicenseV(String license) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putString("licensev", license);
		et.commit();
	}
	
	public String getCityV() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getString("default_cityv", "");
	}

	public void setCityV(String city) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putString("default_cityv", city);
		et.commit();
	}
	
	public String getengine_noV() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getString("engine_nov", "");
	}

	public void setengine_noV(String engineNo) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putString("engine_nov", engineNo);
		et.commit();
	}
		
	public String getframe_noV() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getString("frame_nov", "");
	}

	public void setframe_noV(String frameNo) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putString("frame_nov", frameNo);
		et.commit();
	}
	
	public String getregist_noV() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getString("regist_nov", "");
	}

	public void setregist_noV(String registNo) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putString("regist_nov", registNo);
		et.commit();
	}
	
	/**
	 * Takes no argument and always stores false, and no method in this class writes true back, so
	 * after one call getDots() returns false until the preferences are cleared.
	 */
	public void setDots(){
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putBoolean("dots", false);
		et.commit();
	}
	
	/**
	 * True by default, so it reads true only while setDots() has never run.
	 */
	public boolean getDots(){
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getBoolean("dots", true);
	}
	
	/**
	 * Same one-way switch as setDots(), on the "new1" key; setNew2() does the same for "new2".
	 */
	public void setNew1(){
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putBoolean("new1", false);
		et.commit();
	}
	
	public boolean getNew1(){
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getBoolean("new1", true);
	}
	
	public void setNew2(){
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putBoolean("new2", false);
		et.commit();
	}
	
	public boolean getNew2(){
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getBoolean("new2", true);
	}
	
	/**
	 * Defaults to 1 when nothing is stored; any int given to the setter is kept as is.
	 */
	public int getInsuranceRemindFlag(){
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getInt("insuranceRemindFlag", 1);
	}
	
	public void setInsuranceRemindFlag(int flag){
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putInt("insuranceRemindFlag", flag);
		et.commit();
	}
	
	/**
	 * Unlike the other string getters this one returns null, not an empty string, when the key is
	 * missing, so callers must check for null.
	 */
	public String getCareDetailItem(){
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getString("careDetailItem", null);
	}
	
	public void setCareDetailItem(String value){
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putString("careDetailItem", value);
		et.commit();
	}
	
	/**
	 * Writes to a private file named "tencentToken", not the default preferences, so the getters
	 * above never see these values; all three keys go in one commit.
	 */
	public void setTencentToken(String openid, String access_token, String expires_in){
		SharedPreferences sp = context.getSharedPreferences("tencentToken", Context.MODE_PRIVATE);
		Editor et = sp.edit();
		et.putString("openid", openid);
		et.putString("access_token", access_token);
		et.putString("expires_in", expires_in);
		et.commit();
	}
	
	/**
	 * Same three keys as setTencentToken in a separate file, so each provider keeps its own
	 * openid, access_token and expires_in.
	 */
	public void setTencentWBToken(String openid, String access_token, String expires_in){
		SharedPreferences sp = context.getSharedPreferences("tencentWBToken", Context.MODE_PRIVATE);
		Editor et = sp.edit();
		et.putString("openid", openid);
		et.putString("access_token", access_token);
		et.putString("expires_in", expires_in);
		et.commit();
	}
	
	/**
	 * Uses the file name "tencentSinaToken" as it stands; nothing in this class reads any of the
	 * three token files back.
	 */
	public void setSinaToken(String openid, String access_token, String expires_in){
		SharedPreferences sp = context.getSharedPreferences("tencentSinaToken", Context.MODE_PRIVATE);
		Editor et = sp.edit();
		et.putString("openid", openid);
		et.putString("access_token", access_token);
		et.putString("expires_in", expires_in);
		et.commit();
	}
	
	
}
