/*
 * Holds a model's id, name, tank size and group key as strings. rootModelName alone has a setter,
 * so it can carry the ModelContent key.
 */
package cn.valritor.android.models.dtos;

/** A car model; oilBox is its tank size in litres, rootModelName its group's key. */
public class Model {
	private String id;
	private String name;
	/**
	 * Text, so it must be parsed before any arithmetic.
	 */
	private String oilBox;
	private String rootModelName;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOilBox() {
		return oilBox;
	}

	public String getRootModelName() {
		return rootModelName;
	}

	public void setRootModelName(String rootModelName) {
		this.rootModelName = rootModelName;
	}
}
