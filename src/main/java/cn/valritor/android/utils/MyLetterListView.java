/*
 * Draws 27 keys stacked evenly down the view and turns the vertical position of a touch into a key
 * index. onTouchEvent updates choose and invalidates, and onDraw reads choose to tint that key red
 * and shade the whole bar. The listener fires only when the finger enters a different key, not on
 * every move.
 */
package cn.valritor.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The side bar of the brand list: the brand group keys (热门 for the hot brands, then A to Z) from
 * top to bottom. Touching or sliding over a key reports it to the listener.
 */
public class MyLetterListView extends View {
	private static final String[] LETTERS = { "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private final Paint paint = new Paint();
	/** The key under the finger, -1 when not touched. */
	private int choose = -1;

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (choose >= 0) {
			canvas.drawColor(0x40000000);
		}
		float single = getHeight() / (float) LETTERS.length;
		// The text fits both ways: 80% of a key's height, but never wider than the bar allows.
		paint.setTextSize(Math.min(single * 0.8f, getWidth() / 2.2f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			// The baseline sits at three quarters of the key's slot, so the text lands roughly
			// centred in it.
			canvas.drawText(LETTERS[i], getWidth() / 2f, single * i + single * 0.75f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Releasing or cancelling clears the choice and the shading without calling the listener.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			invalidate();
			return true;
		}
		// Maps y to an index. On a 540 px bar each key is 20 px, so y 45 gives 45/540*27 = 2.25,
		// which is index 2 (B). Below the bar the index is 27 or more and is ignored. Slightly
		// above it, the cast truncates toward zero and still picks 热门; y -30 gives -1.5, which
		// becomes -1 and is ignored.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		if (c != choose && c >= 0 && c < LETTERS.length) {
			choose = c;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[c]);
			}
			invalidate();
		}
		return true;
	}
}
