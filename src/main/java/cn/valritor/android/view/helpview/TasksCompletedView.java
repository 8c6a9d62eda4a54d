/*
 * Draws a progress ring and a centered percentage. setProgress clamps the value and posts an
 * invalidate, so it can be called from a background thread, and onDraw repaints from that one
 * field. Each draw lays out a square oval in the view's middle, paints a grey full circle, and
 * then paints a blue arc over it.
 */
package cn.valritor.android.view.helpview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to 100, with the percentage in
 * its middle. setProgress may be called from any thread.
 */
public class TasksCompletedView extends View {

	private static final int TOTAL_PROGRESS = 100;

	/**
	 * Volatile because setProgress may write it off the UI thread while onDraw reads it on the UI
	 * thread.
	 */
	private volatile int mProgress;
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(8 * density);
		mTextPaint.setColor(Color.parseColor("#333333"));
		mTextPaint.setTextSize(18 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		// Clamped to 0..100: 150 is drawn as 100 and -5 as 0.
		mProgress = Math.max(0, Math.min(TOTAL_PROGRESS, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = mRingPaint.getStrokeWidth();
		// The stroke straddles the oval's edge, so shrinking the square by one stroke width keeps
		// the ring inside the view.
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		mOval.set(left, top, left + size, top + size);
		mRingPaint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawArc(mOval, 0, 360, false, mRingPaint);
		mRingPaint.setColor(Color.parseColor("#3498DB"));
		// The arc starts at -90 degrees (twelve o'clock), and its sweep is the progress share of
		// 360: a progress of 25 sweeps 90 degrees.
		canvas.drawArc(mOval, -90, 360f * mProgress / TOTAL_PROGRESS, false, mRingPaint);
		// Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// until the glyphs sit centred vertically.
		float textY = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
		canvas.drawText(mProgress + "%", getWidth() / 2f, textY, mTextPaint);
	}
}
