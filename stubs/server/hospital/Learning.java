// Stand-in for the hospital's web service, written from the app's calls: illness knowledge,
// the online-consult topics and replies, the self-check questionnaires with their score bands,
// and the web questionnaire page timu.jsp.
package hospital;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static hospital.HospitalServer.esc;
import static hospital.HospitalServer.json;
import static hospital.HospitalServer.page;
import static hospital.HospitalServer.pick;
import static hospital.HospitalServer.s;

/**
 * Registers SOAP handlers for articles, consult topics and replies, and questionnaires, which read
 * from and append to the in-memory seed data. It also builds the HTML served at timu.jsp. timu
 * adds up the q1…qN radio answers only when every one is a number, then prints the score and each
 * band whose min–max range contains it. Otherwise it shows the form, with a warning when the
 * request carried any parameters.
 */
class Learning {
	private final HospitalServer h;

	Learning(HospitalServer h) {
		this.h = h;
		h.on("getKnowledges", a -> json(h.all("articles").stream().map(o -> pick(o, "id", "title", "type")).toList()));
		h.on("getContent", a -> json(h.where("articles", o -> a[0].equals(s(o, "id"))).stream()
				.map(o -> pick(o, "id", "title", "content")).toList()));
		// arg1 asking user, arg2 keyword, arg3 author id, arg4 offset, arg5 count: newest first
		h.on("getAllTopics", a -> {
			List<JsonObject> l = h.where("topics", t -> (s(t, "topic") + s(t, "content")).contains(a[1])
					&& (a[2].isEmpty() || a[2].equals(s(t, "userId"))));
			Collections.reverse(l);
			l.sort(Comparator.comparing((JsonObject t) -> s(t, "createTime")).reversed());
			return page(l.stream().map(this::topic).toList(), a[3], a[4]);
		});
		h.on("addTopic", a -> {
			if (a[0].isEmpty() || a[1].isEmpty() || h.find("patients", "userId", a[2]) == null) {
				return "fail";
			}
			JsonObject t = new JsonObject();
			t.addProperty("id", h.newId());
			t.addProperty("userId", a[2]);
			t.addProperty("topic", a[0]);
			t.addProperty("content", a[1]);
			t.addProperty("createTime", HospitalServer.now("yyyy-MM-dd HH:mm"));
			h.db.getAsJsonArray("topics").add(t);
			return "success";
		});
		h.on("getResponseById", a -> json(h.where("replies", r -> a[0].equals(s(r, "topicId"))).stream().map(r -> {
			JsonObject o = pick(r, "content", "createTime");
			o.addProperty("userName", h.nameOf(s(r, "userId")));
			return o;
		}).toList()));
		// arg1 topic id, arg2 user id, arg3 identity, arg4 text
		h.on("addResponse", a -> {
			if (h.find("topics", "id", a[0]) == null || h.nameOf(a[1]) == null || a[3].isEmpty()) {
				return "fail";
			}
			JsonObject r = new JsonObject();
			r.addProperty("topicId", a[0]);
			r.addProperty("userId", a[1]);
			r.addProperty("identity", a[2]);
			r.addProperty("content", a[3]);
			r.addProperty("createTime", HospitalServer.now("yyyy-MM-dd HH:mm"));
			h.db.getAsJsonArray("replies").add(r);
			return "success";
		});
		h.on("getAllPapers", a -> json(h.all("papers").stream().map(p -> pick(p, "id", "hosName")).toList()));
		h.on("getPaperInfos", a -> {
			JsonObject p = h.find("papers", "id", a[0]);
			return p == null ? "[]" : p.get("questions").toString();
		});
		h.on("getResultInfo", a -> {
			JsonObject p = h.find("papers", "id", a[0]);
			return p == null ? "[]" : p.get("bands").toString();
		});
	}

	private JsonObject topic(JsonObject t) {
		JsonObject o = pick(t, "id", "topic", "content", "createTime");
		o.addProperty("userName", h.nameOf(s(t, "userId")));
		o.addProperty("num", h.where("replies", r -> s(t, "id").equals(s(r, "topicId"))).size());
		return o;
	}

	/** The web questionnaire: the form, or with every question answered (q1…qN = score) the score and its band. */
	String timu(Map<String, String> answers) {
		JsonObject p = h.db.getAsJsonObject("webPaper");
		List<JsonElement> qs = p.getAsJsonArray("questions").asList();
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(s(p, "hosName"))
				+ "</title></head><body><h3>" + esc(s(p, "hosName")) + "</h3>");
		int score = 0;
		boolean all = true;
		for (int i = 1; i <= qs.size(); i++) {
			String v = answers.get("q" + i);
			all &= v != null && v.matches("\\d+");
			score += all ? Integer.parseInt(v) : 0;
		}
		if (all) {
			b.append("<p>得分：").append(score).append(" 分</p>");
			for (JsonElement e : p.getAsJsonArray("bands")) {
				JsonObject band = e.getAsJsonObject();
				if (band.get("min").getAsInt() <= score && score <= band.get("max").getAsInt()) {
					b.append("<p>").append(esc(s(band, "tips"))).append("</p>");
				}
			}
			return b.append("<p><a href=\"timu.jsp\">重新填写</a></p></body></html>").toString();
		}
		if (!answers.isEmpty()) {
			b.append("<p>请检查，有未选择项！</p>");
		}
		b.append("<form method=\"post\" action=\"timu.jsp\">");
		for (int i = 1; i <= qs.size(); i++) {
			JsonObject q = qs.get(i - 1).getAsJsonObject();
			b.append("<p>").append(i).append("、").append(esc(s(q, "content"))).append("<br>");
			for (JsonElement d : q.getAsJsonArray("dafs")) {
				b.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(s(d.getAsJsonObject(), "score"))
						.append("\">").append(esc(s(d.getAsJsonObject(), "content"))).append("</label> ");
			}
			b.append("</p>");
		}
		return b.append("<input type=\"submit\" value=\"提交\"></form></body></html>").toString();
	}
}
