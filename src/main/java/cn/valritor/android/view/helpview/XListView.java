/*
 * A ListView with a collapsible header at position 0 whose height follows the finger. onTouchEvent
 * grows or shrinks the header while the first row is visible and, on release, either snaps it shut
 * or locks it at the threshold height and calls the listener. mPullRefreshing blocks further pulls
 * until the owner calls stopRefresh. Every event is still passed on to ListView, so normal
 * scrolling keeps working.
 */
package cn.valritor.android.view.helpview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.R;

/**
 * A ListView with a pull-down header. Pulling down while the first row is shown opens the header;
 * releasing it past the threshold calls onRefresh and keeps the header open until stopRefresh.
 */
public class XListView extends ListView {

	/** Touch travel is halved, so the header opens at half the finger's speed. */
	private static final float OFFSET_RADIO = 2f;

	/**
	 * -1 means no gesture is being tracked. It is reset on up or cancel, and the next event
	 * re-seeds it.
	 */
	private float mLastY = -1;
	private View mHeaderContent;
	private TextView mHintView;
	private TextView mTimeView;
	private int mThreshold;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;
	private IXListViewListener mListViewListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The release threshold is 60 dp, converted to pixels.
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		View header = LayoutInflater.from(context).inflate(R.layout.view_xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHintView = (TextView) header.findViewById(R.id.xlistview_header_hint);
		mTimeView = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The header is added as an unselectable row with no data, so it holds no adapter item.
		addHeaderView(header, null, false);
		// The header starts collapsed; its height is the content's layout height, not the row's.
		setVisibleHeight(0);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mPullRefreshing = false;
			setVisibleHeight(0);
		}
	}

	/** Pull-up loading is not offered: the home list only switches it off. */
	public void setPullLoadEnable(boolean enable) {
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** Closes the header after a refresh. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHintView.setText("下拉刷新");
			setVisibleHeight(0);
		}
	}

	public void setRefreshTime(String time) {
		mTimeView.setText(time);
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This seeds mLastY when a move arrives without an ACTION_DOWN seen by this view, so the
		// first delta is not measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header moves only at the top of the list and when idle. It grows on a downward
			// drag, and it can shrink on an upward drag only while it is partly open.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (deltaY > 0 || getVisibleHeight() > 0)) {
				// Travel is halved: a 30 px drag adds 15 px. setVisibleHeight floors the result at
				// 0.
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				mHintView.setText(getVisibleHeight() > mThreshold ? "松开刷新数据" : "下拉刷新");
				// This keeps the list pinned at its first row while the header resizes.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// When released past the threshold, the header locks at the threshold height and the
			// listener is told once. Below it, the header collapses.
			if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeight() > 0) {
				if (getVisibleHeight() > mThreshold) {
					mPullRefreshing = true;
					mHintView.setText("正在加载...");
					setVisibleHeight(mThreshold);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setVisibleHeight(0);
				}
			}
			break;
		}
		// Runs for every action, so ListView still scrolls and clicks alongside the pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * Implemented by the list's owner to load data on a pull; onLoadMore is never called.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
