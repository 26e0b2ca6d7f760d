/*
 * Form for creating or editing a delivery address. The eight-argument constructor stores the
 * values in the fragment arguments, onCreate reads them back, and init picks add or modify mode
 * from status and, in modify mode, fills the inputs. Tapping the region field loads province data
 * from an asset file once in the background, then opens a three-level picker that writes the
 * chosen names into that field. The add and modify buttons read the inputs, check them in a fixed
 * order and send a request with key 0 or 1; the shared callback reports the result, closes the
 * progress dialog and posts the next screen on the EventBus, chosen by isComeFrom.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.RegisterUtils;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;
import cn.taldetia.android.edoc.zsybj.widgets.CityPickerDialog;
import cn.taldetia.android.edoc.zsybj.widgets.Util;
import cn.taldetia.android.edoc.zsybj.widgets.address.City;
import cn.taldetia.android.edoc.zsybj.widgets.address.County;
import cn.taldetia.android.edoc.zsybj.widgets.address.Province;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class AddAddressFragment extends BaseFragment {
    //定义控件的集合
    @InjectAll
    private Views v;
    //地区共信息
    private ArrayList<Province> provinces = new ArrayList<>();
    /**
     * Posting a FragmentEntity on this default bus is how this screen hands the next fragment to
     * whichever subscriber switches screens.
     */
    private EventBus eventBus = EventBus.getDefault();
    //其他设置
    private String userId = null;
    /**
     * These start as the constructor arguments and are overwritten by getText() with the trimmed
     * input text before each submit; addrId is never overwritten that way.
     */
    private String addrName = null;
    private String addrPhone = null;
    private String addrPost = null;
    private String addrMessage = null;
    private String addrPcq = null;
    private String addrId = null;
    /**
     * Expected to be "add" or "modify"; any other value, including null, leaves both buttons and
     * the title as the layout defines them.
     */
    private String status = null;

    /** For the system, which makes the fragment again after a restart; onCreate takes the values back. */
    public AddAddressFragment() {
    }

    /**
     *
     * @param isComeFrom 要跳转去的标志位
     * @param status 表示添加和修改中的哪一个状态中
     * @param addrName 用户姓名
     * @param addrPhone 用户电话
     * @param addrPost  用户邮编
     * @param addrPcq  用户区县,添加地址的时候通过三级联动选择，修改的时候用于显示
     * @param addrMessage 用户详细地址
     * @param addrId 用户地址id
     */
    public AddAddressFragment(String isComeFrom, String status, String addrName, String addrPhone, String addrPost, String addrPcq, String addrMessage, String addrId) {
        // The fields are set directly so the instance is usable at once, and they are also written
        // to the Bundle so onCreate can restore them after the system rebuilds the fragment
        // through the no-argument constructor.
        this.status = status;
        this.addrName = addrName;
        this.addrPhone = addrPhone;
        this.addrPost = addrPost;
        this.addrPcq = addrPcq;
        this.addrMessage = addrMessage;
        this.addrId = addrId;
        this.isComeFrom = isComeFrom;
        Bundle args = new Bundle();
        args.putString("isComeFrom", isComeFrom);
        args.putString("status", status);
        args.putString("addrName", addrName);
        args.putString("addrPhone", addrPhone);
        args.putString("addrPost", addrPost);
        args.putString("addrPcq", addrPcq);
        args.putString("addrMessage", addrMessage);
        args.putString("addrId", addrId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to have been set, as the eight-argument constructor does; every field
        // is reloaded from them, so constructed and restored instances hold the same values.
        isComeFrom = getArguments().getString("isComeFrom");
        status = getArguments().getString("status");
        addrName = getArguments().getString("addrName");
        addrPhone = getArguments().getString("addrPhone");
        addrPost = getArguments().getString("addrPost");
        addrPcq = getArguments().getString("addrPcq");
        addrMessage = getArguments().getString("addrMessage");
        addrId = getArguments().getString("addrId");
    }

    //要跳转去的标志位
    private String isComeFrom;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_add_address, container, false);
        // Binds the Views fields and the annotated click handler against rootView; init and
        // onClick read those fields, so this must happen before they run.
        Handler_Inject.injectOrther(this, rootView);
        return rootView;
    }

    /**
     * 初始化
     */
    @InjectInit
    public void init() {
        // A missing stored id becomes the empty string, which both submit branches reject with a
        // message.
        userId = SPUtils.get(activity, "baoTongUserId", "").toString().trim();
        // For example, status "modify" shows only the modify button, sets the edit title and
        // copies each non-null value into its input; null values leave that input as the layout
        // defines it.
        if (status != null && "add".equals(status)) {
            v.add_address_btn.setVisibility(View.VISIBLE);
            v.modify_address_btn.setVisibility(View.INVISIBLE);
            v.select_doc_title.setText("新建收货地址");
        } else if (status != null && "modify".equals(status)) {
            v.add_address_btn.setVisibility(View.INVISIBLE);
            v.modify_address_btn.setVisibility(View.VISIBLE);
            v.select_doc_title.setText("修改收货地址");

            if (addrPcq != null) {
                v.addr_area.setText(addrPcq);
            }
            if (addrMessage != null) {
                v.addr_message.setText(addrMessage);
            }
            if (addrName != null) {
                v.addr_name.setText(addrName);
            }
            if (addrPhone != null) {
                v.addr_phone.setText(addrPhone);
            }
            if (addrPost != null) {
                v.addr_post.setText(addrPost);
            }

        }
    }

    /**
     * One handler serves all four ids; which action runs depends on the view id.
     */
    @InjectMethod(@InjectListener(ids = {R.id.add_address_btn, R.id.modify_address_btn, R.id.addr_area, R.id.back}, listeners = OnClick.class))
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addr_area:
                // The province list is filled only once; after a load has added entries the picker
                // opens directly, otherwise the task is started and opens the picker itself when
                // it finishes.
                if (provinces.size() > 0) {
                    showAddressDialog();
                } else {
                    // doInBackground does not read the 0 passed here.
                    new InitAreaTask(activity).execute(0);
                }
                break;
            //添加按钮监听
            case R.id.add_address_btn:
                // Refreshes the fields from the inputs so the checks below see the current text.
                getText();
                // Checks run in order and only the first failure is shown; for example, an empty
                // name together with a bad phone number shows only the empty-name message.
                if ("".equals(userId)) {
                    T.show(activity, "获取不到用户注册信息！", 1000);
                } else if ("".equals(addrName)) {
                    T.show(activity, "用户名不能为空！", 1000);
                } else if ("".equals(addrMessage)) {
                    T.show(activity, "详细地址不能为空！", 1000);
                } else if (!RegisterUtils.isMobileNO(addrPhone)) {
                    T.show(activity, "检查手机号！", 1000);
                } else if ("".equals(addrPost)) {
                    T.show(activity, "邮政编码不能为空！", 1000);
                } else if ("".equals(addrPcq) || "省、市、区".equals(addrPcq)) {
                    T.show(activity, "请选择区域地址！", 1000);
                } else {
                    if (!"".equals(userId) && !"".equals(addrName) && !"".equals(addrMessage) && !"".equals(addrPhone) && !"".equals(addrPost) && !"".equals(addrPcq)) {
                        //最后到这边才是真的真正的做添加走网络
                        //封装数据到map集合里面
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        // LinkedHashMap keeps insertion order, so the arguments are sent as arg1
                        // to arg6: detail address, region, user id, name, post code, phone; key 0
                        // on the call below makes the callback report the result as an addition.
                        params.put("arg1", addrMessage);
                        params.put("arg2", addrPcq);
                        params.put("arg3", userId);
                        params.put("arg4", addrName);
                        params.put("arg5", addrPost);
                        params.put("arg6", addrPhone);
                        //串进网络里面要对集合的参数进行设置
                        MyNetUtils.takeParmToNet(0, "addAddress", params, back, activity, false);
                    }
                }
                break;
            // Same checks as adding; here the arguments are ordered differently and also carry the
            // address id.
            case R.id.modify_address_btn://修改
                getText();
                if ("".equals(userId)) {
                    T.show(activity, "获取不到用户注册信息！", 1000);
                } else if ("".equals(addrName)) {
                    T.show(activity, "用户名不能为空！", 1000);
                } else if ("".equals(addrMessage)) {
                    T.show(activity, "详细地址不能为空！", 1000);
                } else if (!RegisterUtils.isMobileNO(addrPhone)) {
                    T.show(activity, "检查手机号！", 1000);
                } else if ("".equals(addrPost)) {
                    T.show(activity, "邮政编码不能为空！", 1000);
                } else if ("".equals(addrPcq) || "省、市、区".equals(addrPcq)) {
                    T.show(activity, "请选择区域地址！", 1000);
                } else {
                    if (!"".equals(addrName) && !"".equals(addrMessage) && !"".equals(addrPhone) && !"".equals(addrPost) && !"".equals(addrPcq)) {
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        // addrId comes from the constructor or the restored arguments, not from
                        // any input, so the update targets the address this screen was opened for.
                        params.put("arg1", addrId);
                        params.put("arg2", addrMessage);
                        params.put("arg3", addrPcq);
                        params.put("arg4", addrName);
                        params.put("arg5", addrPost);
                        params.put("arg6", addrPhone);
                        // User id goes last here, and key 1 on the call below makes the callback
                        // report the result as a modification.
                        params.put("arg7", userId);
                        //串进网络里面要对集合的参数进行设置
                        MyNetUtils.takeParmToNet(1, "updateAddress", params, back, activity, false);
                    }
                }
                break;
            case R.id.back:
                // Leaves the screen without sending anything.
                activity.onBackPressed();
                break;
        }
    }

    /**
     * 获取输入框里面的内容
     */
    private void getText() {
        // Whitespace-only input trims to "", which the checks in onClick reject; the region text
        // is read back from addr_area, which the picker or init filled.
        addrName = v.addr_name.getText().toString().trim();
        addrMessage = v.addr_message.getText().toString().trim();
        addrPhone = v.addr_phone.getText().toString().trim();
        addrPost = v.addr_post.getText().toString().trim();
        addrPcq = v.addr_area.getText().toString().trim();
    }

    /**
     * 联动对话框
     */
    private void showAddressDialog() {
        // The listener joins the picked names with no separator; for example, province A, city B
        // and county C give the field text ABC.
        CityPickerDialog addrPcqPickerDialog =
                new CityPickerDialog(
                        activity,
                        provinces,
                        null,
                        null,
                        null,
                        new CityPickerDialog.onCityPickedListener() {

                            @Override
                            public void onPicked(Province selectProvince, City selectCity, County selectCounty) {
                                StringBuilder address = new StringBuilder();
                                address.append(selectProvince != null ? selectProvince.getAreaName() : "")
                                        .append(selectCity != null ? selectCity.getAreaName() : "")
                                        .append(selectCounty != null ? selectCounty.getAreaName() : "");
                                // The fallback text appears only when the county's name is null or
                                // the string "null"; with no county at all, text is "" and the
                                // province and city names are still written.
                                String text = selectCounty != null ? selectCounty.getAreaName() : "";
                                if (!"null".equals(text) && text != null) {
                                    v.addr_area.setText(address);
                                } else {
                                    v.addr_area.setText("北京市东城区");
                                }
                            }
                        });
        addrPcqPickerDialog.show();

    }

    /**
     * Parses the bundled address.txt into provinces off the UI thread and shows a loading dialog
     * while it runs.
     */
    private class InitAreaTask extends AsyncTask<Integer, Integer, Boolean> {
        Context mContext;
        Dialog progressDialog;

        public InitAreaTask(Context context) {
            mContext = context;
            // The dialog is built here, when the task is created on the UI thread, and shown in
            // onPreExecute before the background work starts.
            progressDialog = Util.createLoadingDialog(mContext, "请稍等...", true, 0);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            // Decides by the list size, not by result, so entries added before a later failure
            // still open the picker.
            if (provinces.size() > 0) {
                showAddressDialog();
            } else {
                T.show(activity, "数据初始化失败", 1000);
            }
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            InputStream in = null;
            try {
                in = mContext.getResources().getAssets().open("address.txt");
                // The buffer is sized by available() and filled by one read; the text is decoded
                // as UTF-8 and parsed as a JSON array whose elements Gson maps to Province
                // objects.
                byte[] bytes = new byte[in
                        .available()];
                in.read(bytes);
                String address = new String(bytes, "UTF-8");
                JSONArray jsonList = new JSONArray(address);
                Gson gson = new Gson();
                for (int i = 0; i < jsonList.length(); i++) {
                    // Each element is parsed on its own, so a bad element is skipped and the rest
                    // still load.
                    try {
                        Province province = gson.fromJson(jsonList.getString(i), Province.class);
                        provinces.add(province);
                    } catch (Exception e) {
                    }
                }
            }catch (Exception e) {
                // Any failure opening the file or parsing the array returns false; provinces keeps
                // whatever was added before it.
                return false;
            }finally {
                // Closing happens in finally on every path, and an error while closing is ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            return true;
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
            // Status 0 means a response arrived; the key is the first argument passed to
            // takeParmToNet, 0 for adding and 1 for modifying, and only the exact body "success"
            // counts as success.
            switch (responseEntity.getStatus()) {
                case 0://网络请求响应正常
                    switch (responseEntity.getKey()) {
                        case 0:
                            String result = responseEntity.getContentAsString();
                            if ("success".equals(result)) {
                                T.show(activity, "添加成功！", 1000);
                            } else {
                                T.show(activity, "添加失败！", 1000);
                            }
                            MyProgressDialogUtil.closeRoundProcessDialog();
                            break;
                        case 1:
                            String modifyResult = responseEntity.getContentAsString();
                            if ("success".equals(modifyResult)) {
                                T.show(activity, "修改成功！", 1000);
                            } else {
                                T.show(activity, "修改失败！", 1000);
                            }
                            MyProgressDialogUtil.closeRoundProcessDialog();
                            break;
                    }
                    //对Fragment赋值，已进行跳转
                    FragmentEntity fragmentEntity = new FragmentEntity();
                    //根据不同的跳转标志位赋值
                    if ("isComeFromDrugShopping".equals(isComeFrom)) {
                        fragmentEntity.setFragment(new DrugShoppingFragment());
                    } else if ("isComeFromPersonalCenter".equals(isComeFrom)) {
                        // Returns to a new address list built with the same origin flag; its init
                        // fetches the list again, so the change shows.
                        fragmentEntity.setFragment(new AddressMangeFragment(isComeFrom));
                    }
                    // The entity is posted after both success and failure, and if isComeFrom
                    // matches neither value it is posted with no fragment set.
                    eventBus.post(fragmentEntity);
                    break;
                case 1://网络请求有问题
                    // On a failed request nothing is posted, so the user stays on this form.
                    MyProgressDialogUtil.closeRoundProcessDialog();
                    T.show(activity, "获取信息失败！", 1000);
                    break;

            }
            // Closes the progress dialog once more on every path, including status values that no
            // case handles.
            MyProgressDialogUtil.closeRoundProcessDialog();
        }
    };

    /**
     * Field names match the view ids handled in onClick; Handler_Inject fills them from the
     * inflated layout.
     */
    class Views {
        TextView add_address_btn;
        TextView modify_address_btn;
        TextView select_doc_title;
        EditText addr_name;
        EditText addr_phone;
        EditText addr_post;
        EditText addr_message;
        EditText addr_area;
    }

}
