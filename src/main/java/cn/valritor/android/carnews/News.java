/*
 * A news item as Gson fills it from the server's JSON. With no annotations, the field names must
 * match the JSON keys, which is why they keep underscores. Only getters exist, so instances are
 * read-only after parsing.
 */
package cn.valritor.android.carnews;

import java.io.Serializable;

/** A car news item. */
public class News implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private int read_time;// 浏览次数
	private String publish_time;
	private String image;
	private String content;

	public String getTitle() {
		return title;
	}

	public int getRead_time() {
		return read_time;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public String getImage() {
		return image;
	}

	public String getContent() {
		return content;
	}
}
