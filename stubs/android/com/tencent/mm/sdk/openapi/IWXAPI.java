// Stand-in for the WeChat SDK's IWXAPI, written from this app's calls (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();
}
