// Stand-in for the jingchen pull-to-refresh library's pullable ListView, written from this app's calls.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return atTop(this);
	}

	@Override
	public boolean canPullUp() {
		return atBottom(this);
	}

	/** An empty or not yet laid out list counts as being at both ends. */
	static boolean atTop(AbsListView list) {
		return list.getCount() == 0 || list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
	}

	static boolean atBottom(AbsListView list) {
		int shown = list.getChildCount();
		return list.getCount() == 0 || shown == 0
				|| (list.getLastVisiblePosition() == list.getCount() - 1
						&& list.getChildAt(shown - 1).getBottom() <= list.getHeight());
	}
}
