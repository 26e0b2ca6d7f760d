/*
 * Shows one consultation topic with its title, its message and the list of replies, and lets the
 * user post a reply. The topic id, title and text come in through the three-argument constructor,
 * are stored in the fragment's arguments and are read back in onCreate. init fills the two text
 * views and requests the replies with getResponseById, and posting sends addResponse. Both
 * requests report to the one callback back, which uses the key to tell them apart and, after a
 * successful post, requests the replies again so the new one shows up.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.adapter.OnlineConsultContextAdapter;
import cn.taldetia.android.edoc.zsybj.event.entity.OnlineConsultContexEntity;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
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

public class OnlineConsultContextFragment extends BaseFragment {

	@InjectAll
	private Views v;
	class Views {
		TextView online_consult_content_topic;
		TextView online_consult_content_message;
		ListView online_consult_content_list;
		RelativeLayout repeate_layout;
		EditText repeate_et;
	}

	/**
	 * topicId is sent as arg1 of both the reply-list request and a new reply.
	 */
	private String topicId = null;
	private String topicTitle = null;
	private String content = null;

	/** For the system, which makes the fragment again after a restart; onCreate takes the values back. */
	public OnlineConsultContextFragment() {
	}

	public OnlineConsultContextFragment(String id, String topicTitle,
			String content) {
		super();
		this.topicId = id;
		this.topicTitle = topicTitle;
		this.content = content;
		Bundle args = new Bundle();
		args.putString("topicId", topicId);
		args.putString("topicTitle", topicTitle);
		args.putString("content", content);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwrites the fields with the argument values; for a fragment built with the
		// three-argument constructor these are the same strings.
		topicId = getArguments().getString("topicId");
		topicTitle = getArguments().getString("topicTitle");
		content = getArguments().getString("content");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_online_consult_context,
				container, false);
		Handler_Inject.injectOrther(this, view);
		return view;
	}

	@InjectMethod(@InjectListener(ids = { R.id.back,
			R.id.online_consult_content_repeate, R.id.repeate_cancel,
			R.id.repeate_confirm }, listeners = OnClick.class))
	public void onClick(View v) {
		// The parameter v hides the Views field, so the views are reached through this.v.
		switch (v.getId()) {
		case R.id.back:
			activity.onBackPressed();
			break;
		case R.id.online_consult_content_repeate:
			// Showing repeate_layout only opens the reply box; nothing is sent until
			// repeate_confirm.
			this.v.repeate_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.repeate_cancel:
			this.v.repeate_layout.setVisibility(View.GONE);
			break;
		case R.id.repeate_confirm:
			String repeateContent = this.v.repeate_et.getText().toString()
					.trim();
			// The text is trimmed first, so input of only spaces counts as empty and leads to the
			// fill-in toast below.
			if (!"".equals(repeateContent) && repeateContent.length() > 0) {
				String usrId = SPUtils.get(activity, "baoTongUserId", "")
						.toString().trim();
				String flag = SPUtils.get(activity, "baoTongIdentity", "")
						.toString().trim();
				// A reply needs both the stored user id and the stored identity. If either is
				// empty, nothing is sent and the box stays open.
				if ("".equals(usrId) || "".equals(flag)) {
					T.show(activity, "请重新登录！否则无法回复", 1000);
				} else {
					LinkedHashMap<String, String> parm2 = new LinkedHashMap<String, String>();
					parm2.put("arg1", topicId);
					parm2.put("arg2", usrId);
					parm2.put("arg3", flag);
					parm2.put("arg4", repeateContent);
					// Key 1 marks this as a post, so back checks the body for "success" instead of
					// parsing a list.
					MyNetUtils.takeParmToNet(1, "addResponse", parm2, back,
							activity, true);
					// The box closes as soon as the request is sent, before any reply arrives. The
					// typed text is not cleared.
					this.v.repeate_layout.setVisibility(View.GONE);
				}
			} else {
				T.show(activity, "请填写回复内容！", 1000);
			}

			break;
		}
	}

	@InjectInit
	public void init() {
		// Each null check leaves that view's layout text in place when the title or the text is
		// missing.
		if (topicTitle != null) {
			v.online_consult_content_topic.setText(topicTitle);
		}
		if (content != null) {
			v.online_consult_content_message.setText(content);
		}

		LinkedHashMap<String, String> parm = new LinkedHashMap<String, String>();
		parm.put("arg1", topicId);
		// Key 0 makes back parse the body as the reply list.
		MyNetUtils.takeParmToNet(0, "getResponseById", parm, back, activity,
				true);
	}

	private List<OnlineConsultContexEntity> onlineConsultContexEntities;

	private AjaxCallBack back = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity r) {
			switch (r.getStatus()) {
			case 0:
				String json = r.getContentAsString();
				// A body that is empty, "null" or "[]" does nothing: for key 0 the old list stays,
				// and for key 1 neither the success toast nor the failure toast appears.
				if (!"".equals(json) && !"null".equals(json)
						&& !"[]".equals(json)) {
					switch (r.getKey()) {
					case 0:
						// A new adapter replaces the old one on each load, so the list shows
						// exactly the latest set of replies.
						onlineConsultContexEntities = JSON
								.parseObject(
										json,
										new TypeReference<List<OnlineConsultContexEntity>>() {
										});
						OnlineConsultContextAdapter onlineConsultContextAdapter = new OnlineConsultContextAdapter(
								activity, onlineConsultContexEntities);
						v.online_consult_content_list
								.setAdapter(onlineConsultContextAdapter);
						break;
					case 1:
						if ("success".equals(json)) {
							T.show(activity, "提交成功！", 1000);
							// 刷新当前页面
							LinkedHashMap<String, String> parm = new LinkedHashMap<String, String>();
							parm.put("arg1", topicId);
							// Passes back again, so the reload's reply returns here under key 0
							// and rebuilds the list.
							MyNetUtils.takeParmToNet(0, "getResponseById",
									parm, back, activity, true);
						} else {
							T.show(activity, "提交失败！", 1000);
						}
						break;
					}
				}
				break;
			case 1:
				T.show(activity, "获取信息失败！", 1000);
				break;
			}
			// Reached after every status, so the progress dialog is closed even when the request
			// failed. After a successful post this runs after the reload has already been sent.
			MyProgressDialogUtil.closeRoundProcessDialog();
		}
	};
}
