package cn.valritor.android.utils;

/**
 * Settings of the app.
 */
public class Constants {
	/**
	 * Base url of the API server, with a trailing slash; relative paths are appended to it. Set
	 * with the system property valritor.apihost.
	 */
	public static final String APIHOST = System.getProperty("valritor.apihost", "http://localhost:8090/api/");
}
