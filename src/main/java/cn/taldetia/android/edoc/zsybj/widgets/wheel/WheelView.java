/*
 * Draws the adapter's item views itself instead of holding them as children. buildItems fetches
 * the views from currentItem − 3 to currentItem + 3 and measures them, and onDraw paints them as a
 * column, shifted by scrollingOffset, over a tinted center band. Drags and flings go through
 * doScroll, which turns pixels into item changes and fires the change listeners; when motion
 * stops, the offset returns to 0. Adapter notifications clamp currentItem and rebuild the rows
 * without firing listeners.
 */
package cn.taldetia.android.edoc.zsybj.widgets.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.taldetia.android.edoc.zsybj.widgets.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直排列 adapter 的 item 视图，当前 item 在正中间，上下各露出两项，两端用空 item 补齐。
 * 拖动或快速滑动改变当前 item，点击报告被点的 item。
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/** 转动时 item 离开静止位置的像素 */
	private int scrollingOffset;
	/**
	 * This value only grows, since measureItems keeps the larger of the old and new heights.
	 */
	private int itemHeight;
	/**
	 * The Scroller Y already applied, so each frame passes only the new distance.
	 */
	private int lastScrollY;
	/** 当前 item 和上下各 VISIBLE_ITEMS / 2 + 1 项的视图 */
	private final List<View> items = new ArrayList<View>();
	private final LinearLayout itemsParent;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final Paint centerPaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			currentItem = Math.max(0, Math.min(currentItem, viewAdapter.getItemsCount() - 1));
			buildItems();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new LinearLayout(context);
		scroller = new Scroller(context);
		centerPaint.setColor(Color.parseColor("#3369BE83"));
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling, so a drag starts from where the wheel is.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the old position minus the new one, so dragging down gives a
				// positive delta.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The fling starts from 0 with wide bounds, and computeScroll feeds each step's
				// change in Y to doScroll.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (itemHeight > 0) {
					// Counts rows from the center. For example, with 60 px rows in a 300 px view,
					// a tap at y = 40 gives round((40 − 150) / 60) = −2, so the tapped item is
					// currentItem − 2.
					int index = currentItem + Math.round((e.getY() - getHeight() / 2f) / itemHeight);
					if (index >= 0 && index < viewAdapter.getItemsCount()) {
						for (OnWheelClickedListener listener : clickingListeners) {
							listener.onItemClicked(WheelView.this, index);
						}
					}
				}
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		viewAdapter.registerDataSetObserver(dataObserver);
		currentItem = 0;
		scrollingOffset = 0;
		buildItems();
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前 item，超出范围的下标不理会
	 */
	public void setCurrentItem(int index) {
		// Passing the current index does nothing as well, so no listener fires.
		if (viewAdapter != null && index >= 0 && index < viewAdapter.getItemsCount() && index != currentItem) {
			scrollingOffset = 0;
			changeItem(index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void changeItem(int index) {
		int old = currentItem;
		currentItem = index;
		buildItems();
		// Listeners run after the rows are rebuilt, so getCurrentItem already returns the new
		// index.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	/**
	 * 取当前 item 上下的视图，量好大小
	 */
	private void buildItems() {
		items.clear();
		// Three rows on each side: the two visible neighbours plus one built ahead for the row
		// sliding in during a scroll.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View item = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter.getItem(i, null, itemsParent)
					: viewAdapter.getEmptyItem(null, itemsParent);
			items.add(item != null ? item : new View(getContext()));
		}
		measureItems(getWidth());
		invalidate();
	}

	/**
	 * 量出每个 item，最高的那个定为 item 高度；返回最宽的宽度
	 */
	private int measureItems(int width) {
		// Width 0 means items are measured at their natural width; otherwise they are forced to
		// the view's width.
		int widthSpec = MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED);
		int maxWidth = 0;
		for (View item : items) {
			item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
			itemHeight = Math.max(itemHeight, item.getMeasuredHeight());
			maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
		}
		return maxWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			width = resolveSize(measureItems(0), widthMeasureSpec);
		}
		measureItems(width);
		setMeasuredDimension(width, resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		measureItems(w);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int center = (getHeight() - itemHeight) / 2;
		canvas.drawRect(0, center, getWidth(), center + itemHeight, centerPaint);
		// Row 0 is currentItem − 3. For example, with the center row at 120 px and 60 px rows, top
		// = 120 − 180 = −60 at rest.
		int top = center + scrollingOffset - (VISIBLE_ITEMS / 2 + 1) * itemHeight;
		for (int i = 0; i < items.size(); i++) {
			View item = items.get(i);
			canvas.save();
			canvas.translate(0, top + i * itemHeight + (itemHeight - item.getMeasuredHeight()) / 2);
			item.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			return false;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// This runs after the detector, so a fling started by this same UP event is already
		// running and snaps later in computeScroll; a plain drag snaps here on release.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			finishScrolling();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (!scroller.isFinished()) {
			scroller.computeScrollOffset();
			doScroll(scroller.getCurrY() - lastScrollY);
			lastScrollY = scroller.getCurrY();
			// doScroll may have stopped the fling at an end, so finishing is checked after the
			// step.
			if (scroller.isFinished()) {
				finishScrolling();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	/**
	 * 移动 delta 像素：每过半个 item 高度换一个当前 item，两端最多多拉半个 item
	 */
	private void doScroll(int delta) {
		int count = viewAdapter.getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		scrollingOffset += delta;
		int half = itemHeight / 2;
		// Rounds to whole rows. For example, with itemHeight 60 and offset 40, (40 + 30) / 60 = 1,
		// so the index is currentItem − 1 and the offset becomes 40 − 60 = −20.
		int moved = (scrollingOffset + (scrollingOffset > 0 ? half : -half)) / itemHeight;
		int index = Math.max(0, Math.min(count - 1, currentItem - moved));
		scrollingOffset -= (currentItem - index) * itemHeight;
		// The clamped index lets the offset keep growing at the first or last item; it stops at
		// half a row, and the fling is cut off.
		if (Math.abs(scrollingOffset) > half) {
			scrollingOffset = scrollingOffset > 0 ? half : -half;
			scroller.forceFinished(true);
		}
		if (index != currentItem) {
			changeItem(index);
		}
		invalidate();
	}

	/**
	 * 停下时当前 item 回到正中
	 */
	private void finishScrolling() {
		// currentItem is already the nearest item, so dropping the leftover fraction fires no
		// listener.
		scrollingOffset = 0;
		invalidate();
	}
}
