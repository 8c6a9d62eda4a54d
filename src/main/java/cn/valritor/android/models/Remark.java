/*
 * Holds a post's image, author, text, group and comment count. It is Serializable, and so is its
 * nested Author, so the post can be stored inside HomeContent.
 */
package cn.valritor.android.models;

import java.io.Serializable;

/** A discussion post (the home screen's hot post). */
public class Remark implements Serializable {
	private static final long serialVersionUID = 1L;
	private String image_middle;
	private Author author;
	private String content;
	private String group;
	/**
	 * A primitive, so a missing count reads 0.
	 */
	private int comment_count;

	public String getImage_middle() {
		return image_middle;
	}

	public Author getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}

	public String getGroup() {
		return group;
	}

	public int getComment_count() {
		return comment_count;
	}
}
