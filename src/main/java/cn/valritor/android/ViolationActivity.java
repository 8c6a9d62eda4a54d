/*
 * Shares SecondActivity's layout and puts the violation query fragment into its container.
 */
package cn.valritor.android;

import android.content.Intent;
import android.os.Bundle;

import cn.valritor.android.view.fragments.ViolateFragment;

/**
 * The violation query screen: hosts ViolateFragment.
 */
public class ViolationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second);
		// On recreation the fragment manager restores the fragment, so it is only added on a fresh
		// start.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new ViolateFragment()).commit();
		}
	}

	/** ViolateAddFragment (request 0) answers here: with the numbers stored, query again. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fragment is looked up by container id, so this also reaches a restored instance.
		// Other requests and cancelled results do nothing.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			((ViolateFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getViolations();
		}
	}
}
