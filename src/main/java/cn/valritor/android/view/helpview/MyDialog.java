/*
 * Builds a title-less dialog from the view_my_dialog layout that a touch outside the window leaves
 * open.
 */
package cn.valritor.android.view.helpview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import cn.valritor.android.R;

/**
 * Loading dialog: a spinner with 正在加载... shown while a list is fetched. The back key closes it;
 * a touch outside does not.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
		// The window feature must be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_my_dialog);
		setCanceledOnTouchOutside(false);
	}
}
