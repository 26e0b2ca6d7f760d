// Stand-in for the jingchen pull-to-refresh library's layout, written from this app's calls. It
// holds the pullable content child given in the layout XML, with a header above it and a footer
// below it built here in code. Dragging down while the content is at its top, past TRIGGER
// pixels, and releasing calls onRefresh; dragging up at its bottom calls onLoadMore. The header or
// footer stays out until refreshFinish/loadmoreFinish, then shows the result for a second.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.droidsonroids.gif.GifDrawable;

public class PullToRefreshLayout extends ViewGroup {
	public static final int SUCCEED = 0;
	/** Drag distance in pixels past which a release refreshes or loads more. */
	public static final int TRIGGER = 100;

	private static final int INIT = 0, REFRESHING = 1, LOADING = 2, DONE = 3;

	public interface OnPullListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private final ImageView headerImage, footerImage;
	private final TextView headerText, footerText;
	private final LinearLayout header, footer;
	private OnPullListener listener;
	private int state = INIT;
	private float lastY, pullDown, pullUp;
	private boolean pulling;

	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			state = INIT;
			pullDown = pullUp = 0;
			headerText.setText("下拉刷新");
			footerText.setText("上拉加载更多");
			requestLayout();
		}
	};

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerImage = new ImageView(context);
		footerImage = new ImageView(context);
		headerText = new TextView(context);
		footerText = new TextView(context);
		// The header and footer are built and added here in code, unlike the jingchen layout,
		// which takes them from the layout XML as its first and third children around the pullable
		// content.
		header = bar(headerImage, headerText, "下拉刷新");
		footer = bar(footerImage, footerText, "上拉加载更多");
		addView(header);
		addView(footer);
	}

	private LinearLayout bar(ImageView image, TextView text, String label) {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setGravity(Gravity.CENTER);
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		bar.setPadding(0, size / 4, 0, size / 4);
		bar.addView(image, new LinearLayout.LayoutParams(size, size));
		text.setText(label);
		bar.addView(text);
		return bar;
	}

	public void setOnPullListener(OnPullListener listener) {
		this.listener = listener;
	}

	public void setGifRefreshView(GifDrawable drawable) {
		headerImage.setImageDrawable(drawable);
	}

	public void setGifLoadmoreView(GifDrawable drawable) {
		footerImage.setImageDrawable(drawable);
	}

	/** The content child from the layout: the one implementing Pullable, else the first. */
	public View getPullableView() {
		View first = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Pullable) {
				return child;
			}
			if (first == null && child != header && child != footer) {
				first = child;
			}
		}
		return first;
	}

	public void refreshFinish(int result) {
		finish(headerText, result == SUCCEED ? "刷新成功" : "刷新失败");
	}

	public void loadmoreFinish(int result) {
		finish(footerText, result == SUCCEED ? "加载成功" : "加载失败");
	}

	private void finish(TextView text, String message) {
		text.setText(message);
		state = DONE;
		removeCallbacks(hide);
		postDelayed(hide, 1000);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View content = getPullableView();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (state == DONE) {
				removeCallbacks(hide);
				hide.run();
			}
			lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			if (state != INIT || !(content instanceof Pullable)) {
				break;
			}
			Pullable pullable = (Pullable) content;
			if (pullDown > 0 || (pullUp == 0 && dy > 0 && pullable.canPullDown())) {
				// The finger's movement is added to the pull one to one here, while the library
				// divides it by a ratio that grows with the pull, so its header lags behind the
				// finger.
				pullDown = Math.max(0, pullDown + dy);
				headerText.setText(pullDown >= TRIGGER ? "释放立即刷新" : "下拉刷新");
			} else if (pullUp > 0 || (dy < 0 && pullable.canPullUp())) {
				pullUp = Math.max(0, pullUp - dy);
				footerText.setText(pullUp >= TRIGGER ? "释放立即加载" : "上拉加载更多");
			} else {
				break;
			}
			requestLayout();
			if (!pulling) {
				// the drag is ours from now on: the content stops following it
				pulling = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!pulling) {
				break;
			}
			pulling = false;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDown >= TRIGGER) {
				state = REFRESHING;
				pullDown = header.getMeasuredHeight();
				headerText.setText("正在刷新...");
				requestLayout();
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullUp >= TRIGGER) {
				state = LOADING;
				pullUp = footer.getMeasuredHeight();
				footerText.setText("正在加载...");
				requestLayout();
				if (listener != null) {
					listener.onLoadMore(this);
				}
			} else {
				// A release short of TRIGGER snaps the header or footer back at once here, where
				// the library slides it back with a timer.
				hide.run();
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == header || child == footer) {
				child.measure(exactWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			} else {
				measureChild(child, exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offset = (int) (pullDown - pullUp);
		int width = r - l, height = b - t;
		header.layout(0, offset - header.getMeasuredHeight(), width, offset);
		footer.layout(0, offset + height, width, offset + height + footer.getMeasuredHeight());
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header && child != footer) {
				child.layout(0, offset, child.getMeasuredWidth(), offset + child.getMeasuredHeight());
			}
		}
	}
}
