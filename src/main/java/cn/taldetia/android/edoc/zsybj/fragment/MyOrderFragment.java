/*
 * Shows the current user's orders in a list and lets the user fetch them again, either all at once
 * or filtered by one of three values picked from a drop-down popup. init, the show-all button and
 * each popup entry send a "myMedOrders" request with the stored user id as arg1 and a filter in
 * arg2. Every reply arrives in the shared callback back, which parses the JSON body into
 * myOrderEntities and calls showView to put a fresh adapter on the list. myOrderEntities is the
 * hand-off between back and showView, so the list shows whatever the last reply left there. userId
 * is read once in init and reused by every later request.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.adapter.MyOrderAdapter;
import cn.taldetia.android.edoc.zsybj.event.entity.MyOrderEntity;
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

public class MyOrderFragment extends BaseFragment {

	EventBus eventBus;
	@InjectAll
	Views v;
	class Views {
		RadioButton my_order_group_by;
		ListView my_order_list;
	}

	/**
	 * Set only by back: to the parsed reply, or to an empty list when the body is empty, "null" or
	 * "[]". It stays null until the first reply with status 0.
	 */
	List<MyOrderEntity> myOrderEntities;
	MyOrderAdapter myOrderAdapter;
	String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_order, container,
				false);
		Handler_Inject.injectOrther(this, view);

		return view;
	}

	@InjectInit
	public void init() {
		eventBus = EventBus.getDefault();

		// With nothing stored, the default "" is used, so the request below still goes out with an
		// empty arg1.
		userId = SPUtils.get(activity, "baoTongUserId", "").toString().trim();
		LinkedHashMap<String, String> parm = new LinkedHashMap<String, String>();
		// arg2 "" is the same value the show-all button sends, so the first load and show-all ask
		// for the same list.
		parm.put("arg1", userId);
		parm.put("arg2", "");
		if (userId != null) {
			// Sent under key 2, while show-all uses key 1. back parses both keys the same way, so
			// the two loads differ only in the final flag.
			MyNetUtils.takeParmToNet(2, "myMedOrders", parm, back, activity,
					true);
		}

	}

	public void showView() {
		// A new adapter is built on each reply instead of updating the old one, so the list always
		// reflects the current myOrderEntities.
		myOrderAdapter = new MyOrderAdapter(userId, myOrderEntities, activity);
		v.my_order_list.setAdapter(myOrderAdapter);
	}

	@InjectMethod(@InjectListener(ids = { R.id.back, R.id.my_order_show_all,
			R.id.my_order_group_by }, listeners = OnClick.class))
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			activity.onBackPressed();
			break;
		case R.id.my_order_show_all:
			if (userId != null) {
				LinkedHashMap<String, String> parm = new LinkedHashMap<String, String>();
				parm.put("arg1", userId);
				parm.put("arg2", "");
				MyNetUtils.takeParmToNet(1, "myMedOrders", parm, back,
						activity, true);
			}
			break;
		case R.id.my_order_group_by:
			// The radio button is passed as the anchor, so the popup opens just below it.
			showPopup(v.my_order_group_by);
			break;
		}
	}

	private PopupWindow popupWindow;

	/**
	 * Inflates a fresh popup on each call. Inside this method v is the anchor parameter, which
	 * hides the Views field of the same name.
	 */
	public void showPopup(View v) {

		View popwindow_status = LayoutInflater.from(activity).inflate(
				R.layout.myorder_status_popupwindow, null);
		TextView my_order_payed = (TextView) popwindow_status
				.findViewById(R.id.my_order_payed);
		// Each of the three entries sends myMedOrders with its own arg2 (my_order_payed "1",
		// my_order_unpay "0", my_order_done "2") and the final flag false, then closes the popup.
		my_order_payed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkedHashMap<String, String> parm = new LinkedHashMap<String, String>();
				parm.put("arg1", userId);
				parm.put("arg2", "1");
				MyNetUtils.takeParmToNet(1, "myMedOrders", parm, back,
						activity, false);
				// popupWindow is assigned further down in this method, before the popup is shown,
				// so it is set by the time any entry can be clicked. A later showPopup call
				// replaces it with the newer window.
				popupWindow.dismiss();
			}
		});

		TextView my_order_unpay = (TextView) popwindow_status
				.findViewById(R.id.my_order_unpay);
		my_order_unpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkedHashMap<String, String> parm = new LinkedHashMap<String, String>();
				parm.put("arg1", userId);
				parm.put("arg2", "0");
				MyNetUtils.takeParmToNet(2, "myMedOrders", parm, back,
						activity, false);
				popupWindow.dismiss();
			}
		});

		TextView my_order_done = (TextView) popwindow_status
				.findViewById(R.id.my_order_done);
		my_order_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkedHashMap<String, String> parm = new LinkedHashMap<String, String>();
				parm.put("arg1", userId);
				parm.put("arg2", "2");
				MyNetUtils.takeParmToNet(1, "myMedOrders", parm, back,
						activity, false);
				popupWindow.dismiss();
			}
		});

		// The last argument makes the window focusable, which it needs to receive key events such
		// as back.
		popupWindow = new PopupWindow(popwindow_status,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 设置PopupWindow可触摸
		popupWindow.setTouchable(true);
		// 设置触摸拦截器
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// 让popupWindow有背景后才能响应back按键
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// 设置好参数之后再show
		popupWindow.showAsDropDown(v);
	}

	/**
	 * One callback serves the replies to init, show-all and all three popup entries.
	 */
	AjaxCallBack back = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity r) {
			// Status 0 handles the body. Status 1 only shows a failure toast and leaves the list
			// as it was.
			switch (r.getStatus()) {
			case 0:
				String json = r.getContentAsString();
				// Bodies that are empty, "null" or "[]" are not parsed: no order matches, and an
				// empty list replaces the one shown.
				if (!"".equals(json) && !"null".equals(json)
						&& !"[]".equals(json)) {
					// Keys 1 and 2 parse identically. A non-empty body under any other key keeps
					// the previous myOrderEntities, which showView then shows again.
					switch (r.getKey()) {
					case 1:
						myOrderEntities = JSON.parseObject(json,
								new TypeReference<List<MyOrderEntity>>() {
								});

						break;
					case 2:
						myOrderEntities = JSON.parseObject(json,
								new TypeReference<List<MyOrderEntity>>() {
								});

						break;

					}
					showView();
				} else {
					myOrderEntities = new ArrayList<MyOrderEntity>();
					showView();
				}
				break;
			case 1:
				T.show(activity, "获取信息失败", 1000);
				break;
			}
			// Runs after every status, including values other than 0 and 1, so the progress dialog
			// closes whatever the reply.
			MyProgressDialogUtil.closeRoundProcessDialog();
		}
	};

}
