/*
 * Keeps key-value pairs in one private SharedPreferences file and stores each value as its
 * String.valueOf text. So get returns a String whenever the key exists, whatever type was put.
 */
package cn.taldetia.android.edoc.zsybj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.taldetia.android.edoc.zsybj.common.Conf;

/**
 * SharedPreferences 存取：所有值都以文本存入同一个文件
 */
public class SPUtils {

	public static final String FILE_NAME = "share_data";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object value) {
		// apply() writes asynchronously, and a null value is stored as the text "null".
		sp(context).edit().putString(key, String.valueOf(value)).apply();
	}

	public static Object get(Context context, String key, Object defaultValue) {
		String value = sp(context).getString(key, null);
		return value != null ? value : defaultValue;
	}

	/**
	 * 清除用户数据，服务器地址保留
	 */
	public static void clear(Context context) {
		SharedPreferences sp = sp(context);
		SharedPreferences.Editor editor = sp.edit();
		// Every removal is collected in one editor and written with a single apply().
		for (String key : sp.getAll().keySet()) {
			if (!Conf.SERVER_IP.equals(key) && !Conf.SERVER_PORT.equals(key)) {
				editor.remove(key);
			}
		}
		editor.apply();
	}
}
