/*
 * Reuses Author as the profile type and wraps it in content.
 */
package cn.valritor.android.models;

/** Answer of users/me: the profile. */
public class UserResponse {
	private Author content;

	public Author getContent() {
		return content;
	}
}
