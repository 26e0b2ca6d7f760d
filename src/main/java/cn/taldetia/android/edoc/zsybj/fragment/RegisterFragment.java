/*
 * Drives the phone registration screen: a one-minute button for requesting an SMS code, local
 * checks of the form, then a two-step server exchange that first verifies the code and then
 * registers the device. All three requests share the callback back, which tells them apart by the
 * key passed first to MyNetUtils.takeParmToNet: 1 for the SMS request, 2 for code verification and
 * 0 for registration. A verified code (key 2) itself sends the key 0 request. A successful
 * registration saves the user id, phone, password and fixed status and identity values through
 * SPUtils, then posts a MainFragment on the EventBus. While the view is shown, a worker thread
 * swaps the background between two drawables each second; init starts it and onPause stops it
 * through the isFail flag.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.activity.MainActivity;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.utils.DownTimer;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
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

public class RegisterFragment extends BaseFragment {
    @InjectAll
    Views v;
    /**
     * Posting a FragmentEntity on this default bus is how the screen moves to the main or logon
     * fragment.
     */
    EventBus eventBus = EventBus.getDefault();
    /**
     * A new timer is made on every press of the code button, but it only starts when the phone
     * number passes the format check.
     */
    private DownTimer timer;
    /**
     * These hold the trimmed form values as last read by getEtContent. click refreshes them first,
     * so the callback works with the values from the latest press, and the registration branch
     * reads them once more.
     */
    private String phoneNumber;
    private String passwordText;
    private String passwordTextCfm;
    private String confirmCode;

    /**
     * Builds the fragment with no arguments; everything else is set up later by init.
     */
    public static RegisterFragment newInstance() {
        RegisterFragment register = new RegisterFragment();
        return register;
    }

    /**
     * Handler_Inject fills the fields of v from rootView and binds the click listeners declared in
     * Views, so v holds no views until this has run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register, container, false);
        Handler_Inject.injectOrther(this, rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        // Setting isFail ends the background loop after its current pass. The consult phone view
        // that init hid on the main activity is shown again, which keeps the two calls paired.
        super.onPause();
        isFail = true;
        MainActivity.v.consult_phone.setVisibility(View.VISIBLE);
    }

    /**
     * 包含的组件
     */
    class Views {
        private LinearLayout register_layout;
        private EditText edit_register_phone;
        private EditText edit_register_password;
        private EditText edit_register_passwordCfm;
        private EditText confirm_code;
        /**
         * Each annotated view sends its clicks to click(View), which tells them apart by view id.
         */
        @InjectBinder(listeners = OnClick.class, method = "click")
        private TextView btn_register;
        @InjectBinder(listeners = OnClick.class, method = "click")
        private TextView phone_confirm_code;
        @InjectBinder(listeners = OnClick.class, method = "click")
        private TextView register_logon;
    }

    /**
     * A new worker is made by each init call, and it ends on its own once isFail is true.
     */
    private Thread thread;
    /**
     * Holds which background comes next: 1 shows login2 and switches to 0, while 0 shows login1
     * and switches to 1. init does not reset it, so a restarted loop carries on from where the
     * last one stopped.
     */
    private int index = 1;
    /**
     * Volatile because onPause writes it on the main thread while the worker thread reads it in
     * its loop condition.
     */
    private volatile boolean isFail = false;

    /**
     * 初始化数据
     */
    @InjectInit
    public void init() {
        // The view is hidden here and shown again in onPause. The background starts at login1 to
        // match index 1, whose first tick switches to login2.
        MainActivity.v.consult_phone.setVisibility(View.GONE);
        v.register_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.login1));
        // Cleared before the new worker starts, because a flag left true by an earlier onPause
        // would end the new loop at once.
        isFail = false;
        thread = new Thread(r);
        thread.start();
    }

    // 每秒切换一次背景图，直到页面暂停
    private Runnable r = new Runnable() {
        @Override
        public void run() {
            // Each pass sleeps one second, then posts the drawable change to the UI thread, since
            // views may only be touched there. The flag is read only before the sleep, so one more
            // change can follow onPause.
            while (!isFail) {
                try {
                    Thread.sleep(1000);
                    if (index == 1) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                v.register_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.login2));
                            }
                        });
                        index = 0;
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                v.register_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.login1));
                            }
                        });
                        index = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Reads all four inputs with surrounding spaces trimmed. An empty field gives "", which the
     * equals checks in click and back compare against.
     */
    public void getEtContent() {
        phoneNumber = v.edit_register_phone.getText().toString().trim();
        passwordText = v.edit_register_password.getText().toString().trim();
        passwordTextCfm = v.edit_register_passwordCfm.getText().toString().trim();
        confirmCode = v.confirm_code.getText().toString().trim();
    }

    /**
     * 处理注册、短信验证码和校验的返回结果
     */
    AjaxCallBack back = new AjaxCallBack() {

        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity responseEntity) {
            // Status 0 carries a body and status 1 shows a failure toast. A status-0 body that is
            // empty, "null" or "[]" is dropped without a message.
            switch (responseEntity.getStatus()) {
                case 0:
                    String result = responseEntity.getContentAsString();
                    if (!"".equals(result) && !"null".equals(result) && !"[]".equals(result)) {
                        // The key is the first argument given to takeParmToNet, so 0, 1 and 2
                        // match the register, SMS and verify requests.
                        switch (responseEntity.getKey()) {
                            case 0:// 注册
                                // A body such as "success42" means the account was registered, and
                                // the text after the prefix, here "42", is kept as the user id.
                                // The fields are read again so that the saved phone and password
                                // are what the form holds now.
                                if (result.contains("success")) {
                                    getEtContent();
                                    String userId = result.substring("success".length());
                                    // spu存入
                                    SPUtils.put(activity, "baoTongUserId", userId);
                                    SPUtils.put(activity, "baoTongUserPhone", phoneNumber);
                                    SPUtils.put(activity, "baoTongUserpPassword", passwordText);
                                    SPUtils.put(activity, "status", "success");
                                    // Every account made here is stored with identity "4" and
                                    // status "success".
                                    SPUtils.put(activity, "baoTongIdentity", "4");
                                    FragmentEntity fragmentEntity = new FragmentEntity();
                                    fragmentEntity.setFragment(new MainFragment());
                                    // Once the data is saved, posting a MainFragment moves away
                                    // from this screen.
                                    eventBus.post(fragmentEntity);
                                } else {
                                    // "Registered" means the phone already has an account; any
                                    // other body counts as a failed registration.
                                    if ("Registered".equals(result)) {
                                        T.show(activity, "已经注册,请登录", 1000);
                                    } else {
                                        T.show(activity, "注册失败,请重新注册", 1000);
                                    }
                                }
                                break;
                            case 1://短信
                                // The reply content is not examined here; any non-empty reply just
                                // tells the user the SMS is on its way.
                                T.show(activity, "等待接受短信", 1000);
                                break;
                            case 2://校验
                                // Only the exact body "true" counts as a correct code. The phone
                                // format and the password match are checked again on the values
                                // from the last click, and if either fails, no request is sent and
                                // nothing is shown.
                                if ("true".equals(result)) {
                                    // 校验手机号
                                    if (RegisterUtils.isMobileNO(phoneNumber) && passwordText.equals(passwordTextCfm)) {
                                        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                                        params.put("arg1", phoneNumber);
                                        params.put("arg2", passwordText);
                                        // The registration request reuses this same callback with
                                        // key 0, so its reply comes back through case 0 above.
                                        MyNetUtils.takeParmToNet(0, "deviceReg", params,
                                                back, activity, false);
                                    }
                                } else {
                                    T.show(activity, "验证码有误！", 1000);
                                }
                                break;
                        }
                    }

                    break;
                case 1:
                    T.show(activity, "获取信息失败！", 1000);
                    break;
            }
            // Runs for every status and key, so the dialog is closed even when case 2 has just
            // sent the registration request.
            MyProgressDialogUtil.closeRoundProcessDialog();
        }
    };

    /**
     * 获取验证码、注册、跳转登录
     */
    public void click(View view) {
        // Fields are read on every click so that each branch works with the current form.
        // fragmentEntity is only used by the logon branch.
        FragmentEntity fragmentEntity = new FragmentEntity();
        getEtContent();
        switch (view.getId()) {
            case R.id.phone_confirm_code:
                // 倒计时按钮 1分钟
                timer = new DownTimer();
                // The timer runs 60000 ms in total with one tick per second. onInterval shows
                // whole seconds through integer division, so 59000 ms remaining reads "59秒".
                timer.setTotalTime(1000 * 60);
                timer.setIntervalTime(1000);
                timer.setTimerLiener(new DownTimer.TimeListener() {

                    @Override
                    public void onInterval(long remainTime) {
                        // 设置间隔时显示的样式
                        v.phone_confirm_code.setClickable(false);
                        // The button stays unclickable for the whole countdown, so no second code
                        // request can be sent until onFinish restores it.
                        v.phone_confirm_code.setBackgroundColor(activity.getResources().getColor(R.color.first_dpt_list_bg));
                        v.phone_confirm_code.setText(remainTime / 1000 + "秒");
                    }

                    @Override
                    public void onFinish() {
                        // 设置完成时显示的样式
                        v.phone_confirm_code.setText("获取验证码");
                        v.phone_confirm_code.setClickable(true);
                        v.phone_confirm_code.setBackgroundResource(R.drawable.main_function_first_color);
                        // Padding is set again after setBackgroundResource because setting a
                        // drawable background can replace the view's padding with the drawable's
                        // own.
                        v.phone_confirm_code.setPadding(10, 10, 10, 10);
                    }
                });
                getEtContent();
                // The countdown and the request start only for a number that
                // RegisterUtils.isMobileNO accepts. Otherwise a hint toast is shown and the button
                // stays clickable.
                if (!"".equals(phoneNumber) && RegisterUtils.isMobileNO(phoneNumber)) {
                    timer.start();
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("arg1", phoneNumber);
                    // Key 1 routes the reply to the SMS branch of the callback.
                    MyNetUtils.takeParmToNet(1, "sendMSMValidateCode", params, back, activity, true);
                } else {
                    T.show(activity, "检测手机号", 1000);
                }
                break;
            case R.id.register_logon:
                fragmentEntity.setFragment(new LogonFragment());
                eventBus.post(fragmentEntity);
                break;
            // The checks run in order: phone format, password format, confirmation match, then a
            // non-empty code. The first one that fails shows its toast and stops. Registration
            // itself waits for the reply to the verification request sent here.
            case R.id.btn_register:
                // 校验手机号
                if (!RegisterUtils.isMobileNO(phoneNumber)) {
                    T.show(getActivity(), "请检查手机的号", Toast.LENGTH_SHORT);
                } else {
                    if (!RegisterUtils.ispassword(passwordText)) {
                        T.show(getActivity(), "密码为6位字母数字下划线", Toast.LENGTH_SHORT);
                    } else {
                        if (!passwordText.equals(passwordTextCfm)) {
                            T.show(getActivity(), "密码确认失败", Toast.LENGTH_SHORT);
                        } else {
                            if ("".equals(confirmCode)) {
                                T.show(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT);
                            } else {
                                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                                params.put("arg1", phoneNumber);
                                params.put("arg2", confirmCode);
                                // Only the phone and code go out here; the password is sent later
                                // by the callback once the code is confirmed.
                                MyNetUtils.takeParmToNet(2, "validateCode", params, back, activity, true);
                            }
                        }
                    }
                }
                break;
        }
    }
}
