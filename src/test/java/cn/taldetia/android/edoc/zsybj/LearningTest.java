/*
 * Drives the logged-in patient app through the knowledge, online consult and self-check screens
 * against the local HospitalServer, checking list contents, toasts and which fragment is shown.
 * Each test starts with loginAsPatient() and opens a feature by tapping a home-grid tile, then
 * uses waitFor for server replies that arrive asynchronously before it reads the lists. The
 * private helpers at the end wrap the view lookups. rows, row, rowText and topic read a ListView
 * through its adapter, while question and answer work on the rows the list actually shows, which
 * matters once rows are reused. The last test stops and restarts the server on the same port to
 * check the failure toasts.
 */
package cn.taldetia.android.edoc.zsybj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.OnlineConsultListEntity;
import cn.taldetia.android.edoc.zsybj.fragment.BookingRegisterFragment;
import cn.taldetia.android.edoc.zsybj.fragment.IllnessKnowledgeFragment;
import cn.taldetia.android.edoc.zsybj.fragment.KnowledgeContentFragment;
import cn.taldetia.android.edoc.zsybj.fragment.OnlineConsultContextFragment;
import cn.taldetia.android.edoc.zsybj.fragment.OnlineConsultFragment;
import cn.taldetia.android.edoc.zsybj.fragment.SelfCheckAnimFragment;
import cn.taldetia.android.edoc.zsybj.fragment.SelfCheckFragment;
import cn.taldetia.android.edoc.zsybj.fragment.SelfCheckQuestionnaireFragment;
import cn.taldetia.android.edoc.zsybj.fragment.SelfCheckQuestionnaireWebViewFragment;
import cn.taldetia.android.edoc.zsybj.fragment.SelfCheckResultFragment;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import org.junit.Test;

import hospital.HospitalServer;

public class LearningTest extends AppTestBase {

	/** Category buttons, filtering, and an article with its title and content. */
	@Test
	public void knowledgeCategoriesFilterTitlesAndOpenAnArticle() {
		loginAsPatient();
		tile(3);
		screen(IllnessKnowledgeFragment.class);
		// The radio group is filled asynchronously, so the test waits until it holds all four
		// buttons before choosing one.
		waitFor("category buttons", () -> this.<RadioGroup>view(R.id.knowlege_radio_layout).getChildCount() == 4);
		category("全部");
		// The first category lists all six articles; the second narrows them to three, with the
		// fever-care article first.
		assertEquals(6, rows(R.id.knowlege_list));
		category("常见疾病");
		assertEquals(3, rows(R.id.knowlege_list));
		assertEquals("小儿发热的家庭护理", rowText(R.id.knowlege_list, 0, R.id.knowlege_title));

		pick(R.id.knowlege_list, 0);
		screen(KnowledgeContentFragment.class);
		assertEquals("小儿发热的家庭护理", this.<TextView>view(R.id.content_title).getText().toString());
		// The shadow WebView records the HTML handed to loadDataWithBaseURL, which stays null
		// until the article body has come back, hence the wait before its text is checked.
		waitFor("article", () -> shadowOf(this.<WebView>view(R.id.knowlege_content_webview)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(this.<WebView>view(R.id.knowlege_content_webview)).getLastLoadDataWithBaseURL().data.contains("出现抽搐请立即就医"));

		// back shows the category that was chosen, with its titles
		click(R.id.back);
		screen(IllnessKnowledgeFragment.class);
		RadioGroup group = view(R.id.knowlege_radio_layout);
		assertEquals(4, group.getChildCount());
		// The checked button is looked up by its id in the group, so this proves the earlier
		// choice was restored rather than a default button being checked.
		assertEquals("常见疾病", ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString());
		assertEquals(3, rows(R.id.knowlege_list));

		// the article is made again after a restart
		pick(R.id.knowlege_list, 0);
		restart(KnowledgeContentFragment.class);
		assertEquals("小儿发热的家庭护理", this.<TextView>view(R.id.content_title).getText().toString());
	}

	/** Paging, search, about me, posting a topic, reading and replying. */
	@Test
	public void onlineConsultPagesSearchesPostsAndReplies() {
		loginAsPatient();
		tile(2);
		screen(OnlineConsultFragment.class);
		// The first page holds five topics; a pull up (negative drag) appends the next page,
		// giving seven, and the seventh row's title and author come from that second page.
		waitFor("first page", () -> rows(R.id.online_list) == 5);
		assertEquals("腹泻要不要禁食", topic(0));
		View refresh = view(R.id.online_consult_refresh_view);
		drag(refresh, -300);
		waitFor("next page", () -> rows(R.id.online_list) == 7);
		assertEquals("孩子咳嗽一周不好怎么办", rowText(R.id.online_list, 6, R.id.online_title));
		assertEquals("用户：李明", rowText(R.id.online_list, 6, R.id.online_user));
		// The other user's topic goes straight to the server, so the app sees it only after a pull
		// down (positive drag) reloads the list: the 7 rows already shown plus 1 new one give 8,
		// with the newest first.
		addTopicAs("1002", "出牙发烧");
		drag(refresh, 300);
		waitFor("reload", () -> rows(R.id.online_list) == 8 && topic(0).equals("出牙发烧"));

		// Searching narrows the list to four rows, and about me narrows it to the two topics of
		// the logged-in patient.
		type(R.id.search_edit_context, "孩子");
		click(R.id.search);
		waitFor("search", () -> rows(R.id.online_list) == 4);
		click(R.id.about_me);
		waitFor("about me", () -> rows(R.id.online_list) == 2);
		assertEquals("湿疹反复发作", topic(0));

		// The add panel is a hidden layout inside the same screen; it becomes visible on add_topic
		// and goes back to GONE after a successful post.
		click(R.id.add_topic);
		assertEquals(View.VISIBLE, view(R.id.online_layout).getVisibility());
		// Content alone is refused with the empty-title toast, and nothing is posted.
		type(R.id.add_content_et, "半夜哭闹");
		click(R.id.add_topic_confirm);
		expectToast("标题不能为空！！");
		type(R.id.add_topic_et, "宝宝夜哭");
		click(R.id.add_topic_confirm);
		expectToast("提交成功！");
		// After the post the about-me list reloads with three rows: the new topic comes first and
		// the cough topic moves to index 2 with its two replies.
		waitFor("own topic listed", () -> rows(R.id.online_list) == 3 && topic(0).equals("宝宝夜哭"));
		assertEquals(View.GONE, view(R.id.online_layout).getVisibility());
		assertEquals("当前回复： 2", rowText(R.id.online_list, 2, R.id.online_num));

		// Row 2 of the about-me list is the cough topic; its detail screen shows the title and
		// message at once and then loads the two replies asynchronously.
		pick(R.id.online_list, 2);
		screen(OnlineConsultContextFragment.class);
		assertEquals("孩子咳嗽一周不好怎么办", this.<TextView>view(R.id.online_consult_content_topic).getText().toString());
		assertEquals("三岁孩子咳嗽一周了，晚上咳得厉害，需要去医院吗？", this.<TextView>view(R.id.online_consult_content_message).getText().toString());
		waitFor("replies", () -> rows(R.id.online_consult_content_list) == 2);
		assertEquals("张伟：", rowText(R.id.online_consult_content_list, 0, R.id.online_consult_content_user));
		// An empty reply is refused with a toast; a filled one is appended as the third reply,
		// labelled with the logged-in patient's name.
		click(R.id.online_consult_content_repeate);
		click(R.id.repeate_confirm);
		expectToast("请填写回复内容！");
		type(R.id.repeate_et, "试试雾化");
		click(R.id.repeate_confirm);
		expectToast("提交成功！");
		waitFor("reply listed", () -> rows(R.id.online_consult_content_list) == 3);
		assertEquals("李明：", rowText(R.id.online_consult_content_list, 2, R.id.online_consult_content_user));
		assertEquals("试试雾化", rowText(R.id.online_consult_content_list, 2, R.id.online_consult_content));
		// After a restart the detail screen is rebuilt for the same topic and fetches the replies
		// again, which now number three.
		restart(OnlineConsultContextFragment.class);
		assertEquals("孩子咳嗽一周不好怎么办", this.<TextView>view(R.id.online_consult_content_topic).getText().toString());
		waitFor("replies again", () -> rows(R.id.online_consult_content_list) == 3);

		// The reply count on the list row comes with the list data, so it reads 3 only after the
		// about-me list has reloaded.
		click(R.id.back);
		screen(OnlineConsultFragment.class);
		click(R.id.about_me);
		waitFor("count grown", () -> rows(R.id.online_list) == 3 && rowText(R.id.online_list, 2, R.id.online_num).equals("当前回复： 3"));
	}

	/** In search mode pulling up fetches the search again instead of appending, and a new topic reloads the search. */
	@Test
	public void searchModeSurvivesLoadMoreAndPosting() {
		loginAsPatient();
		tile(2);
		screen(OnlineConsultFragment.class);
		waitFor("first page", () -> rows(R.id.online_list) == 5);
		type(R.id.search_edit_context, "孩子");
		click(R.id.search);
		waitFor("search", () -> rows(R.id.online_list) == 4);
		// The adapter object is kept because the search still returns four rows. Only a new
		// adapter instance shows that the pull up ran the search again rather than appending a
		// page or doing nothing.
		Object shown = this.<ListView>view(R.id.online_list).getAdapter();
		drag(view(R.id.online_consult_refresh_view), -300);
		waitFor("search fetched again", () -> this.<ListView>view(R.id.online_list).getAdapter() != shown);
		assertEquals(4, rows(R.id.online_list));

		// A title without content is refused and the panel stays open, so the second confirm
		// reuses the title already typed.
		click(R.id.add_topic);
		type(R.id.add_topic_et, "孩子挑食");
		click(R.id.add_topic_confirm);
		expectToast("内容不能为空！！");
		assertEquals(View.VISIBLE, view(R.id.online_layout).getVisibility());
		type(R.id.add_content_et, "不爱吃蔬菜");
		click(R.id.add_topic_confirm);
		expectToast("提交成功！");
		// The new topic contains the search word, so the reloaded search grows from four to five
		// rows with it first.
		waitFor("search again", () -> rows(R.id.online_list) == 5 && topic(0).equals("孩子挑食"));
	}

	/** Animation, questionnaire list, the web entry, answering, the result and booking. */
	@Test
	public void selfCheckAnswersAQuestionnaireAndShowsTheBand() throws Exception {
		loginAsPatient();
		tile(4);
		screen(SelfCheckAnimFragment.class);
		// The animation swaps the layout's background. The first drawable is kept so the change
		// can be checked by identity once the frame made from taotao2 appears.
		View anim = view(R.id.self_check_anim_layout);
		Drawable first = anim.getBackground();
		waitFor("next frame", () -> shadowOf(anim.getBackground()).getCreatedFromResId() == R.drawable.taotao2);
		assertTrue(first != anim.getBackground());
		click(R.id.btn_goto_check);
		screen(SelfCheckFragment.class);
		// back again, the animation runs again
		activity.onBackPressed();
		screen(SelfCheckAnimFragment.class);
		View again = view(R.id.self_check_anim_layout);
		// Waiting for two changes in a row shows that the frames keep advancing after the return,
		// not only that a single switch happened.
		for (int i = 0; i < 2; i++) {
			Drawable shown = again.getBackground();
			waitFor("animation again", () -> again.getBackground() != shown);
		}
		click(R.id.btn_goto_check);
		screen(SelfCheckFragment.class);
		// Four questionnaires are listed, and the fourth opens as a web page rather than as a
		// native question list.
		waitFor("questionnaires", () -> rows(R.id.self_check_list) == 4);
		assertEquals("儿童注意力自评问卷", rowText(R.id.self_check_list, 0, R.id.knowlege_title));
		assertEquals("儿童多动症诊断标量表（二）", rowText(R.id.self_check_list, 3, R.id.knowlege_title));

		pick(R.id.self_check_list, 3);
		screen(SelfCheckQuestionnaireWebViewFragment.class);
		// The shadow WebView only records the URL it was given, so the page is fetched here
		// directly to check that the server serves the questionnaire at that address.
		String url = shadowOf(this.<WebView>view(R.id.self_check_content_webview)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:" + server.port() + "/EYGL/timu.jsp", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("在座位上扭来扭去"));
		}
		activity.onBackPressed();
		screen(SelfCheckFragment.class);
		waitFor("questionnaires", () -> rows(R.id.self_check_list) == 4);

		pick(R.id.self_check_list, 0);
		screen(SelfCheckQuestionnaireFragment.class);
		waitFor("questions", () -> rows(R.id.self_check_questionnaire_list) == 4);
		assertEquals("儿童注意力自评问卷", this.<TextView>view(R.id.self_check_content_title).getText().toString());
		// The questionnaire survives a restart: its title is kept and its four questions load
		// again.
		restart(SelfCheckQuestionnaireFragment.class);
		waitFor("questions again", () -> rows(R.id.self_check_questionnaire_list) == 4);
		assertEquals("儿童注意力自评问卷", this.<TextView>view(R.id.self_check_content_title).getText().toString());
		// Choice 2 on three of the four questions leaves one unanswered, so submit stays on this
		// screen and shows the unanswered toast.
		for (int q = 0; q < 3; q++) {
			answer(q, 2);
		}
		click(R.id.submit_question);
		expectToast("请检查，有未选择项！");
		answer(3, 2);
		answer(0, 0); // a changed answer counts once: 1 + 3 + 3 + 3
		click(R.id.submit_question);
		screen(SelfCheckResultFragment.class);
		assertEquals("10 分", this.<TextView>view(R.id.result).getText().toString());
		// The tip for the score band is filled in asynchronously, so it is waited for, while the
		// score is read at once.
		waitFor("tips", () -> "注意力问题较明显，建议预约儿童心理科医生评估。".equals(this.<TextView>view(R.id.result_).getText().toString()));
		click(R.id.self_check_booking);
		screen(BookingRegisterFragment.class);
	}

	/** A questionnaire longer than the screen: each row the list reuses carries its own question. */
	@Test
	public void longQuestionnaireIsAnsweredAsTheListScrolls() {
		loginAsPatient();
		tile(4);
		screen(SelfCheckAnimFragment.class);
		click(R.id.btn_goto_check);
		screen(SelfCheckFragment.class);
		waitFor("questionnaires", () -> rows(R.id.self_check_list) == 4);
		pick(R.id.self_check_list, 2);
		screen(SelfCheckQuestionnaireFragment.class);
		// This questionnaire has twelve questions, more than fit on screen, so the list keeps
		// fewer child views than rows and reuses them while scrolling.
		waitFor("questions", () -> rows(R.id.self_check_questionnaire_list) == 12);
		ListView l = view(R.id.self_check_questionnaire_list);
		assertTrue(l.getChildCount() < 12);
		for (int q = 0; q < 12; q++) {
			answer(q, q % 3);
		}
		// scrolled back, question 1 shows the answer chosen for it
		assertTrue(((RadioButton) ((ViewGroup) question(0).findViewById(R.id.self_radio_group)).getChildAt(0)).isChecked());
		click(R.id.submit_question);
		screen(SelfCheckResultFragment.class);
		// With choice i scoring i + 1 points, as the ten-point result above shows, answer(q, q %
		// 3) gives each of the four cycles 1 + 2 + 3, and 4 × 6 = 24.
		assertEquals("24 分", this.<TextView>view(R.id.result).getText().toString());
	}

	/** With the hospital server gone each screen says so instead of showing a list; once it is back, what comes is shown. */
	@Test
	public void unreachableServerIsReported() {
		loginAsPatient();
		// The port is kept so the server can be started again at the same address the app already
		// calls.
		int port = server.port();
		server.stop();
		// With the server down, each screen reports the failure with a toast instead of a list.
		tile(3);
		expectToast("获取文章列表失败！");
		click(R.id.back);
		tile(2);
		expectToast("获取信息失败！");
		// with the server back, a pull up shows the page it brings
		server = HospitalServer.start(port);
		drag(view(R.id.online_consult_refresh_view), -300);
		waitFor("a page", () -> rows(R.id.online_list) == 2);
		server.stop();
		click(R.id.back);
		tile(4);
		click(R.id.btn_goto_check);
		expectToast("获取信息失败");
		// Here rows returns -1, because after the failed fetch the questionnaire list has no
		// adapter at all; an empty list would give 0.
		assertEquals(-1, rows(R.id.self_check_list));

		// questions that did not come: submit says some are unanswered
		server = HospitalServer.start(port);
		activity.onBackPressed();
		click(R.id.btn_goto_check);
		waitFor("questionnaires", () -> rows(R.id.self_check_list) == 4);
		// The server is stopped only after the list has loaded, so the pick opens the
		// questionnaire screen while its question fetch fails.
		server.stop();
		pick(R.id.self_check_list, 0);
		expectToast("获取信息失败！");
		click(R.id.submit_question);
		expectToast("请检查，有未选择项！");
	}

	/** Another patient posts a topic, as a second phone would. */
	private void addTopicAs(String userId, String title) {
		// The title fills both arg1 and arg2, and the given user id fills arg3.
		LinkedHashMap<String, String> p = new LinkedHashMap<>();
		p.put("arg1", title);
		p.put("arg2", title);
		p.put("arg3", userId);
		// A one-element array lets the callback hand back the reply, because a local variable
		// cannot be reassigned from the anonymous class or read as a changing value in the waitFor
		// lambda.
		String[] answer = new String[1];
		FastHttp.ajaxWebServer(Conf.getMainURL(), "addTopic", p, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity r) {
				answer[0] = r.getContentAsString();
			}
		});
		// Returns only once the server's reply is the text success.
		waitFor("addTopic", () -> "success".equals(answer[0]));
	}

	/**
	 * Clicks the grid's child view at that position, so the tile must already be laid out, and
	 * calls settle() before the next screen is read.
	 */
	private void tile(int position) {
		AdapterView<?> grid = view(R.id.main_gridview);
		grid.performItemClick(grid.getChildAt(position), position, position);
		settle();
	}

	/**
	 * Picks a category by its button label; an unknown label fails the test with that name instead
	 * of silently doing nothing.
	 */
	private void category(String name) {
		RadioGroup group = view(R.id.knowlege_radio_layout);
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton b = (RadioButton) group.getChildAt(i);
			if (b.getText().toString().equals(name)) {
				b.performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no category " + name);
	}

	/**
	 * -1 means there is no list or no adapter yet, which the tests tell apart from an empty
	 * adapter's 0.
	 */
	private int rows(int list) {
		ListView l = view(list);
		return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount();
	}

	/**
	 * Builds a fresh row from the adapter with no view to reuse, so it works for positions off
	 * screen, but it is not the view the list displays.
	 */
	private View row(int list, int position) {
		ListView l = view(list);
		return l.getAdapter().getView(position, null, l);
	}

	private String rowText(int list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/**
	 * Reads the topic from the adapter's data item rather than from a row view.
	 */
	private String topic(int position) {
		return ((OnlineConsultListEntity) this.<ListView>view(R.id.online_list).getAdapter().getItem(position)).getTopic();
	}

	/**
	 * The position is passed as the item id as well.
	 */
	private void pick(int list, int position) {
		ListView l = view(list);
		l.performItemClick(row(list, position), position, position);
		settle();
	}

	/** Scrolls question q into view and returns the row the list shows for it. */
	private View question(int q) {
		ListView l = view(R.id.self_check_questionnaire_list);
		l.setSelection(q);
		settle();
		// After setSelection the child index is the position minus the first visible one. For
		// example, q = 5 with rows shown from 3 onward is child 2.
		View row = l.getChildAt(q - l.getFirstVisiblePosition());
		// q + 1 is added before the string is joined, so question 0 must start with "1 、 ". This
		// proves the reused row is bound to this question.
		assertTrue(((TextView) row.findViewById(R.id.self_check_select_title)).getText().toString().startsWith(q + 1 + " 、 "));
		return row;
	}

	/**
	 * Clicks inside the row on screen, not in a fresh adapter row, so the choice lands in the
	 * list's own state.
	 */
	private void answer(int q, int choice) {
		((ViewGroup) question(q).findViewById(R.id.self_radio_group)).getChildAt(choice).performClick();
	}
}
