/*
 * Serializable record of four public string fields under a fixed serialization id.
 */
package cn.valritor.android.models;

import java.io.Serializable;

public class City implements Serializable {
    private static final long serialVersionUID = -4269623964943506180L;
	public String id;
	public String name;
	public String isHot;
	public String key;
}
