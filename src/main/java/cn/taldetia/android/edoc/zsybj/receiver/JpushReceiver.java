/*
 * Handles push broadcasts of two kinds: custom messages carrying a JSON payload, and the user
 * opening a notification. A payload whose "mark" is 10001 reports a payment result; "SUCCESS"
 * shows a toast and updates the talk list date for the stored user and "doc" values, and anything
 * else shows a failure toast. Any other mark is saved as a talk message tied to the sender's list
 * row. The main screen's message icon is switched, and a local notification is posted whose extras
 * carry that row's data. Opening a notification starts MainActivity in a new task with the
 * broadcast's extras.
 */
package cn.taldetia.android.edoc.zsybj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;
import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.activity.MainActivity;
import cn.taldetia.android.edoc.zsybj.db.DBManager;
import cn.taldetia.android.edoc.zsybj.event.entity.TalkListEntity;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

	DBManager manager;
	@Override
	public void onReceive(Context context, Intent intent) {
		// A new DBManager is built for every broadcast from the receiving context.
		manager = new DBManager(context);
		if (intent.getAction().equals(
				JPushInterface.ACTION_MESSAGE_RECEIVED)) {

			Bundle bundle = intent.getExtras();
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);

			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(message);
				Log.i("TEST", "title:" + title + "    message:" + message);
				// getInt throws JSONException when "mark" is missing or not numeric, so such a
				// message is dropped by the catch below.
				int mark = jsonObject.getInt("mark");
				// 标记支付返回结果 10001为支付的状态返回
				if (mark == 10001) {
					String result_code = jsonObject.getString("result_code");
					if ("SUCCESS".equals(result_code)) {
						T.showShort(context, "支付成功");
						manager.updateTalkListDate((String) SPUtils.get(
								context, "baoTongUserId", ""),
								(String) SPUtils.get(context, "doc", ""), jsonObject
										.getString("date"));
					} else {
						T.showShort(context, "支付失败!");
					}

				} else {// 收到新的会话消息，保存后发出本地通知
					String owner = (String) SPUtils.get(context, "baoTongUserId", "");
					String uuid = jsonObject.getString("userId");
					// The list row id is looked up before the message is inserted, so the stored
					// message is linked to the existing conversation row.
					int rid = manager.selectListId((String)SPUtils.get(context, "baoTongUserId", ""), uuid);
					manager.addTalkMessage(owner, jsonObject.getString("userId"), jsonObject.getString("name"),
							jsonObject.getString("content"), jsonObject.getInt("mark"), rid);
					MainActivity.v.consult_phone.setImageResource(R.mipmap.main_message_pic_hasin);
					JPushLocalNotification ln = new JPushLocalNotification();
					ln.setBuilderId(0);
					ln.setContent("您有一条新的消息");
					ln.setTitle("葆童");
					ln.setNotificationId(11111111);
					// The row for the same owner and sender supplies the name, URL and id that
					// travel in the notification extras.
					TalkListEntity entity = manager.selectList((String)SPUtils.get(context, "baoTongUserId", ""), uuid);
					Map<String,Object> map = new HashMap<String, Object>();
					map.put("doc", uuid);
					map.put("docName", entity.getDocname());
					map.put("URL", entity.getURL());
					map.put("rid", entity.getId());
					// The map is serialized to a JSON string because the local notification takes
					// its extras as text.
					JSONObject json = new JSONObject(map);
					ln.setExtras(json.toString());
					JPushInterface.addLocalNotification(context, ln);
				}
			} catch (JSONException e) {
				// Any JSON error skips both saving and notifying; it is only printed.
				e.printStackTrace();
			}
		} else if (intent.getAction().equals(
				JPushInterface.ACTION_NOTIFICATION_OPENED)) {
			//用户点击推送通知后，进行启动app，并处理数据
			Bundle bundle = intent.getExtras();
			Intent i = new Intent(context, MainActivity.class);
			// NEW_TASK is needed because a receiver context is not an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtras(bundle);
			context.startActivity(i);
			
			
		}
	}

}
