/*
 * Holds an app's name, download link and description as text, and is Serializable with a fixed
 * serialVersionUID so one can be handed over whole.
 */
package cn.valritor.android.models.dtos;

import java.io.Serializable;

/** An app offered to car owners. */
public class App implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appName;
	private String downLoadUrl;
	private String description;

	public String getAppName() {
		return appName;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public String getDescription() {
		return description;
	}
}
