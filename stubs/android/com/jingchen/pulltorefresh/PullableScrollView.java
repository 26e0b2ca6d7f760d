// Stand-in for the jingchen pull-to-refresh library's pullable ScrollView, written from this app's calls.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullableScrollView extends ScrollView implements Pullable {

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() <= 0;
	}

	@Override
	public boolean canPullUp() {
		// content shorter than the view: both ends are showing
		return getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getHeight();
	}
}
