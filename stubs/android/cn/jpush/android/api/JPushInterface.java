// Stand-in for the JPush SDK's JPushInterface, written from this app's calls. There is no push
// server here: tags and alias are only kept on the device, and messages arrive as broadcasts with
// the actions below. Local notifications are real: tapping one broadcasts ACTION_NOTIFICATION_OPENED
// with the notification's extras to this app's receiver.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Set;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** SharedPreferences file holding the "tags" and "alias" set here. */
	public static final String PREFS = "jpush";
	private static final String CHANNEL = "jpush_local";
	private static final String TAG = "JPush";
	private static boolean debug;

	/** The type of setTags/setAlias's last argument; this app passes null. */
	public interface TagAliasCallback {
	}

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	/** Prepares the notification channel local notifications are posted on. */
	public static void init(Context context) {
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
		}
		log("init " + context.getPackageName());
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet("tags", tags).apply();
		log("tags " + tags);
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
		log("alias " + alias);
	}

	public static void addLocalNotification(Context context, JPushLocalNotification ln) {
		init(context);
		Intent opened = new Intent(ACTION_NOTIFICATION_OPENED);
		opened.setPackage(context.getPackageName());
		opened.putExtra(EXTRA_EXTRA, ln.getExtras());
		int id = (int) ln.getNotificationId();
		PendingIntent tap = PendingIntent.getBroadcast(context, id, opened,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(ln.getTitle())
				.setContentText(ln.getContent())
				.setContentIntent(tap)
				.setAutoCancel(true);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, builder.build());
		log("local notification " + id + " " + ln.getExtras());
	}

	private static void log(String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}
}
