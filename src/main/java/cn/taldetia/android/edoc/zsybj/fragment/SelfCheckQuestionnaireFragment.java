/*
 * Fetches the self-check questions for one title from a web service, lists them for answering, and
 * on submit hands the total score to a result screen. The title id and heading travel in the
 * fragment arguments, are read back in onCreate, and are used by init once the views are injected.
 * init either sends the getPaperInfos request, whose callback parses the reply and calls
 * showMessage, or reuses a list already loaded on this instance. The submit button moves on only
 * after showMessage has built the adapter, since the score comes from it.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.adapter.SelfCheckQuestionnaireAdapter;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.SelfCheckQuestionnaireEntity;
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
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;

import java.util.LinkedHashMap;
import java.util.List;

public class SelfCheckQuestionnaireFragment extends BaseFragment {

	@InjectAll
	Views v;

	SelfCheckQuestionnaireAdapter selfCheckQuestionnaireAdapter;
	EventBus eventBus = EventBus.getDefault();

	/**
	 * Stays null until a reply parses; if init runs again on this same instance with the list set,
	 * the adapter is rebuilt from it with no new request.
	 */
	private List<SelfCheckQuestionnaireEntity> selfCheckQuestionnaireEntities = null;

	private String titleId = null;
	private String contentTitle = null;

	/** For the system, which makes the fragment again after a restart; onCreate takes the values back. */
	public SelfCheckQuestionnaireFragment() {
	}

	/**
	 * Values go into both the fields and the arguments; onCreate then reloads them from the
	 * arguments, so the arguments are what counts.
	 */
	public SelfCheckQuestionnaireFragment(String titleId, String contentTitle) {
		this.titleId = titleId;
		this.contentTitle = contentTitle;
		Bundle args = new Bundle();
		args.putString("titleId", titleId);
		args.putString("contentTitle", contentTitle);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading back from the arguments restores both values when the system has recreated the
		// fragment through the empty constructor.
		titleId = getArguments().getString("titleId");
		contentTitle = getArguments().getString("contentTitle");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_self_check_questionnaire, container, false);
		Handler_Inject.injectOrther(this, rootView);
		return rootView;
	}

	@InjectMethod(@InjectListener(ids = { R.id.back, R.id.submit_question }, listeners = { OnClick.class }))
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back:
			activity.onBackPressed();
			break;
		// 提交
		case R.id.submit_question:
			// A total of 0 is treated as an unanswered item and blocks submission, so no result
			// screen opens for a zero score, nor before the questions have come.
			int point = selfCheckQuestionnaireAdapter == null ? 0 : selfCheckQuestionnaireAdapter.socore();
			if (point == 0) {
				T.show(activity, "请检查，有未选择项！", 1000);
				break;
			}
			FragmentEntity fragmentEntity = new FragmentEntity();
			// The result screen gets the title id to fetch its score ranges, the score to place in
			// them, and the heading.
			Fragment fragment = new SelfCheckResultFragment(this.titleId, point, contentTitle);
			fragmentEntity.setFragment(fragment);
			// The new screen is not shown here: it is posted on the event bus inside a
			// FragmentEntity, and the subscriber to that event switches fragments.
			eventBus.post(fragmentEntity);
			break;
		default:
			break;
		}
	}

	@InjectInit
	public void init() {
		if (selfCheckQuestionnaireEntities == null) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			// The server expects the title id under the key arg1.
			params.put("arg1", this.titleId); // titleId
			FastHttp.ajaxWebServer(Conf.getMainURL(), "getPaperInfos", params, back);
			// The progress dialog opened here is closed in the callback on every status, success
			// or not.
			MyProgressDialogUtil.showRoundProcessDialog(activity);
			MyProgressDialogUtil.setCancle(true);
		} else {
			showMessage();
		}
		if (contentTitle != null) {
			v.self_check_content_title.setText(contentTitle);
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
				// A null parse result leaves the list null, so nothing is shown and a later init
				// sends the request again.
				selfCheckQuestionnaireEntities = JSON.parseObject(result,
						new TypeReference<List<SelfCheckQuestionnaireEntity>>() {
						});
				if (selfCheckQuestionnaireEntities != null) {
					showMessage();
				}
				break;

			// Status 1 shows a failure toast; any status other than 0 or 1 only closes the dialog.
			case 1:
				T.show(activity, "获取信息失败！", 1000);
				break;
			default:
				break;
			}
			MyProgressDialogUtil.closeRoundProcessDialog();
		}
	};

	public void showMessage() {
		if (selfCheckQuestionnaireEntities != null) {
			// A new adapter is built on each call and set on the list; the submit handler reads
			// the score from whichever one is current.
			selfCheckQuestionnaireAdapter = new SelfCheckQuestionnaireAdapter(activity, selfCheckQuestionnaireEntities);
			v.self_check_questionnaire_list.setAdapter(selfCheckQuestionnaireAdapter);
		}
	}

	class Views {
		TextView self_check_content_title;
		ListView self_check_questionnaire_list;
	}
}
