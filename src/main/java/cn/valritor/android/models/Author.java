/*
 * Holds a profile's four text fields behind getters, and is Serializable with a fixed
 * serialVersionUID so it can be stored inside a Remark held by HomeContent.
 */
package cn.valritor.android.models;

import java.io.Serializable;

/** A user's public profile: nickname, avatars and gender ("男" male). */
public class Author implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nickname;
	private String avatar_small;
	private String avatar_middle;
	private String gender;

	public String getNickname() {
		return nickname;
	}

	public String getAvatar_small() {
		return avatar_small;
	}

	public String getAvatar_middle() {
		return avatar_middle;
	}

	public String getGender() {
		return gender;
	}
}
