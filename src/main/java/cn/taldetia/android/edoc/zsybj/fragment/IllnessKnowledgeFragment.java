/*
 * Loads the article list in a background task, groups it by each entry's type and shows one radio
 * button per group above a list of titles. knowMap holds the groups plus a "全部" entry with the
 * whole list. knowledgeEntities is always the list behind the current adapter, so item taps
 * resolve positions against it. Checking a button swaps in that group's adapter and records its
 * index in currentCheced, and tapping a title posts a FragmentEntity carrying a
 * KnowledgeContentFragment for that article. When init runs again after a successful load, the
 * list and buttons are rebuilt from knowMap without a new request.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.adapter.KnowlegeTitleAdapter;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.KnowledgeEntity;
import cn.taldetia.android.edoc.zsybj.utils.NetUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IllnessKnowledgeFragment extends BaseFragment {

    @InjectAll
    Views v;
    private List<KnowledgeEntity> knowledgeEntities;
    /**
     * Keys are group names and become the button labels. A HashMap keeps no fixed key order, so
     * the buttons follow its iteration order.
     */
    private Map<String, List<KnowledgeEntity>> knowMap;
    KnowlegeTitleAdapter knowlegeTitleAdapter;

    /**
     * Index of the checked button in knowMap's key order, kept so that a rebuilt view checks the
     * same group again.
     */
    private int currentCheced = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_illness_knowledge, container, false);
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
        // A null list means no load has succeeded yet, so the map is reset and fetched again. A
        // failed fetch leaves the list null, and the next init retries.
        if (knowledgeEntities == null) {
            knowMap = new HashMap<>();
            if (NetUtils.isConnected(activity)) {
                KonwledgeTitleAsync Konwledge
                        = new KonwledgeTitleAsync(activity);
                Konwledge.execute();
            } else {
                T.show(activity, "请检查网络", 1000);
            }
        } else {
            // the chosen button's category: the buttons follow the map's key order
            knowledgeEntities = knowMap.get(new ArrayList<>(knowMap.keySet()).get(currentCheced));
            knowlegeTitleAdapter = new KnowlegeTitleAdapter(activity,
                    knowledgeEntities);
            v.knowlege_list.setAdapter(knowlegeTitleAdapter);
            addItemView2();
        }

        // Set in both branches. Positions index knowledgeEntities, which matches the adapter on
        // screen.
        v.knowlege_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (knowledgeEntities != null) {
                    String titleId = knowledgeEntities.get(position).getId();
                    String contentTitle = knowledgeEntities.get(position).getTitle();
                    FragmentEntity fragmentEntity = new FragmentEntity();
                    Fragment fragment = new KnowledgeContentFragment(titleId, contentTitle);
                    fragmentEntity.setFragment(fragment);
                    EventBus eventBus = EventBus.getDefault();
                    eventBus.post(fragmentEntity);
                }
            }
        });
    }

    private void addItemView2() {
        Set<String> set = knowMap.keySet();
        Iterator<String> iterator = set.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            // One button is made per key. RadioGroup gives an id to each child added without one,
            // which lets the check listener find the button by id.
            RadioButton rb = new RadioButton(activity);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            /**
             * 设置边距
             */
            lp.setMargins(0, 0, 0, 0);
            rb.setLayoutParams(lp);
            /**
             * 设置内容
             */
            rb.setPadding(24, 12, 24, 12);
            rb.setTextSize(18);
            rb.setText(iterator.next().toString());
            // The tag is the key's position, so the third key gets 2. It is the value
            // currentCheced stores and that getChildAt and the lookup in init rely on.
            rb.setTag(i++);

            rb.setButtonDrawable(android.R.color.transparent);
            rb.setBackgroundResource(R.drawable.app_commons_button_style);

            v.knowlege_radio_layout.addView(rb);
        }

        //通过RadioGroup.setOnCheckedChangeListener事件监听来获取改变后的值
        v.knowlege_radio_layout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                //获得该单选组中所选中项的值
                RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                if (null != rb) {
                    // The button's label is the map key, so its text doubles as the lookup.
                    knowledgeEntities = knowMap.get(rb.getText().toString());
                    currentCheced = (int) rb.getTag();
                    knowlegeTitleAdapter = new KnowlegeTitleAdapter(activity,
                            knowMap.get(rb.getText().toString()));
                    v.knowlege_list.setAdapter(knowlegeTitleAdapter);
                }
            }
        });

        // getChildAt returns null when the index is past the last child, for example with an empty
        // map, and then nothing is checked.
        RadioButton rdb = (RadioButton) v.knowlege_radio_layout.getChildAt(currentCheced);
        if (rdb != null) {
            rdb.setChecked(true);
        }
    }

    /**
     * 获取文章列表
     */
    class KonwledgeTitleAsync extends AsyncTask<String, Integer, String> {
        private String returnString = null;
        private Context context;

        public KonwledgeTitleAsync(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs the blocking web-service call off the main thread; its result reaches
            // onPostExecute on the main thread.
            returnString = FastHttp.webServer(Conf.getMainURL(),
                    "getKnowledges").getContentAsString();

            return returnString;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                Type listType = new TypeToken<ArrayList<KnowledgeEntity>>() {
                }.getType();
                Gson gson = new Gson();
                List<KnowledgeEntity> tempEntity = gson.fromJson(s, listType);

                // For entries of types A, B, A, the map ends up as 全部 with 3, A with 2 and B with
                // 1, which gives three buttons.
                knowMap.put("全部", tempEntity);

                for (KnowledgeEntity e : tempEntity) {
                    String temp = e.getType();
                    if (knowMap.containsKey(temp)) {
                        knowMap.get(temp).add(e);
                    } else {
                        List<KnowledgeEntity> listTemp = new ArrayList<>();
                        listTemp.add(e);
                        knowMap.put(temp, listTemp);
                    }
                }
                // The whole list is shown first. addItemView2 then checks button currentCheced,
                // and that button's listener replaces the list with its own group.
                knowledgeEntities = knowMap.get("全部");

                knowlegeTitleAdapter = new KnowlegeTitleAdapter(activity,
                        knowledgeEntities);
                v.knowlege_list.setAdapter(knowlegeTitleAdapter);
                addItemView2();
            } else {
                // On a null reply knowledgeEntities stays null, so the next init tries again.
                T.show(context, "获取文章列表失败！", 1000);
            }
        }
    }

    class Views {
        ListView knowlege_list;
        RadioGroup knowlege_radio_layout;

    }
}
