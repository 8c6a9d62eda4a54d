/*
 * Inflates view_header into itself, exposes its buttons and title as public fields, and leaves the
 * wiring to each screen. Callers hide or show buttons and attach listeners directly; finishOnClose
 * is the one prepared behaviour.
 */
package cn.valritor.android.view.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritor.android.R;

/**
 * The title bar each screen draws itself: back and close on the left, the title in the middle,
 * share, an action and the save button on the right. Shown by default: close and save.
 */
public class HeaderView extends RelativeLayout {
	public Button btnBack;
	public Button btnClose;
	public Button btnRight;
	public Button btnShare;
	public Button btnAction;
	public TextView tvHeaderTitle;

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.core_header_bg);
		// 48 dp converted to pixels; on a density 3 screen that is 144 px.
		setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
		// With attach set to true the layout's views become children of this view, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.view_header, this, true);
		btnBack = (Button) findViewById(R.id.header_btn_back);
		btnClose = (Button) findViewById(R.id.header_btn_close);
		btnRight = (Button) findViewById(R.id.header_btn_right);
		btnShare = (Button) findViewById(R.id.header_btn_share);
		btnAction = (Button) findViewById(R.id.header_btn_action);
		tvHeaderTitle = (TextView) findViewById(R.id.header_title);
	}

	public void setTitle(String title) {
		tvHeaderTitle.setText(title);
	}

	/** The close button finishes the activity. */
	public void finishOnClose(final Activity activity) {
		// Replaces any close listener set earlier.
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}
