/*
 * Robolectric tests of the drug shop as a logged-in patient. They cover browsing and paging drugs
 * by category and by search, and setting counts on a drug's details into the cart. They also cover
 * paying for the cart and listing, filtering and confirming orders. State passes between screens
 * through the cart JSON that SPUtils keeps under baotong_shopping, and through the
 * HospitalServer's order store, which db reads and edits by reflection. Lists load asynchronously,
 * so the helpers build rows straight from adapters and the tests wait for a new adapter or a row
 * count before asserting. pullUp and pullDown page and reload by dragging the refresh view.
 */
package cn.taldetia.android.edoc.zsybj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.activity.MyOrderMsgListActivity;
import cn.taldetia.android.edoc.zsybj.event.entity.DrugShoppingEntity;
import cn.taldetia.android.edoc.zsybj.fragment.AddressMangeFragment;
import cn.taldetia.android.edoc.zsybj.fragment.DrugMessageFragment;
import cn.taldetia.android.edoc.zsybj.fragment.DrugOrderFragment;
import cn.taldetia.android.edoc.zsybj.fragment.DrugShoppingFragment;
import cn.taldetia.android.edoc.zsybj.fragment.MyOrderFragment;
import cn.taldetia.android.edoc.zsybj.fragment.PersonalCenterFragment;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.view.AddAndSubView;
import hospital.HospitalServer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DrugTest extends AppTestBase {

	@Test
	public void drugsByCategoryPagedSearchedThenCountedIntoTheCart() {
		loginAsPatient();
		// Tile 1 of the home grid opens the drug catalogue; its first category shows five drugs
		// among three categories.
		tap(view(R.id.main_gridview), 1);
		screen(DrugOrderFragment.class);
		ListView cats = view(R.id.drug_first_list);
		AdapterView<?> grid = view(R.id.drug_list_grid);
		waitFor("first category", () -> count(grid) == 5);
		assertEquals(3, count(cats));
		assertEquals("￥12.5", text(row(grid, 0), R.id.drug_list_item_price));
		tap(cats, 1);
		// Category 1 holds exactly these three drugs, in this order.
		waitFor("second category", () -> names(grid).equals(List.of("维生素D滴剂", "葡萄糖酸钙口服溶液", "复合维生素B片")));
		tap(cats, 0);
		waitFor("first category again", () -> count(grid) == 5);
		// pullUp appends a second page whose first drug sits at index 5; a pull-down after it
		// reloads and still shows all ten.
		pullUp(grid);
		assertEquals("小儿肺热咳喘颗粒", names(grid).get(5));
		assertEquals(10, pullDown(grid));
		// a category tap restarts paging: pull-down then reloads its first page only
		Adapter before = grid.getAdapter();
		tap(cats, 0);
		waitFor("category reloaded", () -> grid.getAdapter() != before);
		assertEquals(5, pullDown(grid));

		// a search that finds nothing empties the grid
		type(R.id.search_edit_context, "无此药");
		click(R.id.search);
		waitFor("empty search", () -> count(grid) == 0);
		// Spaces around the keyword do not matter; the result is the three drugs whose names
		// contain it, and searching hides the category list.
		type(R.id.search_edit_context, " 颗粒 ");
		click(R.id.search);
		waitFor("search", () -> names(grid).equals(List.of("小儿感冒颗粒", "小儿肺热咳喘颗粒", "小儿氨酚黄那敏颗粒")));
		assertEquals(View.GONE, cats.getVisibility());

		// The first search result opens its details screen.
		tap(grid, 0);
		screen(DrugMessageFragment.class);
		waitFor("details", () -> "小儿感冒颗粒".equals(text(null, R.id.drug_message_name)));
		// made again by the system, the screen shows the same drug
		restart(DrugMessageFragment.class);
		waitFor("details again", () -> "小儿感冒颗粒".equals(text(null, R.id.drug_message_name)));
		assertEquals("单价： ￥12.5", text(null, R.id.drug_message_price));
		assertEquals("康安制药有限公司", text(null, R.id.drug_message_factory));
		// Index 2 of the count control raises the count and index 0 lowers it, as the clicks below
		// show starting from 1; the badge is the second child beside the cart image.
		AddAndSubView count = (AddAndSubView) ((ViewGroup) view(R.id.num_control)).getChildAt(0);
		TextView badge = (TextView) ((ViewGroup) view(R.id.imge).getParent()).getChildAt(1);
		assertEquals(1, count.getNum());
		assertEquals("0", badge.getText().toString());
		// Two raises take the count from 1 to 3, and confirming puts 3 on the badge.
		count.getChildAt(2).performClick();
		count.getChildAt(2).performClick();
		click(R.id.drug_confirm_pay_btn);
		assertEquals("3", badge.getText().toString());
		// the same drug again replaces its count
		count.getChildAt(0).performClick();
		click(R.id.drug_confirm_pay_btn);
		assertEquals("2", badge.getText().toString());
		// From 2, two more decrements reach 0; confirming is refused with a toast and the cart
		// stays at 2.
		count.getChildAt(0).performClick();
		count.getChildAt(0).performClick();
		click(R.id.drug_confirm_pay_btn);
		expectToast("请选择商品数量!");
		assertEquals("2", badge.getText().toString());

		// another drug is added beside it, and the badge sums both
		activity.onBackPressed();
		screen(DrugOrderFragment.class);
		AdapterView<?> again = view(R.id.drug_list_grid);
		waitFor("drugs", () -> count(again) == 5);
		pullUp(again);
		// Drug 1 of the reloaded grid is added at count 1, so the badge sums 2 and 1 into 3.
		tap(again, 1);
		screen(DrugMessageFragment.class);
		waitFor("details", () -> "小儿止咳糖浆".equals(text(null, R.id.drug_message_name)));
		click(R.id.drug_confirm_pay_btn);
		// Looked up again on the current details screen rather than reused from the earlier one.
		badge = (TextView) ((ViewGroup) view(R.id.imge).getParent()).getChildAt(1);
		assertEquals("3", badge.getText().toString());
		// The cart is stored as JSON: drug 201 with total 2500 (its price 1250 times count 2), and
		// drug 202.
		String cart = SPUtils.get(app, "baotong_shopping", "").toString();
		assertTrue(cart, cart.contains("\"drugId\":\"201\"") && cart.contains("\"totalPrice\":\"2500\"") && cart.contains("\"drugId\":\"202\""));

		// deleted in the cart opened from its details, the drug is added again there
		click(R.id.drug_shopping_layout);
		screen(DrugShoppingFragment.class);
		// Row 1 of the cart is drug 202; after it is deleted and the test goes back, confirming on
		// the still-open details adds it again at count 1, which brings the badge back to 3.
		row(view(R.id.drug_shopping_list), 1).findViewById(R.id.drug_shopping_list_delet).performClick();
		settle();
		activity.onBackPressed();
		screen(DrugMessageFragment.class);
		click(R.id.drug_confirm_pay_btn);
		badge = (TextView) ((ViewGroup) view(R.id.imge).getParent()).getChildAt(1);
		assertEquals("3", badge.getText().toString());
		assertTrue(SPUtils.get(app, "baotong_shopping", "").toString().contains("\"drugId\":\"202\""));

		// back on the drugs, their first page shown again pages on from offset 5
		activity.onBackPressed();
		screen(DrugOrderFragment.class);
		AdapterView<?> last = view(R.id.drug_list_grid);
		waitFor("drugs", () -> count(last) == 5);
		pullUp(last);
		assertEquals("小儿肺热咳喘颗粒", names(last).get(5));
	}

	@Test
	public void cartTotalsRemovalChecksAndOneSavedOrder() throws Exception {
		loginAsPatient();
		// Tile 5 opens the personal centre, from which the cart is reached.
		tap(view(R.id.main_gridview), 5);
		screen(PersonalCenterFragment.class);
		click(R.id.personal_shopping);
		screen(DrugShoppingFragment.class);
		// Submitting an empty cart is checked first for an address and then for goods.
		click(R.id.drug_shopping_payfor_btn);
		expectToast("选择收货地址后才能提交商品！");
		pickAddress();
		click(R.id.drug_shopping_payfor_btn);
		expectToast("无商品不能提交！");
		click(R.id.back);
		screen(PersonalCenterFragment.class);

		// Seeds the cart directly; amounts are in hundredths, so 1250 shows as ￥12.5 and 2500 as
		// ￥25.0 in the first row below.
		SPUtils.put(app, "baotong_shopping", new Gson().toJson(List.of(
				new DrugShoppingEntity("drug1.png", "201", "小儿感冒颗粒", "1250", "2500", "2"),
				new DrugShoppingEntity("drug2.png", "202", "小儿止咳糖浆", "1880", "1880", "1"))));
		click(R.id.personal_shopping);
		screen(DrugShoppingFragment.class);
		ListView list = view(R.id.drug_shopping_list);
		View first = row(list, 0);
		assertEquals("小儿感冒颗粒 单价： ￥12.5 2 总价： ￥25.0", text(first, R.id.drug_shopping_list_name) + " "
				+ text(first, R.id.drug_shopping_list_price) + " " + text(first, R.id.drug_shopping_list_num) + " "
				+ text(first, R.id.drug_shopping_list_total_price));
		// The settlement sums both totals, 25.0 + 18.8 = 43.8; deleting drug 202 leaves 25.0 and
		// removes it from the stored JSON.
		assertEquals("结算： ￥43.8", text(null, R.id.drug_shopping));
		row(list, 1).findViewById(R.id.drug_shopping_list_delet).performClick();
		settle();
		assertEquals(1, count(list));
		assertEquals("结算： ￥25.0", text(null, R.id.drug_shopping));
		assertTrue(!SPUtils.get(app, "baotong_shopping", "").toString().contains("202"));

		// the cart is left for the address screens and come back to, as the popup allows
		click(R.id.address_select);
		waitFor("addresses", () -> shadowOf(app).getLatestPopupWindow() != null);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.new_address).performClick();
		screen(AddressMangeFragment.class);
		activity.onBackPressed();
		screen(DrugShoppingFragment.class);
		pickAddress();
		assertEquals("天河路100号", text(null, R.id.address_message));

		// Only dialogs shown by this tap are counted, and exactly one showing AlertDialog must ask
		// whether to save the order without WeChat.
		int shown = ShadowDialog.getShownDialogs().size();
		click(R.id.drug_shopping_payfor_btn);
		List<Dialog> asks = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
			if (d instanceof AlertDialog && d.isShowing()) {
				asks.add(d);
			}
		}
		assertEquals("one cart answers the pay check", 1, asks.size());
		assertEquals("支付前请安装微信，是否保存此交易？", shadowOf((AlertDialog) asks.get(0)).getMessage().toString());
		((AlertDialog) asks.get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Saving toasts success, returns to the personal centre and leaves the stored cart empty.
		expectToast("提交药品订单成功！");
		screen(PersonalCenterFragment.class);
		assertEquals("", SPUtils.get(app, "baotong_shopping", "x").toString());
		// The server held four orders before, so the new order is at index 4: user 1001, unpaid,
		// with only drug 201 at count 2.
		JsonArray orders = db().getAsJsonArray("medOrders");
		assertEquals(5, orders.size());
		JsonObject order = orders.get(4).getAsJsonObject();
		assertEquals("1001 未付款 [{\"medId\":\"201\",\"medCount\":\"2\"}]",
				order.get("userId").getAsString() + " " + order.get("pState").getAsString() + " " + order.get("lines"));
	}

	@Test
	public void ordersListedFilteredConfirmedAndOpened() throws Exception {
		loginAsPatient();
		tap(view(R.id.main_gridview), 5);
		screen(PersonalCenterFragment.class);
		click(R.id.personal_drug);
		screen(MyOrderFragment.class);
		ListView list = view(R.id.my_order_list);
		// Four orders are listed in this order; the unpaid first row has no confirm-received
		// button.
		waitFor("orders", () -> count(list) == 4);
		assertEquals(List.of("YP20250310004", "YP20250308003", "YP20250305002", "YP20250301001"), orderNos(list));
		assertTrue(text(row(list, 0), R.id.register_status).contains("未付款"));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.confirm_goods_recivered).getVisibility());

		// Each filter waits for a new adapter before reading numbers: 已付款 shows two orders, 未付款
		// and 付款失败 one each.
		assertEquals(List.of("YP20250305002", "YP20250301001"), filter(list, R.id.my_order_payed, "已付款"));
		assertEquals(List.of("YP20250310004"), filter(list, R.id.my_order_unpay, "未付款"));
		assertEquals(List.of("YP20250308003"), filter(list, R.id.my_order_done, "付款失败"));
		// a status that no order has shows an empty list
		db().getAsJsonArray("medOrders").get(2).getAsJsonObject().addProperty("pState", "已付款");
		assertEquals(List.of(), filter(list, R.id.my_order_done, "付款失败"));
		// Show all is awaited as a new adapter holding the four rows again.
		Adapter before = list.getAdapter();
		click(R.id.my_order_show_all);
		waitFor("all orders", () -> list.getAdapter() != before && count(list) == 4);

		// Row 2 is shipped and shows its logistics number; confirming receipt marks it complete
		// and hides the button.
		View shipped = row(list, 2);
		assertTrue(text(shipped, R.id.logic_no).endsWith("SF1000000002"));
		shipped.findViewById(R.id.confirm_goods_recivered).performClick();
		waitFor("received", () -> text(row(list, 2), R.id.register_status).contains("完成"));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.confirm_goods_recivered).getVisibility());
		// The old row view still carries the button's listener, and a second confirmation only
		// gets the retry toast.
		shipped.findViewById(R.id.confirm_goods_recivered).performClick();
		expectToast("请稍后重试");

		// Clicking the row starts the order detail Activity, which is built by hand from the
		// Intent, lists two medicines and is torn down at the end.
		row(list, 2).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyOrderMsgListActivity.class.getName(), detail.getComponent().getClassName());
		ActivityController<MyOrderMsgListActivity> c = Robolectric.buildActivity(MyOrderMsgListActivity.class, detail).setup();
		MyOrderMsgListActivity a = c.get();
		assertEquals("订 单 号：YP20250305002", ((TextView) a.findViewById(R.id.order_msg_no)).getText().toString());
		ListView meds = a.findViewById(R.id.order_msg_list);
		assertEquals(2, count(meds));
		View line = row(meds, 1);
		assertEquals("药品名称：蒙脱石散 数量：3 总价： ￥46.8", text(line, R.id.drug_list_item_name) + " "
				+ text(line, R.id.drug_list_item_num) + " " + text(line, R.id.drug_list_item_totalPrice));
		c.pause().stop().destroy();
	}

	/** Opens the cart's address popup and picks the first address. */
	private void pickAddress() {
		click(R.id.address_select);
		// The popup fills after it opens, so the tap waits until it is showing and lists both
		// addresses.
		waitFor("address popup", () -> shadowOf(app).getLatestPopupWindow() != null
				&& shadowOf(app).getLatestPopupWindow().isShowing()
				&& count(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.address_pop_window_list)) == 2);
		tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.address_pop_window_list), 0);
	}

	/** Picks a status in the order popup, checking its text, and returns the order numbers shown. */
	private List<String> filter(ListView list, int id, String label) {
		click(R.id.my_order_group_by);
		TextView item = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
		assertEquals(label, item.getText().toString());
		// The previous adapter is kept so the wait ends only when the filtered list replaces it.
		Adapter before = list.getAdapter();
		item.performClick();
		waitFor(label, () -> list.getAdapter() != before);
		return orderNos(list);
	}

	/** Scrolls the grid to its end, as a finger does before pulling up, pulls up and waits for the next page. */
	private void pullUp(AdapterView<?> grid) {
		int shown = count(grid);
		grid.setSelection(shown - 1);
		settle();
		// -300 drags the refresh view up, and pullDown's +300 drags it down; the wait needs the
		// count to grow past what was shown.
		drag(view(R.id.refresh_view), -300);
		waitFor("next page", () -> count(grid) > shown);
	}

	/**
	 * Scrolls to the top, pulls down, and returns the row count once a new adapter replaces the
	 * old one.
	 */
	private int pullDown(AdapterView<?> grid) {
		Adapter before = grid.getAdapter();
		grid.setSelection(0);
		settle();
		drag(view(R.id.refresh_view), 300);
		waitFor("reload", () -> grid.getAdapter() != before);
		return count(grid);
	}

	/**
	 * Passes the freshly built row view and uses the position as the id too, then settles so the
	 * click's effects have run.
	 */
	private void tap(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, position);
		settle();
	}

	/**
	 * A new row view made by the adapter, not the one on screen; clicks on its children reach the
	 * listeners getView set on them.
	 */
	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View in, int id) {
		// With in null, the id is looked up on the current screen.
		return ((TextView) (in == null ? view(id) : in.findViewById(id))).getText().toString();
	}

	private static int count(AdapterView<?> list) {
		// 0 while no adapter is set, so wait conditions can poll before the first load.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private List<String> names(AdapterView<?> grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < count(grid); i++) {
			names.add(text(row(grid, i), R.id.drug_list_item_name));
		}
		return names;
	}

	private List<String> orderNos(ListView list) {
		List<String> nos = new ArrayList<>();
		for (int i = 0; i < count(list); i++) {
			// Strips the 订 单 号： label, leaving the bare order number.
			nos.add(text(row(list, i), R.id.register_num).replace("订 单 号：", "").trim());
		}
		return nos;
	}

	/**
	 * Reads HospitalServer's private db field from the running server by reflection; tests read
	 * the JSON and change it in place.
	 */
	private JsonObject db() throws Exception {
		Field f = HospitalServer.class.getDeclaredField("db");
		f.setAccessible(true);
		return (JsonObject) f.get(server);
	}
}
