// Stand-in for the hospital's web service, written from the app's calls: accounts, SMS codes,
// the patient's profile, the consult phone, the home banner and the newest app version.
package hospital;

import com.google.gson.JsonObject;

import java.util.List;

import static hospital.HospitalServer.json;
import static hospital.HospitalServer.pick;
import static hospital.HospitalServer.s;

/**
 * Registers SOAP method handlers on the shared HospitalServer. They read and change the in-memory
 * patients list and return the seeded consult phone, banners and app versions, each answer being
 * the plain string or JSON text that the handler returns.
 */
class Accounts {
	Accounts(HospitalServer h) {
		// "success" + userId + identity (one character), or "fail"
		h.on("devicelogon", a -> {
			JsonObject p = h.find("patients", "phone", a[0]);
			return p != null && a[1].equals(s(p, "password")) ? "success" + s(p, "userId") + s(p, "identity") : "fail";
		});
		h.on("sendMSMValidateCode", a -> {
			if (a[0].isEmpty()) {
				return "fail";
			}
			h.sendCode(a[0]);
			return "success";
		});
		h.on("validateCode", a -> !a[1].isEmpty() && a[1].equals(h.sentCode(a[0])) ? "true" : "false");
		h.on("deviceReg", a -> {
			if (h.find("patients", "phone", a[0]) != null) {
				return "Registered";
			}
			if (a[0].isEmpty() || a[1].isEmpty()) {
				return "fail";
			}
			JsonObject p = new JsonObject();
			p.addProperty("userId", h.newId());
			p.addProperty("phone", a[0]);
			p.addProperty("password", a[1]);
			p.addProperty("identity", "4");
			p.addProperty("userName", "患者注册");
			h.db.getAsJsonArray("patients").add(p);
			return "success" + s(p, "userId");
		});
		h.on("updatePassword", a -> {
			JsonObject p = h.find("patients", "phone", a[0]);
			if (p == null || a[1].isEmpty()) {
				return "no";
			}
			p.addProperty("password", a[1]);
			return "ok";
		});
		h.on("getUserInfo", a -> {
			JsonObject p = h.find("patients", "userId", a[0]);
			return p == null ? "[]" : json(List.of(pick(p, "userName", "userAddr", "userAge", "userSex")));
		});
		// arg4 sex: "0" man, "1" woman; kept as the hospital's text 男/女
		h.on("updateUserInfo", a -> {
			JsonObject p = h.find("patients", "userId", a[0]);
			if (p == null || a[1].isEmpty() || a[2].isEmpty() || a[4].isEmpty()) {
				return "fail";
			}
			p.addProperty("userName", a[1]);
			p.addProperty("userAge", a[2]);
			String sex = a[3].equals("0") ? "男" : a[3].equals("1") ? "女" : a[3];
			if (sex.equals("男") || sex.equals("女")) {
				p.addProperty("userSex", sex);
			}
			p.addProperty("userAddr", a[4]);
			return "success";
		});
		h.on("getZxPhone", a -> s(h.db, "consultPhone"));
		h.on("getLbPic", a -> h.db.getAsJsonArray("banners").toString());
		h.on("getAndroid", a -> json(h.where("versions", v -> a[0].equals(s(v, "type"))).stream()
				.map(v -> pick(v, "versionCode", "versionName", "changeLog", "apkUrl")).toList()));
	}
}
