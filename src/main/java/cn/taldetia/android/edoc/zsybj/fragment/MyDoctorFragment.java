/*
 * Shows the current user's doctors and opens a doctor's detail page on tap. init reads the stored
 * user id, requests "myAppDoctors" under key 1 and installs the row click handler; the callback
 * parses the reply into docMessageEntities and sets a new adapter on the list. A row tap posts a
 * FragmentEntity wrapping a DocMessageFragment on the default EventBus, and the back view calls
 * the activity's back handling.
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
import cn.taldetia.android.edoc.zsybj.adapter.MyDoctorAdapter;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.MyDoctorEntity;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyDoctorFragment extends BaseFragment {

    MyDoctorAdapter myDoctorAdapter;

    /**
     * Null until the key 1 reply arrives; the click handler indexes it by row position, which is
     * safe because rows exist only once the adapter over this list is set.
     */
    ArrayList<MyDoctorEntity> docMessageEntities;

    EventBus eventBus;

    String userId;

    @InjectAll
    Views v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_doctor,
                container, false);
        Handler_Inject.injectOrther(this, rootView);
        return rootView;
    }

    @InjectInit
    public void init() {

        eventBus = EventBus.getDefault();
        // Empty when no id is stored; the request is still sent with that value.
        userId = SPUtils.get(activity, "baoTongUserId", "").toString().trim();
        if (userId != null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("arg1", userId);
            // Key 1 routes the reply to the list case in `back`; the "2" is sent as the second
            // argument.
            params.put("arg2", "2");
            MyNetUtils.takeParmToNet(1, "myAppDoctors", params, back, activity, true);
        }

        // The listener is attached before any data arrives; it has nothing to fire on until the
        // adapter is set.
        v.my_doc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String docId = docMessageEntities.get(position).getDocId();
                FragmentEntity fragmentEntity = new FragmentEntity();

                Fragment fragment = new DocMessageFragment(docId);
                fragmentEntity.setFragment(fragment);

                // A local lookup of the default bus, the same bus the field holds after init.
                EventBus eventBus = EventBus.getDefault();
                eventBus.post(fragmentEntity);

            }
        });

    }

    AjaxCallBack back = new AjaxCallBack() {

        @Override
        public void callBack(ResponseEntity responseEntity) {

            // Only status 0 is processed; other statuses skip straight to closing the progress
            // dialog.
            switch (responseEntity.getStatus()) {
                case 0:
                    String result = responseEntity.getContentAsString()
                            .toString().trim();

                    // Empty, "null" and "[]" bodies leave the list unset and empty.
                    if (!"".equals(result) && !"null".equals(result) && !"[]".equals(result)) {
                        switch (responseEntity.getKey()) {
                            case 1:
                                docMessageEntities = JSON.parseObject(result,
                                        new TypeReference<ArrayList<MyDoctorEntity>>() {
                                        });
                                // Each reply replaces both the list and the adapter.
                                myDoctorAdapter = new MyDoctorAdapter(docMessageEntities,
                                        activity);
                                v.my_doc_list.setAdapter(myDoctorAdapter);
                                break;
                        }

                    }
                    break;
            }
            // Always runs, so the dialog opened by the request is closed on every reply.
            MyProgressDialogUtil.closeRoundProcessDialog();
        }

        @Override
        public boolean stop() {
            return false;
        }
    };

    /**
     * The injection library routes clicks on R.id.back to this method; any other id reaching it is
     * ignored.
     */
    @InjectMethod({@InjectListener(ids = {R.id.back}
        , listeners = OnClick.class)})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
        }
    }

    /**
     * Filled by field name through the injection in onCreateView.
     */
    class Views {
        ListView my_doc_list;
    }

}
