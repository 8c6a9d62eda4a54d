/*
 * Rebuilds the fee list on every onResume and on every tab selection. It fetches the default car's
 * fees of the static feeType from ValriTorService, maps each fee to a two-line row and replaces
 * the adapter. The fees field holds the same list the rows were made from, so the click handler
 * maps a position straight to its Fee. Only fuel fees (type 1) react to a tap. feeType is static
 * and shared by every instance, so a new value shows only at the next onResume or onSelected.
 */
package cn.valritor.android.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.valritor.android.AddFeeActivity;
import cn.valritor.android.CCApplication;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.google.inject.Inject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The 费用 tab: the default car's fees of the kind feeType (0 all, 1 fuel, 3 insurance), newest
 * first, a row each with date, name and sum. A tap on a fuel fee opens it in AddFeeActivity to edit.
 * MainActivity sets feeType from the home fee cards' broadcasts: ACTIONS indexed by fee type.
 */
public class FeeListFragment extends BaseFragment {
	public static final String[] ACTIONS = { "cn.valritor.android.BOARDCAST_FEELISTALL",
			"cn.valritor.android.BOARDCAST_FEELISTOIL", null, "cn.valritor.android.BOARDCAST_FEELISTINSURANCE" };
	public static int feeType;

	@Inject
	ValriTorService valriTorService;
	ListView listView;
	/**
	 * Replaced as a whole by onSelected together with the adapter, so row i is always fees.get(i).
	 */
	List<Fee> fees = new ArrayList<Fee>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Fee fee = fees.get(position);
				if (fee.feeType == 1) {
					((CCApplication) getActivity().getApplication()).feeOperationId = 1;
					// The fee's id goes as a long under "feeId", after the application's
					// feeOperationId has been set to 1.
					startActivity(new Intent(getActivity(), AddFeeActivity.class).putExtra("feeId", fee.id.longValue()));
				}
			}
		});
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		onSelected();
	}

	@Override
	public void onSelected() {
		Car car = valriTorService.getDefaultCar();
		// With no default car the list is emptied rather than left showing an earlier car's fees.
		fees = car == null ? new ArrayList<Fee>() : valriTorService.getFeeList(car.getId(), feeType, "0");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		for (Fee fee : fees) {
			Map<String, String> row = new HashMap<String, String>();
			// A fee with no date still gets the two-space separator, so the row reads "  "
			// followed by the name; the sum row is e.g. "300元".
			row.put("top", (fee.feeDate == null ? "" : format.format(fee.feeDate)) + "  " + fee.feeName);
			row.put("sum", fee.feeSum + "元");
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "top", "sum" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
