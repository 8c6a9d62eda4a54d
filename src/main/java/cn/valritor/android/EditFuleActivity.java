/*
 * Loads the default car, shows its tank size in one input and, on the header's right button,
 * validates the typed number. It then writes the number back to the car row. Without a default car
 * the screen closes at once.
 */
package cn.valritor.android;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.fee.BaseFeeFragment;

import com.google.inject.Inject;

import java.math.BigDecimal;

import roboguice.inject.InjectView;

/**
 * Edits the default car's tank size (oilBox, litres) and stores it with forceEditDefaultCar.
 */
public class EditFuleActivity extends BaseActivity {
	@Inject
	ValriTorService valriTorService;
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.et_oilbox)
	EditText etOilBox;

	private Car car;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_fule);
		car = valriTorService.getDefaultCar();
		// Returning here skips the layout wiring, which needs a car to fill the input.
		if (car == null) {
			finish();
			return;
		}
		headerView.setTitle("油箱容量");
		etOilBox.setKeyListener(new BaseFeeFragment.ChAndNumberListener());
		etOilBox.setText(car.getOilBox());
		headerView.finishOnClose(this);
		headerView.btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		BigDecimal litres;
		try {
			// Text that is not a number, including an empty field, throws and ends up as null, so
			// it gets the same message as zero or a negative value.
			litres = new BigDecimal(etOilBox.getText().toString().trim());
		} catch (NumberFormatException e) {
			litres = null;
		}
		if (litres == null || litres.signum() <= 0) {
			toast("请输入正确的油箱容量");
			return;
		}
		// Trailing zeros are dropped without going to exponent form. For example, "50.00" is
		// stored as "50" and "45.50" as "45.5".
		car.setOilBox(litres.stripTrailingZeros().toPlainString());
		valriTorService.forceEditDefaultCar(car);
		toast("油箱容量已保存");
		finish();
	}

	private void toast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
