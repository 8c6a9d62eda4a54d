/*
 * Appends the stored insurer's name to the help text and turns the hidden button into a call
 * button for the stored phone, through SiteDetalilFragment.call. When nothing is stored, the name
 * falls back to 某保险公司 and the phone to "", so a tap shows the no-phone toast.
 */
package cn.valritor.android.view.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import cn.valritor.android.R;

/**
 * 故障清除: what to do after an accident, ending with the insurer chosen in InsuranceCompanys
 * (the "insuranceCompany" prefs) and a button that calls it.
 */
public class TroubleRemovalFragment extends HomeTextFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headerView.setTitle("故障清除");
		SharedPreferences sp = getActivity().getSharedPreferences("insuranceCompany", Context.MODE_PRIVATE);
		String name = sp.getString("companyname", "某保险公司");
		final String phone = sp.getString("companyphone", "").trim();
		tvText.setText(getString(R.string.home_trouble_help) + name);
		// With no stored phone the label ends in a trailing space, e.g. "拨打某保险公司 ".
		btnAction.setText("拨打" + name + " " + phone);
		btnAction.setVisibility(View.VISIBLE);
		btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SiteDetalilFragment.call(TroubleRemovalFragment.this, phone, "该保险公司暂无电话");
			}
		});
	}
}
