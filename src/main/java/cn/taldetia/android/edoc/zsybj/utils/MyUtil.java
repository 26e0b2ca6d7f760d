/*
 * Reads the installed package's own version code from PackageManager.
 */
package cn.taldetia.android.edoc.zsybj.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class MyUtil {

	/**
	 * 清单里的 versionCode
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
