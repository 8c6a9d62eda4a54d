/*
 * Gathers the home screen's parts in one object. HomeDrive and Remark are Serializable too, so the
 * whole object graph can be written out and read back.
 */
package cn.valritor.android.models;

import cn.valritor.android.carnews.News;

import java.io.Serializable;
import java.util.List;

/**
 * The home screen's server data (cached to a file, so all it holds is Serializable): today's
 * driving restriction, the model's reference fuel money per 100 km and maintenance cost, the hot
 * post and the newest news.
 */
public class HomeContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private HomeDrive driving;
	/**
	 * Fuel money and maintenance cost arrive as text, not numbers, so they must be parsed before
	 * any arithmetic.
	 */
	private String fuel;
	private String maintenance_cost;
	private Remark hot;
	private List<News> news;

	public HomeDrive getDriving() {
		return driving;
	}

	public String getFuel() {
		return fuel;
	}

	public String getMaintenance_cost() {
		return maintenance_cost;
	}

	public Remark getHot() {
		return hot;
	}

	public List<News> getNews() {
		return news;
	}
}
