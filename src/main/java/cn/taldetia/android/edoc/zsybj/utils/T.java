/*
 * Shows Toast messages; showShort and showLong pass the matching Toast duration constant to show.
 */
package cn.taldetia.android.edoc.zsybj.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class T {

	/**
	 * duration goes straight to Toast.makeText, so pass LENGTH_SHORT or LENGTH_LONG.
	 */
	public static void show(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	public static void showShort(Context context, String message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String message) {
		show(context, message, Toast.LENGTH_LONG);
	}
}
