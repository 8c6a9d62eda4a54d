/*
 * Inflates the about layout; once the activity exists it sets up the header and fills the name and
 * version from the PackageManager entry for the app's own package.
 */
package cn.valritor.android.view.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import roboguice.inject.InjectView;

/**
 * 关于: the app's name and version, read from its package info.
 */
public class AboutFragment extends BaseFragment {
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.more_about_name)
	TextView tvName;
	@InjectView(R.id.more_about_version)
	TextView tvVersion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_more_about, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headerView.setTitle("关于");
		// The save button, shown by default, is hidden; close stays and finishes the activity.
		headerView.btnRight.setVisibility(View.GONE);
		headerView.finishOnClose(getActivity());
		PackageManager pm = getActivity().getPackageManager();
		try {
			// Flags 0, because only the basic package info is needed.
			PackageInfo info = pm.getPackageInfo(getActivity().getPackageName(), 0);
			tvName.setText(pm.getApplicationLabel(info.applicationInfo));
			// R.string.more_version is formatted with the version name and then the version code.
			tvVersion.setText(getString(R.string.more_version, info.versionName, info.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			// On failure both views keep their layout text.
			e.printStackTrace();
		}
	}
}
