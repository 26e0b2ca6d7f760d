/*
 * Shows one article. The title passed in goes to a TextView, and the body is fetched by getContent
 * with the article id and rendered as HTML in a WebView. Both values travel in the argument
 * bundle, and onCreate restores them before init reads them. The reply arrives in back under key 0
 * and is parsed with fastjson into a list, of which only the first entry's content is displayed.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.event.entity.KnowledgeContextEntity;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;

import java.util.LinkedHashMap;
import java.util.List;

public class KnowledgeContentFragment extends BaseFragment {

    @InjectAll
    Views v;
    private List<KnowledgeContextEntity> knowledgeContextEntities = null;
    String titleId = null;

    /**
     * Only key 0, the getContent request made in init, is handled. Other statuses and empty,
     * "null" or "[]" bodies just close the progress dialog.
     */
    AjaxCallBack back = new AjaxCallBack() {
        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity responseEntity) {

            switch (responseEntity.getStatus()) {
                case 0:
                    String result = responseEntity.getContentAsString();
                    if (!"".equals(result) && !"null".equals(result) && !"[]".equals(result)) {
                        switch (responseEntity.getKey()) {
                            case 0:
                                // The TypeReference keeps the List's element type, so entries
                                // parse as KnowledgeContextEntity.
                                knowledgeContextEntities = JSON.parseObject(result,
                                        new TypeReference<List<KnowledgeContextEntity>>() {
                                        }
                                );
                                // The "[]" check above keeps a plain empty array away from
                                // showMessage, which reads element 0.
                                if (knowledgeContextEntities != null) {
                                    showMessage();
                                }
                                break;
                        }

                    }
                    break;

                default:
                    break;
            }
            MyProgressDialogUtil.closeRoundProcessDialog();

        }
    };
    String contentTitle;

    /** For the system, which makes the fragment again after a restart; onCreate takes the values back. */
    public KnowledgeContentFragment() {
    }

    /**
     * Sets both the fields and the arguments; onCreate reads the arguments back, so those are the
     * values that count.
     */
    public KnowledgeContentFragment(String titleId, String contentTitle) {
        this.titleId = titleId;
        this.contentTitle = contentTitle;
        Bundle args = new Bundle();
        args.putString("titleId", titleId);
        args.putString("contentTitle", contentTitle);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleId = getArguments().getString("titleId");
        contentTitle = getArguments().getString("contentTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_knowlege_content, container, false);
        Handler_Inject.injectOrther(this, rootView);
        return rootView;
    }

    @InjectMethod(@InjectListener(
            ids = {R.id.back}, listeners = OnClick.class
    )
    )
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
        }
    }

    @InjectInit
    public void init() {
        // Each value is optional: a null title leaves the layout's text, and a null id sends no
        // request.
        if (contentTitle != null) {
            v.content_title.setText(contentTitle);
        }

        if (titleId != null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("arg1", titleId);

            MyNetUtils.takeParmToNet(0, "getContent", params, back, activity, true);
        }
    }

    public void showMessage() {
        String webViewContent = knowledgeContextEntities.get(0).getContent();
        // With a null base URL, relative links resolve against about:blank. The explicit UTF-8
        // keeps non-ASCII text intact.
        v.knowlege_content_webview.loadDataWithBaseURL(null, webViewContent, "text/html", "UTF-8", null);
    }

    class Views {
        WebView knowlege_content_webview;
        TextView content_title;
    }
}
