/*
 * Drives custom widgets directly under Robolectric, on a plain Activity built fresh for each test.
 * It covers the ListDialog built through its Builder, FeeChartCondionView's labels, the
 * pull-refresh header's state calls, and the header of three place-picker fragments hosted in
 * SecondActivity. Visual state is read back as drawable resource ids through bg and Robolectric
 * shadows. The picker loop opens and tears down one activity per fragment, so each fragment is
 * checked on its own.
 */
package cn.valritor.android.view.custom;

import static cn.valritor.android.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valritor.android.R;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.view.fragments.SelectCommonAddressFragment;
import cn.valritor.android.view.fragments.SelectFourS;
import cn.valritor.android.view.fragments.SelectGasStationFragment;
import com.baidu.mapapi.map.MapView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The controls no screen uses (list dialog, range bar, pull-refresh header), used as a caller would, and the place pickers' header. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Gives the resource id the view's background drawable was inflated from, so a row's selection
	 * can be compared against R.drawable constants.
	 */
	static int bg(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void listDialogTapCallsTheListenerAndMovesTheSelection() {
		int[] picked = { -1 };
		ListDialog.Builder b = new ListDialog.Builder(activity, 0).setItems(new String[] { "全部", "加油", "保养" })
				.setOnItemClickListener((parent, view, position, id) -> picked[0] = position);
		ListDialog dialog = b.create();
		dialog.show();
		// Runs the posted layout work so the ListView has built its rows before they are counted.
		idle();
		ListView list = (ListView) dialog.findViewById(R.id.lvDialogList);
		assertEquals(3, list.getChildCount());
		assertEquals("保养", ((TextView) list.getChildAt(2)).getText().toString());
		// Before any tap, the first row wears the pressed drawable, so row 0 starts out selected.
		assertEquals(R.drawable.tongji_xialaxuanxiang_press, bg(list.getChildAt(0)));
		assertEquals(210, dialog.getWindow().getAttributes().height);

		// The tap reaches the listener with position 2 and also moves the highlight: the tapped
		// row takes the pressed drawable and the old row goes back to the transparent one.
		list.performItemClick(list.getChildAt(2), 2, 2);
		idle();
		assertEquals(2, picked[0]);
		assertEquals(R.drawable.tongji_xialaxuanxiang_press, bg(list.getChildAt(2)));
		assertEquals(R.drawable.tongji_xialaxuanxiang_touming, bg(list.getChildAt(0)));
		// Dismissing through the builder closes the dialog that builder created.
		b.dismiss();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void listDialogTypeOneSitsTopRight() {
		ListDialog dialog = new ListDialog.Builder(activity, 1).setItems(new String[] { "全部", "加油" }).create();
		assertEquals(Gravity.TOP | Gravity.RIGHT, dialog.getWindow().getAttributes().gravity);
		// For type 1 the height is 70 per row plus 60, here 200 for two rows.
		assertEquals(2 * 70 + 60, dialog.getWindow().getAttributes().height);
	}

	@Test
	public void rangeBarShowsItsThreeLabels() {
		FeeChartCondionView bar = new FeeChartCondionView(activity);
		assertEquals("全部", bar.tvAll.getText().toString());
		assertEquals("12个月", bar.tv12Mon.getText().toString());
		assertEquals("6个月", bar.tv6Mon.getText().toString());
	}

	@Test
	public void pullHeaderGoesThroughItsStates() {
		DefaultPullRefreshOverView header = (DefaultPullRefreshOverView) LayoutInflater.from(activity)
				.inflate(R.layout.pullrefresh_header, null);
		TextView prompt = (TextView) header.findViewById(R.id.pullrefresh_prompt);
		View loading = header.findViewById(R.id.pullrefresh_loading);
		ProgressBar progress = (ProgressBar) header.findViewById(R.id.pullrefresh_progress);
		assertEquals(R.drawable.pullrefresh_progress, shadowOf(progress.getIndeterminateDrawable()).getCreatedFromResId());
		assertEquals("下拉以刷新...", prompt.getText().toString());
		// onOpen switches the prompt and onOver switches it back. onLoad swaps the normal view for
		// the loading view, and onFinish swaps them back and resets the prompt, so the header is
		// ready for the next pull.
		header.onOpen();
		assertEquals("放开以刷新...", prompt.getText().toString());
		header.onOver();
		assertEquals("下拉以刷新...", prompt.getText().toString());
		header.onOpen();
		header.onLoad();
		assertEquals(View.GONE, header.getNormalView().getVisibility());
		assertEquals(View.VISIBLE, loading.getVisibility());
		header.onFinish();
		assertEquals(View.VISIBLE, header.getNormalView().getVisibility());
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals("下拉以刷新...", prompt.getText().toString());
	}

	@Test
	public void pickersOpenWithTheirHeaderAndCloseWithTheCloseButton() {
		Class<?>[] pickers = { SelectGasStationFragment.class, SelectFourS.class, SelectCommonAddressFragment.class };
		String[] titles = { "选择加油站", "选择4S店", "选择地点" };
		for (int i = 0; i < pickers.length; i++) {
			ActivityController<SecondActivity> c = open(pickers[i], new Intent());
			SecondActivity a = c.get();
			HeaderView header = (HeaderView) a.findViewById(R.id.header);
			assertEquals(titles[i], header.tvHeaderTitle.getText().toString());
			MapView map = (MapView) a.findViewById(R.id.bmapsView);
			// Not every picker layout has a map, so the zoom is checked only where one is found.
			if (map != null) {
				assertEquals(14f, map.getZoomLevel(), 0f);
			}
			header.btnClose.performClick();
			assertTrue(a.isFinishing());
			// The finished activity is still driven to destroyed so the next picker starts from a
			// clean state.
			c.pause().stop().destroy();
		}
	}
}
