/*
 * Holds a series' id, name, picture and group key as strings. Only rootSeriesName has a setter,
 * which lets it carry the SeriesContent group key.
 */
package cn.valritor.android.models.dtos;

/** A car series; rootSeriesName is its group's key. */
public class Series {
	private String id;
	private String name;
	private String picture;
	private String rootSeriesName;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}

	public String getRootSeriesName() {
		return rootSeriesName;
	}

	public void setRootSeriesName(String rootSeriesName) {
		this.rootSeriesName = rootSeriesName;
	}
}
