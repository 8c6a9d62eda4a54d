/*
 * Stores one token in a private preferences file together with the moment it was saved. getToken
 * rebuilds a LoginContent from it, and isExpried compares that saved moment plus the lifetime with
 * the current time.
 */
package cn.valritor.android.view.user;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valritor.android.models.LoginContent;

/**
 * Keeps the login token in the private "token" preferences with the time it was obtained.
 */
public class TokenManage {
	private final SharedPreferences sp;

	public TokenManage(Context context) {
		sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
	}

	/** Stores a token received now. */
	public void saveToken(LoginContent token) {
		sp.edit().putString("access_token", token.getAccess_token())
				.putString("token_type", token.getToken_type())
				.putLong("expires_in", token.getExpires_in())
				.putLong("obtained", System.currentTimeMillis()).commit();
	}

	/** Forgets the stored token. */
	public void clearToken() {
		sp.edit().clear().commit();
	}

	/** The stored token, or null when there is none. */
	public LoginContent getToken() {
		String access = sp.getString("access_token", null);
		if (access == null) {
			return null;
		}
		// A missing type defaults to Bearer, and a missing lifetime to 0.
		return new LoginContent(access, sp.getString("token_type", "Bearer"), sp.getLong("expires_in", 0));
	}

	/** True with no token, or one past its expiry. */
	public boolean isExpried() {
		// With expires_in 3600 saved at T ms, the token counts as expired from T + 3,600,000. A
		// lifetime of 0 makes it expired at once.
		return getToken() == null
				|| System.currentTimeMillis() >= sp.getLong("obtained", 0) + sp.getLong("expires_in", 0) * 1000;
	}
}
