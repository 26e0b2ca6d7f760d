/*
 * Drives account registration and password reset through the real screens, starting from the login
 * screen that MainActivity opens. Each test types into fields, taps buttons and then waits for a
 * toast or a new screen through the AppTestBase helpers. SMS codes are not read from the phone;
 * after the app asks for one, server.sentCode returns the code the server sent for that number.
 * Registration leaves the user id and identity in SPUtils preferences, and the later relaunch
 * reads them back from there. Error paths check each refusal in turn, and each correction moves on
 * to the next check.
 */
package cn.taldetia.android.edoc.zsybj;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.fragment.ForgetPasswordFragment;
import cn.taldetia.android.edoc.zsybj.fragment.LogonFragment;
import cn.taldetia.android.edoc.zsybj.fragment.MainFragment;
import cn.taldetia.android.edoc.zsybj.fragment.RegisterFragment;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Registering and resetting the password with the SMS code, read from the stand-in server as a user reads the SMS. */
public class AccountTest extends AppTestBase {
	private static final String NEW_PHONE = "13900000009";

	/**
	 * Launches the app, waits for the login screen, taps the given link and waits until the
	 * requested fragment is showing, so the test starts on a settled form.
	 */
	private void open(int link, Class<? extends Fragment> type) {
		launch();
		screen(LogonFragment.class);
		click(link);
		screen(type);
	}

	/** Clicks and waits for the toast, even when the same text was shown before. */
	private void press(int id, String toast) {
		// Clearing the shadow toasts first means an older toast with the same text cannot satisfy
		// expectToast. Two refused register presses in a row would otherwise pass at once.
		ShadowToast.reset();
		click(id);
		expectToast(toast);
	}

	/** Asks a code for the phone and returns the one the SMS brings. */
	private String smsCode(int phoneField, String phone) {
		// The phone has to be in the field before the press, because the app checks it. The toast
		// confirms that the request went out, so the server holds a code for that phone when it is
		// asked.
		type(phoneField, phone);
		press(R.id.phone_confirm_code, "等待接受短信");
		return server.sentCode(phone);
	}

	@Test
	public void registerWithSmsCodeOpensHomeAndTheNewAccountLogsInLater() {
		open(R.id.logon_register, RegisterFragment.class);
		String code = smsCode(R.id.edit_register_phone, NEW_PHONE);
		type(R.id.edit_register_password, "new_pw1");
		type(R.id.edit_register_passwordCfm, "new_pw1");
		type(R.id.confirm_code, code);
		click(R.id.btn_register);
		screen(MainFragment.class);
		// The app stores these ids in preferences after a successful registration, taking them
		// from the server's answer.
		assertEquals("2001", SPUtils.get(app, "baoTongUserId", "").toString());
		assertEquals("4", SPUtils.get(app, "baoTongIdentity", "").toString());

		// Setting status to "exit" and launching again brings up the login screen, with the phone
		// field already filled with the newly registered number.
		SPUtils.put(app, "status", "exit");
		launch();
		screen(LogonFragment.class);
		assertEquals(NEW_PHONE, ((TextView) view(R.id.logon_phone)).getText().toString());
		type(R.id.logon_password, "new_pw1");
		click(R.id.logon_btn);
		screen(MainFragment.class);
	}

	@Test
	public void registerCountsDownAndRefusesBadInputWrongOrEmptyCodeAndKnownPhone() {
		open(R.id.logon_register, RegisterFragment.class);
		// A five-digit number fails the phone check, both when asking for a code and when
		// registering.
		type(R.id.edit_register_phone, "12345");
		press(R.id.phone_confirm_code, "检测手机号");
		press(R.id.btn_register, "请检查手机的号");

		String code = smsCode(R.id.edit_register_phone, NEW_PHONE);
		TextView button = view(R.id.phone_confirm_code);
		assertTrue(button.getText().toString().endsWith("秒"));
		assertFalse(button.isClickable());
		// Idling 60 seconds of looper time runs the countdown out, so the button shows its label
		// again and can be clicked.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(button.isClickable());

		type(R.id.confirm_code, code);
		type(R.id.edit_register_password, "ab");
		type(R.id.edit_register_passwordCfm, "ab");
		press(R.id.btn_register, "密码为6位字母数字下划线");
		type(R.id.edit_register_password, "abc123");
		press(R.id.btn_register, "密码确认失败");
		type(R.id.edit_register_passwordCfm, "abc123");
		type(R.id.confirm_code, "");
		press(R.id.btn_register, "验证码不能为空");
		// Adding a digit makes a code that differs from the one sent, so the refusal comes from
		// the server's comparison.
		type(R.id.confirm_code, code + "1");
		press(R.id.btn_register, "验证码有误！");

		// A valid code for the seeded phone passes every local check, so the only refusal left is
		// that the number is already registered; the progress dialog must be closed and the form
		// must stay open.
		type(R.id.confirm_code, smsCode(R.id.edit_register_phone, PHONE));
		press(R.id.btn_register, "已经注册,请登录");
		assertFalse(latestDialog().isShowing());
		assertTrue(current() instanceof RegisterFragment);
	}

	@Test
	public void resetPasswordWithSmsCodeThenOnlyTheNewPasswordLogsIn() {
		open(R.id.forget_password_btn, ForgetPasswordFragment.class);
		// Resets the seeded account's password using a code sent to that phone.
		type(R.id.sms_code, smsCode(R.id.forget_password_phone, PHONE));
		type(R.id.modify_pswd, "new456");
		press(R.id.modify_pswd_btn, "修改成功");
		screen(LogonFragment.class);

		type(R.id.logon_phone, PHONE);
		type(R.id.logon_password, PASSWORD);
		// After the reset the old password from AppTestBase no longer logs in.
		press(R.id.logon_btn, "登录失败，请检查用户名或密码");
		type(R.id.logon_password, "new456");
		click(R.id.logon_btn);
		screen(MainFragment.class);
	}

	@Test
	public void resetRefusesBadPhoneBadNewPasswordWrongCodeAndUnknownPhone() {
		open(R.id.forget_password_btn, ForgetPasswordFragment.class);
		type(R.id.forget_password_phone, "12345");
		press(R.id.phone_confirm_code, "检测手机号");

		String code = smsCode(R.id.forget_password_phone, PHONE);
		type(R.id.sms_code, code);
		// A two-character password with a symbol fails the reset rule before any request is sent.
		type(R.id.modify_pswd, "a!");
		press(R.id.modify_pswd_btn, "密码为4到15位字母数字下划线");
		assertFalse("the wait dialog must close", latestDialog().isShowing());
		type(R.id.modify_pswd, "new456");
		type(R.id.sms_code, code + "1");
		press(R.id.modify_pswd_btn, "验证码有误！");

		// The unregistered number still gets a code, so the refusal comes from the server not
		// knowing the phone.
		type(R.id.sms_code, smsCode(R.id.forget_password_phone, "13911112222"));
		press(R.id.modify_pswd_btn, "该手机未注册");
		assertTrue(current() instanceof ForgetPasswordFragment);
	}
}
