/*
 * Shows a list of doctors that can be searched, reset to the default list, filtered by hospital
 * and paged with pull-to-refresh; tapping a doctor opens that doctor's details. Every request
 * shares one callback, `back`, which uses the request key to decide what to do with the reply.
 * Keys 1 and 3 replace the list, key 2 loads hospitals for a popup, and key 4 appends a page. The
 * paging offset and the `comeFromSearch` flag are shared by the click handlers and `call`, so each
 * new list resets the offset before later pages build on it.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.adapter.AllDocMessageAdapter;
import cn.taldetia.android.edoc.zsybj.adapter.PopWindownAdapter;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.DocMessageListEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.HospitalMsgEntity;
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
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BookingRegisterFragment extends BaseFragment {
	@InjectAll
	Views v;

	/**
	 * Filled by a key-2 reply; the popup adapter and its item clicks read it by position.
	 */
	List<HospitalMsgEntity> hospitalMsgEntities = null;

	/**
	 * The doctors currently shown. It stays null until the first non-empty reply, which lets
	 * `init` and `appendShowView` tell whether a list exists yet.
	 */
	ArrayList<DocMessageListEntity> docMessageEntities = null;

	/**
	 * Holds only the most recent key-4 page until `appendShowView` merges it into the shown list.
	 */
	ArrayList<DocMessageListEntity> docMsgByPaging = null;
	
	/**
	 * Pull gestures on this list reach `call`, where type 1 loads the next page and type 2 reloads
	 * from the start.
	 */
	@InjectView(pull = true, down = true)
	ListView doc_msg_list;
	AllDocMessageAdapter allDocMessageAdapter;

	private String hospitalId = null;

	/**
	 * The paging offset is kept both as text and as a number, and every reset sets the two
	 * together.
	 */
	private String startCount = "0";

	private int startNum = Integer.parseInt(startCount);

	
	EventBus eventBus;

	/**
	 * Handles every request this fragment makes, so each branch must match the key passed to the
	 * matching `MyNetUtils` call.
	 */
	AjaxCallBack back = new AjaxCallBack() {
		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity r) {
			switch (r.getStatus()) {
			case 0:
				String text = r.getContentAsString().toString().trim();
				// Empty, "null" and "[]" bodies are skipped, so the current list and popup stay as
				// they were when a search finds nothing.
				if (!"".equals(text) && !"null".equals(text) && !"[]".equals(text)) {
					switch (r.getKey()) {
					case 1:
						docMessageEntities = JSON.parseObject(
								text,
								new TypeReference<ArrayList<DocMessageListEntity>>() {
								});
						// Key 1 serves the initial load, search, the default list and header
						// refresh, and each of these builds a fresh adapter.
						showView();
						break;
					case 2:// 选择医院
						hospitalMsgEntities = JSON.parseObject(
								text,
								new TypeReference<ArrayList<HospitalMsgEntity>>() {
								});
						// The popup opens only after the hospital list has arrived, below the
						// tapped hospital selector.
						showPopup(v.select_hos);
						break;
					case 3:
						docMessageEntities = JSON.parseObject(
								text,
								new TypeReference<ArrayList<DocMessageListEntity>>() {
								});
						showView();
						break;
					case 4://获取更多医生
						docMsgByPaging = JSON
								.parseObject(
										text,
										new TypeReference<ArrayList<DocMessageListEntity>>() {
										});
						appendShowView();
						break;
					}
				}
				break;
			case 1:// 错误
				T.show(activity, "获取网络信息失败!", 1000);
				break;
			}
			// Runs for every status, including ones no case handles, so the progress dialog never
			// stays open after a reply.
			MyProgressDialogUtil.closeRoundProcessDialog();
		}
	};

	// 当前列表是否来自搜索，分页时据此带上搜索词
	private boolean comeFromSearch = false;

	@InjectMethod(@InjectListener(ids = { R.id.back, R.id.search, R.id.default_list, R.id.select_hos }, listeners = OnClick.class))
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			activity.onBackPressed();
			break;

		case R.id.search://搜索
			// A new search restarts paging at offset 0 and re-enables pulling, which the hospital
			// selector may have turned off.
			PullToRefreshManager.getInstance().headerEnable();
			PullToRefreshManager.getInstance().footerEnable();
			startCount = "0";
			startNum = Integer.parseInt(startCount);
			String msg = v.search_edit_context.getText().toString().trim();
			LinkedHashMap<String, String> param33 = new LinkedHashMap<String, String>();
			param33.put("arg1", msg);
			param33.put("arg2", "0");
			param33.put("arg3", Conf.LIMIT_COUNT);
			MyNetUtils.takeParmToNet(1, "getDoctors", param33, back,
					activity, false);
			// Set after the request is sent, so later footer and header pulls repeat this search
			// term.
			comeFromSearch = true;
			break;

		case R.id.default_list://默认列表
			PullToRefreshManager.getInstance().headerEnable();
			PullToRefreshManager.getInstance().footerEnable();
			startCount = "0";
			startNum = Integer.parseInt(startCount);
			comeFromSearch = false;
			LinkedHashMap<String, String> param9 = new LinkedHashMap<String, String>();
			param9.put("arg1", "");
			param9.put("arg2", "0");
			param9.put("arg3", Conf.LIMIT_COUNT);
			MyNetUtils.takeParmToNet(1, "getDoctors", param9, back,
					activity, false);
			break;
		
		case R.id.select_hos:
			MyNetUtils.noParamToNet(2, "getHospitals", back, activity,
					false);
			// Hospital results are fetched without an offset, so pulling is switched off to keep
			// paging from mixing with a hospital filter.
			PullToRefreshManager.getInstance().headerUnable();
			PullToRefreshManager.getInstance().footerUnable();
			break;
		}
	}

	class Views {
		TableLayout selcetor_layout;
		EditText search_edit_context = null;
		
		TextView select_hos;
		

	}

	@InjectInit
	public void init() {
		
		eventBus = EventBus.getDefault();	
		PullToRefreshManager.getInstance().setLimit(1);
		PullToRefreshManager.getInstance().headerEnable();
		PullToRefreshManager.getInstance().footerEnable();
		// If the fragment instance still holds a list when its view is rebuilt, that list is shown
		// again without another request.
		if (docMessageEntities == null) {
			LinkedHashMap<String, String> param1 = new LinkedHashMap<String, String>();
			param1.put("arg1", "");
			param1.put("arg2", "0");
			param1.put("arg3", Conf.LIMIT_COUNT);
			MyNetUtils.takeParmToNet(1, "getDoctors", param1, back, activity,
					false);
		} else {
			showView();
		}

	}

	public void showView() {
		allDocMessageAdapter = new AllDocMessageAdapter(docMessageEntities,
				activity);
		doc_msg_list.setAdapter(allDocMessageAdapter);
		// The click reads `docMessageEntities` when the item is tapped, not when the list is
		// built, so rows appended later by `appendShowView` open the right doctor.
		doc_msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String docId = docMessageEntities.get(position).getId();
				FragmentEntity fragmentEntity = new FragmentEntity();
				fragmentEntity.setFragment(new DocMessageFragment(docId));
				// The new detail fragment is handed off through the default EventBus, not started
				// here.
				eventBus.post(fragmentEntity);
			}
		});

	}
	
	@InjectPullRefresh
	private void call(int type) {
		String msg = v.search_edit_context.getText().toString().trim();
		switch (type) {
		case 1:
			// Footer pull: the offset moves forward by one page, for example from 0 to LIMIT_NUM
			// on the first pull, and the reply comes back as key 4 to be appended.
			startNum += Conf.LIMIT_NUM;
			startCount = "" + startNum;
			LinkedHashMap<String, String> paramm1 = new LinkedHashMap<String, String>();
			if(comeFromSearch){
				paramm1.put("arg1", msg);
			}else{
				paramm1.put("arg1", "");
				comeFromSearch = false;
			}
			paramm1.put("arg2", startCount);
			paramm1.put("arg3", Conf.LIMIT_COUNT);
			MyNetUtils.takeParmToNet(4, "getDoctors", paramm1, back,
					activity, false);
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
			break;
		case 2:
			// Header pull leaves the offset alone and asks again from 0 for everything loaded so
			// far plus one page. After two footer pulls the offset is 2×LIMIT_NUM, so this request
			// asks for 3×LIMIT_NUM items, which then replace the list through key 1.
			int countt = Integer.parseInt(startCount);
			countt += Conf.LIMIT_NUM;
			String endCount = "" + countt;
			LinkedHashMap<String, String> paramm = new LinkedHashMap<String, String>();
			if(comeFromSearch){
				paramm.put("arg1", msg);
			}else{
				paramm.put("arg1", "");
				comeFromSearch = false;
			}
			paramm.put("arg2", "0");
			paramm.put("arg3", endCount);
			MyNetUtils.takeParmToNet(1, "getDoctors", paramm, back,
					activity, false);
			// Completion is signalled right after the request is queued, not when its reply
			// arrives.
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			break;
		}
	}

	/**
	 * The new page is added to docMessageEntities, which item clicks read. With no list shown yet
	 * (the first request failed or came back empty), the page is shown as the list.
	 */
	public void appendShowView() {
		if (docMessageEntities == null) {
			docMessageEntities = docMsgByPaging;
			showView();
		} else {
			docMessageEntities.addAll(docMsgByPaging);
			allDocMessageAdapter.notifyDataSetChanged();
		}
	}


	private PopupWindow popupWindow;

	public void showPopup(View v) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.pop_window, null);
		ListView popWindown = (ListView) view.findViewById(R.id.pop_window_list);
		PopWindownAdapter adapter = new PopWindownAdapter(activity,
				hospitalMsgEntities);
		popWindown.setAdapter(adapter);
		popWindown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The hospital's dictionary name is used as the key for `getDocByHosName`. Its
				// key-3 reply replaces the list but leaves the paging offset unchanged.
				hospitalId = hospitalMsgEntities.get(position).getDic_name();
				LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
				if (hospitalId != null) {
					param.put("arg1", hospitalId);
					MyNetUtils.takeParmToNet(3, "getDocByHosName", param,
							back, activity, false);
				}
				// The popup closes even when the name is null and no request is sent.
				popupWindow.dismiss();
			}
		});

		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch through to the popup's normal handling.
				return false;

			}
		});
		// 设置背景颜色
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// 获得位置
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		// The popup opens just below the anchor view, so the screen position read above plays no
		// part in where it appears.
		popupWindow.showAsDropDown(v);
   
}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_booking_register,
				container, false);
		// Injection runs against the newly inflated root, so the injected views and click handlers
		// exist before `init` and the callbacks use them.
		Handler_Inject.injectOrther(this, rootview);
		return rootview;
	}

}
