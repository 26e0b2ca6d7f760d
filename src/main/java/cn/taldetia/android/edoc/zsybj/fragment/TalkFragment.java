/*
 * Chat screen with one doctor: it lists this chat's messages from the local database and sends new
 * ones to the server, but only within 24 hours of the time stored for the chat; otherwise it
 * offers payment. A send goes from the click to fetching the server time from Conf.GET_DATE,
 * comparing it with the time in the chat's list entry, and posting to Conf.SEND_MESSAGE; on
 * success the listener stores the message locally and reloads the list. The pull layout reloads
 * the same list from the database. The static DBManager is shared by every instance, and sentText
 * carries the posted text from the click to the listener.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.activity.TalkPayActivity;
import cn.taldetia.android.edoc.zsybj.adapter.TalkMessageListAdapter;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.db.DBManager;
import cn.taldetia.android.edoc.zsybj.event.entity.TalkListEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.TalkMessageEntity;
import cn.taldetia.android.edoc.zsybj.utils.AsyncHttpClientUtil;
import cn.taldetia.android.edoc.zsybj.utils.NetUtils;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableListView;
import com.lanririo.alertdialog.AlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkFragment extends BaseFragment {
	@InjectAll
	Views v;

	/**
	 * Each chat keeps its own adapter and rid; only manager is static.
	 */
	TalkMessageListAdapter adapter = null;
	/**
	 * Selects this chat's messages in the database and is stored with each message sent.
	 */
	int rid = 0;

	String docId = null;
	String docName = null;
	String URL = null;
	/**
	 * Copy of docId set in init; the adapter, the database calls, the post and the payment screen
	 * all use it.
	 */
	String doc = null;
	/** The text of the message being sent, stored once the server takes it. */
	String sentText = null;
	
	private AlertDialog mDialog;
	EventBus eventBus = EventBus.getDefault();
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = null;
	/**
	 * Static, so every instance shares it; each init replaces it with a new DBManager for its own
	 * activity.
	 */
	static DBManager manager;

	/** For the system, which makes the fragment again after a restart; onCreate takes the values back. */
	public TalkFragment() {
	}

	public TalkFragment(String docId, String docName, String URL, int rid) {
		this.docId = docId;
		this.docName = docName;
		this.URL = URL;
		this.rid = rid;
		Bundle args = new Bundle();
		args.putString("docId", docId);
		args.putString("docName", docName);
		args.putString("URL", URL);
		args.putInt("rid", rid);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		docId = getArguments().getString("docId");
		docName = getArguments().getString("docName");
		URL = getArguments().getString("URL");
		rid = getArguments().getInt("rid");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_talk, container, false);
		Handler_Inject.injectOrther(this, rootView);
		return rootView;
	}
	@InjectInit
	public void init(){
		manager = new DBManager(activity);
		v.doc_name_title.setText(docName);

		
		v.talk_refresh_view.setOnPullListener(new PullListener());
		// The list is taken from the refresh layout so the adapter sits on the list the pull
		// gestures drive.
		v.talk_message_list = (PullableListView) v.talk_refresh_view.getPullableView();
		
		doc = docId;
		// The user id falls back to "error" when none is stored.
		adapter = new TalkMessageListAdapter(activity, doc, SPUtils.get(activity, "baoTongUserId", "error").toString() , URL);
		v.talk_message_list.setAdapter(adapter);
		final List<TalkMessageEntity> data = manager.selectTalkMessageById(rid);
		adapter.update(data);
		// Scrolls to the newest message, the last in the loaded list.
		v.talk_message_list.setSelection(data.size() - 1);
		
	}

	 @InjectMethod(@InjectListener(ids = { R.id.send_message, R.id.back}, listeners = OnClick.class))
	    public void onClick(View view) {
	        switch (view.getId()) {
	        // 返回
	        case R.id.back:
	            activity.onBackPressed();
	            break;
	          //发送消息
	        case R.id.send_message:
	        	// Empty input is ignored without any message.
	        	if(!v.edittext_message.getText().toString().equals("")){
	        		if(NetUtils.isConnected(activity)){
	        				//判断最新时间是否超过24小时
	        			AsyncHttpClientUtil.HttpGet(Conf.GET_DATE, null, new AsyncHttpClientUtil.AsyncHttpClientGetListener() {
							
	        				@Override
	        				public void getResponse(String response) {
	        					try {
	        						
	        						JSONObject json= new JSONObject(response);
									String serverTime=json.getString("msg");
									// The chat's list entry for this user and doctor holds the
									// time the check compares against.
									TalkListEntity entity=manager.selectList((String)SPUtils.get(getContext(), "baoTongUserId", ""), doc);
	        					    String data = entity.getData();
	        					    // No stored time, including the text "null", counts as a first
	        					    // consultation and goes straight to the payment prompt.
	        					    if(data!=null&&!"".equals(data)&&!"null".equals(data)){
	        					    	// Both times use this minute-precision pattern; a string
	        					    	// in another format throws ParseException, and then
	        					    	// nothing is sent and no prompt opens.
	        					    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	        					    	 try {
	        					    		 Date now = df.parse(serverTime);
	        					    		 Date date=df.parse(data);
	        					    		 long l=now.getTime()-date.getTime();
	        					    		 // Integer division rounds down: a gap of 23 h 59 min
	        					    		 // gives 23 and the message is sent, while a gap of
	        					    		 // exactly 24 h gives 24 and the payment prompt opens.
	        					    		 long hours=l/(60*60*1000);
	        					    		 //判断时间是否超过24小时
	        					    		 if(hours<24){
	        					    			 //没有超过，可以发信息
	        					    			 HashMap<String, String> postData = new HashMap<String, String>();
	        					    		        postData.put("phone", doc);
	        					    		        postData.put("userId", (String) SPUtils.get(getActivity(), "baoTongUserId", ""));
	        					    		        postData.put("name", "user to doc");
	        					    		        // Captured before posting so the listener stores
	        					    		        // exactly the posted text, even if the field changes
	        					    		        // meanwhile.
	        					    		        sentText = v.edittext_message.getText().toString();
	        					    		        postData.put("content", sentText);
	        					    		        // Mark "2" matches the 2 the listener stores with
	        					    		        // the local copy.
	        					    		        postData.put("mark", "2");
	        					    		       
	        					    		        AsyncHttpClientUtil.HttpPost(Conf.SEND_MESSAGE, postData,listener);
	        					    		 }else{
	        					    			 //超过了需要付款
	        					    			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	 	 	 									// The positive button carries the cancel label and
	 	 	 									// does nothing in its handler; the negative one
	 	 	 									// carries the confirm label and opens
	 	 	 									// TalkPayActivity.
	 	 	 									builder.setTitle("提示")
	 	 	 										.setMessage("此次聊天已超过二十四小时，如需继续咨询请支付费用。")
	 	 	 										.setPositiveButton("取消", new DialogInterface.OnClickListener() {
	 	 	 											public void onClick(DialogInterface dialog, int which) {
	 	 	 											
	 	 	 											}
	 	 	 										})
	 	 	 										.setNegativeButton("确定", new DialogInterface.OnClickListener() {
	 	 	 											public void onClick(DialogInterface dialog, int which) {
	 	 	 											
	 	 	 												// The payment screen gets the doctor id, the server
	 	 	 												// time and the user id.
	 	 	 												Intent i=new Intent(getContext(), TalkPayActivity.class);
	 	 	 												i.putExtra("name", doc);
	 	 	 												i.putExtra("date", serverTime);
	 	 	 												i.putExtra("uuid", (String) SPUtils.get(getActivity(), "baoTongUserId", ""));
	 	 													startActivity(i);
	 	 	 												
	 	 	 											}
	 	 	 										});
	 	 	 										// mDialog keeps the most recently shown prompt.
	 	 	 										mDialog = builder.create();
	 	 	 										mDialog.show();
	        					    		 }
	        					         } catch (ParseException e) {
	        					           e.printStackTrace();
	        					         }
	        					    }else{
	        					    	//第一次咨询需要付费
	        					    	 AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	 	 	 							builder.setTitle("提示")
	 	 	 								.setMessage("咨询医生需要收取一定的费用，每次收费40元，有效期24小时。")
	 	 	 								.setPositiveButton("取消", new DialogInterface.OnClickListener() {
	 	 	 									public void onClick(DialogInterface dialog, int which) {
	 	 	 										
	 	 	 									}
	 	 	 								})
	 	 	 								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
	 	 	 									public void onClick(DialogInterface dialog, int which) {
	 	 	 											
	 	 	 										Intent i=new Intent(getContext(), TalkPayActivity.class);
	 	 	 										i.putExtra("name", doc);
	 	 	 										i.putExtra("date", serverTime);
	 	 	 										i.putExtra("uuid", (String) SPUtils.get(getActivity(), "baoTongUserId", ""));
	 	 											startActivity(i);
	 	 	 											
	 	 	 									}
	 	 	 								});
	 	 	 							mDialog = builder.create();
	 	 	 							mDialog.show();
	        					    }
							     } catch (JSONException e) {

									// A reply that is not JSON or lacks msg ends the send with no
									// message to the user.
									e.printStackTrace();
								}
	        						

								}
						});
	       
	        		}else{
	        			// Offline: no request is made.
	        			T.show(activity, "连接失败,请检查网络", 1000);
	        		}
	        		
	        	}
	            break;
	       

	        default:
	            break;
	        }
	    }
	 
	 
	 
	 private AsyncHttpClientUtil.AsyncHttpClientPostListener listener = new AsyncHttpClientUtil.AsyncHttpClientPostListener() {
		public void getResponse(String response) {
			Log.i("TEST",response);
			JSONObject json;
			try {
				json = new JSONObject(response);
				// errCode "10000" counts as success; a reply without errCode throws JSONException,
				// which is logged and leaves the text in the field.
				if(json.getString("errCode").equals("10000")) {
					// Stored with mark 2 and this chat's rid so the reload that follows includes
					// it.
					manager.addTalkMessage(doc, (String) SPUtils.get(getActivity(), "baoTongUserId", ""), "user to doc", sentText, 2, rid);
					TalkListUpdate();
					// Scrolls to the new last message after the reload.
					v.talk_message_list.setSelection(adapter.getCount() - 1);
					// Only a sent message leaves the field; a failed one stays to be sent again.
					v.edittext_message.setText("");
				} else {
					T.showLong(activity, "消息发送失败！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	 };
	 
	 /**
	  * Both pull directions reload the whole chat from the database, with no paging; only
	  * load-more scrolls to the bottom, and each always reports SUCCEED.
	  */
	 public class PullListener implements PullToRefreshLayout.OnPullListener {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				
				final List<TalkMessageEntity> data = manager.selectTalkMessageById(rid);
				adapter.update(data);
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				
				final List<TalkMessageEntity> data = manager.selectTalkMessageById(rid);
				adapter.update(data);
				v.talk_message_list.setSelection(adapter.getCount() - 1);
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				
			}

		}
	 
	 /**
	  * Reloads this chat's list from the local database.
	  */
	 public void TalkListUpdate() {
			final List<TalkMessageEntity> newdata = manager.selectTalkMessageById(rid);
			adapter.update(newdata);
		}
	
	 /**
	  * talk_message_list is replaced in init by the refresh layout's pullable view.
	  */
	 class Views {
		 private EditText edittext_message;
		 private TextView doc_name_title;
		 
		 private PullToRefreshLayout talk_refresh_view;
		 private PullableListView talk_message_list;
	    }
}
