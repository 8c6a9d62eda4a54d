/*
 * Entry screen with two choices, both opening SecondActivity with the class name of the fragment
 * to show in the "FragmentToShow" extra. The add-car button opens SelectBrandFragment. The restore
 * link opens BackupFragment with a nested bundle and waits for a result under RES_BACKUP. An OK
 * result finishes the host activity, and on creation the host activity is registered with
 * CCApplication.addActivity.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.view.helpfragments.BaseFragment;

import roboguice.inject.InjectView;

public class FragmentFirstSelect extends BaseFragment {
	private final static int RES_BACKUP = 2065;
	@InjectView(R.id.restore)
	TextView restoreTextView;

	@InjectView(R.id.addcar)
	Button rtSelectCarInfo;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		((CCApplication) getActivity().getApplication())
				.addActivity(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_first_select, container,
				false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks must pass; a cancelled result or another request code leaves this screen
		// open.
		if (requestCode == RES_BACKUP && resultCode == Activity.RESULT_OK) {
			getActivity().finish();
		}
	}

	private void initView() {

		// setFlags replaces the paint's whole flag set, so underline becomes the only flag rather
		// than being added to the existing ones.
		restoreTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		rtSelectCarInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FragmentFirstSelect.this
						.getActivity(), SecondActivity.class);
				intent.putExtra("FragmentToShow",
						SelectBrandFragment.class.getName());
				startActivity(intent);

			}
		});
		restoreTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FragmentFirstSelect.this
						.getActivity(), SecondActivity.class);
				intent.putExtra("FragmentToShow",
						BackupFragment.class.getName());
				Bundle bundle = new Bundle();
				// The flag travels inside a nested Bundle under the "bundle" extra, so the
				// receiver must read that bundle first.
				bundle.putInt("flag", 0);
				intent.putExtra("bundle", bundle);
				// Starting from the fragment routes the result back to this fragment's
				// onActivityResult.
				startActivityForResult(intent, RES_BACKUP);
			}
		});
	}

}
