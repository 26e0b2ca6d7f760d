/*
 * Runs a phone-based password reset in three server calls that share one callback. Tapping the
 * code button checks the phone number, starts a 60-second countdown on that button and asks for an
 * SMS code (request key 0). Tapping the modify button sends the phone and the typed code for
 * checking (key 2). When that check answers "true" and the new password passes RegisterUtils, the
 * callback itself sends updatePassword (key 3). A success reply then posts a FragmentEntity
 * carrying a LogonFragment on the EventBus, and init prefills the phone field from the stored
 * "baoTongUserPhone" value.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.utils.DownTimer;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.RegisterUtils;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;

import java.util.LinkedHashMap;

public class ForgetPasswordFragment extends BaseFragment {
    /**
     * Replaced by a new DownTimer on every tap of the code button, but only started when the phone
     * number passes the check.
     */
    private DownTimer timer;

    EventBus eventBus = EventBus.getDefault();

    @InjectAll
    Views v;
    private String password;
    private String phone;
    private String modify_pswd;
    private String smsCode;

    private String smsCodeString = null;

    /**
     * Handles the replies to all three requests. The key passed as the first argument of
     * MyNetUtils.takeParmToNet comes back as responseEntity.getKey(), and that key picks the
     * branch below.
     */
    AjaxCallBack back = new AjaxCallBack() {
        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity responseEntity) {

            // Only status 0 is handled; any other status just falls through to closing the
            // progress dialog.
            switch (responseEntity.getStatus()) {
                case 0:
                    String result = responseEntity.getContentAsString();
                    // Bodies that are empty, the text "null" or "[]" are dropped with no message,
                    // whatever the key.
                    if (!"".equals(result) && !"null".equals(result) && !"[]".equals(result)) {
                        switch (responseEntity.getKey()) {
                            case 0:
                                T.show(activity, "等待接受短信", 1000);
                                break;
                            case 2:
                                // Phone and new password are read from the fields when the reply
                                // arrives, so they are the values on screen then, not the ones
                                // sent with the code.
                                phone = v.forget_password_phone.getText().toString().trim();
                                modify_pswd = v.modify_pswd.getText().toString().trim();

                                // The password is checked before the server's verdict, so an
                                // invalid new password stops here even when the code was right,
                                // and no update is sent.
                                if (!RegisterUtils.ispassword(modify_pswd)) {
                                    T.show(getActivity(), "密码为4到15位字母数字下划线", Toast.LENGTH_SHORT);
                                    break;
                                }

                                if ("true".equals(result)) {
                                    if (RegisterUtils.isMobileNO(phone)
                                            && RegisterUtils.ispassword(modify_pswd)) {
                                        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                                        params.put("arg1", phone);
                                        params.put("arg2", modify_pswd);

                                        // Sent from inside the callback with the same callback
                                        // object, so its reply returns here under key 3.
                                        MyNetUtils.takeParmToNet(3, "updatePassword", params, back, activity, false);
                                    }
                                } else {
                                    T.show(activity, "验证码有误！", 1000);
                                }
                                break;
                            case 3:
                                // Any body containing "ok" counts as success and exactly "no"
                                // means the number is unregistered; everything else is treated as
                                // a failure.
                                if (result.contains("ok")) {
                                    T.show(activity, "修改成功", 1000);
                                    FragmentEntity fragmentEntity = new FragmentEntity();
                                    fragmentEntity.setFragment(new LogonFragment());
                                    // Subscribers to FragmentEntity receive the LogonFragment;
                                    // this fragment does not switch screens itself.
                                    eventBus.post(fragmentEntity);
                                } else if ("no".equals(result)) {
                                    T.show(activity, "该手机未注册", 1000);
                                } else {
                                    T.show(activity, "修改失败", 1000);
                                }
                                break;
                        }

                    }
                    break;

                default:
                    break;
            }
            // Runs after every reply, including unhandled statuses and dropped bodies.
            MyProgressDialogUtil.closeRoundProcessDialog();

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forget_password, container, false);
        // Binds the annotated v fields and the click method against the inflated layout. Every
        // handler below reads v, so this must happen before the view is returned.
        Handler_Inject.injectOrther(this, rootView);
        return rootView;
    }

    @InjectMethod(@InjectListener(
            ids = {R.id.back, R.id.phone_confirm_code, R.id.modify_pswd_btn},
            listeners = OnClick.class
    )
    )
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.phone_confirm_code:
                // With 60000 ms in total and 1000 ms steps, onInterval gets for example remainTime
                // 45000 and shows "45秒". The button stays unclickable until onFinish restores its
                // text, clickability, background and padding.
                timer = new DownTimer();
                timer.setTotalTime(60000);
                timer.setIntervalTime(1000);
                timer.setTimerLiener(new DownTimer.TimeListener() {


                    @Override
                    public void onFinish() {
                        v.phone_confirm_code.setText("获取验证码");
                        v.phone_confirm_code.setClickable(true);
                        v.phone_confirm_code.setBackgroundResource(R.drawable.main_function_first_color);
                        v.phone_confirm_code.setPadding(10, 10, 10, 10);
                    }

                    @Override
                    public void onInterval(long remainTime) {
                        v.phone_confirm_code.setClickable(false);
                        v.phone_confirm_code.setBackgroundColor(activity.getResources().getColor(R.color.first_dpt_list_bg));
                        v.phone_confirm_code.setText((remainTime) / 1000 + "秒");
                    }
                });
                phone = v.forget_password_phone.getText().toString().trim();
                // An empty or malformed number shows a toast and starts neither the countdown nor
                // the request.
                if (!"".equals(phone) && RegisterUtils.isMobileNO(phone)) {
                    timer.start();
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("arg1", phone);

                    MyNetUtils.takeParmToNet(0, "sendMSMValidateCode", params, back, activity, true);

                } else {
                    T.show(activity, "检测手机号", 1000);
                }
                break;
            case R.id.modify_pswd_btn:
                phone = v.forget_password_phone.getText().toString().trim();

                smsCode = v.sms_code.getText().toString().trim();

                // Only a non-empty code is sent, and an empty one does nothing. The phone number
                // is not rechecked here.
                if (!"".equals(smsCode)) {
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("arg1", phone);
                    params.put("arg2", smsCode);

                    MyNetUtils.takeParmToNet(2, "validateCode", params, back, activity, false);

                }
                break;
        }
    }

    @InjectInit
    public void init() {
        // The default "" keeps toString from failing when nothing is stored, and an empty value
        // leaves the field as it is.
        String obj = SPUtils.get(activity, "baoTongUserPhone", "").toString().trim();
        if (!"".equals(obj)) {
            v.forget_password_phone.setText(obj);
        }
    }

    class Views {
        EditText forget_password_phone, modify_pswd, sms_code;
        TextView phone_confirm_code;
    }
}
