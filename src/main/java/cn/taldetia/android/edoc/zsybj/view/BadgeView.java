/*
 * A red, rounded TextView that takes the target's place in its parent at construction. A new
 * FrameLayout gets the target's index and layout params, the target is centered inside it and the
 * badge is added on top. If the target has no parent yet, nothing is wrapped and the badge stays
 * unattached.
 */
package cn.taldetia.android.edoc.zsybj.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数字角标：把目标控件换成一个 FrameLayout，目标在下，角标在上。调用 show() 后才显示。
 */
public class BadgeView extends TextView {
	private GradientDrawable background = new GradientDrawable();

	public BadgeView(Context context, View target) {
		super(context);
		int padding = (int) (5 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		setTextColor(Color.WHITE);
		setTextSize(12);
		setGravity(Gravity.CENTER);
		// The corner radius is twice the side padding, e.g. 10 dp, so short text draws as a pill.
		background.setCornerRadius(padding * 2);
		background.setColor(Color.RED);
		setBackground(background);
		setVisibility(GONE);
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			// The target must leave its old parent before the container can take it, since a view
			// has only one parent.
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			parent.addView(container, index, params);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			container.addView(this);
		}
	}

	/** 位置 5：正中，应用只用这一个 */
	public void setBadgePosition(int position) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
	}

	public void show() {
		setVisibility(VISIBLE);
	}
}
