/*
 * Is immutable after construction: the constructor sets the three fields once and the getters only
 * read them. expires_in is a long, for example 3600 for one hour.
 */
package cn.valritor.android.models;

/** An OAuth token (answer of oauth/token); expires_in in seconds. */
public class LoginContent {
	private String access_token;
	private String token_type;
	private long expires_in;

	public LoginContent(String access_token, String token_type, long expires_in) {
		this.access_token = access_token;
		this.token_type = token_type;
		this.expires_in = expires_in;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getToken_type() {
		return token_type;
	}

	public long getExpires_in() {
		return expires_in;
	}
}
