// Stand-in for the WeChat SDK's WXAPIFactory, written from this app's calls. WeChat (and its pay
// service) is not on this device, so every api answers "not installed, not supported" and
// registration fails; the app then treats WeChat pay as unavailable.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/** Whether WeChat counts as installed and supporting the API. Only test code may set this. */
	public static boolean installed = false;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/** The context may be null or not yet attached (field initialisers pass one): it is not used. */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				// registration goes through the installed WeChat app
				return installed && id != null;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return installed;
			}
		};
	}
}
