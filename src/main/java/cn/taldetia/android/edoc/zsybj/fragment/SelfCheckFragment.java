/*
 * Lists the available self check questionnaires and opens the one the user taps. init asks the
 * server for all papers through FastHttp unless a list is already held, in which case it shows
 * that list again without a request. The callback parses the JSON reply into SelfCheckTitleEntity
 * objects, appends one fixed local entry with id "1", and fills the ListView through showMessage.
 * Tapping an entry with id "1" opens a web view page, and any other entry opens the native
 * questionnaire for its id and title.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.adapter.SelfCheckTitleAdapter;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.SelfCheckTitleEntity;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.T;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;

import java.util.List;

public class SelfCheckFragment extends BaseFragment {
    @InjectAll
    Views v;
    EventBus eventBus = EventBus.getDefault();
    /**
     * Null until the first reply is parsed. It is kept while this fragment object lives, so init
     * can show it again when the view is rebuilt.
     */
    private List<SelfCheckTitleEntity> selfCheckTitleEntities = null;


    /**
     * 获取自测题目列表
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
                    // fastjson reads the body as a list through the generic type captured by the
                    // TypeReference. If the result is null, nothing is appended or shown.
                    selfCheckTitleEntities = JSON.parseObject(result,
                            new TypeReference<List<SelfCheckTitleEntity>>() {
                            });
                    // A fixed entry with id "1" is appended after the server's items, so it is
                    // always last in the list.
                    SelfCheckTitleEntity selfCheckTitleEntity = new SelfCheckTitleEntity();
                    selfCheckTitleEntity.setId("1");
                    selfCheckTitleEntity.setHosName("儿童多动症诊断标量表（二）");
                    if (selfCheckTitleEntities != null) {
                        selfCheckTitleEntities.add(selfCheckTitleEntity);
                        showMessage();
                    }
                    break;
                case 1:
                    T.show(activity, "获取信息失败", 1000);
                    // On failure the dialog is closed here and then again after the switch.
                    MyProgressDialogUtil.closeRoundProcessDialog();
                    break;
            }
            // Closes the dialog for every status, including a parse result of null.
            MyProgressDialogUtil.closeRoundProcessDialog();
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_self_check, container, false);
        Handler_Inject.injectOrther(this, rootView);
        return rootView;
    }


    /**
     * 结合布局控件
     */
    class Views {

        /**
         * Filled by Handler_Inject from the layout inflated in onCreateView.
         */
        ListView self_check_list;
    }

    /**
     * button监听事件
     *
     * @param v
     */
    @InjectMethod(@InjectListener(ids = {R.id.back}, listeners = OnClick.class))
    public void onClick(View v) {
        // Only the back button is bound through @InjectMethod, so this switch has just one case.
        switch (v.getId()) {
            case R.id.back: // 返回按钮
                activity.onBackPressed();
                break;
        }
    }

    @InjectInit
    public void init() {
        // A held list is reused without a request. Otherwise the request goes out and a cancelable
        // progress dialog waits until the callback closes it.
        if (selfCheckTitleEntities == null) {
            FastHttp.ajaxWebServer(Conf.getMainURL(), "getAllPapers", back);
            MyProgressDialogUtil.showRoundProcessDialog(activity);
            MyProgressDialogUtil.setCancle(true);
        } else {
            showMessage();
        }
    }


    /**
     * 显示内容
     */
    public void showMessage() {
        // A new adapter over the held list is made on each call, and the item listener reads that
        // same list by position.
        SelfCheckTitleAdapter listAdapter = new SelfCheckTitleAdapter(activity, selfCheckTitleEntities);
        v.self_check_list.setAdapter(listAdapter);
        v.self_check_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String titelId = selfCheckTitleEntities.get(position).getId();
                String contentTitle = selfCheckTitleEntities.get(position).getHosName();
                // Routing goes by id, so any entry whose id is "1", whether the local one or one
                // from the server, opens the web view at SELF_CHECK_WEB_VIEW_URL plus "timu.jsp".
                // All others open SelfCheckQuestionnaireFragment with their id and title.
                if (titelId.equals("1")) {
                    FragmentEntity fragmentEntity = new FragmentEntity();
                    Fragment fragment = new SelfCheckQuestionnaireWebViewFragment(Conf.SELF_CHECK_WEB_VIEW_URL+"timu.jsp");
                    fragmentEntity.setFragment(fragment);
                    eventBus.post(fragmentEntity);
                } else {
                    FragmentEntity fragmentEntity = new FragmentEntity();
                    Fragment fragment = new SelfCheckQuestionnaireFragment(titelId, contentTitle);
                    fragmentEntity.setFragment(fragment);
                    eventBus.post(fragmentEntity);
                }

            }
        });
    }
}
