/*
 * Tests the doctor directory, a doctor's profile, the booking calendar, the user's bookings and
 * the user's doctors. Screens are reached from the main grid after logging in: tile 0 opens the
 * directory and tile 5 the personal centre. The calendar's cells are found by date relative to
 * today, with the dates computed by day and cell. The rows helper waits on the adapter count, and
 * row and text build views straight from the adapter, so they work for positions that are not on
 * screen. MyBookingActivity is started only as a recorded intent; the test builds it from that
 * intent and closes it after each test.
 */
package cn.taldetia.android.edoc.zsybj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.activity.MyBookingActivity;
import cn.taldetia.android.edoc.zsybj.fragment.BookingRegisterFragment;
import cn.taldetia.android.edoc.zsybj.fragment.BookingTimeSelectFragment;
import cn.taldetia.android.edoc.zsybj.fragment.ConfirmBookingFragment;
import cn.taldetia.android.edoc.zsybj.fragment.DocMessageFragment;
import cn.taldetia.android.edoc.zsybj.fragment.MyDoctorFragment;
import cn.taldetia.android.edoc.zsybj.fragment.PersonalCenterFragment;

import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class BookingTest extends AppTestBase {
	/**
	 * Set by myBookings or openBookings, and torn down in closeBookings after the base class's own
	 * cleanup.
	 */
	private ActivityController<MyBookingActivity> bookings;

	@After
	public void closeBookings() {
		// Null when the test never opened the bookings activity.
		if (bookings != null) {
			bookings.pause().stop().destroy();
		}
	}

	@Test
	public void directoryPagesSearchesShowsDefaultAndFiltersByHospital() {
		ListView list = openDirectory();
		assertEquals("张伟", text(list, 0, R.id.doc_msg_by_hospital_name));
		assertEquals("市第一人民医院", text(list, 0, R.id.doc_msg_by_hospital_hospital));
		// Pulling up at the end loads the next page, so the five rows become ten.
		pull(list, -300);
		rows(list, 10);
		assertEquals("吴敏", text(list, 9, R.id.doc_msg_by_hospital_name));

		type(R.id.search_edit_context, "张");
		click(R.id.search);
		rows(list, 1);
		assertEquals("张伟", text(list, 0, R.id.doc_msg_by_hospital_name));
		// a pull after a search sends the text in the box at that moment
		type(R.id.search_edit_context, "李");
		pull(list, 300);
		// The row count may not change when the list reloads, so this waits on the first row's
		// name instead.
		waitFor("reload", () -> "李娜".equals(text(list, 0, R.id.doc_msg_by_hospital_name)));
		click(R.id.default_list);
		rows(list, 5);

		// Position 1 in the hospital popup filters the list to that hospital's four doctors and
		// closes the popup.
		PopupWindow popup = pickHospital(1, "市儿童医院");
		rows(list, 4);
		assertFalse(popup.isShowing());
		for (int i = 0; i < 4; i++) {
			assertEquals("市儿童医院", text(list, i, R.id.doc_msg_by_hospital_hospital));
		}
	}

	@Test
	public void hospitalListStopsPagingEmptySearchKeepsListAndFailureIsTold() {
		ListView list = openDirectory();
		pickHospital(2, "市妇幼保健院");
		rows(list, 4);
		assertEquals("市妇幼保健院", text(list, 0, R.id.doc_msg_by_hospital_hospital));
		// With the hospital filter on, pulling up adds nothing; the list stays at four rows.
		pull(list, -300);
		rows(list, 4);

		// A search that matches no one, followed by a pull, still leaves the four filtered rows in
		// place.
		type(R.id.search_edit_context, "无此人");
		click(R.id.search);
		pull(list, -300);
		rows(list, 4);
		assertEquals("市妇幼保健院", text(list, 3, R.id.doc_msg_by_hospital_hospital));

		// With the server stopped the default request fails with a toast, but the old rows remain
		// and still open a profile.
		server.stop();
		click(R.id.default_list);
		expectToast("获取网络信息失败!");
		list.performItemClick(list.getChildAt(0), 0, 0);
		screen(DocMessageFragment.class);
		click(R.id.back);
		screen(BookingRegisterFragment.class);
	}

	@Test
	public void directoryRowOpensThatDoctorsProfileWithFee() {
		openProfile(0);
		// The profile must survive recreation of the activity with every field filled again,
		// including the fee text.
		restart(DocMessageFragment.class);
		waitFor("profile again", () -> this.<TextView>view(R.id.doc_message_name).getText().length() > 0);
		assertEquals("张伟", this.<TextView>view(R.id.doc_message_name).getText().toString());
		assertEquals("市第一人民医院", this.<TextView>view(R.id.doc_message_hospital).getText().toString());
		assertEquals("儿科", this.<TextView>view(R.id.doc_message_dpt).getText().toString());
		assertEquals("主任医师", this.<TextView>view(R.id.doc_message_identity).getText().toString());
		assertEquals("服务费： ￥50.0", this.<TextView>view(R.id.service_fee).getText().toString());
	}

	@Test
	public void calendarMarksDaysBooksAPeriodAndAsksForAnExtraSlotOnAFullDate() {
		openCalendar();
		// After recreation the day marks load again, so the test waits for them before checking.
		restart(BookingTimeSelectFragment.class);
		waitFor("marks again", () -> cell(day(Calendar.FRIDAY, 1)).getText().toString().contains("约"));
		// Example: run on a Thursday, day(FRIDAY, 1) is the next day; run on a Friday, it is the
		// Friday a week later.
		Date friday = day(Calendar.FRIDAY, 1), tuesday = day(Calendar.TUESDAY, 1);
		assertTrue(cell(friday).getText().toString().endsWith("约"));
		assertFalse(cell(tuesday).getText().toString().contains("约"));
		String full = cell(day(Calendar.WEDNESDAY, 7)).getText().toString();
		// A full date's cell carries the full mark and ends with the marker for asking for an
		// extra slot.
		assertTrue(full, full.contains("满") && full.endsWith("【加】"));

		// Pressing the book button before picking a period is refused with a toast.
		click(R.id.booking_time_payfor);
		expectToast("请选择预约时间！");
		cell(friday).performClick();
		ListView periods = view(R.id.booking_time_list);
		rows(periods, 1);
		assertEquals("星期五", text(periods, 0, R.id.week));
		assertEquals("14:00 - 17:00", text(periods, 0, R.id.work_time_item));
		periods.performItemClick(periods.getChildAt(0), 0, 0);
		click(R.id.booking_time_payfor);
		screen(ConfirmBookingFragment.class);
		restart(ConfirmBookingFragment.class);
		waitFor("doctor", () -> "张伟".equals(this.<TextView>view(R.id.confirm_booking_name).getText().toString()));
		assertEquals("就诊时间：" + ymd(friday) + " 14:00 - 17:00",
				this.<TextView>view(R.id.confirm_booking_time).getText().toString());
		assertEquals("挂号费 ￥10.0", this.<TextView>view(R.id.booking_fee).getText().toString());
		click(R.id.confirm_booking_goto_pay);
		expectToast("订单已经提交！");
		// Submitting starts MyBookingActivity; this checks the recorded intent rather than running
		// the activity.
		assertStarted(MyBookingActivity.class);

		// Back returns to the calendar, where the booked Friday now shows as full. Tapping it
		// opens a dialog for an extra-slot request.
		activity.onBackPressed();
		screen(BookingTimeSelectFragment.class);
		waitFor("friday full", () -> cell(friday).getText().toString().contains("满"));
		cell(friday).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals("时间： " + ymd(friday), shadowOf(ask).getMessage().toString());
		// The negative button is the one that sends the extra-slot request, as the success toast
		// shows.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		expectToast("申请加单成功，请等待处理！");
		assertStarted(MyBookingActivity.class);
		// Five seeded bookings plus the booking and the request make seven. The request is listed
		// first and the booking second.
		ListView mine = openBookings();
		assertEquals("预约状态： 加单", text(mine, 0, R.id.order_status));
		assertEquals("预约时间：" + ymd(friday) + "-14:00-17:00", text(mine, 1, R.id.order_time));
		assertEquals("支付状态： 未付款", text(mine, 1, R.id.order_pay_status));
	}

	@Test
	public void stoppedPeriodCannotBeBookedAndRepeatsAreRefused() {
		openCalendar();
		Date monday = day(Calendar.MONDAY, 0);
		cell(monday).performClick();
		ListView periods = view(R.id.booking_time_list);
		rows(periods, 2);
		// The first period on this Monday is stopped and the second can be booked; tapping the
		// stopped one only gives a toast.
		assertEquals("【停诊】 ：", text(periods, 0, R.id.type));
		assertEquals("挂号费【普通】 ：", text(periods, 1, R.id.type));
		periods.getChildAt(0).performClick();
		expectToast("此段时间不可预约");
		// Binding position 1 into the stopped row's view must not keep that row's click listener.
		assertFalse(periods.getAdapter().getView(1, periods.getChildAt(0), periods).hasOnClickListeners());

		Date friday = day(Calendar.FRIDAY, 1);
		cell(friday).performClick();
		rows(periods, 1);
		periods.performItemClick(periods.getChildAt(0), 0, 0);
		// Moving to another date drops the Friday period that was picked, so the book button is
		// refused again.
		cell(monday).performClick();
		rows(periods, 2);
		click(R.id.booking_time_payfor);
		expectToast("请选择预约时间！");
		cell(friday).performClick();
		rows(periods, 1);
		periods.performItemClick(periods.getChildAt(0), 0, 0);
		click(R.id.booking_time_payfor);
		screen(ConfirmBookingFragment.class);
		click(R.id.confirm_booking_goto_pay);
		expectToast("订单已经提交！");
		// A second submit of the same booking is refused by the server.
		click(R.id.confirm_booking_goto_pay);
		expectToast("提交失败，是否重复提交？");

		activity.onBackPressed();
		screen(BookingTimeSelectFragment.class);
		Date full = day(Calendar.WEDNESDAY, 7);
		// The first extra-slot request on the full date succeeds, and the repeat on the same date
		// is refused.
		for (String toast : new String[] { "申请加单成功，请等待处理！", "失败,是否重复申请？" }) {
			// Sending a request reloads the calendar, so each pass waits for the full mark again
			// before tapping.
			waitFor("full date", () -> cell(full).getText().toString().contains("满"));
			cell(full).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			expectToast(toast);
		}
	}

	@Test
	public void myBookingsShowStatesPayCannotPayAndCancelTurnsToCancelled() {
		ListView list = myBookings();
		assertEquals("订单号：GH20250312005", text(list, 0, R.id.order_num));
		assertEquals("预约状态： 预约成功", text(list, 0, R.id.order_status));
		assertEquals("支付状态： 付款失败", text(list, 0, R.id.order_pay_status));
		assertEquals("预约时间：2025-03-11-14:00-17:00", text(list, 1, R.id.order_time));
		assertEquals("服务费： ￥12.0", text(list, 1, R.id.order_service));
		// Row 2 hides both the pay and the cancel buttons, and row 4 hides only cancel, depending
		// on each booking's state.
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.my_booking_pay_btn).getVisibility());
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.cancel_booking).getVisibility());
		assertEquals("预约时间：2025-02-26", text(list, 3, R.id.order_time));
		assertEquals(View.GONE, row(list, 4).findViewById(R.id.cancel_booking).getVisibility());

		row(list, 0).findViewById(R.id.my_booking_pay_btn).performClick();
		// The app refuses to start payment here and says so in a toast.
		expectToast("支付前请安装微信！");
		row(list, 1).findViewById(R.id.cancel_booking).performClick();
		expectToast("取消预约成功！");
		// Cancelling reloads row 1 with the cancelled status and hides its pay button; row 0 is
		// unchanged.
		waitFor("cancelled", () -> text(list, 1, R.id.order_status).endsWith("取消预约"));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.my_booking_pay_btn).getVisibility());
		assertEquals("支付状态： 付款失败", text(list, 0, R.id.order_pay_status));
	}

	@Test
	public void myDoctorsListsDoctorsOfSuccessfulBookingsAndOpensTheProfile() {
		loginAsPatient();
		tile(5);
		screen(PersonalCenterFragment.class);
		click(R.id.personal_doc);
		screen(MyDoctorFragment.class);
		ListView list = view(R.id.my_doc_list);
		rows(list, 3);
		assertEquals("刘洋", text(list, 0, R.id.doc_msg_by_hospital_name));
		assertEquals("李娜", text(list, 1, R.id.doc_msg_by_hospital_name));
		assertEquals("张伟", text(list, 2, R.id.doc_msg_by_hospital_name));
		// The second row opens that doctor's profile; the wait ends when the name appears.
		list.performItemClick(list.getChildAt(1), 1, 1);
		screen(DocMessageFragment.class);
		waitFor("profile", () -> "李娜".equals(this.<TextView>view(R.id.doc_message_name).getText().toString()));
	}

	/** Opens the hospital popup and taps the hospital at that position. */
	private PopupWindow pickHospital(int position, String name) {
		click(R.id.select_hos);
		waitFor("hospital popup", () -> shadowOf(app).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView hospitals = popup.getContentView().findViewById(R.id.pop_window_list);
		assertEquals(name, text(hospitals, position, R.id.pop_window_list_item));
		// The click goes by position, so no row view is passed.
		hospitals.performItemClick(null, position, position);
		return popup;
	}

	/** Scrolls to the end of the list and pulls it up to load more (dy < 0), or to its top and pulls down. */
	private void pull(ListView list, int dy) {
		// The list is scrolled to its last row for a pull up, or its first for a pull down, so the
		// drag acts at the edge where loading is triggered.
		list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
		settle();
		drag(list, dy);
	}

	private void tile(int position) {
		GridView grid = view(R.id.main_gridview);
		// Clicks the grid child at that position and then lets the new screen start.
		grid.performItemClick(grid.getChildAt(position), position, position);
		settle();
	}

	private ListView openDirectory() {
		loginAsPatient();
		tile(0);
		screen(BookingRegisterFragment.class);
		ListView list = view(R.id.doc_msg_list);
		// The first page of the directory holds five doctors.
		rows(list, 5);
		return list;
	}

	private void openProfile(int position) {
		ListView list = openDirectory();
		list.performItemClick(list.getChildAt(position), position, position);
		screen(DocMessageFragment.class);
		waitFor("profile", () -> this.<TextView>view(R.id.doc_message_name).getText().length() > 0);
	}

	private void openCalendar() {
		openProfile(0);
		click(R.id.doc_message_booking_btn);
		screen(BookingTimeSelectFragment.class);
		// The calendar is ready once the next Friday's cell shows the booked mark.
		waitFor("marks", () -> cell(day(Calendar.FRIDAY, 1)).getText().toString().contains("约"));
	}

	private ListView myBookings() {
		loginAsPatient();
		tile(5);
		screen(PersonalCenterFragment.class);
		click(R.id.personal_booking);
		Intent intent = assertStarted(MyBookingActivity.class);
		// Robolectric only records the start, so the activity is built from the recorded intent.
		bookings = Robolectric.buildActivity(MyBookingActivity.class, intent).setup();
		ListView list = bookings.get().findViewById(R.id.my_booking_list);
		rows(list, 5);
		return list;
	}

	/** Opens my bookings once two new ones are stored. */
	private ListView openBookings() {
		// Built without an intent, unlike myBookings.
		bookings = Robolectric.buildActivity(MyBookingActivity.class).setup();
		ListView list = bookings.get().findViewById(R.id.my_booking_list);
		rows(list, 7);
		return list;
	}

	private Intent assertStarted(Class<?> type) {
		// getNextStartedActivity takes the intent off the queue, so each start can be asserted
		// only once.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void rows(ListView list, int count) {
		// Waits on the adapter count, not on laid-out children, and then settles so layout can
		// finish.
		waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		settle();
	}

	private static View row(ListView list, int position) {
		// A null convertView makes a fresh view for any position, even one off screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/** The first day with that weekday at least 'after' days from today. */
	private static Date day(int weekday, int after) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, after);
		while (c.get(Calendar.DAY_OF_WEEK) != weekday) {
			c.add(Calendar.DATE, 1);
		}
		return c.getTime();
	}

	private static String ymd(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** The calendar's cell of that day, scrolled into view as a user would. */
	private CalendarCellView cell(Date date) {
		CalendarPickerView calendar = view(R.id.calendar_view);
		// Selects the month that many months after the current one, and settle lets the cells lay
		// out.
		calendar.setSelection(monthsBetween(new Date(), date));
		settle();
		CalendarCellView found = find(calendar, ymd(date));
		assertTrue("no cell " + ymd(date), found != null);
		return found;
	}

	private static int monthsBetween(Date from, Date to) {
		Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
		a.setTime(from);
		b.setTime(to);
		// Example: from December 2024 to January 2025 gives (2025 − 2024) × 12 + 0 − 11 = 1.
		return (b.get(Calendar.YEAR) - a.get(Calendar.YEAR)) * 12 + b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
	}

	private static CalendarCellView find(View v, String day) {
		if (v instanceof CalendarCellView && v.getTag() != null) {
			try {
				// The cell's tag holds the date object; its getDate is found by name, and
				// setAccessible allows the call even when the tag's class is not public.
				Method m = v.getTag().getClass().getMethod("getDate");
				m.setAccessible(true);
				// isCurrentMonth skips the padding cells of a neighbouring month that show the
				// same date.
				if (day.equals(ymd((Date) m.invoke(v.getTag()))) && ((CalendarCellView) v).isCurrentMonth()) {
					return (CalendarCellView) v;
				}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		// Searches the view tree depth first and returns the first matching cell.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				CalendarCellView c = find(((ViewGroup) v).getChildAt(i), day);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}
}
