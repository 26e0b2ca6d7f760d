/*
 * Lays out a minus button, a count and a plus button in a row, all built in code. One shared click
 * handler changes the count through setNum and then notifies the listener. setNum only updates the
 * field and the text, so a count set from outside raises no callback and is not checked against
 * the zero floor.
 */
package cn.taldetia.android.edoc.zsybj.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减控件：减号按钮、数量、加号按钮。数量最小为 0，按钮改变数量时回调 OnNumChangeListener。
 */
public class AddAndSubView extends LinearLayout {
	private int num;
	private TextView numText;
	private TextView addButton;
	private TextView subButton;
	private OnNumChangeListener onNumChangeListener;

	public AddAndSubView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Each button is 32 dp square and the count cell is 1.5 times as wide, e.g. 64 px and 96
		// px at density 2.0.
		int size = (int) (32 * getResources().getDisplayMetrics().density);
		subButton = newText(context, "－");
		numText = newText(context, "0");
		addButton = newText(context, "＋");
		addView(subButton, new LayoutParams(size, size));
		addView(numText, new LayoutParams(size * 3 / 2, size));
		addView(addButton, new LayoutParams(size, size));
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == addButton) {
					setNum(num + 1);
				} else if (num > 0) {
					setNum(num - 1);
				} else {
					return;
				}
				if (onNumChangeListener != null) {
					onNumChangeListener.onNumChange(AddAndSubView.this, num);
				}
			}
		};
		addButton.setOnClickListener(click);
		subButton.setOnClickListener(click);
	}

	private static TextView newText(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		return view;
	}

	public void setNum(int num) {
		this.num = num;
		numText.setText(String.valueOf(num));
	}

	public int getNum() {
		return num;
	}

	/**
	 * 设置加号和减号按钮的背景
	 */
	public void setButtonBgResource(int addBtnResource, int subBtnResource) {
		addButton.setBackgroundResource(addBtnResource);
		subButton.setBackgroundResource(subBtnResource);
	}

	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
		this.onNumChangeListener = onNumChangeListener;
	}

	public interface OnNumChangeListener {
		/**
		 * @param view 数量改变的控件
		 * @param num 新的数量
		 */
		void onNumChange(View view, int num);
	}
}
