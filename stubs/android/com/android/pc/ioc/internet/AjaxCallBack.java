// Stand-in for the outside IOC framework (com.android.pc.ioc), written from this app's calls.
package com.android.pc.ioc.internet;

/** Receives the answer of a FastHttp.ajaxWebServer call on the main thread. */
public interface AjaxCallBack {
	void callBack(ResponseEntity r);

	/** Asked just before callBack: true drops the answer. */
	boolean stop();
}
