/*
 * Checks the start screen, the login and its input checks against the test server.
 */
package cn.taldetia.android.edoc.zsybj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import cn.taldetia.android.edoc.zsybj.activity.MainActivity;
import cn.taldetia.android.edoc.zsybj.fragment.LogonFragment;
import cn.taldetia.android.edoc.zsybj.fragment.MainFragment;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;

import org.junit.Test;

public class StartAndLoginTest extends AppTestBase {

	@Test
	public void startShowsLoginThenHomeOnceLoggedInAndBackCloses() {
		launch();
		screen(LogonFragment.class);
		// Back on the login screen is handled (true) and finishes the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());

		loginAsPatient();
		launch();
		screen(MainFragment.class);
		// extras without a push in them open the app as the launcher does
		launch(new Intent(app, MainActivity.class).putExtra("from", "other"));
		screen(MainFragment.class);
	}

	@Test
	public void loginStoresTheUserAndOpensHome() {
		// Login stores the status, the phone and a non-empty user id in the app's preferences.
		loginAsPatient();
		assertEquals("success", SPUtils.get(app, "status", "").toString());
		assertEquals(PHONE, SPUtils.get(app, "baoTongUserPhone", "").toString());
		assertFalse(SPUtils.get(app, "baoTongUserId", "").toString().isEmpty());
	}

	@Test
	public void loginRefusesBadPhoneBadPasswordAndWrongPassword() {
		launch();
		screen(LogonFragment.class);
		// Each input is checked in turn. A malformed phone is refused, then a two-character
		// password with a symbol, each with its own toast. A well-formed but wrong password gets
		// the login-failed toast, and login stays shown.
		type(R.id.logon_phone, "12345");
		type(R.id.logon_password, PASSWORD);
		click(R.id.logon_btn);
		expectToast("请检查手机号");

		type(R.id.logon_phone, PHONE);
		type(R.id.logon_password, "a!");
		click(R.id.logon_btn);
		expectToast("密码为4到15位字母数字下划线");

		type(R.id.logon_password, "wrong99");
		click(R.id.logon_btn);
		expectToast("登录失败，请检查用户名或密码");
		assertTrue(current() instanceof LogonFragment);
	}
}
