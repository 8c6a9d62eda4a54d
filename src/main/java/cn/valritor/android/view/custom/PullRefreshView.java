/*
 * Only a container for the nested abstract OverView; it holds no state or behaviour of its own.
 */
package cn.valritor.android.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of the pull-to-refresh header contract. Nothing in the app lays out a pull-to-refresh
 * container (the home list uses XListView), so only the header base that
 * DefaultPullRefreshOverView extends is written here.
 */
public class PullRefreshView {

	/**
	 * The header's state view. The container drives it: onOpen when the pull passes the point
	 * where a release refreshes, onPullto while pulling (over = how far, 0 to 1 and beyond),
	 * onOver when the pull goes back under that point, onLoad when loading starts and onFinish
	 * when it ends. Every constructor calls init() first.
	 */
	public static abstract class OverView extends FrameLayout {

		public OverView(Context context) {
			super(context);
			// init runs after FrameLayout's constructor but before a subclass's field
			// initializers, so a subclass must not rely on its own initialized fields inside init.
			init();
		}

		public OverView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public OverView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}

		public abstract void init();

		public abstract void onOpen();

		public abstract void onPullto(double over);

		public abstract void onOver();

		public abstract void onLoad();

		public abstract void onFinish();
	}
}
