// Stand-in for the JPush SDK's local-notification bean, written from this app's calls;
// JPushInterface.addLocalNotification posts it.
package cn.jpush.android.data;

public class JPushLocalNotification {
	/** Notification style; only the default style (0) exists here. */
	private long builderId;
	private long notificationId;
	private String title;
	private String content;
	private String extras;

	public void setBuilderId(long builderId) {
		this.builderId = builderId;
	}

	public void setNotificationId(long notificationId) {
		this.notificationId = notificationId;
	}

	public long getNotificationId() {
		return notificationId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	/** The JSON handed back as EXTRA_EXTRA when the notification is opened. */
	public void setExtras(String extras) {
		this.extras = extras;
	}

	public String getExtras() {
		return extras;
	}
}
