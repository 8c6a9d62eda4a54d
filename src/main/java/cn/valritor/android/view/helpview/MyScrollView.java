/*
 * Lets its owner switch touch scrolling off and on, so a child view can have a drag to itself
 * until scrolling is switched back on.
 */
package cn.valritor.android.view.helpview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose touch scrolling can be switched off, so a drag on a child control (the tank
 * gauge) is not taken over by the page.
 */
public class MyScrollView extends ScrollView {

	private boolean mScrollingEnabled = true;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollingEnabled(boolean enabled) {
		mScrollingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, touches are never intercepted or consumed, so children receive the whole
		// gesture; when enabled, ScrollView decides as usual.
		return mScrollingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollingEnabled && super.onTouchEvent(ev);
	}
}
