/*
 * Answers true only when WeChat is installed and supports the SDK's API, combining both checks on
 * the given IWXAPI.
 */
package cn.taldetia.android.edoc.zsybj.activity.weixin.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;

public class WxUtils {
	/**
	 * 检查微信是否已安装并支持当前API
	 * @param context
	 * @param msgApi
	 */
	public static boolean isWXAppInstalledAndSupported(Context context,IWXAPI msgApi) {
		boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
		if (!sIsWXAppInstalledAndSupported) {
			return false;
		}
		return true;
	}
}
