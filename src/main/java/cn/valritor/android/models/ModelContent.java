/*
 * Pairs a group key with its models, and each Model's rootModelName can be set to this key.
 */
package cn.valritor.android.models;

import cn.valritor.android.models.dtos.Model;

import java.util.List;

/** One group of models. */
public class ModelContent {
	private String key;
	private List<Model> data;

	public String getKey() {
		return key;
	}

	public List<Model> getData() {
		return data;
	}
}
