/*
 * Builds a title-less progress dialog in code: a spinner followed by one text line in a horizontal
 * layout. The text is set through a chainable setMessage.
 */
package cn.taldetia.android.edoc.zsybj.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度对话框：转圈加一行提示文字，界面在代码里生成
 */
public class MyProgressDiaolog extends Dialog {

	private TextView message;

	public MyProgressDiaolog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels, e.g. 32 px at density 2.0, used for the outer padding and for the gap
		// left of the text.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setPadding(padding, 0, 0, 0);
		layout.addView(message);
		setContentView(layout);
	}

	public static MyProgressDiaolog createDialog(Context context) {
		return new MyProgressDiaolog(context);
	}

	/**
	 * Returns this so the call can follow createDialog, e.g.
	 * createDialog(ctx).setMessage(text).show().
	 */
	public MyProgressDiaolog setMessage(String strMessage) {
		message.setText(strMessage);
		return this;
	}
}
