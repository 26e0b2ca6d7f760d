// Stand-in for the outside IOC framework (com.android.pc.util), written from this app's calls.
package com.android.pc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in a named SharedPreferences store ("base"). Types for getValueByName:
 * 0 String, 1 int, 2 boolean, 3 float, 4 long.
 */
public class Handler_SharedPreferences {
	public static final int STRING = 0, INT = 1, BOOLEAN = 2, FLOAT = 3, LONG = 4;

	public static void WriteSharedPreferences(Context context, String base, String name, Object value) {
		SharedPreferences.Editor e = context.getSharedPreferences(base, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			e.putInt(name, (Integer) value);
		} else if (value instanceof Boolean) {
			e.putBoolean(name, (Boolean) value);
		} else if (value instanceof Float) {
			e.putFloat(name, (Float) value);
		} else if (value instanceof Long) {
			e.putLong(name, (Long) value);
		} else {
			e.putString(name, value == null ? null : value.toString());
		}
		e.commit();
	}

	public static Object getValueByName(Context context, String base, String name, int type) {
		SharedPreferences sp = context.getSharedPreferences(base, Context.MODE_PRIVATE);
		switch (type) {
		case INT:
			return sp.getInt(name, 0);
		case BOOLEAN:
			return sp.getBoolean(name, false);
		case FLOAT:
			return sp.getFloat(name, 0f);
		case LONG:
			return sp.getLong(name, 0L);
		default:
			return sp.getString(name, "");
		}
	}
}
