/*
 * Shows the user's saved delivery addresses and opens the address form to add or edit one. init
 * requests the list for the stored user id with key 0, and the callback parses the JSON array into
 * AddressEntity objects, binds them to the list and sets a click listener. Clicking an item opens
 * AddAddressFragment in modify mode with that entry's values; the add button opens it in add mode.
 * Both open the form by posting a FragmentEntity on the EventBus, and both pass isComeFrom on so
 * the form can choose where to return.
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
import cn.taldetia.android.edoc.zsybj.adapter.AddressMangeAdapter;
import cn.taldetia.android.edoc.zsybj.event.entity.AddressEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;
import cn.taldetia.android.edoc.zsybj.widgets.address.Province;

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
import java.util.List;

public class AddressMangeFragment extends BaseFragment {


    //定义控件的集合
    @InjectAll
    Views v;
    //地区共信息
    private ArrayList<Province> provinces = new ArrayList<>();
    EventBus eventBus = EventBus.getDefault();
    //其他设置
    private String userId = null;
    /**
     * Replaced on each successful load; the click listener reads it by position at click time, so
     * it always sees the latest list.
     */
    private List<AddressEntity> addressEntities;
    private AddressMangeAdapter addressMangeAdapter;
    /**
     * Set only by an item click; before any click they are all null, which is what the add button
     * passes on.
     */
    private String addrName = null;
    private String addrPhone = null;
    private String addrPost = null;
    private String addrMessage = null;
    private String addrPcq = null;
    private String addrId = null;
    private int netVersionCode;


    //要跳转去的标志位
    private String isComeFrom;

    /** For the system, which makes the fragment again after a restart; onCreate takes the values back. */
    public AddressMangeFragment() {
    }

    /**
     * The flag is stored both in the field and in the arguments, so onCreate can restore it after
     * the system rebuilds the fragment.
     */
    public AddressMangeFragment(String isComeFrom) {
        this.isComeFrom = isComeFrom;

        Bundle args = new Bundle();
        args.putString("isComeFrom", isComeFrom);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to have been set, as the one-argument constructor does.
        isComeFrom = getArguments().getString("isComeFrom");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_address_mange, container, false);
        // Binds the Views list and the annotated click handler before init runs against them.
        Handler_Inject.injectOrther(this, rootView);
        return rootView;
    }

    /**
     * 初始化
     */
    @InjectInit
    public void init() {
        //获取存在于SharedPreferences中的用户id
        userId = SPUtils.get(activity, "baoTongUserId", "").toString().trim();
        // The request is sent even when no user id is stored, with arg1 set to "".
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("arg1", userId);
        //串进网络里面要对集合的参数进行设置
        MyNetUtils.takeParmToNet(0, "getAddress", params, back, activity, false);


    }

    @InjectMethod(@InjectListener(ids = {R.id.add_address_btn, R.id.back}, listeners = OnClick.class))
    public void onClick(View view) {
        FragmentEntity fragmentEntity = new FragmentEntity();
        switch (view.getId()) {
            //添加地址
            case R.id.add_address_btn:
                // AddAddressFragment in add mode does not fill its inputs from these values, and
                // its getText() replaces them before any submit.
                Fragment fragment = new AddAddressFragment(isComeFrom, "add", addrName, addrPhone, addrPost, addrPcq, addrMessage, addrId);
                fragmentEntity.setFragment(fragment);
                eventBus.post(fragmentEntity);
                break;
            case R.id.back:
                // Leaves the screen.
                activity.onBackPressed();
                break;
        }

    }

    /**
     * 网络请求对象
     */
    AjaxCallBack back = new AjaxCallBack() {
        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity responseEntity) {
            switch (responseEntity.getStatus()) {
                case 0://网络请求响应正常
                    String result = responseEntity.getContentAsString();
                    // The bodies "", "null" and "[]" count as no addresses: no adapter or listener
                    // is set, so on the first load the list stays empty.
                    if (!"".equals(result) && !"null".equals(result) && !"[]".equals(result)) {
                        // Only key 0, the list request from init, is handled; other keys are
                        // ignored.
                        switch (responseEntity.getKey()) {
                            case 0:
                                // The anonymous TypeReference subclass keeps the generic type
                                // List<AddressEntity>, so fastjson builds AddressEntity elements
                                // rather than plain maps.
                                addressEntities = JSON.parseObject(result, new TypeReference<List<AddressEntity>>() {
                                });
                                addressMangeAdapter = new AddressMangeAdapter(activity, addressEntities);
                                v.address_mange_list.setAdapter(addressMangeAdapter);
                                v.address_mange_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        addrName = addressEntities.get(position).getUserName();
                                        addrPhone = addressEntities.get(position).getUserPhone();
                                        addrPost = addressEntities.get(position).getPostCode();
                                        addrPcq = addressEntities.get(position).getPcq();
                                        addrMessage = addressEntities.get(position).getAddress();
                                        // The id goes with the other values so the form's update
                                        // request names this address.
                                        addrId = addressEntities.get(position).getId();
                                        FragmentEntity fragmentEntity = new FragmentEntity();
                                        Fragment fragment = new AddAddressFragment(isComeFrom, "modify", addrName, addrPhone, addrPost, addrPcq, addrMessage, addrId);
                                        fragmentEntity.setFragment(fragment);
                                        eventBus.post(fragmentEntity);
                                    }
                                });
                                break;
                        }
                    }
                    break;
                case 1://网络请求有问题
                    // On failure the current list, if any, is left as it was.
                    T.show(activity, "获取信息失败", 1000);
                    break;

            }
            // The progress dialog is closed for every status.
            MyProgressDialogUtil.closeRoundProcessDialog();
        }
    };


    /**
     * The field name matches the list view id in the layout; Handler_Inject fills it.
     */
    class Views {
        ListView address_mange_list;
    }

}
