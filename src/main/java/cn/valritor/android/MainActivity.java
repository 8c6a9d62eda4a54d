/*
 * Shows one of three tab fragments in the main container and keeps the rest hidden, so each tab
 * keeps its state. current names the visible tab and is saved across recreation. Tab clicks and
 * the fee broadcasts both go through onClick, which switches the fragments and tells them through
 * onSelected/onUnSelected. A receiver registered in onCreate and removed in onDestroy turns the
 * home fee cards' broadcasts into a switch to the fee tab with a chosen fee type.
 */
package cn.valritor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.view.fragments.FeeListFragment;
import cn.valritor.android.view.fragments.FragmentFirstSelect;
import cn.valritor.android.view.fragments.IndexFragment;
import cn.valritor.android.view.fragments.SettingsFragment;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.google.inject.Inject;

import java.util.Arrays;

/**
 * The launcher: the tabs 首页, 更多 and 费用 (opened by the home fee cards). A tab's fragment is added when first shown and then
 * hidden/shown; a switch calls onUnSelected() on the hidden fragment and onSelected() on the
 * shown one. With no car stored yet it opens the first-run screen.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/** The tab fragments, in the order of their tab views in TAB_IDS. */
	private static final Class<?>[] TABS = { IndexFragment.class, SettingsFragment.class, FeeListFragment.class };
	private static final int[] TAB_IDS = { R.id.tab_index, R.id.tab_more, R.id.tab_fee };

	@Inject
	ValriTorService valriTorService;

	/**
	 * Filled lazily by showTab. A slot stays null until its tab is first shown.
	 */
	private final BaseFragment[] fragments = new BaseFragment[TABS.length];
	/**
	 * -1 only until the showTab call in onCreate, so onClick always finds a fragment at
	 * fragments[current].
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < TABS.length; i++) {
			// After recreation the fragment manager has already re-added the tabs under their
			// class-name tags. Finding them here lets showTab reuse them instead of adding copies.
			fragments[i] = (BaseFragment) fm.findFragmentByTag(TABS[i].getName());
		}
		showTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab"));
		// Checked only on a fresh start, so a rotation does not open the first-run screen again.
		if (savedInstanceState == null && valriTorService.getDefaultCar() == null) {
			Intent intent = new Intent(this, SecondActivity.class);
			intent.putExtra("FragmentToShow", FragmentFirstSelect.class.getName());
			startActivity(intent);
		}
		IntentFilter filter = new IntentFilter();
		for (String action : FeeListFragment.ACTIONS) {
			// Null entries in ACTIONS are left out of the filter but still hold their index, which
			// is the fee type used below.
			if (action != null) {
				filter.addAction(action);
			}
		}
		// From Android 13 the flag keeps the receiver closed to other apps' broadcasts. Older
		// versions have no such overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(feeReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(feeReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(feeReceiver);
	}

	/** The home fee cards' broadcasts: the 费用 tab (index 2) with the fees of that kind. */
	private final BroadcastReceiver feeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action's position in ACTIONS becomes the fee type. For example, the action at
			// index 1 sets feeType to 1. When the fee tab is already visible, only onSelected
			// runs, so it reloads with the new type.
			FeeListFragment.feeType = Arrays.asList(FeeListFragment.ACTIONS).indexOf(intent.getAction());
			if (current == 2) {
				fragments[2].onSelected();
			} else {
				onClick(findViewById(R.id.tab_fee));
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", current);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i] && i != current) {
				// The old fragment must be read before showTab changes current.
				BaseFragment old = fragments[current];
				showTab(i);
				old.onUnSelected();
				fragments[i].onSelected();
			}
		}
	}

	private void showTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TABS.length; i++) {
			if (i == index && fragments[i] == null) {
				fragments[i] = (BaseFragment) Fragment.instantiate(this, TABS[i].getName());
				ft.add(R.id.main_container, fragments[i], TABS[i].getName());
			} else if (i == index) {
				ft.show(fragments[i]);
			} else if (fragments[i] != null) {
				ft.hide(fragments[i]);
			}
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
		ft.commit();
		// Running the transaction now attaches a newly added fragment before onSelected is called
		// on it.
		fm.executePendingTransactions();
		current = index;
	}
}
