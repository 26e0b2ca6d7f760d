/*
 * Shows a web page in a WebView: the string passed to the constructor is kept in the arguments,
 * read back in onCreate, and loaded in init with JavaScript on and UTF-8 as the default text
 * encoding.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.taldetia.android.edoc.zsybj.R;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.util.Handler_Inject;

public class SelfCheckQuestionnaireWebViewFragment extends BaseFragment {

	@InjectAll
	Views v;

	private String webViewContent = null;

	/** For the system, which makes the fragment again after a restart; onCreate takes the values back. */
	public SelfCheckQuestionnaireWebViewFragment() {
	}

	/**
	 * @param webViewContent 加载网页内容
	 */
	public SelfCheckQuestionnaireWebViewFragment(String webViewContent) {
		super();
		this.webViewContent = webViewContent;
		Bundle args = new Bundle();
		args.putString("webViewContent", webViewContent);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the value after the system recreates the fragment through the empty
		// constructor.
		webViewContent = getArguments().getString("webViewContent");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_self_check_questionnaire_web_view, container, false);
		Handler_Inject.injectOrther(this, rootView);
		return rootView;
	}

	@InjectInit
	public void init() {
		WebSettings setting = v.self_check_content_webview.getSettings();
		v.self_check_content_webview.getSettings().setDefaultTextEncodingName("UTF-8");
		setting.setJavaScriptEnabled(true);// 设置支持Javascript哦
		// A WebChromeClient gives the page handling for browser UI such as JavaScript dialogs.
		v.self_check_content_webview.setWebChromeClient(new WebChromeClient());
		// loadUrl treats the string as an address, so the argument must be a URL rather than HTML
		// markup.
		v.self_check_content_webview.loadUrl(this.webViewContent);

	}

	class Views {
		WebView self_check_content_webview;
	}
}
