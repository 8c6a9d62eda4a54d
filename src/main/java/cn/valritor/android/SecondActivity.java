/*
 * A general host: any screen can open a fragment by class name with arguments, without an activity
 * of its own.
 */
package cn.valritor.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Hosts one fragment: the class named by the extra "FragmentToShow", with the extra "bundle" as
 * its arguments. The fragment can still read this activity's intent. Results of activities the
 * fragment starts with startActivityForResult reach it through FragmentActivity.
 */
public class SecondActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second);
		if (savedInstanceState != null) {
			return; // the fragment manager restores the fragment
		}
		String name = getIntent().getStringExtra("FragmentToShow");
		if (name == null) {
			finish();
			return;
		}
		// A missing "bundle" extra gives the fragment null arguments. A class name that is not a
		// support Fragment fails here.
		Fragment fragment = Fragment.instantiate(this, name, getIntent().getBundleExtra("bundle"));
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
	}
}
