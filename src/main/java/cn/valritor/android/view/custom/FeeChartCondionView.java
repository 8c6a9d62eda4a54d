/*
 * Compound RelativeLayout whose three constructors all inflate fee_chart_condion into itself. It
 * exposes the three text views as public fields, so callers can set their text or attach
 * listeners.
 */
package cn.valritor.android.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritor.android.R;

public class FeeChartCondionView extends RelativeLayout{
	
	public TextView  tvAll,tv12Mon,tv6Mon; 
    View condionView;
	
	public FeeChartCondionView(Context context) {
		super(context);
		initView();
	}

	public FeeChartCondionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	} 

	public FeeChartCondionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView(){
		// When this is given as root, inflate attaches the layout and returns this, so condionView
		// is this view itself.
		condionView = LayoutInflater.from(getContext()).inflate(R.layout.fee_chart_condion, this);
		tvAll = (TextView)condionView.findViewById(R.id.tvAll);
		tv12Mon = (TextView)condionView.findViewById(R.id.tv12Mon);
		tv6Mon = (TextView)condionView.findViewById(R.id.tv6Mon);
	}

}
