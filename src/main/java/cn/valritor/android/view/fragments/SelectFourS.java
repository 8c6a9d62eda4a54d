/*
 * Shows a screen headed "选择4S店" from the fragment_select_four_s layout; once the activity exists,
 * it makes the header's close button finish the hosting activity and hides the header's right
 * button.
 */
package cn.valritor.android.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valritor.android.R;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import roboguice.inject.InjectView;

public class SelectFourS extends BaseFragment {
	public static final String TAG="SelectFourSFragment";
	@InjectView(R.id.header)
	HeaderView headerView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 设置返回以及显示的标题
		headerView.btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing ends the whole hosting activity, not just this fragment.
				getActivity().finish();
			}
		});
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("选择4S店");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_select_four_s, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
