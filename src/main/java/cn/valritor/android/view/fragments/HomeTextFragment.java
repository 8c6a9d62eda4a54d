/*
 * Inflates the shared fragment_home_text layout and sets up its header: the right button is hidden
 * and the close button finishes the activity. Subclasses call super.onActivityCreated first, then
 * set the title and fill ivImage, tvText or btnAction. The fields are package-visible so
 * subclasses write to them directly.
 */
package cn.valritor.android.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import roboguice.inject.InjectView;

/**
 * Base of the plain screens the home cards open (fragment_home_text): a header whose close button
 * finishes, and an image, a text and a button, hidden until a subclass fills them.
 */
public abstract class HomeTextFragment extends BaseFragment {
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.home_image)
	ImageView ivImage;
	@InjectView(R.id.home_text)
	TextView tvText;
	@InjectView(R.id.home_button)
	Button btnAction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_text, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headerView.btnRight.setVisibility(View.GONE);
		// Closing the header ends the whole host activity, so these screens have no back step
		// within the activity.
		headerView.finishOnClose(getActivity());
	}
}
