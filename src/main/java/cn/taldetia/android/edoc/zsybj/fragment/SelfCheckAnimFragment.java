/*
 * Shows an animated intro screen for the self check. A worker thread cycles the background through
 * six drawables, one every 300 ms, and two buttons either go back or open the self check itself.
 * The loop runs from init until isFail is set, which both onPause and the back button do. Opening
 * the check posts a new SelfCheckFragment on the EventBus instead of changing anything on this
 * screen.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;

public class SelfCheckAnimFragment extends BaseFragment {
    @InjectAll
    Views v;
    /**
     * Posting a FragmentEntity here asks for the fragment it carries to be shown.
     */
    EventBus eventBus = EventBus.getDefault();

    /**
     * A plain factory with no arguments; views and the loop are set up in init.
     */
    public static SelfCheckAnimFragment newInstance() {
        SelfCheckAnimFragment selfCheckAnimFragment = new SelfCheckAnimFragment();
        return selfCheckAnimFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_self_check_anim, container, false);
        Handler_Inject.injectOrther(this, rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        // Ends the frame loop after its current pass, so the worker stops touching views once the
        // page is paused.
        super.onPause();
        isFail = true;
    }

    /**
     * 包含的组件
     */
    class Views {
        private RelativeLayout self_check_anim_layout;
        private EditText edit_register_phone;
        private EditText edit_register_password;
        private EditText edit_register_passwordCfm;
        private EditText confirm_code;
        /**
         * Both buttons send their clicks to click(View), which switches on the view id.
         */
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button btn_goto_check;
        @InjectBinder(listeners = OnClick.class, method = "click")
        private ImageView back;
    }

    /**
     * One worker is made per init call, and each ends on its own once isFail is true.
     */
    private Thread thread;
    /**
     * Holds the frame to show on the next tick, from 1 to 6, wrapping from 6 back to 1. init does
     * not reset it, so a restarted loop resumes at the frame where the last one stopped.
     */
    private int index = 1;
    /**
     * Written on the main thread by onPause and by the back button, and read by the worker in its
     * loop condition.
     */
    private boolean isFail = false;

    /**
     * 初始化数据
     */
    @InjectInit
    public void init() {
        // taotao1 is shown at once and index starts at 1, so the first tick 300 ms later sets
        // taotao1 again. The first visible change, to taotao2, therefore comes after 600 ms.
        v.self_check_anim_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.taotao1));
        // onPause stopped the last thread; a view made again animates again
        isFail = false;
        thread = new Thread(r);
        thread.start();
    }

    // 循环切换六帧背景图，直到页面暂停
    private Runnable r = new Runnable() {
        @Override
        public void run() {
            // Each pass sleeps 300 ms, posts the frame for the current index to the UI thread and
            // advances index, so a full cycle of six frames takes 1.8 s. The flag is read only
            // before the sleep, so one more frame can be posted after it is set.
            while (!isFail) {
                try {
                    Thread.sleep(300);
                    if (index == 1) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                v.self_check_anim_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.taotao1));
                            }
                        });
                        index = 2;
                    } else if (index == 2) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                v.self_check_anim_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.taotao2));
                            }
                        });
                        index = 3;
                    } else if (index == 3) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                v.self_check_anim_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.taotao3));
                            }
                        });
                        index = 4;
                    } else if (index == 4) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                v.self_check_anim_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.taotao4));
                            }
                        });
                        index = 5;
                    } else if (index == 5) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                v.self_check_anim_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.taotao5));
                            }
                        });
                        index = 6;
                    } else if (index == 6) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                v.self_check_anim_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.taotao6));
                            }
                        });
                        // After taotao6 the cycle starts again at taotao1.
                        index = 1;
                    }
                } catch (Exception e) {
                    // Exceptions are printed, and the loop moves on to the next pass.
                    e.printStackTrace();
                }
            }
        }
    };


    public void click(View view) {
        switch (view.getId()) {
            case R.id.back: //返回
                // The loop is stopped before leaving the screen, on top of the stop that onPause
                // also makes.
                isFail = true;
                activity.onBackPressed();
                break;
            case R.id.btn_goto_check: //去检测
                FragmentEntity fragmentEntity = new FragmentEntity();
                // A fresh SelfCheckFragment is made on each press, so it loads its list anew.
                Fragment fragment = new SelfCheckFragment();
                fragmentEntity.setFragment(fragment);
                eventBus.post(fragmentEntity);
                break;
        }

    }
}
