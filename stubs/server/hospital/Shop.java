// Stand-in for the hospital's web service, written from the app's calls: drug categories and
// drugs, medicine orders built from the cart's lines, and the patients' delivery addresses.
package hospital;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static hospital.HospitalServer.json;
import static hospital.HospitalServer.page;
import static hospital.HospitalServer.pick;
import static hospital.HospitalServer.s;

class Shop {
	/** Pay-state codes of Conf.ORDER_* and their texts. */
	private static final Map<String, String> PAY = Map.of("0", "未付款", "1", "已付款", "2", "付款失败");
	private final HospitalServer h;

	Shop(HospitalServer h) {
		this.h = h;
		h.on("getMedTypeOne", a -> h.db.getAsJsonArray("drugCategories").toString());
		h.on("getMedInfoByType", a -> page(h.where("drugs", d -> a[0].equals(s(d, "type"))).stream()
				.map(d -> pick(d, "id", "name", "price", "image")).toList(), a[1], a[2]));
		h.on("getDocInfoByName", a -> page(h.where("drugs", d -> s(d, "name").contains(a[0])).stream()
				.map(d -> pick(d, "id", "name", "price", "image")).toList(), a[1], a[2]));
		h.on("getMedInfoById", a -> json(h.where("drugs", d -> a[0].equals(s(d, "id"))).stream().map(d -> pick(d, "image", "attention",
				"element", "firmName", "medName=name", "price", "remark", "function")).toList()));
		h.on("addMedOrder", this::order);
		h.on("myMedOrders", a -> {
			List<JsonObject> l = h.where("medOrders", o -> a[0].equals(s(o, "userId")) && (a[1].isEmpty() || s(o, "pState").equals(PAY.get(a[1]))));
			Collections.reverse(l);
			return json(l.stream().map(this::view).toList());
		});
		h.on("qReceived", a -> {
			JsonObject o = h.find("medOrders", "orderNo", a[0]);
			if (o == null || !s(o, "pState").equals("已付款") || !s(o, "fState").equals("已发货")) {
				return "no";
			}
			o.addProperty("fState", "完成");
			return "ok";
		});
		h.on("getAddress", a -> json(h.where("addresses", o -> a[0].equals(s(o, "userId"))).stream()
				.map(o -> pick(o, "id", "userName", "userPhone", "postCode", "pcq", "address")).toList()));
		h.on("addAddress", a -> {
			if (h.find("patients", "userId", a[2]) == null) {
				return "fail";
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", h.newId());
			o.addProperty("userId", a[2]);
			h.db.getAsJsonArray("addresses").add(address(o, a[0], a[1], a[3], a[4], a[5]));
			return "success";
		});
		h.on("updateAddress", a -> {
			JsonObject o = h.find("addresses", "id", a[0]);
			if (o == null || !s(o, "userId").equals(a[6])) {
				return "fail";
			}
			address(o, a[1], a[2], a[3], a[4], a[5]);
			return "success";
		});
		h.on("delAddress", a -> h.db.getAsJsonArray("addresses").remove(h.find("addresses", "id", a[0])) ? "success" : "fail");
	}

	private static JsonObject address(JsonObject o, String detail, String area, String name, String postCode, String phone) {
		o.addProperty("address", detail);
		o.addProperty("pcq", area);
		o.addProperty("userName", name);
		o.addProperty("postCode", postCode);
		o.addProperty("userPhone", phone);
		return o;
	}

	/** arg1 phone, arg2 name, arg3 count, arg4 total, arg5 userId, arg6 addressId, arg7 lines, arg8 "0": an unpaid order. */
	private String order(String[] a) {
		JsonObject addr = h.find("addresses", "id", a[5]);
		if (h.find("patients", "userId", a[4]) == null || addr == null || !a[4].equals(s(addr, "userId"))) {
			return "fail";
		}
		JsonArray lines = new JsonArray();
		try {
			for (JsonElement e : JsonParser.parseString(a[6]).getAsJsonArray()) {
				JsonObject l = pick(e.getAsJsonObject(), "medId", "medCount");
				if (h.find("drugs", "id", s(l, "medId")) == null || l.get("medCount").getAsInt() <= 0) {
					return "fail";
				}
				lines.add(l);
			}
		} catch (RuntimeException e) {
			return "fail";
		}
		if (lines.isEmpty()) {
			return "fail";
		}
		JsonObject o = new JsonObject();
		o.addProperty("orderNo", "YP" + HospitalServer.now("yyyyMMdd") + h.newId());
		o.addProperty("userId", a[4]);
		o.addProperty("pState", "未付款");
		o.addProperty("fState", "未发货");
		o.addProperty("logicNo", "");
		o.addProperty("orderDate", HospitalServer.now("yyyy-MM-dd HH:mm:ss"));
		o.addProperty("userName", a[1]);
		o.addProperty("phone", a[0]);
		o.addProperty("address", s(addr, "pcq") + s(addr, "address"));
		o.add("lines", lines);
		h.db.getAsJsonArray("medOrders").add(o);
		return "success";
	}

	/** An order as myMedOrders answers it: prices come from the drug list, in fen. */
	private JsonObject view(JsonObject o) {
		JsonObject v = pick(o, "orderNo", "orderId=orderNo", "pState", "fState", "logicNo", "orderDate", "address", "userName");
		JsonArray meds = new JsonArray();
		int num = 0, total = 0;
		for (JsonElement e : o.getAsJsonArray("lines")) {
			JsonObject d = h.find("drugs", "id", s(e.getAsJsonObject(), "medId"));
			int count = e.getAsJsonObject().get("medCount").getAsInt(), sum = count * d.get("price").getAsInt();
			JsonObject m = pick(d, "drugId=id", "medName=name", "price", "image");
			m.addProperty("medCount", count);
			m.addProperty("medPrice", String.valueOf(sum));
			meds.add(m);
			num += count;
			total += sum;
		}
		v.addProperty("medNum", num);
		v.addProperty("orderPrice", String.valueOf(total));
		v.add("perMedInfo", meds);
		return v;
	}
}
