// Stand-in for the hospital's web service, written from the app's calls: hospitals, doctors,
// their schedules, and the patients' bookings (stored, counted against each period's capacity).
package hospital;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static hospital.HospitalServer.copy;
import static hospital.HospitalServer.json;
import static hospital.HospitalServer.page;
import static hospital.HospitalServer.pick;
import static hospital.HospitalServer.s;

/**
 * Registers handlers on the shared HospitalServer for hospitals, doctors, schedules and bookings,
 * all kept in the in-memory seed data. A regular booking (arg6 "1") is checked against the
 * doctor's schedule periods, stopped periods and each period's capacity before it is stored; an
 * extra-slot request (arg6 "3") is checked only for a repeat. The constructor first copies each
 * doctor's hospital name onto the doctor object, which the hosName lookups and outputs rely on.
 * Seeded full dates and stops are stored as a weekday code plus a day offset, and dayOf turns them
 * into real dates counted from today.
 */
class Doctors {
	private static final String[] WEEK = {"add7", "add1", "add2", "add3", "add4", "add5", "add6"};
	/** Booking status codes of Conf.BOOKING_* and their texts. */
	private static final Map<String, String> STATUS = Map.of("0", "预约失败", "1", "待处理", "2", "预约成功", "3", "加单", "4", "取消预约");
	private final HospitalServer h;

	Doctors(HospitalServer h) {
		this.h = h;
		for (JsonObject d : h.all("doctors")) {
			d.addProperty("hosName", s(h.find("hospitals", "dic_id", s(d, "hosId")), "dic_name"));
		}
		h.on("getHospitals", a -> h.db.getAsJsonArray("hospitals").toString());
		h.on("getDocInfo", a -> page(h.where("doctors", d -> d.get("recommend").getAsBoolean()).stream()
				.map(d -> pick(d, "docId=id", "userName", "dicName", "yyName=hosName", "docPic", "recommod")).toList(), a[0], a[1]));
		h.on("getDoctors", a -> page(h.where("doctors", d -> s(d, "userName").contains(a[0])).stream().map(this::row).toList(), a[1], a[2]));
		h.on("getDocByHosName", a -> json(h.where("doctors", d -> a[0].equals(s(d, "hosName"))).stream().map(this::row).toList()));
		h.on("getDocInfoById", a -> json(h.where("doctors", d -> a[0].equals(s(d, "id"))).stream().map(d -> pick(d, "id", "docPic",
				"userName", "dicName", "goodAt", "yyId=hosName", "INTRODUCE", "recommod", "appMoney", "profession", "userMobile")).toList()));
		h.on("getPaiban", this::paiban);
		h.on("getPaibanss", a -> {
			JsonObject d = h.find("doctors", "id", a[0]);
			return d == null ? "[]" : json(periods(d, a[1]).stream().map(p -> pick(p, "workTime", "offTime", "type", "money")).toList());
		});
		h.on("addAppOrder", this::book);
		h.on("myOrders", a -> {
			List<JsonObject> l = h.where("bookings", b -> a[0].equals(s(b, "userId"))
					&& (a[1].isEmpty() || s(b, "orderStatus").equals(STATUS.get(a[1]))));
			Collections.reverse(l);
			return json(l.stream().map(this::booking).toList());
		});
		h.on("cancellGhNo", a -> {
			JsonObject b = h.find("bookings", "orderNo", a[0]);
			if (b == null || s(b, "payState").equals("已付款") || s(b, "orderStatus").matches("取消预约|预约失败")) {
				return "fail";
			}
			b.addProperty("orderStatus", "取消预约");
			return "success";
		});
		h.on("myAppDoctors", a -> {
			Set<String> ids = new LinkedHashSet<>();
			List<JsonObject> l = h.where("bookings", b -> a[0].equals(s(b, "userId")) && s(b, "orderStatus").equals(STATUS.get(a[1])));
			Collections.reverse(l);
			l.forEach(b -> ids.add(s(b, "docId")));
			return json(ids.stream().map(id -> h.find("doctors", "id", id))
					.map(d -> pick(d, "docId=id", "docName=userName", "docHos=hosName", "docDpt=dicName", "docImg=docPic")).toList());
		});
	}

	private JsonObject row(JsonObject d) {
		return pick(d, "id", "userName", "hosName", "dicName", "docPic");
	}

	private JsonObject booking(JsonObject b) {
		JsonObject d = h.find("doctors", "id", s(b, "docId"));
		return copy(pick(b, "orderNo", "orderId=orderNo", "regFee", "orderStatus", "payState", "appDate", "orderTime", "endTime", "docId"),
				d, "docName=userName", "docHos=hosName", "docDpt=dicName", "docImg=docPic");
	}

	private List<JsonObject> periods(JsonObject d, String week) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : h.db.getAsJsonObject("schedules").getAsJsonArray(s(d, "schedule"))) {
			if (s(e.getAsJsonObject(), "week").equals(week)) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	/** Rules @& full dates @& stopped periods, each a JSON array. */
	private String paiban(String[] a) {
		JsonObject d = h.find("doctors", "id", a[0]);
		if (d == null) {
			return "[]@&[]@&[]";
		}
		JsonArray rules = new JsonArray(), full = new JsonArray(), stops = new JsonArray();
		for (String w : WEEK) {
			if (!periods(d, w).isEmpty()) {
				JsonObject r = new JsonObject();
				r.addProperty("name", w);
				rules.add(r);
			}
		}
		Set<String> dates = new LinkedHashSet<>();
		for (JsonObject f : list(d, "full")) {
			dates.add(dayOf(f));
		}
		String today = HospitalServer.now("yyyy-MM-dd");
		h.where("bookings", b -> s(b, "docId").equals(a[0]) && s(b, "appDate").compareTo(today) >= 0).stream()
				.map(b -> s(b, "appDate")).filter(day -> isFull(d, day)).forEach(dates::add);
		for (String day : dates) {
			JsonObject o = new JsonObject();
			o.addProperty("date", day);
			full.add(o);
		}
		for (JsonObject st : list(d, "stops")) {
			JsonObject o = pick(st, "week", "workTime", "offTime");
			o.addProperty("date", dayOf(st));
			stops.add(o);
		}
		return rules + "@&" + full + "@&" + stops;
	}

	/** arg6 "1": a period of that date; "3": an extra-slot request for a full date. */
	private String book(String[] a) {
		JsonObject d = h.find("doctors", "id", a[0]);
		String week = week(a[2]);
		if (d == null || h.find("patients", "userId", a[1]) == null || week == null) {
			return "fail";
		}
		JsonObject b = new JsonObject();
		if (a[5].equals("3")) {
			if (!h.where("bookings", o -> same(o, a) && s(o, "orderStatus").equals("加单")).isEmpty()) {
				return "repeat";
			}
			b.addProperty("orderStatus", "加单");
			b.addProperty("regFee", s(d, "appMoney"));
		} else if (a[5].equals("1")) {
			JsonObject p = periods(d, week).stream().filter(o -> hhmm(a[3]).equals(s(o, "workTime")) && hhmm(a[4]).equals(s(o, "offTime")))
					.findFirst().orElse(null);
			if (p == null) {
				return "fail";
			}
			if (list(d, "stops").stream().anyMatch(st -> dayOf(st).equals(a[2]) && s(st, "workTime").equals(s(p, "workTime")))) {
				return "stopped";
			}
			if (!taken(a[2], p, o -> same(o, a)).isEmpty()) {
				return "repeat";
			}
			if (list(d, "full").stream().anyMatch(f -> dayOf(f).equals(a[2])) || taken(a[2], p, o -> s(o, "docId").equals(a[0])).size()
					>= p.get("capacity").getAsInt()) {
				return "full";
			}
			b.addProperty("orderStatus", "预约成功");
			b.addProperty("regFee", s(p, "money"));
		} else {
			return "fail";
		}
		b.addProperty("orderNo", "GH" + a[2].replace("-", "") + h.newId());
		b.addProperty("userId", a[1]);
		b.addProperty("docId", a[0]);
		b.addProperty("appDate", a[2]);
		b.addProperty("orderTime", a[3]);
		b.addProperty("endTime", a[4]);
		b.addProperty("payState", "未付款");
		h.db.getAsJsonArray("bookings").add(b);
		return "success";
	}

	private boolean same(JsonObject b, String[] a) {
		return s(b, "userId").equals(a[1]) && s(b, "docId").equals(a[0]) && s(b, "appDate").equals(a[2]);
	}

	/** The successful bookings of that period on that day that also match p. */
	private List<JsonObject> taken(String day, JsonObject period, java.util.function.Predicate<JsonObject> p) {
		return h.where("bookings", b -> p.test(b) && s(b, "appDate").equals(day) && s(b, "orderStatus").equals("预约成功")
				&& hhmm(s(b, "orderTime")).equals(s(period, "workTime")));
	}

	private boolean isFull(JsonObject d, String day) {
		List<JsonObject> ps = periods(d, week(day));
		return !ps.isEmpty() && ps.stream().allMatch(p -> taken(day, p, b -> s(b, "docId").equals(s(d, "id"))).size()
				>= p.get("capacity").getAsInt());
	}

	private static String hhmm(String time) {
		return time.length() > 5 ? time.substring(0, 5) : time;
	}

	private static List<JsonObject> list(JsonObject d, String key) {
		List<JsonObject> l = new ArrayList<>();
		if (d.has(key)) {
			d.getAsJsonArray(key).forEach(e -> l.add(e.getAsJsonObject()));
		}
		return l;
	}

	/** The weekday code of a yyyy-MM-dd date, as DateUtil.getWeekOfDate gives it; null if no date. */
	static String week(String day) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(day));
			return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			return null;
		}
	}

	/** A seed date {week, after}: the first day with that weekday code at least 'after' days from today. */
	static String dayOf(JsonObject spec) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, spec.get("after").getAsInt());
		while (!WEEK[c.get(Calendar.DAY_OF_WEEK) - 1].equals(s(spec, "week"))) {
			c.add(Calendar.DATE, 1);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}
}
