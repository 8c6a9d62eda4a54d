/*
 * Holds one violation record's fields as text. read is the only field that can change, through
 * setRead.
 */
package cn.valritor.android.models;

import java.io.Serializable;

/** A violation record; read 1 once opened on this install. */
public class Violation implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String date;
	private String act;
	/**
	 * A primitive int flag, so it reads 0 when unset.
	 */
	private int read;
	private String place;
	/**
	 * Points and fine stay strings, so any arithmetic must parse them first.
	 */
	private String points;
	private String fine;

	public String getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public String getAct() {
		return act;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public String getPlace() {
		return place;
	}

	public String getPoints() {
		return points;
	}

	public String getFine() {
		return fine;
	}
}
