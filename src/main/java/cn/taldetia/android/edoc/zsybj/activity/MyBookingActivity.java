/*
 * Lists the current user's bookings and serves as the target for paying or cancelling one of them.
 * init creates msgApi, reads the stored user id and sends request key 0. The shared callback back
 * handles both replies: key 0 fills my_booking_list with a new MyBookingAdapter, and key 1 (the
 * cancel reply) shows a toast and then requests the list again so the screen reflects the change.
 * payOpen and cancleBooing are public and take a row's order number.
 */
package cn.taldetia.android.edoc.zsybj.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.activity.weixin.wxapi.WxUtils;
import cn.taldetia.android.edoc.zsybj.adapter.MyBookingAdapter;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.RegisterSingleEntity;
import cn.taldetia.android.edoc.zsybj.net.sourceforge.simcpux.Constants;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 我的预约：列出用户的全部预约（myOrders），可以支付未付款的预约或取消预约。
 */
@InjectLayer(R.layout.activity_my_booking)
public class MyBookingActivity extends Activity {
	@InjectAll
	Views v;

	/* 微信 */
	IWXAPI msgApi;
	/**
	 * Read once in init and reused by every reload, so a change of user while this screen is open
	 * is not picked up.
	 */
	String userId;

	@InjectInit
	private void init() {
		msgApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		// A missing id falls back to the empty string and is still sent as arg1.
		userId = SPUtils.get(this, "baoTongUserId", "").toString().trim();
		loadBookings();
	}

	/**
	 * 取用户的全部预约，key 0
	 */
	private void loadBookings() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("arg1", userId);
		params.put("arg2", Conf.BOOKING_ALL);
		// Key 0 is what routes the reply to the list branch of back.
		MyNetUtils.takeParmToNet(0, Conf.WS_MY_ORDERS_METHOD, params, back, this, true);
	}

	/**
	 * 微信支付预约费用；没有安装微信时提示用户，不支付
	 *
	 * @param orderNo 订单号
	 * @param orderAmount 金额（分）
	 */
	public void payOpen(String orderNo, String orderAmount) {
		// When the check fails, the user gets a one-second toast and msgApi is left unregistered.
		if (!WxUtils.isWXAppInstalledAndSupported(this, msgApi)) {
			T.show(this, "支付前请安装微信！", 1000);
			return;
		}
		// 向微信注册本应用，支付在微信里完成，支付结果由服务器记下
		msgApi.registerApp(Constants.APP_ID);
	}

	/**
	 * 取消预约，key 1，完成后重新加载
	 */
	public void cancleBooing(String orderNo) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("arg1", orderNo);
		// Key 1 routes the reply to the cancel branch of back, which reloads the list whatever the
		// outcome.
		MyNetUtils.takeParmToNet(1, Conf.WS_CANCELL_GH_NO_METHOD, params, back, this, true);
	}

	AjaxCallBack back = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity r) {
			// The progress dialog is closed first, for every status and key, so no reply leaves it
			// open.
			MyProgressDialogUtil.closeRoundProcessDialog();
			// Status 0 carries content and status 1 shows a generic failure toast; any other
			// status is ignored.
			switch (r.getStatus()) {
			case 0:
				String result = r.getContentAsString().trim();
				switch (r.getKey()) {
				case 0:
					List<RegisterSingleEntity> bookings = new ArrayList<RegisterSingleEntity>();
					// An empty body, the text null and an empty JSON array all leave bookings as
					// an empty list, so the adapter is still set and the list clears. Any other
					// body is parsed by fastjson, and malformed JSON throws here.
					if (!"".equals(result) && !"null".equals(result) && !"[]".equals(result)) {
						bookings = JSON.parseObject(result, new TypeReference<List<RegisterSingleEntity>>() {
						});
					}
					// Each list reply installs a fresh adapter instead of updating the old one.
					v.my_booking_list.setAdapter(new MyBookingAdapter(bookings, MyBookingActivity.this));
					break;
				case 1:
					// A cancel counts as successful only when the trimmed reply is exactly
					// success.
					T.show(MyBookingActivity.this, "success".equals(result) ? "取消预约成功！" : "取消预约失败！", 1000);
					loadBookings();
					break;
				}
				break;
			case 1:
				T.show(MyBookingActivity.this, "获取信息失败！", 1000);
				break;
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	@InjectMethod(@InjectListener(ids = { R.id.back }, listeners = OnClick.class))
	public void onClick(View view) {
		finish();
	}

	class Views {
		ListView my_booking_list;
	}
}
