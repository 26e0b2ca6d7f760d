/*
 * Robolectric tests of the home screen after a patient login. They cover the banner, recommended
 * doctors with paging, and the six feature tiles. They also cover a stale login that sends the
 * user to registration, the app update flow, and what the user sees once the server stops. Most
 * tests first answer the update dialog that comes up after login, then wait on adapters or toasts,
 * because content arrives asynchronously. soap calls the hospital service through FastHttp as the
 * app does, so a test can change server state, such as a password, before relaunching.
 */
package cn.taldetia.android.edoc.zsybj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.fragment.BookingRegisterFragment;
import cn.taldetia.android.edoc.zsybj.fragment.DocMessageFragment;
import cn.taldetia.android.edoc.zsybj.fragment.DrugOrderFragment;
import cn.taldetia.android.edoc.zsybj.fragment.IllnessKnowledgeFragment;
import cn.taldetia.android.edoc.zsybj.fragment.MainFragment;
import cn.taldetia.android.edoc.zsybj.fragment.OnlineConsultFragment;
import cn.taldetia.android.edoc.zsybj.fragment.PersonalCenterFragment;
import cn.taldetia.android.edoc.zsybj.fragment.RegisterFragment;
import cn.taldetia.android.edoc.zsybj.fragment.SelfCheckAnimFragment;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

	/** Banner, tiles, recommended doctors with paging, a doctor's profile. */
	@Test
	public void homeShowsBannerTilesAndRecommendedDoctors() {
		loginAsPatient();
		// The update dialog shown after login is dismissed first.
		dialogButton("取消");
		ViewPager banner = view(R.id.ad_view);
		waitFor("banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
		waitFor("banner picture", () -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);
		assertEquals(128, ((ImageView) banner.getChildAt(0)).getDrawable().getIntrinsicWidth());

		ListView list = view(R.id.main_list);
		waitFor("doctors", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		assertEquals("张伟", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.main_doc_name)).getText().toString());
		// The doctor list sits inside a ScrollView two levels up; scrolling that to the bottom
		// makes the drag a pull-up, which adds the next page's three doctors to make 8.
		ScrollView scroll = (ScrollView) list.getParent().getParent();
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		drag(view(R.id.refresh_view), -300);
		waitFor("next page", () -> list.getAdapter().getCount() == 8);
		// At the top, a pull-down reloads into a new adapter that keeps all 8 rows.
		scroll.scrollTo(0, 0);
		Object paged = list.getAdapter();
		drag(view(R.id.refresh_view), 300);
		waitFor("reload", () -> list.getAdapter() != paged);
		assertEquals(8, list.getAdapter().getCount());

		tap(list, 0);
		screen(DocMessageFragment.class);
		waitFor("doctor 101", () -> "张伟".equals(((TextView) view(R.id.doc_message_name)).getText().toString()));

		// Tiles 0 to 5 open these screens in this order; each pass first goes back to the home
		// screen.
		Class<?>[] screens = { BookingRegisterFragment.class, DrugOrderFragment.class, OnlineConsultFragment.class,
				IllnessKnowledgeFragment.class, SelfCheckAnimFragment.class, PersonalCenterFragment.class };
		for (int i = 0; i < screens.length; i++) {
			activity.onBackPressed();
			screen(MainFragment.class);
			tap(view(R.id.main_gridview), i);
			screen(screens[i].asSubclass(android.support.v4.app.Fragment.class));
		}
	}

	/** A login the server no longer takes sends to registration (booking with an incomplete profile: PersonalTest). */
	@Test
	public void staleLoginGoesToRegistration() {
		loginAsPatient();
		// Changing the password on the server makes the saved login stale before the app is
		// launched again.
		soap("updatePassword", PHONE, "new456");
		launch();
		screen(MainFragment.class);
		dialogButton("取消");
		settle(); // the devicelogon answer
		ListView list = view(R.id.main_list);
		ScrollView scroll = (ScrollView) list.getParent().getParent();
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		drag(view(R.id.refresh_view), -300);
		// After the stale logon, a pull-up shows 3 rows, the second page alone, not the 8 seen
		// after a normal login.
		waitFor("the next page as the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Tile 3 with the stale login toasts, opens registration, clears the saved phone and
		// leaves status reading register.
		tap(view(R.id.main_gridview), 3);
		expectToast("此用户已经失效，请重新注册，或修改密码");
		screen(RegisterFragment.class);
		assertEquals("", SPUtils.get(app, "baoTongUserPhone", "").toString());
		assertEquals("register", SPUtils.get(app, "status", "register").toString());
	}

	/** The update dialog, the download with its notification, and the install Intent; the personal centre's entry. */
	@Test
	public void updateDownloadsTheNewApkAndOffersToInstallIt() throws Exception {
		loginAsPatient();
		// The dialog shows version 1.1 and its notes; choosing update downloads the apk.
		waitFor("update dialog", () -> "软件更新提示".equals(dialogText(R.id.title)));
		assertEquals("版本号:1.1\n1. 新增网上咨询与自我检查\n2. 修复已知问题", dialogText(R.id.message));
		dialogButton("更新");
		expectToast("下载成功");
		assertTrue(ShadowToast.showedToast("开始下载！"));
		// The download is saved under external storage at Conf.APK_NAME and must match the
		// server's stub file byte for byte.
		File apk = new File(Environment.getExternalStorageDirectory() + Conf.APK_NAME);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/upload/baoTong_v2.apk")), Files.readAllBytes(apk.toPath()));
		// After the download the app starts a view Intent for that file with the package-archive
		// MIME type, and its progress notification uses update_progress_notify.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(R.layout.update_progress_notify, shadowOf(nm).getAllNotifications().get(0).contentView.getLayoutId());

		tap(view(R.id.main_gridview), 5);
		screen(PersonalCenterFragment.class);
		// No dialog comes up on the personal centre by itself; its update entry asks again.
		assertNull(alert());
		click(R.id.personal_app_update);
		waitFor("update dialog again", () -> "软件更新提示".equals(dialogText(R.id.title)));
		dialogButton("取消");

		// Raising the installed versionCode to 2 makes the same check report that no update is
		// needed.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		click(R.id.personal_app_update);
		expectToast("无需更新！");
	}

	/** Without the server: home and personal centre say so, and a download fails. */
	@Test
	public void withoutTheServerRequestsAndDownloadFail() {
		loginAsPatient();
		waitFor("update dialog", () -> "软件更新提示".equals(dialogText(R.id.title)));
		// With the server stopped after the dialog shows, the download, the home pull-down and the
		// personal centre's update check each fail with their own toast.
		server.stop();
		dialogButton("更新");
		expectToast("下载失败");
		drag(view(R.id.refresh_view), 300);
		expectToast("获取网络信息失败");
		tap(view(R.id.main_gridview), 5);
		screen(PersonalCenterFragment.class);
		click(R.id.personal_app_update);
		expectToast("获取信息失败！");
	}

	/**
	 * Clicks the freshly built row at position, using the position as the id too, then settles.
	 */
	private void tap(AbsListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	/** Calls the hospital service as the app does (FastHttp) and waits for the answer. */
	private String soap(String method, String... args) {
		// Arguments become arg1, arg2 and so on, kept in call order by the LinkedHashMap.
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		for (int i = 0; i < args.length; i++) {
			params.put("arg" + (i + 1), args[i]);
		}
		// A one-slot array lets the callback hand the answer back to this method.
		String[] answer = new String[1];
		FastHttp.ajaxWebServer(Conf.getMainURL(), method, params, new InternetConfig(), new AjaxCallBack() {
			@Override
			public void callBack(ResponseEntity r) {
				answer[0] = r.getContentAsString();
			}

			@Override
			public boolean stop() {
				return false;
			}
		});
		// Waits until the callback has stored a non-null answer.
		waitFor(method, () -> answer[0] != null);
		return answer[0];
	}
}
