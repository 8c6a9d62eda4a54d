/*
 * Dialog built through the nested Builder. The constructor inflates list_dialog, and setItems and
 * setOnItemClickListener store the rows and the callback. create builds a themed dialog whose
 * ListView is fed by ListDialogAdapter, highlights the tapped row, and sizes the window from the
 * screen and the item count. dismiss works only after create, because create is what stores the
 * dialog.
 */
package cn.valritor.android.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valritor.android.R;
import cn.valritor.android.view.adapter.ListDialogAdapter;

public class ListDialog extends Dialog {
	
	public ListDialog(Context context, int theme) {
		super(context, theme);
	}

	public ListDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		Context context;
		private View contentView;
		private Dialog mDialog;
		public void dismiss( ){
			mDialog.dismiss();
		}
		// 弹窗的 位置类型
		private int listDialogType;
		private String[] items;
		AdapterView.OnItemClickListener onItemClickListener;
		private ListView lvDialog;
		private View layout;
		int feePadingTop = 60;
		 View mSelectedView;
		/**
		 * dialogType 0 anchors the window top-left and 1 anchors it top-right; any other value
		 * gives it a height of 0.
		 */
		public Builder(Context context,int dialogType) {
			this.context = context;
			this.layout  = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_dialog, null);
			this.listDialogType = dialogType;
		}
		public Builder setItems(String[] items){
			this.items = items;
			return this;
		}
		public Builder setOnItemClickListener(
				AdapterView.OnItemClickListener onItemClickListener) {
			this.onItemClickListener = onItemClickListener;
			return this;
		}
		/**
		 * Set the content view
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public ListDialog create() {
			final ListDialog dialog = new ListDialog(context, R.style.Dialog);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			lvDialog = (ListView) layout.findViewById(R.id.lvDialogList);
			final ListDialogAdapter adapter = new ListDialogAdapter(context,items);
			lvDialog.setAdapter(adapter);
			// The first row starts selected in the adapter.
			adapter.setSelectedIndex(0);
			
			lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The caller's listener runs first and must be set before any tap, or this
					// throws NullPointerException.
					onItemClickListener.onItemClick(parent, view, position, id);
					// Only the last tapped view is kept, and its background is reset before the
					// new row is highlighted.
					if( mSelectedView == null){
						view.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.tongji_xialaxuanxiang_press));
						mSelectedView = view;
					}else{
						mSelectedView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tongji_xialaxuanxiang_touming));
						view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tongji_xialaxuanxiang_press));
						mSelectedView = view;
					}
					adapter.setSelectedIndex(position);
				}
			});
			
			dialog.setContentView(layout);
			dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tongji_xialaxuanxiang_bg));
			
			WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// width
			wmlp.width =displayMetrics.widthPixels / 2;
			
			int toBePoint = displayMetrics.heightPixels;
			// With TOP gravity, y is the offset down from the top edge.
			wmlp.y = feePadingTop;
			// each item is 70px high, capped at the screen height below the top padding
			switch (listDialogType) {
			case 0:
				wmlp.gravity = Gravity.TOP | Gravity.LEFT;
				wmlp.x = 30;
				// items must be set before create. On a 1920-pixel-tall screen, 10 items give a
				// height of 700, while 30 items give 2100, which is capped to 1860.
				if(items.length*70>toBePoint - feePadingTop){
					wmlp.height = toBePoint- feePadingTop;
				}else{
					wmlp.height = items.length * 70;
				}
				break;
			case 1:
				wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
				wmlp.x = 20;
				// Unlike type 0, the uncapped height here adds the padding, so 10 items give 760.
				if(items.length*70 > toBePoint -feePadingTop){
					wmlp.height = toBePoint -feePadingTop;
				}else{
					wmlp.height = items.length * 70 + feePadingTop ;
				}
				break; 

			default:
				wmlp.height = 0;
				break;
			}
			dialog.getWindow().setAttributes(wmlp);
			// Kept so that the Builder's dismiss can close the dialog.
			mDialog = dialog;
			return dialog; 
		}
	}
}
