/*
 * Shows the cities of R.array.cities as a single-choice list with the stored city already checked.
 * A tap stores the chosen city through LocalStorageService, then finishes the host activity with
 * RESULT_OK. The injected fields are filled before onActivityCreated runs.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.valritor.android.R;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.google.inject.Inject;

import java.util.Arrays;

import roboguice.inject.InjectView;

/**
 * 选择城市：列出应用服务的城市（R.array.cities），点击后保存为默认城市并以RESULT_OK关闭。
 */
public class CityFragment extends BaseFragment {
	@Inject
	LocalStorageService		localStorageService;
	@InjectView(R.id.header)
	HeaderView				headerView;
	@InjectView(R.id.lvCity)
	ListView				lvCity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_city, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showBackHeader(headerView, "选择城市");

		// It is final so the click listener can index it, and list positions match the array
		// indices.
		final String[] cities = getResources().getStringArray(R.array.cities);
		lvCity.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, cities));
		lvCity.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// indexOf returns -1 when the stored city is null or not in the array, and then no row is
		// checked.
		int current = Arrays.asList(cities).indexOf(localStorageService.getCity());
		if (current >= 0) {
			lvCity.setItemChecked(current, true);
		}
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The city is stored before the result is set and the activity finishes, so
				// whoever gets RESULT_OK can already read the new value.
				localStorageService.setCity(cities[pos]);
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});
	}
}
