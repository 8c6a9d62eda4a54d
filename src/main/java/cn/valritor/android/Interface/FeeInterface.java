/*
 * The single method that a fee form's host screen calls on save.
 */
package cn.valritor.android.Interface;

/**
 * A fee form whose host screen's save button stores the fee.
 */
public interface FeeInterface {
	void save();
}
