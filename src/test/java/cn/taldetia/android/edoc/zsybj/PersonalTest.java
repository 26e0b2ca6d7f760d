/*
 * Drives the personal centre, reached through home tile 5, and the user profile screens of the
 * logged-in app against the test server. One test walks every entry and checks that each opens its
 * screen, that the consult phone is dialled and stored, and that exit returns to login. Another
 * shows that once the number is fetched it is used without the server, and that no call starts
 * without the CALL_PHONE permission. The last two check that a completed profile is shown
 * read-only and that an incomplete one is completed from the booking tile and stored.
 */
package cn.taldetia.android.edoc.zsybj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.activity.MyBookingActivity;
import cn.taldetia.android.edoc.zsybj.fragment.AddressMangeFragment;
import cn.taldetia.android.edoc.zsybj.fragment.BookingRegisterFragment;
import cn.taldetia.android.edoc.zsybj.fragment.DrugShoppingFragment;
import cn.taldetia.android.edoc.zsybj.fragment.LogonFragment;
import cn.taldetia.android.edoc.zsybj.fragment.MainFragment;
import cn.taldetia.android.edoc.zsybj.fragment.MyDoctorFragment;
import cn.taldetia.android.edoc.zsybj.fragment.MyOrderFragment;
import cn.taldetia.android.edoc.zsybj.fragment.OnlineConsultFragment;
import cn.taldetia.android.edoc.zsybj.fragment.PersonalCenterFragment;
import cn.taldetia.android.edoc.zsybj.fragment.UserMessageFragment;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;

import org.junit.Test;

public class PersonalTest extends AppTestBase {

	/** Taps a tile of the home grid. */
	private void tile(int position) {
		// Builds the tile with the adapter rather than taking a laid-out child, so the tap works
		// whether or not the grid has been drawn.
		GridView grid = view(R.id.main_gridview);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		settle();
	}

	private void personalCentre() {
		screen(MainFragment.class);
		tile(5);
		screen(PersonalCenterFragment.class);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	@Test
	public void personalCentreEntriesOpenTheirScreensDialTheConsultPhoneAndExit() {
		loginAsPatient();
		personalCentre();
		click(R.id.personal_booking);
		// The booking entry opens a separate Activity, so it is checked through the next started
		// intent rather than through the fragment shown.
		assertEquals(MyBookingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// ids and screens pair up by index. After each entry, back must return to the personal
		// centre before the next one is tried.
		int[] ids = { R.id.personal_doc, R.id.personal_drug, R.id.personal_online, R.id.personal_user,
				R.id.personal_addr, R.id.personal_shopping };
		Class<?>[] screens = { MyDoctorFragment.class, MyOrderFragment.class, OnlineConsultFragment.class,
				UserMessageFragment.class, AddressMangeFragment.class, DrugShoppingFragment.class };
		for (int i = 0; i < ids.length; i++) {
			click(ids[i]);
			screen(screens[i].asSubclass(Fragment.class));
			activity.onBackPressed();
			screen(PersonalCenterFragment.class);
		}

		// With the permission granted, the tap ends in an ACTION_CALL intent; this may come only
		// after the number is fetched, hence the wait.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		click(R.id.personal_phone);
		waitFor("a call", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020-55550123", call.getDataString());
		assertEquals("020-55550123", SPUtils.get(app, "baoTongConsultPhone", "").toString());

		// Exit clears the stored user id to empty and shows login, and a fresh launch stays on
		// login.
		click(R.id.personal_exit);
		screen(LogonFragment.class);
		assertEquals("", SPUtils.get(app, "baoTongUserId", "").toString());
		launch();
		screen(LogonFragment.class);
	}

	@Test
	public void consultPhoneIsFetchedOnceAndNotDialledWithoutPermission() {
		loginAsPatient();
		personalCentre();
		click(R.id.personal_phone);
		// Without the permission the number is still fetched and stored, but no call is started.
		waitFor("the stored number", () -> !"".equals(SPUtils.get(app, "baoTongConsultPhone", "")));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// once stored, the entry dials without asking the server
		server.stop();
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		click(R.id.personal_phone);
		// No wait is needed here: the stored number is dialled at once, even though the server is
		// already stopped.
		assertEquals("tel:020-55550123", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void completedProfileIsShownLocked() {
		loginAsPatient();
		personalCentre();
		click(R.id.personal_user);
		screen(UserMessageFragment.class);
		// The profile loads asynchronously, so the name is waited for. The name and age fields are
		// then not focusable and cannot be edited.
		waitFor("the profile", () -> text(R.id.user_name).equals("李明"));
		assertEquals("手机号：" + PHONE, text(R.id.user_phone));
		assertEquals("32", text(R.id.user_age));
		assertEquals("广州市天河区天河路100号", text(R.id.user_addr));
		assertTrue(((RadioButton) view(R.id.man)).isChecked());
		assertFalse(view(R.id.user_name).isFocusable());
		assertFalse(view(R.id.user_age).isFocusable());
	}

	@Test
	public void incompleteProfileIsCompletedFromTheBookingTileAndStored() {
		launch();
		// A second account that shares the same password starts with an incomplete profile.
		type(R.id.logon_phone, "13800000002");
		type(R.id.logon_password, PASSWORD);
		click(R.id.logon_btn);
		screen(MainFragment.class);
		// Dismisses the dialog the home screen shows after this login, before the booking tile is
		// tapped.
		dialogButton("取消");
		tile(0);
		// The booking tile first asks for the profile in a dialog, while the home screen stays
		// current.
		waitFor("profile dialog", () -> "预约挂号前请完善个人信息".equals(dialogText(R.id.title)));
		assertTrue(current() instanceof MainFragment);
		dialogButton("去完善");
		screen(UserMessageFragment.class);
		assertTrue(view(R.id.user_name).isFocusable());

		type(R.id.user_name, "王芳");
		type(R.id.user_age, "28");
		// Submitting without the address is refused.
		click(R.id.user_btn);
		expectToast("完善全部信息后提交！");

		type(R.id.user_addr, "广州市越秀区中山路1号");
		((RadioButton) view(R.id.woman)).setChecked(true);
		click(R.id.user_btn);
		// A successful save goes straight on to booking registration.
		expectToast("成功！");
		screen(BookingRegisterFragment.class);

		// Two backs leave booking and the profile screen and return home.
		activity.onBackPressed();
		activity.onBackPressed();
		personalCentre();
		click(R.id.personal_user);
		screen(UserMessageFragment.class);
		// The values saved earlier come back and are now locked, as for a completed profile.
		waitFor("the stored profile", () -> text(R.id.user_name).equals("王芳"));
		assertEquals("28", text(R.id.user_age));
		assertEquals("广州市越秀区中山路1号", text(R.id.user_addr));
		assertTrue(((RadioButton) view(R.id.woman)).isChecked());
		assertFalse(view(R.id.user_age).isFocusable());
	}
}
