/*
 * Keeps one shared progress dialog in a static field. Show creates it with the given context on
 * first use. Close dismisses it and clears the field, so the next show builds a fresh dialog with
 * a new context. setCancle does nothing while no dialog exists.
 */
package cn.taldetia.android.edoc.zsybj.utils;

import android.content.Context;

/**
 * 该类用于实现方法调用进度条
 * 
 */
public class MyProgressDialogUtil {
	private static MyProgressDiaolog myProgressDiaolog = null;

	public static void showRoundProcessDialog(Context mContext) {
		if (myProgressDiaolog == null) {
			myProgressDiaolog = MyProgressDiaolog.createDialog(mContext);
			myProgressDiaolog.setMessage("请稍等...");
		}
		myProgressDiaolog.show();

	}

	public static void closeRoundProcessDialog() {
		if (myProgressDiaolog != null) {
			myProgressDiaolog.dismiss();
			myProgressDiaolog = null;
		}
	}
	
	public static void setCancle(boolean cancle) {
		if (myProgressDiaolog != null) {
			myProgressDiaolog.setCanceledOnTouchOutside(cancle);
			myProgressDiaolog.setCancelable(cancle);
		}
	}

}
