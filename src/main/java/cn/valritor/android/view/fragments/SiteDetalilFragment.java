/*
 * Shows a Site taken from the host activity's intent and wires the call button to the static call
 * helper, which TroubleRemovalFragment uses as well. The phone is trimmed and a null phone becomes
 * "", so call can test its length without a null check.
 */
package cn.valritor.android.view.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.models.Site;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import roboguice.inject.InjectView;

/**
 * One inspection or violation-handling site, the Site under the intent extra "data": name,
 * address, phone and a call button.
 */
public class SiteDetalilFragment extends BaseFragment {

	@InjectView(R.id.header)
	HeaderView headerView;

	@InjectView(R.id.tvSiteName)
	TextView tvName;

	@InjectView(R.id.tvSiteAddress)
	TextView tvAddress;

	@InjectView(R.id.tvSitePhone)
	TextView tvPhone;

	@InjectView(R.id.btnSiteCall)
	Button btnCall;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_site_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showBackHeader(headerView, "地点详情");

		Site site = (Site) getActivity().getIntent().getSerializableExtra("data");
		// With no "data" extra, the labels keep their layout text and the call button gets no
		// listener.
		if (site == null) {
			return;
		}
		tvName.setText(site.getName());
		tvAddress.setText("地址：" + (site.getAddress() == null ? "" : site.getAddress()));
		// It is final for the listener; trimming turns " 12345 " into "12345", and a phone of
		// spaces only becomes "" and so gets the no-phone toast.
		final String phone = site.getPhone() == null ? "" : site.getPhone().trim();
		tvPhone.setText("电话：" + phone);
		btnCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call(SiteDetalilFragment.this, phone, "该地点暂无电话");
			}
		});
	}

	/**
	 * Calls the phone, or without the CALL_PHONE grant opens the dialer with it; with no phone
	 * toasts noPhone instead. TroubleRemovalFragment calls its insurer through it too.
	 */
	static void call(BaseFragment f, String phone, String noPhone) {
		// phone must not be null; both callers pass a trimmed, non-null string.
		if (phone.length() == 0) {
			f.showCenterToast(noPhone);
			return;
		}
		// The grant is checked at run time. ACTION_CALL needs CALL_PHONE, while ACTION_DIAL only
		// opens the dialer with the number filled in.
		boolean canCall = f.getActivity().checkCallingOrSelfPermission(
				Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
		f.startActivity(new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
				Uri.parse("tel:" + phone)));
	}
}
