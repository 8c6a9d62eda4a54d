/*
 * Collects one line of free text and hands it back to the activity that opened this screen as its
 * result. Once the activity exists, the header shows Back and Right. Back finishes without setting
 * a result. Right passes any non-empty text to submmitResault, which sets RESULT_OK with a
 * "new_item" extra, and then finishes either way. Page start and end are reported for analytics on
 * select and unselect, and the soft keyboard is hidden when the view is destroyed.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.valritor.android.R;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.umeng.analytics.MobclickAgent;

import roboguice.inject.InjectView;

/**
 * 增加更多关注
 *
 */
public class AddMoreCareFragment extends BaseFragment{
	public static final String TAG = AddMoreCareFragment.class.getName();

	/**
	 * Filled by view injection from the layout inflated in onCreateView, so it is read only from
	 * onActivityCreated onward.
	 */
	@InjectView(R.id.et_care_more)
	EditText etCareMore;
	
	@InjectView(R.id.header)
	HeaderView headerView;
	
		public AddMoreCareFragment() {
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			headerView.btnClose.setVisibility(View.GONE);
			headerView.btnBack.setVisibility(View.VISIBLE);
			headerView.btnRight.setVisibility(View.VISIBLE);
			headerView.setTitle("增加更多");
			
			headerView.btnBack.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					getActivity().finish();
				}
			});
			// Typing "rear tyres" returns an extra new_item="rear tyres". Empty text finishes with
			// no result set, so the caller gets the default RESULT_CANCELED.
			headerView.btnRight.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					String content = etCareMore.getText().toString();
					if(content != null && !content.isEmpty()){
						submmitResault(content);
					}
					getActivity().finish();
				}
			});
		}
		
		/**
		 * Only sets the result; the click handler's finish that follows is what delivers it, so
		 * the result must be set before finish runs.
		 */
		private void submmitResault(String content){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("new_item", content);
			intent.putExtras(bundle);
			getActivity().setResult(Activity.RESULT_OK, intent);
		}

		@Override
		public void onSelected() {
			//友盟统计
			MobclickAgent.onPageStart("AddMoreCareFragment");
		}

		@Override
		public void onUnSelected() {
			//友盟统计
			MobclickAgent.onPageEnd("AddMoreCareFragment");
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_add_more_care, container,
				false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// 隐藏软键盘
	    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Hides the keyboard of the input field, whether or not it is showing. It runs only
	    // while the input method is active.
	    if(imm.isActive()){
	        imm.hideSoftInputFromWindow(etCareMore.getWindowToken(), 0);
	    } 
	}


	@Override
	public void onResume() {
		super.onResume();	

	}	
}
