/*
 * Wraps a ListView in a half-screen-wide PopupWindow. When no item listener is passed, a tap makes
 * the tapped Car the default through ValriTorService, announces the change by broadcast and
 * dismisses the popup. The caller shows it and gets onDismissListener when it closes.
 */
package cn.valritor.android.view.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;

/**
 * A popup list shown under a view, half the screen wide. With no item listener given, tapping a
 * car row makes that car the default, sends the "change_default_car" broadcast and closes the
 * popup. A tap outside closes it too.
 */
public class ListPopMenu extends PopupWindow {

	public ListPopMenu(final Context context, final ListAdapter adapter,
			AdapterView.OnItemClickListener onItemClickListener,
			PopupWindow.OnDismissListener onDismissListener) {
		super(context);
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		// A listener passed in replaces the default behaviour entirely, including the broadcast
		// and the dismiss.
		if (onItemClickListener != null) {
			listView.setOnItemClickListener(onItemClickListener);
		} else {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The cast needs an adapter whose getItem returns a Car, as
					// IndexListPopMenuAdapter's does; any other item throws ClassCastException
					// here.
					new ValriTorService(context).setDefaultCar((Car) adapter.getItem(position));
					Intent intent = new Intent("change_default_car");
					// setPackage limits delivery to receivers inside this app.
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					dismiss();
				}
			});
		}
		setContentView(listView);
		// Half the screen width in pixels: a 1080 px wide screen gives 540.
		setWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, outside-touchable and a background together let a touch outside dismiss the
		// popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOnDismissListener(onDismissListener);
	}
}
