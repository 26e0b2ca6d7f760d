/*
 * Sends requests through FastHttp to the base URL from Conf. The caller's key is set in an
 * InternetConfig and handed to the framework along with the callback. After sending, the shared
 * progress dialog is shown and its cancellability is set. The two methods differ only in whether a
 * parameter map is sent. Neither method closes the dialog.
 */
package cn.taldetia.android.edoc.zsybj.utils;

import android.content.Context;

import cn.taldetia.android.edoc.zsybj.common.Conf;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;

import java.util.LinkedHashMap;

public class MyNetUtils {
	/**
	 * 无参数的请求
	 */
	public static void noParamToNet(int key, String url,
			AjaxCallBack ajaxCallBack, Context context, boolean cancle) {

		InternetConfig internetConfig = new InternetConfig();
		internetConfig.setKey(key);

		FastHttp.ajaxWebServer(Conf.getMainURL(), url, internetConfig,
				ajaxCallBack);

		MyProgressDialogUtil.showRoundProcessDialog(context);
		// This call must come after show, because setCancle only acts on a dialog that already
		// exists.
		MyProgressDialogUtil.setCancle(cancle);

	}

	public static void takeParmToNet(int key, String url,
			LinkedHashMap<String, String> takeParms,
			AjaxCallBack ajaxCallBack, Context context, boolean cancle) {

		InternetConfig internetConfig = new InternetConfig();
		internetConfig.setKey(key);

		// A LinkedHashMap keeps the parameters in insertion order.
		FastHttp.ajaxWebServer(Conf.getMainURL(), url, takeParms,
				internetConfig, ajaxCallBack);

		MyProgressDialogUtil.showRoundProcessDialog(context);
		MyProgressDialogUtil.setCancle(cancle);

	}

}
