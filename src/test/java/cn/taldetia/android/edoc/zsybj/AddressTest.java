/*
 * Tests address management, opened from the personal centre or from the cart's address popup. The
 * tests list the two seeded addresses, then add, edit and delete them, check the add form's
 * refusals and their order, and check what happens when the server refuses a change. Helpers log
 * in and open the personal centre, fill the four text fields, turn the three wheels of the city
 * picker, and read the list's laid-out rows. Lists fill after the server answers, so checks on
 * them go through waitFor rather than reading at once.
 */
package cn.taldetia.android.edoc.zsybj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.fragment.AddAddressFragment;
import cn.taldetia.android.edoc.zsybj.fragment.AddressMangeFragment;
import cn.taldetia.android.edoc.zsybj.fragment.DrugShoppingFragment;
import cn.taldetia.android.edoc.zsybj.fragment.PersonalCenterFragment;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.widgets.CityPickerDialog;
import cn.taldetia.android.edoc.zsybj.widgets.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AddressTest extends AppTestBase {

	@Test
	public void listAddEditAndDeleteAddresses() {
		openPersonalCentre();
		click(R.id.personal_addr);
		screen(AddressMangeFragment.class);
		// The list is empty until the server answers, so waitFor polls until both seeded rows are
		// laid out.
		waitFor("seeded addresses", () -> rows(R.id.address_mange_list).size() == 2);
		assertEquals("天河路100号", text(rows(R.id.address_mange_list).get(0), R.id.address_message));

		click(R.id.add_address_btn);
		screen(AddAddressFragment.class);
		assertEquals("新建收货地址", ((TextView) view(R.id.select_doc_title)).getText().toString());
		fill("王芳", "13900000009", "518000", "科技园1号");
		// Wheel indices, not names: province item 2, city item 1, county item 2; the assertion
		// shows the area text this choice gives.
		pickArea(2, 1, 2);
		assertEquals("广东省深圳市南山区", ((TextView) view(R.id.addr_area)).getText().toString());
		click(R.id.add_address_btn);
		expectToast("添加成功！");
		screen(AddressMangeFragment.class);
		waitFor("new address listed", () -> rows(R.id.address_mange_list).size() == 3);
		assertEquals("王芳", text(rows(R.id.address_mange_list).get(2), R.id.address_name));

		ListView list = view(R.id.address_mange_list);
		// Clicking position 2, the third and new row, opens the form in edit mode for that
		// address.
		list.performItemClick(rows(R.id.address_mange_list).get(2), 2, 2);
		screen(AddAddressFragment.class);
		// Recreating the activity and pressing back returns to the form from saved state, which
		// must restore the edit title and the area.
		restart(AddAddressFragment.class);
		assertEquals("修改收货地址", ((TextView) view(R.id.select_doc_title)).getText().toString());
		assertEquals("广东省深圳市南山区", ((TextView) view(R.id.addr_area)).getText().toString());
		type(R.id.addr_message, "科技园2号");
		click(R.id.modify_address_btn);
		expectToast("修改成功！");
		screen(AddressMangeFragment.class);
		waitFor("changed address listed", () -> rows(R.id.address_mange_list).size() == 3
				&& "科技园2号".equals(text(rows(R.id.address_mange_list).get(2), R.id.address_message)));

		// Deleting through the row's own button drops the adapter count at once. Leaving and
		// reopening then reloads from the server, where the former second address is now first.
		rows(R.id.address_mange_list).get(0).findViewById(R.id.addr_list_item_delet).performClick();
		expectToast("删除成功！");
		assertEquals(2, ((ListView) view(R.id.address_mange_list)).getAdapter().getCount());
		click(R.id.back);
		click(R.id.personal_addr);
		screen(AddressMangeFragment.class);
		waitFor("list without the deleted one", () -> rows(R.id.address_mange_list).size() == 2
				&& "中山五路20号".equals(text(rows(R.id.address_mange_list).get(0), R.id.address_message)));
	}

	@Test
	public void formChecksGiveTheirMessagesInOrder() {
		openPersonalCentre();
		click(R.id.personal_addr);
		screen(AddressMangeFragment.class);
		click(R.id.add_address_btn);
		screen(AddAddressFragment.class);
		// A name of a single space is refused like an empty one. Each later fill fixes the earlier
		// error and breaks one field, which shows the checks run in this order: name, detail,
		// phone, postcode, area.
		fill(" ", "13900000009", "518000", "科技园1号");
		click(R.id.add_address_btn);
		expectToast("用户名不能为空！");
		fill("王芳", "13900000009", "518000", "");
		click(R.id.add_address_btn);
		expectToast("详细地址不能为空！");
		// Ten digits fail the phone check.
		fill("王芳", "1390000000", "518000", "科技园1号");
		click(R.id.add_address_btn);
		expectToast("检查手机号！");
		fill("王芳", "13900000009", "", "科技园1号");
		click(R.id.add_address_btn);
		expectToast("邮政编码不能为空！");
		// All text fields are valid, but no area was picked, so the area check is the one that
		// refuses.
		fill("王芳", "13900000009", "518000", "科技园1号");
		click(R.id.add_address_btn);
		expectToast("请选择区域地址！");
		assertTrue(current() instanceof AddAddressFragment);
	}

	@Test
	public void refusedChangesSayFailedAndStillLeadBackToTheList() {
		openPersonalCentre();
		click(R.id.personal_addr);
		screen(AddressMangeFragment.class);
		waitFor("seeded addresses", () -> rows(R.id.address_mange_list).size() == 2);
		// Once the stored user id is changed, the server refuses both the edit and the add, yet
		// each still returns to the list.
		SPUtils.put(app, "baoTongUserId", "9999");
		((ListView) view(R.id.address_mange_list)).performItemClick(rows(R.id.address_mange_list).get(0), 0, 0);
		screen(AddAddressFragment.class);
		click(R.id.modify_address_btn);
		expectToast("修改失败！");
		screen(AddressMangeFragment.class);
		click(R.id.add_address_btn);
		screen(AddAddressFragment.class);
		fill("王芳", "13900000009", "518000", "科技园1号");
		pickArea(0, 0, 0);
		assertEquals("北京市北京市东城区", ((TextView) view(R.id.addr_area)).getText().toString());
		click(R.id.add_address_btn);
		expectToast("添加失败！");
		screen(AddressMangeFragment.class);
		// settle lets the list reload finish; for this user the reload leaves the list with no
		// adapter at all.
		settle();
		assertEquals(null, ((ListView) view(R.id.address_mange_list)).getAdapter());
	}

	@Test
	public void newAddressFromTheCartLeadsBackToTheCartWhereItIsPicked() {
		openPersonalCentre();
		click(R.id.personal_shopping);
		screen(DrugShoppingFragment.class);
		PopupWindow popup = addressPopup();
		// The popup's new-address entry leads to the address list, and adding from there returns
		// to the cart instead of the list.
		popup.getContentView().findViewById(R.id.new_address).performClick();
		settle();
		screen(AddressMangeFragment.class);
		click(R.id.add_address_btn);
		screen(AddAddressFragment.class);
		fill("王芳", "13900000009", "430000", "江汉路8号");
		pickArea(5, 0, 1);
		click(R.id.add_address_btn);
		expectToast("添加成功！");
		screen(DrugShoppingFragment.class);

		ListView list = addressPopup().getContentView().findViewById(R.id.address_pop_window_list);
		waitFor("new address in the popup", () -> list.getAdapter().getCount() == 3);
		// Position 2 is the address just added; picking it shows the confirmed-address block
		// filled with its detail and name.
		list.performItemClick(null, 2, 2);
		settle();
		assertEquals(View.VISIBLE, view(R.id.addr_message_confirm).getVisibility());
		assertEquals("江汉路8号", ((TextView) view(R.id.address_message)).getText().toString());
		assertEquals("王芳", ((TextView) view(R.id.address_name)).getText().toString());
	}

	private void openPersonalCentre() {
		loginAsPatient();
		AbsListView grid = view(R.id.main_gridview);
		// Grid position 5 opens the personal centre; the view argument may be null because the
		// click goes by position.
		grid.performItemClick(null, 5, 5);
		screen(PersonalCenterFragment.class);
	}

	/** Opens the cart's address popup (address_select) and returns it once shown. */
	private PopupWindow addressPopup() {
		click(R.id.address_select);
		// Both checks are needed: a popup shown earlier can still be the latest one, and it must
		// be showing now.
		waitFor("address popup", () -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
		return shadowOf(app).getLatestPopupWindow();
	}

	private void fill(String name, String phone, String post, String detail) {
		type(R.id.addr_name, name);
		type(R.id.addr_phone, phone);
		type(R.id.addr_post, post);
		type(R.id.addr_message, detail);
	}

	/** Taps the area field, waits for the picker, turns the three wheels to these items and confirms. */
	private void pickArea(int province, int city, int county) {
		click(R.id.addr_area);
		// The latest dialog may be the progress dialog, so this waits for a showing
		// CityPickerDialog.
		waitFor("city picker", () -> latestDialog() instanceof CityPickerDialog && latestDialog().isShowing());
		Dialog picker = latestDialog();
		((WheelView) picker.findViewById(R.id.province_wheel)).setCurrentItem(province);
		((WheelView) picker.findViewById(R.id.city_wheel)).setCurrentItem(city);
		((WheelView) picker.findViewById(R.id.county_wheel)).setCurrentItem(county);
		// Confirming reads the three wheels' current items into the area field and closes the
		// picker, as the next assertion checks.
		picker.findViewById(R.id.city_picker_confirm).performClick();
		settle();
		assertTrue(!picker.isShowing());
	}

	/** The list's laid-out rows. */
	private List<View> rows(int listId) {
		ListView list = view(listId);
		List<View> rows = new ArrayList<>();
		// A missing list or adapter yields no rows. Only laid-out children are counted, so rows
		// the list has not laid out are left out.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	/**
	 * Reads the text of one TextView inside a row by its id.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
