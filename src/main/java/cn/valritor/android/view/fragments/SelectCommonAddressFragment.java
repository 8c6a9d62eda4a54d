/*
 * Shows the place-selection screen: it inflates its layout, sets the header title, hides the right
 * button, and closes the host activity when the header's close button is pressed.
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

public class SelectCommonAddressFragment extends BaseFragment {
	@InjectView(R.id.header)
	HeaderView headerView;
    public static final String TAG = "SelectCommonAddressFragment";
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This screen uses the close button rather than the back button to leave, finishing the
        // whole host activity.
        headerView.btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
        });
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("选择地点");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_common_address, container, false);

		return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
