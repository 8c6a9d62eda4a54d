/*
 * Keeps both thumb positions as shares of the track rather than pixels, so a width change on
 * layout moves nothing relative to the track. Touch drags the first thumb through setmOffsetLow,
 * and setmMiddleLength sets the second section. Both clamp the share, redraw and report percents
 * through changed(). onDraw turns the shares back into pixels on each frame.
 */
package cn.valritor.android.view.helpview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tank gauge with two thumbs. The first thumb marks the fuel left before filling and is dragged by
 * touch; the second sits at the end of the middle section, the fuel added, which the caller sets
 * from the litres typed. Positions are in pixels from the left edge: the track starts at
 * getmOffsetLowInit() and is getTotal() wide. Before the first layout getTotal() is a fixed
 * default; on layout the track takes the view's width and both positions keep their share of it.
 */
public class DoubleSeekView extends View {

	private static final int DEFAULT_TOTAL = 300;

	private final int mOffsetLowInit;
	private final int mTrackHeight;
	private int mTotal = DEFAULT_TOTAL;
	/** Fuel left before filling, as a share of the track (0 to 1). */
	private float mLowShare;
	/** Fuel added, as a share of the track (0 to 1). */
	private float mMiddleShare;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSeekBarChangeListener mListener;

	public DoubleSeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// density converts dp to pixels: at density 2 the margin is 24 px and the track is 20 px
		// high.
		float density = context.getResources().getDisplayMetrics().density;
		mOffsetLowInit = (int) (12 * density);
		mTrackHeight = (int) (10 * density);
	}

	public int getmOffsetLowInit() {
		return mOffsetLowInit;
	}

	public int getTotal() {
		return mTotal;
	}

	/** Moves the first thumb to x (pixels from the left edge, track start included). */
	public void setmOffsetLow(int x) {
		// With a margin of 24 and mTotal 300, x 174 gives 150/300 = 0.5; x 0 gives a negative
		// share, which is clamped to 0.
		mLowShare = clamp((x - mOffsetLowInit) / (float) mTotal);
		changed();
	}

	/** Sets the added-fuel section's length in pixels. */
	public void setmMiddleLength(int length) {
		// A length of 90 on a 300-pixel track gives 0.3; lengths past the track clamp to 1.
		mMiddleShare = clamp(length / (float) mTotal);
		changed();
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
	}

	private static float clamp(float share) {
		return Math.max(0f, Math.min(1f, share));
	}

	private void changed() {
		invalidate();
		if (mListener != null) {
			// With low 0.5 and middle 0.7, preOil is 50 and afterOil is min(100, 120) = 100.
			int preOil = Math.round(mLowShare * 100);
			int afterOil = Math.min(100, Math.round((mLowShare + mMiddleShare) * 100));
			mListener.onProgressChanged(this, preOil, afterOil);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize asks for the default track plus both margins, unless the parent's spec
		// limits it.
		int width = resolveSize(DEFAULT_TOTAL + 2 * mOffsetLowInit, widthMeasureSpec);
		int height = resolveSize(3 * mOffsetLowInit, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The guard keeps mTotal positive; a width no larger than the two margins keeps the
		// previous track length.
		if (w > 2 * mOffsetLowInit) {
			mTotal = w - 2 * mOffsetLowInit;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (getParent() != null) {
				// This stops a scrolling parent from taking over the drag until the finger lifts.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			setmOffsetLow((int) event.getX());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			return true;
		default:
			// Every event is consumed, so the view keeps getting the rest of the gesture.
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		float top = cy - mTrackHeight / 2f;
		float bottom = cy + mTrackHeight / 2f;
		float start = mOffsetLowInit;
		float low = start + mLowShare * mTotal;
		// Capped at the track end, since low plus middle can add up to more than the whole track.
		float after = Math.min(start + mTotal, low + mMiddleShare * mTotal);

		mPaint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawRect(start, top, start + mTotal, bottom, mPaint);
		mPaint.setColor(Color.parseColor("#F39C12"));
		canvas.drawRect(start, top, low, bottom, mPaint);
		mPaint.setColor(Color.parseColor("#AEDC03"));
		canvas.drawRect(low, top, after, bottom, mPaint);

		mPaint.setColor(Color.parseColor("#E67E22"));
		// The thumb radius equals the margin, so the first thumb at either end stays inside the
		// view.
		canvas.drawCircle(low, cy, mOffsetLowInit, mPaint);
		mPaint.setColor(Color.parseColor("#7FA800"));
		canvas.drawCircle(after, cy, mOffsetLowInit * 0.7f, mPaint);
	}

	/**
	 * preOil is the fuel left before filling and afterOil the level after it, both in percent of
	 * the tank (0 to 100).
	 */
	public interface OnSeekBarChangeListener {
		void onProgressChanged(DoubleSeekView seekBar, int preOil, int afterOil);
	}
}
