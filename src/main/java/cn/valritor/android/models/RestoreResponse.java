/*
 * Carries the backup as an array of RestoreJSON. error is a primitive flag that reads false when
 * unset.
 */
package cn.valritor.android.models;

import cn.valritor.android.models.dtos.RestoreJSON;

/** Answer of GET restore: the account's backup, one entry per car; empty when there is none. */
public class RestoreResponse {
	private boolean error;
	private RestoreJSON[] content;

	public boolean isError() {
		return error;
	}

	public RestoreJSON[] getContent() {
		return content;
	}
}
