/*
 * Shows the signed-in user's saved talk list from the local database and opens a conversation
 * screen for a tapped row. After the views are injected, init creates the database helper and the
 * adapter, loads the rows for the stored user id, and hands them to the list. A tap reads the
 * adapter's current rows and builds a TalkFragment from the tapped row plus an id looked up in the
 * database. It then posts that fragment on the event bus for another component to show.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.activity.MainActivity;
import cn.taldetia.android.edoc.zsybj.adapter.TalkDocListAdapter;
import cn.taldetia.android.edoc.zsybj.db.DBManager;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.TalkListEntity;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TalkListFragment extends BaseFragment {

	@InjectAll
	Views v;
	private TalkDocListAdapter adapter;
	private String uuid;

	EventBus eventBus = EventBus.getDefault();
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = null;

	DBManager manager;

	List<TalkListEntity> data;

	/**
	 * Back first switches the main screen's consult icon to its normal image, then leaves through
	 * the activity's back handling.
	 */
	@InjectMethod(@InjectListener(ids = { R.id.back }, listeners = { OnClick.class }))
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			MainActivity.v.consult_phone
					.setImageResource(R.mipmap.main_message_pic_normal);
			activity.onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_talklist, container,
				false);
		Handler_Inject.injectOrther(this, view);
		return view;
	}

	@InjectInit
	public void init() {

		manager = new DBManager(activity);
		adapter = new TalkDocListAdapter(activity);
		v.doc_talk_list.setAdapter(adapter);

		// If no user id was saved, the lookup key falls back to the literal "error".
		String uuid = SPUtils.get(activity, "baoTongUserId", "error").toString();

		v.doc_talk_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The rows are read from the adapter at tap time, so position indexes the rows
				// actually on screen.
				List<TalkListEntity> data = adapter.getdata();
				TalkListEntity entity = data.get(position);
				Fragment fragment = new TalkFragment(entity.getName(),
						entity.getDocname(), entity.getURL(),
						manager.selectListId(SPUtils.get(activity,
										"baoTongUserId", "error").toString(),
										entity.getName()));
				FragmentEntity fragmentEntity = new FragmentEntity();
				fragmentEntity.setFragment(fragment);
				eventBus.post(fragmentEntity);
			}
		});
		// Rows are loaded once per init, using the id read above.
		data = manager.selectListEntity(uuid);
		adapter.update(data);
	}

	class Views {
		private ListView doc_talk_list;
	}

}
