/*
 * Pairs one backed-up Car with its fee list. Both fields stay null unless something fills them.
 */
package cn.valritor.android.models.dtos;

import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;

import java.util.List;

/** One car of a backup with its fees (fee carId is the car's id at backup time). */
public class RestoreJSON {
	private Car car;
	private List<Fee> fees;

	public Car getCar() {
		return car;
	}

	public List<Fee> getFees() {
		return fees;
	}
}
