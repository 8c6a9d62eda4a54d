/*
 * Builds the fuel fee form from state the previous screen left in CCApplication: the operation id
 * chooses add or edit, and the "feeId" extra names the fee being edited. The form goes into the
 * fee container, and the header's right button calls its save(), which stores the fee.
 */
package cn.valritor.android;

import android.os.Bundle;
import android.view.View;

import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.fee.BaseFeeFragment;
import cn.valritor.android.view.fee.FragmentFule;

import roboguice.inject.InjectView;

/**
 * Hosts the fuel fee form under a header whose save button calls the form's save().
 * CCApplication.feeOperationId says add (0) or edit (1); an edit names its fee by the long extra
 * "feeId". The int extra "feeOperationId" the home screen sends names the fee kind (1 = fuel,
 * the only form here).
 */
public class AddFeeActivity extends BaseActivity {
	@InjectView(R.id.header)
	HeaderView headerView;

	BaseFeeFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The form has no no-argument constructor, so it is not restored from saved state but
		// created afresh each time.
		super.onCreate(null);
		setContentView(R.layout.activity_add_fee);
		int operId = ((CCApplication) getApplication()).feeOperationId;
		// A missing "feeId" extra gives 0, as on add. The operation id and the fee id are handed
		// to the form's constructor, which is why the form is built here rather than restored.
		fragment = new FragmentFule(this, operId, getIntent().getLongExtra("feeId", 0));
		getSupportFragmentManager().beginTransaction().add(R.id.fee_container, fragment).commit();
		// Any operation id other than 0 gets the edit title.
		headerView.setTitle(operId == 0 ? "添加油耗费用" : "编辑油耗费用");
		headerView.finishOnClose(this);
		headerView.btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.save();
			}
		});
	}
}
