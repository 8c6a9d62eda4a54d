/*
 * Default header for PullRefreshView, made of an indicator image, a prompt text and a pair of
 * normal and loading child views. The constructors read three optional drawables from styled
 * attributes, init builds two 250 ms rotations that share one end listener, and onFinishInflate
 * looks up the children. The callbacks onOpen and onOver rotate the indicator and change the
 * prompt, onLoad swaps in the loading view, and onFinish swaps it back.
 */
package cn.valritor.android.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valritor.android.R;

public class DefaultPullRefreshOverView extends PullRefreshView.OverView{
	
	private ImageView mIndicator;
	private ProgressBar mProgressBar;
	private TextView mPrompt;
	
	private Animation.AnimationListener mAnimationListener;
	private Animation mOpenAnimation;
	private Animation mCloseAnimation;
	
	private View mNormalView;
	private View mLoadingView;
	
	private Drawable mIndicatorUpDrawable;
	private Drawable mIndicatorDownDrawable;
	private Drawable mProgressDrawable;

	public DefaultPullRefreshOverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs, defStyle);
	}

	public DefaultPullRefreshOverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs, 0);
	}

	/**
	 * This constructor skips initAttrs, so all three drawables stay null and the children keep the
	 * images set in the layout.
	 */
	public DefaultPullRefreshOverView(Context context) {
		super(context);
	}

	private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
		// The pullrefresh_overview style supplies the values when neither attrs nor defStyle set
		// them.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pullrefresh_overview, 
				defStyle, R.style.pullrefresh_overview);
		
		mIndicatorUpDrawable = a.getDrawable(R.styleable.pullrefresh_overview_overviewIndicatorClosed);
		mIndicatorDownDrawable = a.getDrawable(R.styleable.pullrefresh_overview_overviewIndicatorOpened);
		mProgressDrawable = a.getDrawable(R.styleable.pullrefresh_overview_overviewProgress);
		
		// The TypedArray must not be read after recycle, so every drawable is fetched first.
		a.recycle();
	}
	
	@Override
	public void init(){
		mAnimationListener = new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// One listener serves both animations and tells them apart by identity: after a
				// close it shows the up drawable, and after an open it shows the down drawable at
				// level 10000, the top of the drawable level range.
				if(animation == mCloseAnimation){
					if(mIndicatorUpDrawable != null) {
						mIndicator.setImageDrawable(mIndicatorUpDrawable);
					}
				}else{
					if(mIndicatorDownDrawable != null) {
						mIndicator.setImageDrawable(mIndicatorDownDrawable);
						mIndicatorDownDrawable.setLevel(10000);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {	
			}
			
		};
		
		// The rotation does not fill after it ends, so the view snaps back to its start angle, and
		// the end listener swaps in the opposite image in its place.
		mOpenAnimation = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
		mOpenAnimation.setInterpolator(new LinearInterpolator());
		mOpenAnimation.setDuration(250);
		mOpenAnimation.setAnimationListener(mAnimationListener);
		
		mCloseAnimation = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
		mCloseAnimation.setInterpolator(new LinearInterpolator());
		mCloseAnimation.setDuration(250);
		mCloseAnimation.setAnimationListener(mAnimationListener);
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		
		// Throws when the view has no id, so every inflated instance must declare one.
		if(getId() == View.NO_ID){
			throw new RuntimeException("must set id");
		}
		mNormalView = findViewById(R.id.pullrefresh_normal);
		mLoadingView = findViewById(R.id.pullrefresh_loading);
		
		mProgressBar = (ProgressBar)findViewById(R.id.pullrefresh_progress);
		mPrompt = (TextView)findViewById(R.id.pullrefresh_prompt);
		
		mIndicator = (ImageView)findViewById(R.id.pullrefresh_indicator);
		if(mIndicatorUpDrawable != null) {
			mIndicator.setImageDrawable(mIndicatorUpDrawable);
		}
		
		if(mProgressDrawable != null){
			mProgressBar.setIndeterminateDrawable(mProgressDrawable);
		}
		
	}
	
	@Override
	public void onOpen(){
		// Clearing first cancels a rotation still running, so the new one starts from the resting
		// image.
		mIndicator.clearAnimation();
		mPrompt.setText("放开以刷新...");
		mIndicator.startAnimation(mOpenAnimation);
	}
	
	@Override
	public void onPullto(double over){	
		
	}
	
	@Override
	public void onOver(){
		mIndicator.clearAnimation();
		mPrompt.setText("下拉以刷新...");
		mIndicator.startAnimation(mCloseAnimation);
	}
	
	@Override
	public void onLoad(){
		
		// Calling onFinish reverses this swap and also resets the prompt.
		mNormalView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	public void onFinish(){
		mPrompt.setText("下拉以刷新...");
			
		mNormalView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
	}

	public View getNormalView(){
		return mNormalView;
	}
	
}
