/*
 * Lets the user view and fill in their profile: name, age, sex and address. init reads the stored
 * user id and phone and shows the phone. If an id exists, it asks the server for the profile with
 * request key 2, while the submit button sends the edited fields with key 1. Both requests share
 * one callback, which switches on the key: key 2 fills the form and locks or unlocks it, and key 1
 * confirms the save. After a save, when the fragment was opened from the main screen, it posts a
 * booking fragment on the event bus.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.UserMessageEntity;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;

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

/**
 * 完善个人信息
 * 
 */
public class UserMessageFragment extends BaseFragment {

	private String isComeFrom;					//是否来自挂号
	
	EventBus eventBus = EventBus.getDefault();

	List<UserMessageEntity> userMessageEntities;						//用户信息

	/**
	 * These hold the last loaded or submitted values; the key 1 success branch writes them back
	 * into the fields.
	 */
	String user_id, user_name, user_sex, user_age, user_addr;

	@InjectAll
	Views v;

	/**
	 * 是否获取数据成功（修改提交返回）
	 */
	AjaxCallBack back = new AjaxCallBack() {
		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity mResponseEntity) {
			// Status 0 carries a body, and status 1 shows a failure toast; any other status only
			// closes the progress dialog.
			switch (mResponseEntity.getStatus()) {
			case 0:
				String content = mResponseEntity.getContentAsString();
				// Empty, "null" and "[]" bodies are skipped, so the form keeps whatever it showed
				// before.
				if (!"".equals(content) && !"null".equals(content)
						&& !"[]".equals(content)) {
					switch (mResponseEntity.getKey()) {
					case 1:
						// Key 1 answers the update: only the exact body "success" counts as saved,
						// after which the fields are locked.
						if ("success".equals(content)) {
							T.show(activity, "成功！", 1000);
							v.user_name.setText(user_name);
							v.user_age.setText(user_age);
							v.user_addr.setText(user_addr);
							setET(false);
							if("isComeFromMain".equals(isComeFrom)){
								FragmentEntity entity = new FragmentEntity();
								entity.setFragment(new BookingRegisterFragment());
								eventBus.post(entity);
							}
						} else {
							T.show(activity, "失败！", 1000);
						}
						break;
					case 2:
						// Key 2 answers the fetch and uses only the first entry of the parsed
						// list. If any of its four fields is null, the form is unlocked so the
						// user can complete it.
						userMessageEntities = JSON.parseObject(
								content,
								new TypeReference<ArrayList<UserMessageEntity>>() {
								});
						if (userMessageEntities.get(0).getUserAddr() != null
								&& userMessageEntities.get(0).getUserAge() != null
								&& userMessageEntities.get(0).getUserName() != null
								&& userMessageEntities.get(0).getUserSex() != null) {
							user_sex = userMessageEntities.get(0).getUserSex();
							user_age = userMessageEntities.get(0).getUserAge();
							user_addr = userMessageEntities.get(0).getUserAddr();
							user_name = userMessageEntities.get(0).getUserName();
							v.user_name.setText(user_name);
							v.user_addr.setText(user_addr);
							v.user_age.setText(user_age);
							// Any sex value other than this literal checks the second radio
							// button.
							if ("男".equals(user_sex)) {
								v.man.setChecked(true);
								v.woman.setChecked(false);
							} else {
								v.man.setChecked(false);
								v.woman.setChecked(true);
							}
							v.user_addr.setText(user_addr);
							setET(false);
						}else{
							setET(true);
						}
						break;
					default:
						break;
					}
				}
				break;
			case 1:
				T.show(activity,"失败！",1000);
				break;

			default:
				break;
			}

			// This runs for every status, closing the dialog shown while the request was made.
			MyProgressDialogUtil.closeRoundProcessDialog();
		}
	};

	/** For the system, which makes the fragment again after a restart; onCreate takes the values back. */
	public UserMessageFragment() {
	}

	public UserMessageFragment(String isComeFrom) {
		this.isComeFrom = isComeFrom;
		Bundle args = new Bundle();
		args.putString("isComeFrom", isComeFrom);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes isComeFrom back from the arguments set by the one-argument constructor, so the
		// value returns when the system recreates the fragment.
		isComeFrom = getArguments().getString("isComeFrom");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_message_fragment, container,
				false);
		Handler_Inject.injectOrther(this, view);
		return view;
	}

	@InjectInit
	public void init() {

		user_id = SPUtils.get(activity, "baoTongUserId", "").toString().trim();
		String user_phone = SPUtils.get(activity, "baoTongUserPhone", "").toString().trim();
		if(!"".equals(user_phone)){
			v.user_phone.setText("手机号：" + user_phone);
		}else{
			v.user_phone.setText("手机号：");
		}
		
		// With an empty stored id no fetch is made, and the submit button also does nothing.
		if (!"".equals(user_id)) {
			LinkedHashMap<String, String> parms = new LinkedHashMap<String, String>();
			parms.put("arg1", user_id);
			MyNetUtils.takeParmToNet(2, "getUserInfo", parms, back,activity, true);
		}
	}

	@InjectMethod(@InjectListener(ids = { R.id.back, R.id.user_btn }, listeners = { OnClick.class }))
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			activity.onBackPressed();
			break;
		case R.id.user_btn:
			if (user_id!= null && user_id.length() > 0) {
				user_name = this.v.user_name.getText().toString().trim();
				user_addr = this.v.user_addr.getText().toString().trim();
				user_age = this.v.user_age.getText().toString().trim();
				// If neither radio is checked, user_sex keeps its earlier value, which is null
				// before any load.
				if (this.v.man.isChecked()) {
					user_sex = "0";
				} else if (this.v.woman.isChecked()) {
					user_sex = "1";
				}
				// All three text fields must be non-empty after trimming; sex is not checked here.
				if (!TextUtils.isEmpty(user_name)
						&& !TextUtils.isEmpty(user_addr)
						&& !TextUtils.isEmpty(user_age)) {
					LinkedHashMap<String, String> parms1 = new LinkedHashMap<String, String>();
					parms1.put("arg1", user_id);
					parms1.put("arg2", user_name);
					parms1.put("arg3", user_age);
					parms1.put("arg4", user_sex);
					parms1.put("arg5", user_addr);
					MyNetUtils.takeParmToNet(1, "updateUserInfo",
							parms1, back, activity,true);
				} else {
					T.show(activity, "完善全部信息后提交！", 1000);
				}
			}
			break;
		}
	}

	/**
	 * 置editText可输入
	 * 
	 * @param flag
	 */
	public void setET(boolean flag) {
		// Both focusable and focusable-in-touch-mode are set, so the fields are locked or unlocked
		// for keyboard and touch alike.
		v.user_name.setFocusable(flag);
		v.user_age.setFocusable(flag);
		v.user_addr.setFocusable(flag);

		v.user_name.setFocusableInTouchMode(flag);
		v.user_age.setFocusableInTouchMode(flag);
		v.user_addr.setFocusableInTouchMode(flag);
	}

	class Views {
		EditText user_name;
		RadioButton man;
		RadioButton woman;
		EditText user_age;
		EditText user_addr;
		TextView user_phone;
	}

}
