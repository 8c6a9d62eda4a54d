/*
 * Feeds a list of violation rows where every row uses the one layout set by setLayoutId. getView
 * inflates or reuses a row, keeps a ViewHolder on it under that layout id, and then wires
 * listeners for that layout: add and error rows open the add screen, and record rows fill in a
 * Violation and open its detail screen. setFragment, setList and setLayoutId must be called before
 * the list asks for rows. Both screens open in SecondActivity, with the fragment class name under
 * "FragmentToShow" and a serializable "data" entry.
 */
package cn.valritor.android.view.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.models.Violation;
import cn.valritor.android.view.fragments.ViolateAddFragment;
import cn.valritor.android.view.fragments.ViolateFragment;
import cn.valritor.android.view.fragments.ViolateRecordDetailFragment;

import com.google.inject.Inject;

import java.io.Serializable;
import java.util.List;

public class ViolateListAdapter extends BaseAdapter{
	
	/**
	 * Supplies the activity used to inflate rows and start screens; error and detail clicks cast
	 * it to ViolateFragment and throw ClassCastException if it is another type.
	 */
	private Fragment fragment;
	/**
	 * Rows to show; for the record layout each element must be a Violation or null, and
	 * navigateToAdd always sends element 0.
	 */
	private List<Object>  list;
	private int layoutId;
	private int selectedIndex = -1;

	@Inject
	public ViolateListAdapter(){
		
	}
	
	public void setFragment(Fragment fragment){
		this.fragment = fragment;
	}

	public void setList(List<Object> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order, not the items.
		return position;
	}

	public void setLayoutId(int layoutId){
		this.layoutId  = layoutId ;
	}
	
	private int getLayoutId(){
		return layoutId;
	}
	 
	public void setSelectedIndex(int index){
		this.selectedIndex = index;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout id is read on every call, so after setLayoutId changes it, a recycled row
		// with no holder under the new key is inflated again instead of reused.
		int newLayoutId = getLayoutId();
		// the holder is stored under the layout id as tag key
		if( convertView != null && convertView.getTag(newLayoutId) != null ){
			holder = (ViewHolder)convertView.getTag(newLayoutId);
		}else{
			// With a null parent, the layout params on the row's root are not applied.
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(newLayoutId, null);
			holder = new ViewHolder(convertView,newLayoutId);
			convertView.setTag(newLayoutId, holder);
		}
		// Listeners are set on every bind because a recycled row still carries the ones from its
		// previous position.
		switch (newLayoutId) {
		case R.layout.item_violate_add:
			holder.itemViolateAdd.btnAdd.setOnClickListener(new BtnAddClick());
			break;
		case R.layout.item_violate_error:
			holder.itemViolateError.btnEdit.setOnClickListener(new BtnEditClick());
			holder.itemViolateError.vEdit.setOnClickListener(new BtnEditClick());
			break;
		case R.layout.item_violate_record:
			initRecord(holder, list.get(position));
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Only the part that matches the layout id is built; the other two stay null, so using the
	 * wrong one throws NullPointerException.
	 */
	class ViewHolder {
		_ItemViolateAdd itemViolateAdd = null;
		_ItemViolateRecord itemViolateRecord  = null;
		_ItemViolateError itemViolateError = null;
		public ViewHolder(View convertView,int layoutId) {
			switch (layoutId) {
			case R.layout.item_violate_add:
				 itemViolateAdd =  new _ItemViolateAdd(convertView);
				break;
			case R.layout.item_violate_error:
				itemViolateError =  new _ItemViolateError(convertView);
				break;
			case R.layout.item_violate_record:
				itemViolateRecord =  new _ItemViolateRecord(convertView);
				break;
			default:
				break;
			}
		}
		
		
		class _ItemViolateError{
			ImageButton btnEdit ;;
			View vEdit;
			_ItemViolateError(View view){
				btnEdit = (ImageButton) view.findViewById(R.id.btnEdit);
				vEdit = view.findViewById(R.id.vEdit);
				
			}
		}
		
		class _ItemViolateAdd{
		    ImageButton btnAdd;
			_ItemViolateAdd(View view){
				btnAdd = (ImageButton) view.findViewById(R.id.btnAdd);
				
			}
		}
		
		class _ItemViolateRecord{
			ImageView ivSelectDot;
			TextView tvViolationContent;
			TextView  tvDate;
			ImageButton btnDetail;
			View vDetail;
			View vViolateRecord;
			_ItemViolateRecord(View view){
				ivSelectDot = (ImageView) view.findViewById(R.id.ivSelectDot);
				tvViolationContent = (TextView) view.findViewById(R.id.tvViolationContent);
				tvDate = (TextView) view.findViewById(R.id.tvDate);
				btnDetail = (ImageButton)view.findViewById(R.id.btnDetail);
				vDetail = view.findViewById(R.id.vDetail);
				vViolateRecord = view.findViewById(R.id.vViolateRecord);
	
				
			}
		}
	}
	
	
	class BtnAddClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			navigateToAdd();
		}
	}
	
	/**
	 * When the fragment's haveGetViolationInfoError flag is set, this shows a long toast instead
	 * of opening the add screen.
	 */
	class BtnEditClick implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			if(((ViolateFragment) fragment).haveGetViolationInfoError)
			{
				Toast.makeText(fragment.getActivity(), "网络异常请稍后再试!", Toast.LENGTH_LONG).show();
			}
			else
			{
				navigateToAdd();
			}
		}
	}

	/**
	 * item must be a Violation or null; null leaves the row untouched. A null date or act leaves
	 * that text view with whatever it showed before.
	 */
	void initRecord( ViewHolder holder, Object item ){
		
		// Any non-null item that is not a Violation throws ClassCastException here.
		final Violation violation = (Violation)item;
		if(violation!=null){
			// Three listeners hold the same violation, so a tap on the button, the detail area or
			// the whole row opens the same detail screen.
			holder.itemViolateRecord.btnDetail.setOnClickListener(new VDetailClick(violation));
			holder.itemViolateRecord.vDetail.setOnClickListener(new VDetailClick(violation));
			holder.itemViolateRecord.vViolateRecord.setOnClickListener(new VDetailClick(violation));
			if(violation.getDate()!=null){
				String inputDate = violation.getDate();
				holder.itemViolateRecord.tvDate.setText(inputDate);
			}
			if(violation.getAct()!=null){
				// long texts are cut to 12 characters
				StringBuffer displayText = new StringBuffer();
				// A 15-character act shows its first 12 characters plus "...", 15 in all; an act
				// of exactly 12 shows unchanged.
				if(violation.getAct().length()>12){
					displayText.append(violation.getAct().substring(0, 12));
					displayText.append("...");
				}else{
					displayText.append(violation.getAct());
				}
				holder.itemViolateRecord.tvViolationContent.setText(displayText.toString());
			}
			
			
			// Read records (read == 1) hide the unread dot; others show it, also on a recycled row.
			if(violation.getRead() == 1&& holder.itemViolateRecord.ivSelectDot != null){
				holder.itemViolateRecord.ivSelectDot.setVisibility(View.INVISIBLE);
			}else if(holder.itemViolateRecord.ivSelectDot != null){
				holder.itemViolateRecord.ivSelectDot.setVisibility(View.VISIBLE);
			}
			
			
		}
	}
	
	/**
	 * Keeps the violation bound when the row was drawn, so a tap opens that record even after the
	 * row has been reused.
	 */
	class VDetailClick implements View.OnClickListener{
		Violation violation;
		VDetailClick(Violation violation){
			this.violation = violation;
		}

		@Override
		public void onClick(View v) {
			Log.d("hello", "navigate0");
			// Only when the tapped view is or contains the dot is the record marked read through
			// the fragment's service, and the dot is handed to the fragment.
			if (v.findViewById(R.id.ivSelectDot) != null)
			{
				if(violation.getId()!=null)
				{
					((ViolateFragment)fragment).valriTorService.updateViolationRead(Integer.valueOf(violation.getId()));
				}
				
				((ViolateFragment)fragment).ivSelectDot = (ImageView) v.findViewById(R.id.ivSelectDot);
			}
			
				// The detail screen opens whether or not the dot was found.
				navigateToDetail(violation);
			Log.d("hello", "navigate4");
		}
	
	}
	
	void navigateToDetail(Violation data){
		Log.d("hello", "navigate");
		Intent intent = new Intent(fragment.getActivity(), SecondActivity.class);
		// 将 FragmentName 传递到 SecondActivity
		intent.putExtra("FragmentToShow", ViolateRecordDetailFragment.class.getName());

		//  向Activity中传递Object
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data); 
		
		intent.putExtras(bundle);
		
		// Started with no result requested, unlike the add screen.
		fragment.getActivity().startActivity(intent);
		Log.d("hello", "navigate1");
	}
	

	void navigateToAdd(){

		Intent intent = new Intent(fragment.getActivity(), SecondActivity.class);
		// 将 FragmentName 传递到 SecondActivity
		intent.putExtra("FragmentToShow", ViolateAddFragment.class.getName());
		
		
		//  向Activity中传递Object
		Bundle bundle = new Bundle();
		// The list must be non-empty; element 0 is sent whichever row was tapped.
		bundle.putSerializable("data", (Serializable)list.get(0)); 
		intent.putExtras(bundle);
		
		// Request code 0 routes the result back to the hosting activity's onActivityResult.
		fragment.getActivity().startActivityForResult(intent, 0);
	}

	
}
