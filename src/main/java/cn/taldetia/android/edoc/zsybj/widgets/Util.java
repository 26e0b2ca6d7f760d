/*
 * Builds a loading dialog in code: a title-less Dialog holding a spinner above a line of text,
 * centered in a vertical layout.
 */
package cn.taldetia.android.edoc.zsybj.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Util {

	/**
	 * 加载对话框：转圈的进度条和下面的提示文字。
	 *
	 * @param msg 提示文字
	 * @param cancelable 能否按返回键取消
	 * @param theme 对话框主题，0 为 context 的默认对话框主题
	 */
	public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable, int theme) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 20 dp of padding on every side, e.g. 60 px at density 3.0.
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		layout.addView(text);

		Dialog dialog = new Dialog(context, theme);
		// requestWindowFeature must run before setContentView, because adding content fixes the
		// window's features.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(cancelable);
		dialog.setContentView(layout);
		// The dialog is returned unshown; the caller calls show().
		return dialog;
	}
}
