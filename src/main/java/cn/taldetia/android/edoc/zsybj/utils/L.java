/*
 * Writes messages to the error log under one fixed tag.
 */
package cn.taldetia.android.edoc.zsybj.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {

	private static final String TAG = "TEST";

	public static void e(String message) {
		Log.e(TAG, message);
	}
}
