/*
 * Holds WeChat configuration strings: the app id used by AppRegister, a merchant id and an API
 * key.
 */
package cn.taldetia.android.edoc.zsybj.net.sourceforge.simcpux;

public class Constants {

	
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	// 商户号
	public static final String MCH_ID = "YOUR_MCH_ID";
	
	// API密钥
	public static final String API_KEY = "YOUR_API_KEY";

	
}
