/*
 * Runs the phone-and-password sign-in screen: click checks the two inputs and sends them as arg1
 * and arg2 of a "devicelogon" request, and the shared callback back reads the text reply. On a
 * reply containing "success", it splits out a user id and an identity character, saves them with
 * the entered phone and password through SPUtils, sets the id as the JPush alias and posts a
 * FragmentEntity holding a MainFragment on eventBus. The register and forgot-password buttons post
 * their own fragments the same way. init prefills the phone saved by an earlier sign-in and hides
 * MainActivity's consult_phone view, which onPause shows again.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.activity.MainActivity;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.NetUtils;
import cn.taldetia.android.edoc.zsybj.utils.RegisterUtils;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;

import java.util.LinkedHashMap;

public class LogonFragment extends BaseFragment {
    EventBus eventBus = EventBus.getDefault();
    /**
     * Only status 0 with key 0 and status 1 are acted on; any other status or key skips straight
     * to closing the progress dialog.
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
                    switch (responseEntity.getKey()) {
                        case 0:
                            String result = responseEntity.getContentAsString().toString().trim();
                            if (result != null && !"".equals(result)) {
                                if (result.contains("success")) {
                                    // The id is everything after the leading "success" except the
                                    // last character, which is kept as the identity; e.g.
                                    // "success1052" gives id "105" and identity "2".
                                    String id = result.substring("success".length(), result.length() - 1);//用户id
                                    String identity = result.substring(result.length() - 1);//判断身份
                                    // Phone and password are read again from the input fields when
                                    // the reply arrives, not taken from the request that was sent.
                                    String phoneString = v.logon_phone.getText().toString().trim();
                                    String passweorString = v.logon_password.getText().toString().trim();
                                    // init reads baoTongUserPhone back later to fill in the phone
                                    // field.
                                    SPUtils.put(activity, "baoTongUserId", id);
                                    SPUtils.put(activity, "status", "success");
                                    SPUtils.put(activity, "baoTongUserPhone", phoneString);
                                    SPUtils.put(activity, "baoTongUserpPassword", passweorString);
                                    SPUtils.put(activity, "baoTongIdentity", identity);
                                    //极光推送别名设置
                                    JPushInterface.setAlias(getActivity(), id, null);


                                    // Moving to the main screen is done only by posting on the
                                    // default EventBus, the same way click opens the register and
                                    // forgot-password screens.
                                    FragmentEntity fragmentEntity = new FragmentEntity();
                                    fragmentEntity.setFragment(new MainFragment());
                                    eventBus.post(fragmentEntity);

                                } else if ("fail".equals(result)) {
                                    T.show(activity, "登录失败，请检查用户名或密码", 1000);
                                } else {
                                    T.show(activity, "登录失败，请检查网络", 1000);
                                }

                            } else {
                                T.show(activity, "登录失败，请联系管理员", 1000);
                            }

                            break;

                    }
                    break;
                case 1:
                    T.show(activity, "获取信息失败！", 1000);
                    break;
            }
            // Runs after either branch and after unmatched statuses, so the dialog is closed
            // whenever a response reaches this callback.
            MyProgressDialogUtil.closeRoundProcessDialog();
        }
    };

    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_logon, container, false);
        // Fills the fields of v from rootView and wires the annotated views to click before the
        // view is returned.
        Handler_Inject.injectOrther(this, rootView);
        return rootView;
    }


    @InjectInit
    public void init() {
        // consult_phone stays hidden while this screen is active; onPause makes it visible again.
        MainActivity.v.consult_phone.setVisibility(View.GONE);
        String saveedPhone = SPUtils.get(activity, "baoTongUserPhone", "").toString().trim();
        if (!"".equals(saveedPhone)) {
            v.logon_phone.setText(saveedPhone);
        }
    }

    /**
     * The three annotated views are the ones whose ids click switches on; both EditText fields
     * have no listener and are only read.
     */
    class Views {
        @InjectBinder(listeners = {OnClick.class}, method = "click")
        private TextView logon_register;//跳到注册页

        @InjectBinder(listeners = {OnClick.class}, method = "click")
        private TextView forget_password_btn;//跳到修改密码页


        private EditText logon_phone;//输入的手机号
        private EditText logon_password;//输入的密码

        @InjectBinder(listeners = {OnClick.class}, method = "click")
        private TextView logon_btn;


    }

    @InjectAll
    Views v;

    public void click(View view) {
        // Both inputs are read on every click, including the two navigation buttons that do not
        // use them.
        String phoneString = v.logon_phone.getText().toString().trim();
        String passwordString = v.logon_password.getText().toString().trim();
        switch (view.getId()) {
            case R.id.logon_register:
                FragmentEntity fragmentEntity = new FragmentEntity();
                fragmentEntity.setFragment(new RegisterFragment());
                eventBus.post(fragmentEntity);
                break;
            case R.id.forget_password_btn:
                FragmentEntity forgetentity = new FragmentEntity();
                forgetentity.setFragment(new ForgetPasswordFragment());
                eventBus.post(forgetentity);
                break;
            case R.id.logon_btn:
                // The phone is checked before the password, and the first failed check shows its
                // toast and returns without sending anything; the password toast gives the rule as
                // 4 to 15 letters, digits or underscores.
                if (!RegisterUtils.isMobileNO(phoneString)) {
                    T.show(getActivity(), "请检查手机号", 1000);

                    return;
                }
                if (!RegisterUtils.ispassword(passwordString)) {
                    T.show(getActivity(), "密码为4到15位字母数字下划线", 1000);
                    return;
                }
                if (NetUtils.isConnected(getContext())) {
                    // LinkedHashMap keeps the insertion order, so arg1 (phone) comes before arg2
                    // (password).
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("arg1", phoneString);
                    params.put("arg2", passwordString);
                    // The reply is handled by back, whose only handled key is 0.
                    MyNetUtils.takeParmToNet(0, "devicelogon", params, back, activity, false);

                } else {
                    T.show(getContext(), "连接失败,请检查网络", 1000);
                }
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the view that init hid, so it reappears when leaving this screen.
        MainActivity.v.consult_phone.setVisibility(View.VISIBLE);
    }
}
