/*
 * Shows a drug catalogue as a list of first-level categories beside a pull-to-refresh grid of
 * drugs. Every request sends its replies to the single callback back, which picks its work by the
 * request key: 1 fills the categories, 2 and 3 replace the grid with a category or search result,
 * and 4 appends a further page. Paging shares state across the callbacks: drugCategorytId is the
 * category sent, and startNum with its string copy startCount is the offset of the last page asked
 * for. After the views are injected, init requests the categories once and caches them, and the
 * first showDrugFirstlist after each init also loads the first category's drugs.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.adapter.DrugFirstListAdapter;
import cn.taldetia.android.edoc.zsybj.adapter.DrugListAdapter;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.DrugFirstEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.DrugListEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.utils.L;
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
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class DrugOrderFragment extends BaseFragment {

	/**
	 * Filled from the inflated root view when onCreateView calls Handler_Inject.injectOrther;
	 * initRefresh later reassigns drug_list_grid.
	 */
	@InjectAll
	Views v;

	/**
	 * Set only by key 1 responses; init sends no request while this is non-null and redraws from
	 * it instead.
	 */
	List<DrugFirstEntity> drugFirstEntities = null;
	/**
	 * Backs the grid adapter. Keys 2 and 3 replace it, and key 4 pages are added to it.
	 */
	List<DrugListEntity> drugListEntities = null;

	DrugFirstListAdapter drugFirstListAdapter;
	DrugListAdapter drugListAdapter;
	/**
	 * Only the page parsed from the latest key 4 response, read by appendShowView.
	 */
	List<DrugListEntity> paging = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_drug_order,
				container, false);
		Handler_Inject.injectOrther(this, rootView);
		return rootView;
	}

	/**
	 * Sent as arg1 of every getMedInfoByType request; null until a category is tapped or the first
	 * one is loaded automatically.
	 */
	private String drugCategorytId = null;
	/**
	 * startNum holds the same offset as an int, parsed from this initial "0".
	 */
	private String startCount = "0";
	private int startNum = Integer.parseInt(startCount);
	AjaxCallBack back = new AjaxCallBack() {
		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity responseEntity) {

			// status 0: success, 1: request failed
			switch (responseEntity.getStatus()) {
				case 1:
					T.show(activity, "获取信息失败", 1000);

					break;
				case 0:
					final String result = responseEntity.getContentAsString();
					// Empty, "null" or "[]" bodies skip parsing. An empty category or search empties
					// the grid; the other lists keep their previous contents.
					if ("".equals(result) || "null".equals(result) || "[]".equals(result)) {
						if (responseEntity.getKey() == 2 || responseEntity.getKey() == 3) {
							drugListEntities = new ArrayList<DrugListEntity>();
							showDrugSecondList();
						}
					} else {
						// key 1: first-level categories, 2/3: drug list, 4: next page
						switch (responseEntity.getKey()) {
							case 1:
								drugFirstEntities = JSON.parseObject(
										result,
										new TypeReference<List<DrugFirstEntity>>() {
										});
								if (drugFirstEntities != null && drugFirstEntities.size() > 0) {
									showDrugFirstlist();
								}
								break;
							case 2:
								drugListEntities = JSON.parseObject(
										result,
										new TypeReference<List<DrugListEntity>>() {
										});
								showDrugSecondList();

								break;
							case 3:
								drugListEntities = JSON.parseObject(
										result,
										new TypeReference<List<DrugListEntity>>() {
										});
								showDrugSecondList();
								break;
							case 4:
								paging = JSON.parseObject(result,
										new TypeReference<List<DrugListEntity>>() {
										});
								appendShowView();
								break;
						}
					}
					break;
			}
			// Runs after every response, failed ones and unknown statuses included, so the
			// progress dialog always closes.
			MyProgressDialogUtil.closeRoundProcessDialog();
		}
	};
	/**
	 * While false, the next showDrugFirstlist also requests the first category's drugs.
	 */
	private boolean isFisrt = false;

	@InjectMethod(@InjectListener(ids = { R.id.back, R.id.search }, listeners = OnClick.class))
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.back:
				activity.onBackPressed();
				break;
			// Search uses key 3, so its results replace the grid from offset 0; drugCategorytId is
			// left as it was, so a later load more still pages the last category.
			case R.id.search:
				String search = v.search_edit_context.getText().toString()
						.trim();
				// The category list is hidden only here.
				v.drug_first_list.setVisibility(View.GONE);
				LinkedHashMap<String, String> params3 = new LinkedHashMap<String, String>();
				params3.put("arg1", search);
				params3.put("arg2", "0");
				params3.put("arg3", Conf.LIMIT_COUNT);
				MyNetUtils.takeParmToNet(3, "getDocInfoByName", params3,
						back, activity, true);
				break;
		}
	}

	@InjectInit
	public void init() {
		initRefresh();
		// Cleared so that a cached category list still triggers a fresh load of its first
		// category.
		isFisrt = false;
		if (drugFirstEntities == null) {
			MyNetUtils.noParamToNet(1, "getMedTypeOne", back, activity,
					true);
		} else {
			showDrugFirstlist();
		}

	}

	public void initRefresh() {
		v.refresh_view.setOnPullListener(new MyPullListener());
		try {
			// A GIF that fails to load is only printed, and refresh goes on without that
			// animation.
			GifDrawable gifFromResource_refresh = new GifDrawable(getResources(),
					R.drawable.anim);
			v.refresh_view.setGifRefreshView(gifFromResource_refresh);
			GifDrawable gifFromResource_loadmore = new GifDrawable(getResources(),
					R.drawable.anim);
			v.refresh_view.setGifLoadmoreView(gifFromResource_loadmore);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The grid used everywhere else is the pullable child of the refresh layout.
		v.drug_list_grid = (GridView) v.refresh_view
				.getPullableView();
	}

	public class MyPullListener implements PullToRefreshLayout.OnPullListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Refresh reloads from offset 0 with a count of startCount plus LIMIT_NUM, covering
			// every page asked for so far; with LIMIT_NUM of 10 and startCount "10" after one load
			// more, arg3 is "20".
			int endNum = Integer.parseInt(startCount);
			endNum = endNum + Conf.LIMIT_NUM;
			String endString = endNum + "";
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("arg1", drugCategorytId);
			params.put("arg2", "0");
			params.put("arg3", endString);
			// Key 2, so the grid is rebuilt from the reply rather than appended to.
			MyNetUtils.takeParmToNet(2,
					"getMedInfoByType", params, back,
					activity, true);
			L.e("下拉刷新操作-------");
			// Finish is reported at once, not when the reply arrives.
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// The offset moves on before the request, so the first load more after offset 0 asks
			// for offset LIMIT_NUM.
			startNum = startNum + Conf.LIMIT_NUM;
			startCount = "" + startNum;
			if (isOnclick && "0".equals(startCount)) {
				startCount = "0";
				isOnclick = false;
			}
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("arg1", drugCategorytId);
			params.put("arg2", startCount);
			params.put("arg3", Conf.LIMIT_COUNT);
			// Key 4 sends the reply to appendShowView.
			MyNetUtils.takeParmToNet(4,
					"getMedInfoByType", params, back,
					activity, true);
			L.e("加载更多操作-------");
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	public void appendShowView() {
		// Pages are added to the list of the last key 2 or 3 response, and the adapter is then
		// notified. A page that comes before any list is shown becomes the list, as a first load.
		if (drugListEntities == null) {
			drugListEntities = paging;
			showDrugSecondList();
		} else {
			drugListEntities.addAll(paging);
			// drugListEntities is only ever set next to a call to showDrugSecondList, so this
			// adapter wraps the same list that was just extended.
			drugListAdapter.notifyDataSetChanged();
		}
	}

	private void showDrugSecondList() {
		// A fresh adapter per call; the click listener reads drugListEntities when the click
		// happens, so it follows later appends.
		drugListAdapter = new DrugListAdapter(activity, drugListEntities);
		v.drug_list_grid.setAdapter(drugListAdapter);
		v.drug_list_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				String drugId = drugListEntities.get(position).getId();
				FragmentEntity fragmentEntity = new FragmentEntity();
				// The detail fragment is posted on the default EventBus as a FragmentEntity; some
				// subscriber to that event then displays it.
				Fragment fragment = new DrugMessageFragment(drugId);
				fragmentEntity.setFragment(fragment);
				EventBus eventBus = EventBus.getDefault();
				eventBus.post(fragmentEntity);
			}
		});
	}

	/**
	 * Set when a category is tapped; read only in onLoadMore.
	 */
	private boolean isOnclick = false;

	private void showDrugFirstlist() {
		drugFirstListAdapter = new DrugFirstListAdapter(drugFirstEntities,
				getContext());
		v.drug_first_list.setAdapter(drugFirstListAdapter);
		v.drug_first_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Marks the tapped row white and the other rows grey; getChildAt gives null for
				// rows off screen, hence the null check.
				for (int i = 0; i < parent.getCount(); i++) {
					// This local v shadows the Views field v inside the loop. Children are counted
					// from the first visible row, positions from the adapter's first.
					View v = parent.getChildAt(i - parent.getFirstVisiblePosition());
					if (position == i) {
						view.setBackgroundColor(Color.parseColor("#FFFFFF"));
					} else if (v != null) {
						v.setBackgroundColor(Color.parseColor("#E0E0E0"));
					}
				}
				isOnclick = true;
				// Tapping a category starts paging again at offset 0 for that category.
				startNum = 0;
				startCount = "0";
				drugCategorytId = drugFirstEntities.get(position).getDic_id();
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("arg1", drugCategorytId);
				params.put("arg2", "0");
				params.put("arg3", Conf.LIMIT_COUNT);
				MyNetUtils.takeParmToNet(2,
						"getMedInfoByType", params, back,
						activity, true);
			}
		});
		if (isFisrt == false) {
			// the first page again, so paging restarts at offset 0
			startNum = 0;
			startCount = "0";
			// Loads the first category like a tap on row 0, without changing any row colour, and
			// stores its id for later refresh and load more.
			String firstDrugId = drugFirstEntities.get(0).getDic_id();
			drugCategorytId = drugFirstEntities.get(0).getDic_id();
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("arg1", firstDrugId);
			params.put("arg2", "0");
			params.put("arg3", Conf.LIMIT_COUNT);
			MyNetUtils.takeParmToNet(2,
					"getMedInfoByType", params, back,
					activity, true);
			// Set after the request, so later calls before the next init only rebuild the list.
			isFisrt = true;
		}
	}

	/**
	 * Holder for the views filled by injection.
	 */
	class Views {
		ListView drug_first_list;
		GridView drug_list_grid;
		EditText search_edit_context = null;
		PullToRefreshLayout refresh_view;
	}
}
