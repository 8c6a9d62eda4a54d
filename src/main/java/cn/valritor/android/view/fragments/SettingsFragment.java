/*
 * Builds the "更多" menu screen, whose rows are RelativeLayout children of ll_container that route
 * clicks by their tag. onActivityCreated sets up the header and shows or hides two badges
 * according to local storage flags. It also gives each RelativeLayout row a listener that turns
 * the row's tag into a number for doClick. doClick maps each number to a screen or to the feedback
 * flow, and onResume reads the badge flags again.
 */
package cn.valritor.android.view.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.valritor.android.CCApplication;
import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.ViolationActivity;
import cn.valritor.android.carnews.CarNewsActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.AppContent;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.dtos.App;
import cn.valritor.android.view.adapter.AppAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.google.inject.Inject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class SettingsFragment extends BaseFragment {
	public static final String TAG = SettingsFragment.class.getName();
	@Inject
	ValriTorService valriTorService;
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.ll_container)
	LinearLayout ll_container;
	@Inject
	LocalStorageService localStorageService;

	@InjectView(R.id.new1)
	ImageView new1;
	@InjectView(R.id.new2)
	ImageView new2;
	private FeedbackAgent agent;
	private Car defaultCar;
	private List<App> mAppList;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("更多");
		if (localStorageService.getNew1()) {
			new1.setVisibility(View.VISIBLE);
		} else {
			new1.setVisibility(View.GONE);
		}
		if (localStorageService.getNew2()) {
			new2.setVisibility(View.VISIBLE);
		} else {
			new2.setVisibility(View.GONE);
		}
		// Only direct RelativeLayout children get a listener; children of other types are skipped.
		for (int i = 0; i < ll_container.getChildCount(); i++) {
			View view = ll_container.getChildAt(i);
			if (view instanceof RelativeLayout) {
				RelativeLayout ll = (RelativeLayout) view;
				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// A row's tag must be a numeric string. A tag of "3" calls doClick(3),
							// while a missing or non-numeric tag throws, and the exception is only
							// printed, so the click does nothing.
							int pos = Integer.valueOf((String) v.getTag());
							doClick(pos);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	protected void doClick(int pos) {
		// The intent starts out aimed at SecondActivity and carries the fragment class name in the
		// FragmentToShow extra. Cases 1 and 3 point it at another activity with setClass instead,
		// and numbers outside 1 to 9 do nothing.
		Intent intent = new Intent(getActivity(), SecondActivity.class);
		switch (pos) {
		case 1:
			intent.setClass(getActivity(), ViolationActivity.class);
			startActivity(intent);
			// The badge flag is updated after the violation screen is launched; onResume reflects
			// it when the user comes back.
			localStorageService.setNew1();
			break;
		case 2:
			intent.putExtra("FragmentToShow", BackupFragment.class.getName());
			startActivity(intent);
			break;
		case 3:
			intent.setClass(getActivity(), CarNewsActivity.class);
			startActivity(intent);
			localStorageService.setNew2();
			break;
		case 4:
			intent.putExtra("FragmentToShow", BaseSettingFragment.class
					.getName());
			startActivity(intent);
			break;
		case 5:
			intent.putExtra("FragmentToShow", CheckCarFragment.class.getName());
			startActivity(intent);
			break;
		case 6:
			intent.putExtra("FragmentToShow", IssueFragment.class.getName());
			startActivity(intent);
			break;
		case 7:
			// For feedback, the app's versionCode is added to the feedback user's contact map
			// under the key "buildcode ", with a trailing space, before the feedback screen opens.
			// Missing user info or a missing contact map is replaced by a new empty one, and if
			// the package lookup fails the version entry is skipped.
			PackageManager pm = getActivity().getPackageManager();
			PackageInfo packageInfo = null;
			try {
				packageInfo = pm.getPackageInfo(getActivity().getPackageName(),
						0);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			// The feedback agent comes from the application object, the same one used below to
			// start the feedback activity.
			agent = ((CCApplication) getActivity().getApplication()).agent;
			UserInfo info = agent.getUserInfo();
			if (info == null) {
				info = new UserInfo();
			}
			Map<String, String> contact = info.getContact();
			if (contact == null) {
				contact = new HashMap<String, String>();
			}
			if (packageInfo != null) {
				contact.put("buildcode ", packageInfo.versionCode + "");
			}
			info.setContact(contact);
			agent.setUserInfo(info);
			((CCApplication) getActivity().getApplication()).agent
					.startFeedbackActivity();
			break;
		case 8:
			intent.putExtra("FragmentToShow", FragmentApp.class.getName());
			startActivity(intent);
			break;
		case 9:
			intent.putExtra("FragmentToShow", AboutFragment.class.getName());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * onSelected and onUnSelected pair the analytics page start and end calls under the same page
	 * name.
	 */
	@Override
	public void onSelected() {
		Log.d(TAG, "setting selected");
		MobclickAgent.onPageStart("SettingsFragment");
	}

	@Override
	public void onUnSelected() {
		Log.d(TAG, "setting unselected");
		MobclickAgent.onPageEnd("SettingsFragment");
	}

	private AppContent response;
	private AppAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings2, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	class AppListOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// The URL is opened only when it is non-empty, and it is sent to the
			// com.android.browser activity by package and class name.
			String url = mAppList.get(pos).getDownLoadUrl();
			if (url != null && !url.isEmpty()) {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				it.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				startActivity(it);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the badge check from onActivityCreated, so a flag changed by setNew1 or setNew2
		// while another screen was open shows when this one resumes.
		if (localStorageService.getNew1()) {
			new1.setVisibility(View.VISIBLE);
		} else {
			new1.setVisibility(View.GONE);
		}
		if (localStorageService.getNew2()) {
			new2.setVisibility(View.VISIBLE);
		} else {
			new2.setVisibility(View.GONE);
		}
	}
}
