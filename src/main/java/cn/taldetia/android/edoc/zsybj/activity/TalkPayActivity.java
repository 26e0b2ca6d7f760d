/*
 * Shows the consultation fee screen for one doctor and starts payment from its button. init fills
 * three labels from the intent extras and from a DBManager lookup. The pay button first stores the
 * doctor account under doc. It then either warns that the app checked by WxUtils is missing and
 * keeps the screen open, or registers msgApi and closes. Back only finishes.
 */
package cn.taldetia.android.edoc.zsybj.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.activity.weixin.wxapi.WxUtils;
import cn.taldetia.android.edoc.zsybj.db.DBManager;
import cn.taldetia.android.edoc.zsybj.event.entity.TalkListEntity;
import cn.taldetia.android.edoc.zsybj.net.sourceforge.simcpux.Constants;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 咨询费支付：TalkFragment 传来医生账号 name、服务器时间 date 和用户 uuid。
 * 支付结果由推送送回（JpushReceiver，mark 10001），成功后打开这位医生的二十四小时咨询。
 */
@InjectLayer(R.layout.activity_talk_pay)
public class TalkPayActivity extends Activity {
	@InjectAll
	Views v;

	/* 微信 */
	IWXAPI msgApi;
	/** 医生账号 */
	String name;

	@InjectInit
	private void init() {
		msgApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		name = getIntent().getStringExtra("name");
		// 会话列表里有这位医生时显示医生姓名
		TalkListEntity entity = new DBManager(this).selectList(getIntent().getStringExtra("uuid"), name);
		// selectList is queried with the uuid and name extras; a null result falls back to showing
		// the account name itself.
		v.talk_pay_doc.setText("咨询医生：" + (entity != null ? entity.getDocname() : name));
		v.talk_pay_fee.setText("咨询费用：￥40.00（每次收费40元，有效期24小时）");
		// The date extra is shown exactly as passed, or as null when it is missing.
		v.talk_pay_date.setText("咨询时间：" + getIntent().getStringExtra("date"));
	}

	@InjectMethod(@InjectListener(ids = { R.id.back, R.id.talk_pay_btn }, listeners = OnClick.class))
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.talk_pay_btn:
			// 推送送回支付结果时，JpushReceiver 按 "doc" 更新这位医生的会话
			SPUtils.put(this, "doc", name);
			// Because doc is already written at this point, a failed check still leaves it set,
			// and the screen stays open on this path.
			if (!WxUtils.isWXAppInstalledAndSupported(this, msgApi)) {
				T.show(this, "支付前请安装微信！", 1000);
				break;
			}
			// 向微信注册本应用，支付在微信里完成，结果由推送送回
			msgApi.registerApp(Constants.APP_ID);
			finish();
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	class Views {
		TextView talk_pay_doc;
		TextView talk_pay_fee;
		TextView talk_pay_date;
	}
}
