/*
 * Displays one drug order. init puts the order number and payment status from the launching intent
 * into two header texts. It then parses the jsonString extra into PerMedInfoEntity items for
 * MyOderMsgListAdapter, which also receives orderNo. Back only finishes.
 */
package cn.taldetia.android.edoc.zsybj.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.adapter.MyOderMsgListAdapter;
import cn.taldetia.android.edoc.zsybj.event.entity.MyOrderEntity;

import com.alibaba.fastjson.JSON;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;

/**
 * 药品订单详情：订单号、支付状态和订单里的每种药品。数据来自 MyOrderAdapter 传来的 orderNo、
 * jsonString（药品列表的 JSON）和 register_status（支付状态）。
 */
@InjectLayer(R.layout.activity_my_order_msg_list)
public class MyOrderMsgListActivity extends Activity {
	@InjectAll
	Views v;

	@InjectInit
	private void init() {
		String orderNo = getIntent().getStringExtra("orderNo");
		v.order_msg_no.setText("订 单 号：" + orderNo);
		// A missing register_status shows as the text null after the label, because string
		// concatenation turns null into null.
		v.order_msg_status.setText("支付状态：" + getIntent().getStringExtra("register_status"));
		// Invalid JSON in jsonString makes fastjson throw during init, before the list appears.
		v.order_msg_list.setAdapter(new MyOderMsgListAdapter(this, orderNo,
				JSON.parseArray(getIntent().getStringExtra("jsonString"), MyOrderEntity.PerMedInfoEntity.class)));
	}

	@InjectMethod(@InjectListener(ids = { R.id.back }, listeners = OnClick.class))
	public void onClick(View view) {
		finish();
	}

	class Views {
		TextView order_msg_no;
		TextView order_msg_status;
		ListView order_msg_list;
	}
}
