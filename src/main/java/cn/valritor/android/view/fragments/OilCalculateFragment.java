/*
 * Reuses HomeTextFragment's screen: it sets the title and puts R.string.home_oil_help in tvText,
 * while the image and button stay hidden.
 */
package cn.valritor.android.view.fragments;

import android.os.Bundle;

import cn.valritor.android.R;

/**
 * 如何计算: how the home fuel card's figures are worked out (opened from its help link).
 */
public class OilCalculateFragment extends HomeTextFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headerView.setTitle("如何计算");
		tvText.setText(R.string.home_oil_help);
	}
}
