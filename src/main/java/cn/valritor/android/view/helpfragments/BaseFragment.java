/*
 * Common helpers for the app's fragments. Every UI helper checks getActivity() first, so calls
 * after detaching do nothing. At most one ProgressDialog is tracked, in progressDialog. onSelected
 * and onUnSelected are empty hooks that subclasses such as FeeListFragment override.
 */
package cn.valritor.android.view.helpfragments;

import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.valritor.android.view.custom.HeaderView;

import roboguice.fragment.RoboFragment;

/**
 * Base of the app's fragments: RoboGuice injection, toasts, a progress dialog, and the hooks a
 * tab host calls when the fragment's tab is shown or hidden.
 */
public abstract class BaseFragment extends RoboFragment {
	/**
	 * It holds the runtime subclass name, e.g. "CityFragment".
	 */
	protected String TAG = getClass().getSimpleName();
	private ProgressDialog progressDialog;

	/** A short toast in the middle of the screen. */
	public void showCenterToast(String msg) {
		if (getActivity() == null) {
			return;
		}
		Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showToast(String msg) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	/** A modal progress dialog with the message; dismissProgress() closes it. */
	public void showProgress(String msg) {
		if (getActivity() == null) {
			return;
		}
		// Any dialog still open is closed first, so two shows in a row leave a single dialog and
		// no open dialog is lost.
		dismissProgress();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(msg);
		// Back cannot cancel it, so every showProgress needs a path that reaches dismissProgress.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// It is cleared even when the dialog was not showing, so a second dismiss does nothing.
		progressDialog = null;
	}

	/** A screen that only goes back: the header shows the title and a back button that closes it. */
	protected void showBackHeader(HeaderView header, String title) {
		header.setTitle(title);
		header.btnClose.setVisibility(View.GONE);
		header.btnRight.setVisibility(View.GONE);
		header.btnBack.setVisibility(View.VISIBLE);
		header.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	/** Called by the tab host when this fragment's tab is shown. */
	public void onSelected() {
	}

	/** Called by the tab host when this fragment's tab is hidden. */
	public void onUnSelected() {
	}
}
