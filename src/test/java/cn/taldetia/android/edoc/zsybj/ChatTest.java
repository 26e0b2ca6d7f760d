/*
 * End-to-end Robolectric tests of the patient's paid chat with doctor doc101. Each test logs in
 * and opens the chat from the home list through the doctor's profile. It then drives the chat by
 * typing, by JPush broadcasts that carry the doctor's messages and payment results, and by the
 * static WXAPIFactory.installed flag that decides whether paying can proceed. push broadcasts and
 * then settles, so every assertion after a push sees its effect. unpay clears the flag after each
 * test, so a flag set by one test is false again for the next.
 */
package cn.taldetia.android.edoc.zsybj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.taldetia.android.edoc.zsybj.activity.MainActivity;
import cn.taldetia.android.edoc.zsybj.activity.TalkPayActivity;
import cn.taldetia.android.edoc.zsybj.db.DBManager;
import cn.taldetia.android.edoc.zsybj.fragment.DocMessageFragment;
import cn.taldetia.android.edoc.zsybj.fragment.TalkFragment;
import cn.taldetia.android.edoc.zsybj.fragment.TalkListFragment;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTestBase {
	/**
	 * Exact text the fee dialog shows; tests compare the whole string, so any change to the
	 * dialog's wording must be made here too.
	 */
	private static final String FEE = "咨询医生需要收取一定的费用，每次收费40元，有效期24小时。";

	/**
	 * Runs after every test, because the tests that pay set the static flag to true and the first
	 * test expects the pay button to report WeChat as missing.
	 */
	@After
	public void unpay() {
		WXAPIFactory.installed = false;
	}

	/** Opens doctor 101's profile from the home screen's recommended list and taps its chat button. */
	private void openChat() {
		// The list fills asynchronously, so the click waits for at least one row; position 0 is
		// the first recommended doctor.
		ListView list = view(R.id.main_list);
		waitFor("recommended doctors", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		screen(DocMessageFragment.class);
		// The profile screen appears before its fields are filled, so the chat button is tapped
		// only once the name has loaded.
		waitFor("profile", () -> "张伟".equals(((TextView) view(R.id.doc_message_name)).getText().toString()));
		click(R.id.doc_message_talk_btn);
		screen(TalkFragment.class);
	}

	private void send(String text) {
		type(R.id.edittext_message, text);
		click(R.id.send_message);
	}

	/**
	 * Delivers a JPush message broadcast limited to the app's own package, then settles so the
	 * receivers and the views they update have run before the caller asserts.
	 */
	private void push(String json) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, json));
		settle();
	}

	/**
	 * Mark 10001 carries a payment result; the tests send either the pay intent's date or a time
	 * some hours back to place the payment in time.
	 */
	private void payResult(String code, String date) {
		push("{\"mark\":10001,\"result_code\":\"" + code + "\",\"date\":\"" + date + "\"}");
	}

	/**
	 * Mark 1 is a message from doc101 to the user; text is spliced into the JSON as it is, so it
	 * must not contain quotes.
	 */
	private void doctorSays(String text) {
		push("{\"mark\":1,\"userId\":\"doc101\",\"name\":\"doc to user\",\"content\":\"" + text + "\"}");
	}

	/**
	 * Returns null while no dialog is showing, so waitFor keeps polling instead of failing on a
	 * missing dialog or reading a dismissed one.
	 */
	private String dialogMessage() {
		return latestDialog() != null && latestDialog().isShowing()
				? ((TextView) latestDialog().findViewById(R.id.message)).getText().toString() : null;
	}

	/** The text of the chat's message rows, in order. */
	private String chatTexts() {
		ListView list = view(R.id.talk_message_list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter; a row holding talk_user_message is the
			// patient's own and any other is the doctor's, giving strings such as
			// me:孩子发烧;doc:多喝水;.
			View row = list.getAdapter().getView(i, null, list);
			TextView t = row.findViewById(R.id.talk_user_message);
			sb.append(t != null ? "me:" : "doc:").append(((TextView) (t != null ? t : row.findViewById(R.id.talk_doc_message))).getText()).append(';');
		}
		return sb.toString();
	}

	/**
	 * Formats a time h hours before now to the minute; dropping the seconds moves it up to a
	 * minute earlier, so hoursAgo(24) is at least 24 hours old and hoursAgo(23) stays under 24.
	 * HOUR_IN_MILLIS is a long, so the product is computed in long arithmetic.
	 */
	private String hoursAgo(int h) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - h * DateUtils.HOUR_IN_MILLIS));
	}

	/** The profile opens the chat; the fee dialog leads to the pay screen; a paid window lets messages through. */
	@Test
	public void chatAsksForPaymentThenSendsWithinThePaidWindow() {
		loginAsPatient();
		openChat();
		assertEquals("张伟", ((TextView) view(R.id.doc_name_title)).getText().toString());
		// Opening the chat already records one conversation row for user 1001, named by the
		// doctor's id.
		assertEquals("doc101", new DBManager(app).selectListEntity("1001").get(0).getName());

		// Without a payment the first send is held back and the fee dialog comes up instead.
		send("孩子发烧");
		waitFor("fee dialog", () -> FEE.equals(dialogMessage()));
		// The negative button leads to payment; Robolectric does not start the pay screen itself,
		// so its Intent is taken here and built by hand.
		latestDialog().findViewById(R.id.negativeButton).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals("doc101", pay.getStringExtra("name"));
		ActivityController<TalkPayActivity> payScreen = Robolectric.buildActivity(TalkPayActivity.class, pay).setup();
		assertEquals("咨询医生：张伟", ((TextView) payScreen.get().findViewById(R.id.talk_pay_doc)).getText().toString());
		// With the flag still false, paying only toasts the install-WeChat message and leaves the
		// screen open.
		payScreen.get().findViewById(R.id.talk_pay_btn).performClick();
		assertEquals("支付前请安装微信！", ShadowToast.getTextOfLatestToast());
		assertFalse(payScreen.get().isFinishing());

		// paid only from test code: WeChat present, its result arrives by push
		WXAPIFactory.installed = true;
		payScreen.get().findViewById(R.id.talk_pay_btn).performClick();
		assertTrue(payScreen.get().isFinishing());
		// The SUCCESS push carries the pay intent's own date, so the paid window starts now.
		payResult("SUCCESS", pay.getStringExtra("date"));
		expectToast("支付成功");

		// The same text now goes out: it appears once in the chat, reaches the server and clears
		// the input.
		send("孩子发烧");
		waitFor("sent message", () -> chatTexts().equals("me:孩子发烧;"));
		assertEquals("[孩子发烧]", server.messagesFor("doc101").toString());
		assertEquals("", ((TextView) view(R.id.edittext_message)).getText().toString());
		// An empty message sends nothing, so the server still holds one.
		send("");
		settle();
		assertEquals(1, server.messagesFor("doc101").size());
	}

	/** The floating button lists the conversation with the doctor's name and latest message; a row opens its history. */
	@Test
	public void conversationListShowsLastMessageAndOpensTheChat() {
		loginAsPatient();
		openChat();
		// Two pushes from the same doctor stay one conversation, whose row shows the later
		// message.
		doctorSays("请量体温");
		doctorSays("多喝水");
		click(R.id.consult_phone);
		screen(TalkListFragment.class);
		ListView list = view(R.id.doc_talk_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张伟", ((TextView) row.findViewById(R.id.talk_list_docname)).getText().toString());
		assertEquals("多喝水", ((TextView) row.findViewById(R.id.talk_list_currentmessage)).getText().toString());

		// Opening the row replays both stored messages in order.
		list.performItemClick(row, 0, 0);
		screen(TalkFragment.class);
		assertEquals("doc:请量体温;doc:多喝水;", chatTexts());
	}

	/** A doctor's message is stored, flags the button and notifies; the notification opens the chat; a failed payment is told. */
	@Test
	public void doctorPushNotifiesAndTheNotificationOpensTheChat() throws Exception {
		loginAsPatient();
		openChat();
		// Back on the profile the chat is off screen, so the push shows up only as the button's
		// icon and a notification.
		activity.onBackPressed();
		screen(DocMessageFragment.class);
		doctorSays("明天复诊");
		ImageView button = (ImageView) activity.findViewById(R.id.consult_phone);
		assertEquals(R.mipmap.main_message_pic_hasin, shadowOf(button.getDrawable()).getCreatedFromResId());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(11111111);
		assertEquals("您有一条新的消息", shadowOf(n).getContentText().toString());

		// Firing the notification's PendingIntent starts MainActivity; launch runs it, and it
		// lands on the chat with doc101's stored history.
		n.contentIntent.send();
		settle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		launch(opened);
		screen(TalkFragment.class);
		assertEquals("张伟", ((TextView) view(R.id.doc_name_title)).getText().toString());
		assertEquals("doc:明天复诊;", chatTexts());

		// A FAIL result is announced even when no pay screen is open.
		payResult("FAIL", hoursAgo(0));
		expectToast("支付失败!");
	}

	/** The 24-hour window: 23 h after payment a message goes out, 24 h after it the overtime dialog comes; offline nothing is asked; the profile reuses the conversation. */
	@Test
	public void paidWindowLastsUnder24HoursAndTheConversationIsReused() {
		loginAsPatient();
		openChat();
		send("第一次");
		waitFor("fee dialog", () -> FEE.equals(dialogMessage()));
		latestDialog().findViewById(R.id.negativeButton).performClick();
		WXAPIFactory.installed = true;
		// Paying here only sets the flag and taps the button; the result push that follows sets
		// the payment time.
		Robolectric.buildActivity(TalkPayActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get()
				.findViewById(R.id.talk_pay_btn).performClick();
		// A payment 23 hours old is still inside the window, so this send reaches the server.
		payResult("SUCCESS", hoursAgo(23));
		send("第一次");
		waitFor("sent message shown", () -> server.messagesFor("doc101").size() == 1 && "me:第一次;".equals(chatTexts()));

		// A payment dated 24 hours back is outside the window, so the next send brings the
		// overtime dialog and the server count stays at 1.
		payResult("SUCCESS", hoursAgo(24));
		send("第二次");
		waitFor("overtime dialog", () -> "此次聊天已超过二十四小时，如需继续咨询请支付费用。".equals(dialogMessage()));
		latestDialog().dismiss();

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored before the profile is reopened.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the send only toasts a connection failure.
		shadowOf(cm).setActiveNetworkInfo(null);
		send("第三次");
		assertEquals("连接失败,请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.messagesFor("doc101").size());

		shadowOf(cm).setActiveNetworkInfo(online);
		activity.onBackPressed();
		screen(DocMessageFragment.class);
		waitFor("profile", () -> "张伟".equals(((TextView) view(R.id.doc_message_name)).getText().toString()));
		// Reopening from the profile reuses the stored conversation: there is still one row for
		// user 1001 and the earlier message is shown.
		click(R.id.doc_message_talk_btn);
		screen(TalkFragment.class);
		assertEquals(1, new DBManager(app).selectListEntity("1001").size());
		assertEquals("me:第一次;", chatTexts());
	}
}
