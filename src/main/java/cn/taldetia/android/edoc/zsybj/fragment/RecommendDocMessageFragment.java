/*
 * Shows one doctor's profile, identified by docId. init sends a getDocInfoById request and opens a
 * progress dialog; back parses the reply into docMessageEntities and calls showMessage, which
 * fills the views from the first entry. Click handling depends on that list: until it is set, only
 * the back button acts. The talk button asks the server for a conversation name and matches it
 * against the current user's local talk list. It reuses the matching row id or inserts a new row,
 * then posts a TalkFragment. When the device is connected, the booking button only shows a notice
 * dialog.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.db.DBManager;
import cn.taldetia.android.edoc.zsybj.event.entity.DocMessageEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.TalkListEntity;
import cn.taldetia.android.edoc.zsybj.utils.AsyncHttpClientUtil;
import cn.taldetia.android.edoc.zsybj.utils.MoneyUtil;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.NetUtils;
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
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.lanririo.alertdialog.AlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendDocMessageFragment extends BaseFragment {

	EventBus eventBus = EventBus.getDefault();
	private String docId = null;

	/** For the system, which makes the fragment again after a restart; onCreate takes the values back. */
	public RecommendDocMessageFragment() {
	}

	/**
	 * docId goes into both the field and the arguments bundle, so it can be recovered when the
	 * system recreates the fragment.
	 */
	public RecommendDocMessageFragment(String docId) {
		this.docId = docId;
		Bundle args = new Bundle();
		args.putString("docId", docId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every instance needs its arguments set, as the one-argument constructor does, because
		// docId is read back from them here.
		docId = getArguments().getString("docId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept in a field and reused on later onCreateView calls, while
		// injection runs on every call.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.fragment_doc_message,
					container, false);
		}
		Handler_Inject.injectOrther(RecommendDocMessageFragment.this, rootView);
		return rootView;
	}

	@InjectInit
	public void init() {
		// The database manager is created here, before any click can use it.
		manager = new DBManager(getActivity());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("arg1", docId);
		FastHttp.ajaxWebServer(Conf.getMainURL(), "getDocInfoById", params,back);
		// The progress dialog opened here is closed in back once the request finishes.
		MyProgressDialogUtil.showRoundProcessDialog(activity);
		MyProgressDialogUtil.setCancle(true);
		// Images are cached on disk and drawn with rounded corners of radius 180.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(180)).build();
	}

	private void showMessage() {
		// Reads the first entry only; back calls this only after rejecting empty, "null" and "[]"
		// replies.
		docDpt = docMessageEntities.get(0).getDicName();
		docName = docMessageEntities.get(0).getUserName();
		docGoodAt = docMessageEntities.get(0).getGoodAt();
		docHospital = docMessageEntities.get(0).getYyId();
		docRecommend = docMessageEntities.get(0).getRecommod();
		docIntroduce = docMessageEntities.get(0).getINTRODUCE();
		serviceFee = docMessageEntities.get(0).getAppMoney();
		URL = docMessageEntities.get(0).getDocPic();
		profession = docMessageEntities.get(0).getProfession();
		imageLoader.displayImage(Conf.DOC_HEAD_URL + URL, v.doc_message_head, options);
		v.doc_message_identity.setText(profession);
		v.doc_message_dpt.setText(docDpt);
		v.doc_message_goodat_text.setText(docGoodAt);
		v.doc_message_recommend_text.setText(docRecommend);
		v.doc_message_name.setText(docName);
		v.doc_message_hospital.setText(docHospital);
		// The fee passes through MoneyUtil.formatMoneyToYuan and is shown inside a coloured HTML
		// font tag.
		v.service_fee.setText(Html.fromHtml("服务费：<font color=\"#FB5858\"> ￥"+ MoneyUtil.formatMoneyToYuan(serviceFee)));
		v.doc_message_introduce_text.setText(docIntroduce);
	}

	@InjectMethod(@InjectListener(ids = { R.id.back,
			R.id.doc_message_talk_btn, R.id.doc_message_booking_btn }, listeners = OnClick.class))
	public void onClick(View view) {
		// Until the profile has loaded (it may have failed or come back empty), only back works.
		if (docMessageEntities == null) {
			if (view.getId() == R.id.back) {
				activity.onBackPressed();
			}
			return;
		}
		final FragmentEntity fragmentEntity = new FragmentEntity();
		// These finals shadow the fields of the same names so the anonymous callback can capture
		// them. This docId is the entity's own id, not the constructor argument. uuid falls back
		// to "error" when no user id is stored.
		final String docId = docMessageEntities.get(0).getId();
		final String URL = docMessageEntities.get(0).getDocPic();
		final String docName = docMessageEntities.get(0).getUserName();
		final String uuid = (String) SPUtils.get(getActivity(), "baoTongUserId", "error");
		switch (view.getId()) {
		case R.id.back:
			activity.onBackPressed();
			break;

			/**发起对话
			 * 先判断对话列表中是否有与此次对话相同的，
			 * 有相同的就直接传入id，没有相同的就将此次对话存入表中并传入id
			 */
		case R.id.doc_message_talk_btn:
			if (NetUtils.isConnected(activity)) {
				Log.i("TEST", (String)SPUtils.get(getActivity(), "baoTongUserId", "error"));
				// The user's talk list is read before the request is sent, and is captured for the
				// response callback.
				final List<TalkListEntity> tle = manager.selectListEntity(uuid);
				Map<String,String> data=new HashMap<String,String>();
				// The doctor's id is sent under the key "uuid".
				data.put("uuid",docId);
				AsyncHttpClientUtil.HttpPost(Conf.GET_DOC, data, new AsyncHttpClientUtil.AsyncHttpClientPostListener() {
					@Override
					public void getResponse(String str) {
						boolean b = false;
						try {
							JSONObject json = new JSONObject(str);
							// The reply's "msg" value is the conversation name compared with each
							// row's name; if the field is missing, getString throws JSONException,
							// which the catch reports with a toast.
							String doc = json.getString("msg");
							// The first row whose name matches wins, and its id is passed to
							// TalkFragment.
							for (TalkListEntity t : tle) {
								if (t.getName().equals(doc)) {
									b = true;
									int rid = t.getId();
									Fragment fragment = new TalkFragment(doc,docName,URL,rid);
									fragmentEntity.setFragment(fragment);
									eventBus.post(fragmentEntity);
									break;
								}
							}
							if (!b) {
								// With no match, a row is inserted with null as its second value,
								// and its id is read back by user and conversation name.
								manager.addListEntity(doc,null,uuid,URL,docName);
								Fragment fragment = new TalkFragment(doc,docName,URL,manager.selectListId(uuid,doc));
								fragmentEntity.setFragment(fragment);
								eventBus.post(fragmentEntity);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							T.show(activity, "获取网络信息失败!", 1000);
						}
					}
				});
			} else {
				T.show(getContext(), "连接失败,请检查网络", 1000);
			}
			break;
		case R.id.doc_message_booking_btn:
		{
			if (NetUtils.isConnected(activity)) {
				// The booking flow sends no request; when connected, it only shows the notice, and
				// its OK button does nothing beyond closing.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示")
						.setMessage(
								"由于维护原因，系统暂时关闭此功能，给您带来的不便敬请谅解。\n如需帮助请拨打客服电话:\n010-00000000")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
							}
						});
				mDialog = builder.create();
				mDialog.show();
			} else {
				T.show(getContext(),
						"连接失败,请检查网络", 1000);
			}
			break;
		}
		}

	}

	class Views {
		private ImageView doc_message_head;
		private TextView doc_message_identity, doc_message_dpt,
		doc_message_goodat_text, doc_message_recommend_text,
		doc_message_name,doc_message_hospital,
		doc_message_introduce_text,doc_message_more_text,doc_message_booking_btn,
		service_fee;
	}

	@InjectAll
	Views v;
	private View rootView;

	private String docIntroduce;

	private String serviceFee;

	private String URL;

	private String profession;

	private String docRecommend;

	private String docHospital;

	private String docGoodAt;

	private String docDpt;

	private String docName;

	private List<DocMessageEntity> docMessageEntities;

	/**
	 * Status 1 shows a failure toast and status 0 parses the reply; the progress dialog is closed
	 * after either one.
	 */
	AjaxCallBack back = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity r) {
			switch(r.getStatus()){
			// request failed
			case 1:
				T.show(activity, "获取网络信息失败!", 1000);
				break;
			// request succeeded
			case 0:
				String result=r.getContentAsString();
				// A reply of "[]" leaves docMessageEntities null, so no profile is shown and every
				// button except back stays inert.
				if(!result.equals("null")&&!result.equals("[]")&&result.length()>0){
					docMessageEntities = JSON.parseObject(result,
							new TypeReference<ArrayList<DocMessageEntity>>() {
							});
					showMessage();
					break;
				}
					break;
				}
			MyProgressDialogUtil.closeRoundProcessDialog();

		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	DisplayImageOptions options;

	ImageLoader imageLoader=ImageLoader.getInstance();

	DBManager manager;

	private AlertDialog mDialog;
}
