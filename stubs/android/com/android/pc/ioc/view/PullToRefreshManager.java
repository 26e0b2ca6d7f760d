// Stand-in for the outside IOC framework (com.android.pc.ioc), written from this app's calls.
package com.android.pc.ioc.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.util.Handler_Inject;

import java.lang.reflect.Method;

/**
 * Pull to refresh for a ListView injected with @InjectView(pull, down). Dragging down at the top
 * of the list past a threshold calls the @InjectPullRefresh method with 2 (refresh), dragging up
 * at its bottom calls it with 1 (load more). A header (top) and a footer (bottom) strip drawn over
 * the list show the state; they are not list rows, so item positions stay those of the adapter.
 * One list is pulled at a time: the manager acts on the one injected last.
 */
public class PullToRefreshManager {
	private static final int LOAD_MORE = 1, REFRESH = 2;
	private static final PullToRefreshManager instance = new PullToRefreshManager();

	private boolean headerOn = true, footerOn = true, headerBusy, footerBusy;
	/** The least number of rows the list must hold before it can be pulled up to load more. */
	private int limit;
	private ListView list;
	private TextView header, footer;

	public static PullToRefreshManager getInstance() {
		return instance;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void headerEnable() {
		headerOn = true;
	}

	public void headerUnable() {
		headerOn = false;
		onHeaderRefreshComplete();
	}

	public void footerEnable() {
		footerOn = true;
	}

	public void footerUnable() {
		footerOn = false;
		onFooterRefreshComplete();
	}

	public void onHeaderRefreshComplete() {
		headerBusy = false;
		show(header, null, true);
	}

	public void onFooterRefreshComplete() {
		footerBusy = false;
		show(footer, null, false);
	}

	/** Makes the list pullable; call is the target's @InjectPullRefresh method. */
	public void attach(final ListView listView, final boolean up, final boolean down, final Object target,
			final Method call) {
		list = listView;
		header = strip(listView);
		footer = strip(listView);
		headerBusy = false;
		footerBusy = false;
		final float threshold = 60 * listView.getResources().getDisplayMetrics().density;
		listView.setOnTouchListener(new View.OnTouchListener() {
			float downY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (list != listView) {
					return false;
				}
				boolean canRefresh = down && headerOn && !headerBusy && atTop();
				boolean canLoad = up && footerOn && !footerBusy && listView.getCount() >= limit && atBottom();
				float dy = event.getY() - downY;
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (canRefresh) {
						show(header, dy <= 0 ? null : dy > threshold ? "松开刷新" : "下拉刷新", true);
					}
					if (canLoad) {
						show(footer, dy >= 0 ? null : -dy > threshold ? "松开加载更多" : "上拉加载更多", false);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (canRefresh && dy > threshold) {
						headerBusy = true;
						show(header, "正在刷新...", true);
						Handler_Inject.invoke(target, call, REFRESH);
					} else if (canLoad && -dy > threshold) {
						footerBusy = true;
						show(footer, "正在加载...", false);
						Handler_Inject.invoke(target, call, LOAD_MORE);
					}
					// fall through: strips of pulls that did not start a load go away
				case MotionEvent.ACTION_CANCEL:
					if (!headerBusy) {
						show(header, null, true);
					}
					if (!footerBusy) {
						show(footer, null, false);
					}
					break;
				}
				return false;
			}
		});
	}

	private boolean atTop() {
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	private boolean atBottom() {
		int n = list.getChildCount();
		return n == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	private static TextView strip(ListView listView) {
		TextView tv = new TextView(listView.getContext());
		int pad = (int) (10 * listView.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.DKGRAY);
		tv.setBackgroundColor(0xEEF0F0F0);
		return tv;
	}

	/** Shows a strip with the text at the top or bottom of the list, or removes it when text is null. */
	private void show(TextView strip, String text, boolean top) {
		if (strip == null) {
			return;
		}
		if (text == null) {
			list.getOverlay().remove(strip);
			return;
		}
		strip.setText(text);
		int w = list.getWidth();
		strip.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int h = strip.getMeasuredHeight();
		int y = top ? 0 : list.getHeight() - h;
		strip.layout(0, y, w, y + h);
		if (strip.getParent() == null) {
			list.getOverlay().add(strip);
		}
	}
}
