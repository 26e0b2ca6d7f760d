/*
 * Shows a pull-to-refresh list of consultation topics fetched with getAllTopics, and lets the user
 * search, narrow the list to their own topics, or submit a new topic through addTopic. Every
 * request goes through MyNetUtils with the shared callback back, and the key passed with each
 * request decides what happens to the reply: 0 replaces the list and rebuilds the adapter, 1
 * reports a submit and reloads, 2 appends a page. The flags isComeFromSearch and isComeFromAboutMe
 * record which listing is on screen, so refresh, load-more and the post-submit reload repeat the
 * same query. startCount and startNum hold the paging start of the plain listing.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.adapter.OnlineConsultAdapter;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.OnlineConsultListEntity;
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
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class OnlineConsultFragment extends BaseFragment {

	/**
	 * Filled by the injection run in onCreateView; inside onClick the View parameter shadows this
	 * field, which is why it is reached there as this.v.
	 */
	@InjectAll
	Views v;

	/**
	 * Rows currently shown; the adapter is built over this same object, so appending to it changes
	 * what the list displays. Null until a non-empty key-0 or key-2 reply arrives.
	 */
	List<OnlineConsultListEntity> onlineConsultListEntities = null;
	/**
	 * Last page from a key-2 reply, merged into the shown list by appendShowView.
	 */
	List<OnlineConsultListEntity> paging = null;
	/**
	 * Set from the baoTongUserId preference in init and sent with every request; empty if the
	 * preference is missing.
	 */
	private String userId = "";
	private String user_name = null;
	private boolean isComeFromAboutMe = false;
	private boolean isComeFromSearch = false;
	OnlineConsultAdapter onlineConsultAdapter;
	/**
	 * Start value of the last page asked for by load-more; onLoadMore advances startNum and copies
	 * it here, so both always agree. Only the plain listing uses them.
	 */
	private String startCount = "0";
	private int startNum = Integer.parseInt(startCount);
	ScrollView online_scroll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_online_consult,
				container, false);
		// Binds the injected views and the annotated onClick against this inflated view; v is
		// usable only after this.
		Handler_Inject.injectOrther(this, view);
		return view;
	}

	@InjectMethod({ @InjectListener(listeners = OnClick.class, ids = { R.id.back, R.id.add_topic_confirm,
			R.id.add_topic, R.id.search , R.id.about_me }) })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			activity.onBackPressed();
			break;
		case R.id.search:
			// The trimmed text goes in arg2 with start 0 and count 100 under key 0, so the reply
			// replaces the list, and the flags make later refreshes repeat this search.
			String searchContent = this.v.search_edit_context.getText()
					.toString().trim();
			LinkedHashMap<String, String> params0 = new LinkedHashMap<String, String>();
			params0.put("arg1", userId);
			params0.put("arg2", searchContent);
			params0.put("arg3", "");
			params0.put("arg4", "0");
			params0.put("arg5", "100");
			isComeFromSearch = true;
			isComeFromAboutMe = false;
			MyNetUtils.takeParmToNet(0, "getAllTopics", params0, back,
					activity, true);
			break;
		case R.id.add_topic_confirm:
			String topic = this.v.add_topic_et.getText().toString().trim();
			String content = this.v.add_content_et.getText().toString().trim();
			// An empty title or content shows a toast and breaks out before any request and before
			// the refresh view is shown again.
			if ("".equals(topic)) {
				T.show(activity, "标题不能为空！！", 1000);
				break;
			} else if ("".equals(content)) {
				T.show(activity, "内容不能为空！！", 1000);
				break;
			} else if (!"".equals(topic) && !"".equals(content)) {
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("arg1", topic);
				params.put("arg2", content);
				params.put("arg3", userId);
				MyNetUtils.takeParmToNet(1, "addTopic", params, back, activity,
						true);
			}
			// Reached only after a request was sent; the form itself is hidden later, in the key-1
			// reply.
			this.v.online_consult_refresh_view.setVisibility(View.VISIBLE);
			this.v.online_consult_refresh_view.setVisibility(View.VISIBLE);
			break;
		case R.id.add_topic:
			// Shows the new-topic form and hides the list views until a submit reply arrives.
			this.v.online_layout.setVisibility(View.VISIBLE);
			this.v.online_scroll.setVisibility(View.INVISIBLE);
			this.v.online_consult_refresh_view.setVisibility(View.GONE);
			this.v.online_consult_refresh_view.setVisibility(View.GONE);
			break;
		case R.id.about_me:
			// Like the search query but with no text and the user id also in arg3; the flags mark
			// the about-me listing for later refreshes.
			LinkedHashMap<String, String> params2 = new LinkedHashMap<String, String>();
			params2.put("arg1", userId);
			params2.put("arg2", "");
			params2.put("arg3", userId);
			params2.put("arg4", "0");
			params2.put("arg5", "100");
			MyNetUtils.takeParmToNet(0, "getAllTopics", params2, back,
					activity, true);
			isComeFromAboutMe =true;
			isComeFromSearch = false;
			break;
		default:
			break;
		}
	}

	@InjectInit
	public void init() {
		// Installs the pull listener before the first load.
		initRefresh();
		v.online_consult_refresh_view.setVisibility(View.VISIBLE);
		v.online_consult_refresh_view.setVisibility(View.VISIBLE);
		this.isComeFromAboutMe = false;
		this.isComeFromSearch = false;
		userId = SPUtils.get(activity, "baoTongUserId", "").toString()
				.trim();
		LinkedHashMap<String, String> params0 = new LinkedHashMap<String, String>();
		params0.put("arg1", userId);
		params0.put("arg2", "");
		params0.put("arg3", "");
		params0.put("arg4", "0");
		// First page of the plain listing: start 0, count Conf.LIMIT_COUNT, key 0.
		params0.put("arg5", Conf.LIMIT_COUNT);
		MyNetUtils.takeParmToNet(0, "getAllTopics", params0, back, activity,
				true);
	}
	
	public void initRefresh(){
		v.online_consult_refresh_view.setOnPullListener(new MyPullListener());
		// A missing or unreadable gif only prints a stack trace; the pull listener is already set,
		// so pulling still works.
		try {
			v.online_consult_refresh_view.setGifRefreshView(new GifDrawable(getResources(), R.drawable.anim));
			v.online_consult_refresh_view.setGifLoadmoreView(new GifDrawable(getResources(), R.drawable.anim));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 // The layout's pullable view must be a ScrollView, or this cast throws.
		 online_scroll = (ScrollView) v.online_consult_refresh_view.getPullableView();
	}

	AjaxCallBack back = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity data) {
			String result = "";
			// Status 0 carries a body to handle, status 1 shows a failure toast, and any other
			// status only closes the dialog below.
			switch (data.getStatus()) {
			case 0:
				result = data.getContentAsString();
				// Empty, "null" and "[]" bodies are ignored: the list keeps its previous rows, and
				// for a submit neither toast nor reload happens.
				if (!"".equals(result) && !"null".equals(result)
						&& !"[]".equals(result)) {
					switch (data.getKey()) {
					case 0:
						onlineConsultListEntities = JSON
								.parseObject(
										result,
										new TypeReference<List<OnlineConsultListEntity>>() {
										});
						showView();
						break;
					case 1:
						// The body is compared to the literal success; any other text counts as
						// failure.
						if ("success".equals(result)) {
							T.show(activity, "提交成功！",
									1000);
						} else {
							T.show(activity, "提交失败！",
									1000);
						}
						// The form closes whatever the outcome, and the reload below repeats the
						// listing that was on screen.
						v.online_layout.setVisibility(View.GONE);
						v.online_scroll.setVisibility(View.VISIBLE);
						if(isComeFromSearch){
							String searchContent = v.search_edit_context.getText()
									.toString().trim();
							LinkedHashMap<String, String> params0 = new LinkedHashMap<String, String>();
							params0.put("arg1", userId);
							params0.put("arg2", searchContent);
							params0.put("arg3", "");
							params0.put("arg4", "0");
							params0.put("arg5", "100");
							MyNetUtils.takeParmToNet(0, "getAllTopics", params0, back,
									activity, true);
						}else if(isComeFromAboutMe){
							LinkedHashMap<String, String> params2 = new LinkedHashMap<String, String>();
							params2.put("arg1", userId);
							params2.put("arg2", "");
							params2.put("arg3", userId);
							params2.put("arg4", "0");
							params2.put("arg5", "100");
							MyNetUtils.takeParmToNet(0, "getAllTopics", params2, back,
									activity, true);
						}else{
						// Asks from 0 for everything paged so far plus one more step; if
						// Conf.LIMIT_NUM were 10 and startCount "20", arg5 becomes "30".
						int endNum = Integer
								.parseInt(startCount);
						endNum += Conf.LIMIT_NUM;
						String endString = endNum + "";
						LinkedHashMap<String, String> params0 = new LinkedHashMap<String, String>();
						params0.put("arg1", userId);
						params0.put("arg2", "");
						params0.put("arg3", "");
						params0.put("arg4", "0");
						params0.put("arg5", endString);
						MyNetUtils.takeParmToNet(0, "getAllTopics", params0,
								back, activity, true);
						}
						break;case 2:
							paging = JSON
							.parseObject(
									result,
									new TypeReference<List<OnlineConsultListEntity>>() {
									});
							appendShowView();
							break;
					default:
						break;
					}
				}
				break;
			case 1:
				T.show(activity, "获取信息失败！", 1000);
				break;
			}
			// Runs for every status, so the progress dialog shown for the request is always
			// closed.
			MyProgressDialogUtil.closeRoundProcessDialog();
		}
	};

	/**
	 * Once a key-0 response has set the list and created the adapter, the adapter holds that same
	 * list object, so addAll followed by notifyDataSetChanged shows the new rows.
	 */
	public void appendShowView(){
		// a page that comes before any list (the first load failed or was empty) is shown as the list
		if (onlineConsultListEntities == null) {
			onlineConsultListEntities = paging;
			showView();
		} else {
			// startNum was advanced in onLoadMore before this request, so it stays advanced even
			// when a page comes back empty and never reaches here.
			onlineConsultListEntities.addAll(paging);
			onlineConsultAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Builds a fresh adapter and click listener over the current list on each call; does nothing
	 * while the list is null.
	 */
	public void showView() {
		if (onlineConsultListEntities != null) {
			onlineConsultAdapter = new OnlineConsultAdapter(activity,
					onlineConsultListEntities);
			v.online_list.setAdapter(onlineConsultAdapter);
			v.online_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Reads the field at click time, so appended rows and later replacements line
					// up with the adapter positions.
					String topicId = onlineConsultListEntities.get(position)
							.getId();
					String topicTitle = onlineConsultListEntities.get(position)
							.getTopic();
					String content = onlineConsultListEntities.get(position)
							.getContent();
					FragmentEntity fragmentEntity = new FragmentEntity();
					Fragment fragment = new OnlineConsultContextFragment(topicId, topicTitle, content);
					fragmentEntity.setFragment(fragment);
					// Hands the detail fragment to whatever subscriber handles FragmentEntity on
					// the default bus.
					EventBus eventBus = EventBus.getDefault();
					eventBus.post(fragmentEntity);

				}
			});
		}
	}

	/**
	 * Each field is a view from the inflated layout, filled by the injection on field v.
	 */
	class Views {
		PullToRefreshLayout online_consult_refresh_view;
		ScrollView online_scroll;
		ListView online_list;
		EditText search_edit_context;
		RelativeLayout online_layout;
		EditText add_topic_et;
		EditText add_content_et;
	}
	/**
	 * 下拉刷新，上拉加载监听
	 */
	public class MyPullListener implements PullToRefreshLayout.OnPullListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Repeats the on-screen query under key 0, so the reply replaces the list.
			if(isComeFromSearch){
				String searchContent = v.search_edit_context.getText()
						.toString().trim();
				LinkedHashMap<String, String> params0 = new LinkedHashMap<String, String>();
				params0.put("arg1", userId);
				params0.put("arg2", searchContent);
				params0.put("arg3", "");
				params0.put("arg4", "0");
				params0.put("arg5", "100");
				MyNetUtils.takeParmToNet(0, "getAllTopics", params0, back,
						activity, true);
			}else if(isComeFromAboutMe){
				LinkedHashMap<String, String> params2 = new LinkedHashMap<String, String>();
				params2.put("arg1", userId);
				params2.put("arg2", "");
				params2.put("arg3", userId);
				params2.put("arg4", "0");
				params2.put("arg5", "100");
				MyNetUtils.takeParmToNet(0, "getAllTopics", params2, back,
						activity, true);
			}else{
			// Same request as the plain reload after a submit: start 0 and a count of startCount
			// plus Conf.LIMIT_NUM.
			int endNum = Integer
					.parseInt(startCount);
			endNum += Conf.LIMIT_NUM;
			String endString = endNum + "";
			LinkedHashMap<String, String> params0 = new LinkedHashMap<String, String>();
			params0.put("arg1", userId);
			params0.put("arg2", "");
			params0.put("arg3", "");
			params0.put("arg4", "0");
			params0.put("arg5", endString);
			MyNetUtils.takeParmToNet(0, "getAllTopics", params0, back,
					activity, true);
			}
			// The refresh indicator ends as soon as the request is made, not when the reply
			// arrives.
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Search and about-me listings have no paging, so loading more just reloads their 100
			// rows under key 0.
			if(isComeFromSearch){
				String searchContent = v.search_edit_context.getText()
						.toString().trim();
				LinkedHashMap<String, String> params0 = new LinkedHashMap<String, String>();
				params0.put("arg1", userId);
				params0.put("arg2", searchContent);
				params0.put("arg3", "");
				params0.put("arg4", "0");
				params0.put("arg5", "100");
				MyNetUtils.takeParmToNet(0, "getAllTopics", params0, back,
						activity, true);
			}else if(isComeFromAboutMe){
				LinkedHashMap<String, String> params2 = new LinkedHashMap<String, String>();
				params2.put("arg1", userId);
				params2.put("arg2", "");
				params2.put("arg3", userId);
				params2.put("arg4", "0");
				params2.put("arg5", "100");
				MyNetUtils.takeParmToNet(0, "getAllTopics", params2, back,
						activity, true);
			}else{
				// Moves the start forward one step, e.g. from 0 to Conf.LIMIT_NUM, and keeps the
				// string copy in step.
				startNum += Conf.LIMIT_NUM;
				startCount = startNum+"";
				LinkedHashMap<String, String> params0 = new LinkedHashMap<String, String>();
				params0.put("arg1", userId);
				params0.put("arg2", "");
				params0.put("arg3", "");
				params0.put("arg4", startCount);
				params0.put("arg5", Conf.LIMIT_COUNT);
				// Key 2 routes the reply to appendShowView instead of replacing the list.
				MyNetUtils.takeParmToNet(2, "getAllTopics", params0, back,
						activity, true);
				}

			// Like refresh, the load-more indicator ends right after the request is made.
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}
}
