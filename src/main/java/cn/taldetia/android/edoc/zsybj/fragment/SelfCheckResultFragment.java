/*
 * Shows the score reached in the self-check questionnaire and a tip chosen by the score range it
 * falls in. Title id, score and heading come through the fragment arguments and are read back in
 * onCreate. init asks for the title's result ranges through MyNetUtils with request key 0; the
 * callback parses a non-empty reply for that key, and showMessage picks the tip. The booking
 * button posts a BookingRegisterFragment on the event bus for the subscriber to show.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.SelfCheckResutlEntity;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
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

import java.util.LinkedHashMap;
import java.util.List;

public class SelfCheckResultFragment extends BaseFragment {

	@InjectAll
	Views v;
	EventBus eventBus = EventBus.getDefault();

	private List<SelfCheckResutlEntity> selfCheckResutlEntities = null;

	private String titleId = null;
	private String contentTitle = null;

	/**
	 * Score from the questionnaire; Bundle.getInt yields 0 when the key is absent.
	 */
	private int point = 0;

	/** For the system, which makes the fragment again after a restart; onCreate takes the values back. */
	public SelfCheckResultFragment() {
	}

	public SelfCheckResultFragment(String titleId, int point, String contentTitle) {
		this.titleId = titleId;
		this.point = point;
		this.contentTitle = contentTitle;
		Bundle args = new Bundle();
		args.putString("titleId", titleId);
		args.putInt("point", point);
		args.putString("contentTitle", contentTitle);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleId = getArguments().getString("titleId");
		point = getArguments().getInt("point");
		contentTitle = getArguments().getString("contentTitle");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_self_check_result, container, false);
		Handler_Inject.injectOrther(this, rootView);
		return rootView;
	}

	@InjectMethod(@InjectListener(ids = { R.id.back, R.id.self_check_booking }, listeners = { OnClick.class }))
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back:
			activity.onBackPressed();
			break;
		// 立即预约
		case R.id.self_check_booking:
			FragmentEntity fragmentEntity = new FragmentEntity();
			fragmentEntity.setFragment(new BookingRegisterFragment());
			eventBus.post(fragmentEntity);
			break;
		default:
			break;
		}
	}

	@InjectInit
	public void init() {
		if (selfCheckResutlEntities == null) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("arg1", this.titleId); // titleId
			// The key 0 given here comes back as responseEntity.getKey() and selects the parse
			// branch in the callback.
			MyNetUtils.takeParmToNet(0, "getResultInfo", params, back, activity, true);
		} else {
			showMessage();
		}
		if (contentTitle != null) {
			// The score label, the number followed by the unit 分, is written only when a heading
			// was passed.
			v.result.setText(this.point + " 分");
		}
	}

	AjaxCallBack back = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity responseEntity) {
			switch (responseEntity.getStatus()) {
			// 成功
			case 0:
				String result = responseEntity.getContentAsString();
				// Empty, "null" and "[]" replies are skipped, so showMessage never runs on an
				// empty list and the tip view keeps its layout text.
				if (!"".equals(result) && !"null".equals(result) && !"[]".equals(result)) {
					switch (responseEntity.getKey()) {
					case 0:
						selfCheckResutlEntities = JSON.parseObject(result,
								new TypeReference<List<SelfCheckResutlEntity>>() {
								});
						showMessage();
						break;
					default:
						break;
					}
				}
				break;

			case 1:
				T.show(activity, "获取信息失败！", 1000);
				break;
			default:
				break;
			}
			// Closes the round progress dialog whatever the status.
			MyProgressDialogUtil.closeRoundProcessDialog();
		}
	};

	public void showMessage() {
		// Ranges are inclusive at both ends; an entry that misses writes the last entry's tip, and
		// a match overwrites it and stops the loop. With ranges 0-10 and 11-20 and score 15, the
		// first misses and writes the last tip, then the second matches and writes its own; score
		// 25 matches none and keeps the last entry's tip.
		for (int i = 0; i < selfCheckResutlEntities.size(); i++) {
			// Min and max arrive as strings and are parsed as whole numbers.
			int score_min = Integer.parseInt(selfCheckResutlEntities.get(i).getMin());
			int score_max = Integer.parseInt(selfCheckResutlEntities.get(i).getMax());
			if (score_min <= point && point <= score_max) {
				v.result_.setText(selfCheckResutlEntities.get(i).getTips());
				break;
			} else {
				v.result_.setText(selfCheckResutlEntities.get(selfCheckResutlEntities.size() - 1).getTips());
			}

		}
	}

	class Views {
		TextView result;
		TextView result_;
	}
}
