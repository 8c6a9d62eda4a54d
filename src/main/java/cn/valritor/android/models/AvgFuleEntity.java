/*
 * Serializable holder of five float values with plain getters and setters; with no declared
 * serialVersionUID, Java derives one from the class shape, so changing the fields changes that id.
 */
package cn.valritor.android.models;

import java.io.Serializable;

public class AvgFuleEntity implements Serializable {
	private float sum;
	private float mils;
	private float avg;
	private float per_mils;
	private float total_mils;
	public float getSum() {
		return sum;
	}
	public void setSum(float sum) {
		this.sum = sum;
	}
	public float getMils() {
		return mils;
	}
	public void setMils(float mils) {
		this.mils = mils;
	}
	public float getAvg() {
		return avg;
	}
	public void setAvg(float avg) {
		this.avg = avg;
	}
	public float getPer_mils() {
		return per_mils;
	}
	public void setPer_mils(float per_mils) {
		this.per_mils = per_mils;
	}
	public float getTotal_mils() {
		return total_mils;
	}
	public void setTotal_mils(float total_mils) {
		this.total_mils = total_mils;
	}
	
}
