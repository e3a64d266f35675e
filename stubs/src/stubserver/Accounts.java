/*
 * Replacement server, accounts: register, log in (main and "ntfww" server), log out, forgotten and
 * changed passwords, profile, and the driving-licence / car bindings. Passwords and ID numbers
 * arrive 3DES-encrypted with the app key and are stored in clear; licence and car numbers arrive
 * encrypted with the user's secretkey, are stored in clear and are answered encrypted again.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stubserver.ReplacementServer.b;
import static stubserver.ReplacementServer.fail;
import static stubserver.ReplacementServer.i;
import static stubserver.ReplacementServer.o;
import static stubserver.ReplacementServer.ok;
import static stubserver.ReplacementServer.s;

final class Accounts {

	private Accounts() {
	}

	static void register(final ReplacementServer srv) {
		srv.route("/customuser/register", r -> {
			JsonObject j = r.json();
			String account = s(j, "useraccount").trim();
			String password = Crypto.decrypt3Des(s(j, "password"), Crypto.KEY3DES);
			String idcard = Crypto.decrypt3Des(s(j, "idcardnumber"), Crypto.KEY3DES);
			if (account.length() < 4 || account.length() > 20 || s(j, "username").trim().isEmpty()) {
				r.json(fail("00100005", "请填写完整的注册信息"));
			} else if (password == null || idcard == null || password.length() < 6) {
				r.json(fail("00100005", "密码或身份证号格式不正确"));
			} else if (srv.find("users", "useraccount", account) != null) {
				r.json(fail("00100001", "该用户名已被注册"));
			} else if (srv.find("users", "idcardnumber", idcard.toUpperCase()) != null) {
				r.json(fail("00100001", "该身份证号已注册"));
			} else {
				int id = 0;
				for (JsonObject u : srv.all("users")) {
					id = Math.max(id, i(u, "userid", 0));
				}
				srv.list("users").add(o("userid", id + 1, "usertype", 0, "useraccount", account,
						"password", password, "username", s(j, "username").trim(),
						"idcardnumber", idcard.toUpperCase(), "phonenumber", s(j, "phonenumber"),
						"email", s(j, "email"), "address", s(j, "address"),
						"secretkey", ReplacementServer.randomText(24), "pushgroups", "citizen",
						"pushtag", "", "pushindustry", "", "pushintersectiontag", "",
						"isfwry", false, "isleader", false, "iskzqy", false));
				r.json(ok("注册成功"));
			}
		});
		srv.route("/customuser/phone/checklogin", r -> {
			JsonObject j = r.json();
			JsonObject u = srv.find("users", "useraccount", s(j, "useraccount").trim());
			String password = Crypto.decrypt3Des(s(j, "password"), Crypto.KEY3DES);
			if (u == null || password == null || !password.equals(s(u, "password"))) {
				r.json(fail("00100002", "用户名或密码错误"));
				return;
			}
			String sid = ReplacementServer.randomText(32);
			srv.sessions.put(sid, i(u, "userid", 0));
			r.outHeaders.put("Set-Cookie", "JSESSIONID=" + sid + "; Path=/; HttpOnly");
			JsonObject res = ok("登录成功");
			res.addProperty("sessionid", sid);
			res.add("userinfo", userInfo(u));
			r.json(res);
		});
		srv.route("/ntfww/phone/qlsx/loginNtfww", r -> {
			JsonObject j = r.json();
			JsonObject u = srv.find("users", "useraccount", s(j, "loginName"));
			boolean known = u != null && s(u, "secretkey").equals(s(j, "password"));
			JsonObject res = known ? ok("登录成功") : fail("00100002", "用户不存在");
			res.addProperty("success", known ? "true" : "false");
			r.json(res);
		});
		srv.route("/customuser/phone/logout", r -> {
			String sid = r.sessionId();
			if (sid != null) {
				srv.sessions.remove(sid);
			}
			r.json(ok("退出成功"));
		});
		srv.route("/customuser/phone/checkuser", r -> {
			JsonObject j = r.json();
			JsonObject u = srv.find("users", "useraccount", s(j, "useraccount").trim());
			String idcard = Crypto.decrypt3Des(s(j, "idcardnumber"), Crypto.KEY3DES);
			if (u == null || idcard == null || !idcard.equalsIgnoreCase(s(u, "idcardnumber"))) {
				r.json(fail("00100003", "用户名与身份证号不匹配"));
				return;
			}
			JsonObject res = ok("验证成功");
			res.add("userinfo", o("userid", i(u, "userid", 0), "usertype", i(u, "usertype", 0)));
			r.json(res);
		});
		srv.route("/customuser/phone/resetpwd", r -> {
			JsonObject j = r.json();
			JsonObject u;
			if (!s(j, "userid").isEmpty()) {
				u = srv.find("users", "userid", s(j, "userid"));
				if (u != null && !s(j, "usertype").isEmpty() && !s(j, "usertype").equals(s(u, "usertype"))) {
					u = null;
				}
			} else {
				u = srv.find("users", "phonenumber", s(j, "phonenumber"));
				String idcard = Crypto.decrypt3Des(s(j, "idcardnumber"), Crypto.KEY3DES);
				if (u != null && (idcard == null || !idcard.equalsIgnoreCase(s(u, "idcardnumber")))) {
					u = null;
				}
			}
			String password = Crypto.decrypt3Des(s(j, "newpassword"), Crypto.KEY3DES);
			if (u == null) {
				r.json(fail("00100003", "用户不存在"));
			} else if (password == null || password.length() < 6 || password.length() > 20) {
				r.json(fail("00100005", "新密码格式不正确"));
			} else {
				u.addProperty("password", password);
				r.json(ok("密码重置成功"));
			}
		});
		srv.route("/customuser/phone/changepwd", r -> {
			JsonObject u = r.needUser();
			if (u == null) {
				return;
			}
			JsonObject j = r.json();
			String old = Crypto.decrypt3Des(s(j, "password"), Crypto.KEY3DES);
			String password = Crypto.decrypt3Des(s(j, "newpassword"), Crypto.KEY3DES);
			if (!s(j, "userid").isEmpty() && !s(j, "userid").equals(s(u, "userid"))) {
				r.json(fail("00100005", "用户信息不一致"));
			} else if (old == null || !old.equals(s(u, "password"))) {
				r.json(fail("00100004", "原密码错误"));
			} else if (password == null || password.length() < 6 || password.length() > 20) {
				r.json(fail("00100005", "新密码格式不正确"));
			} else {
				u.addProperty("password", password);
				r.json(ok("密码修改成功"));
			}
		});
		srv.route("/customuser/phone/getInfo", r -> {
			JsonObject u = r.needUser();
			if (u == null) {
				return;
			}
			JsonObject info = userInfo(u);
			info.addProperty("phonenumber2", mask(s(u, "phonenumber"), 3, 4));
			info.addProperty("address2", mask(s(u, "address"), 6, 0));
			String email = s(u, "email");
			int at = email.indexOf('@');
			info.addProperty("email2", at > 1 ? email.charAt(0) + "***" + email.substring(at) : email);
			info.addProperty("username2", s(u, "username"));
			info.addProperty("idcardnumber2", s(u, "idcardnumber"));
			info.addProperty("useraccount2", s(u, "useraccount"));
			JsonObject res = ok("查询成功");
			res.add("userinfo", info);
			r.json(res);
		});
		srv.route("/customuser/phone/modifyuser", r -> {
			JsonObject u = r.needUser();
			if (u == null) {
				return;
			}
			JsonObject j = r.json();
			String phone = s(j, "phonenumber").trim();
			String email = s(j, "email").trim();
			if (!phone.isEmpty() && !phone.matches("1\\d{10}")) {
				r.json(fail("00100005", "手机号码格式不正确"));
			} else if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				r.json(fail("00100005", "邮箱格式不正确"));
			} else {
				for (String k : new String[] { "phonenumber", "email", "address" }) {
					if (j.has(k) && !j.get(k).isJsonNull()) {
						u.addProperty(k, s(j, k).trim());
					}
				}
				r.json(ok("修改成功"));
			}
		});

		srv.route("/customuser/phone/bindDriveLicense", r -> {
			JsonObject u = r.needUser();
			if (u == null) {
				return;
			}
			String key = s(u, "secretkey");
			String licence = Crypto.decrypt3Des(s(r.json(), "licensenumber"), key);
			String record = Crypto.decrypt3Des(s(r.json(), "recordernumber"), key);
			if (licence == null || record == null || licence.isEmpty() || record.isEmpty()) {
				r.json(fail("00100005", "驾驶证信息不正确"));
				return;
			}
			JsonObject l = srv.find("licences", "userid", s(u, "userid"));
			if (l == null) {
				l = o("fid", srv.newId("L"), "userid", i(u, "userid", 0));
				srv.list("licences").add(l);
			}
			l.addProperty("licensenumber", licence);
			l.addProperty("recordernumber", record);
			r.json(ok("绑定成功"));
		});
		srv.route("/customuser/phone/bindCarLicense", r -> {
			JsonObject u = r.needUser();
			if (u == null) {
				return;
			}
			String key = s(u, "secretkey");
			String plate = Crypto.decrypt3Des(s(r.json(), "carlicensenumber"), key);
			String engine = Crypto.decrypt3Des(s(r.json(), "carenginenumber"), key);
			if (plate == null || engine == null || plate.isEmpty() || engine.isEmpty()) {
				r.json(fail("00100005", "车辆信息不正确"));
				return;
			}
			for (JsonObject c : srv.all("cars")) {
				if (s(c, "userid").equals(s(u, "userid")) && s(c, "carlicensenumber").equalsIgnoreCase(plate)) {
					r.json(fail("00100001", "该车辆已绑定"));
					return;
				}
			}
			srv.list("cars").add(o("fid", srv.newId("C"), "userid", i(u, "userid", 0),
					"carlicensenumber", plate.toUpperCase(), "carenginenumber", engine));
			r.json(ok("绑定成功"));
		});
		srv.route("/customuser/phone/queryDriveLicense", r -> {
			JsonObject u = r.needUser();
			if (u == null) {
				return;
			}
			JsonObject res = ok("查询成功");
			JsonObject l = srv.find("licences", "userid", s(u, "userid"));
			if (l != null) {
				String key = s(u, "secretkey");
				res.add("licenceinfo", o("fid", s(l, "fid"),
						"licensenumber", Crypto.encrypt3Des(s(l, "licensenumber"), key),
						"recordernumber", Crypto.encrypt3Des(s(l, "recordernumber"), key)));
			}
			r.json(res);
		});
		srv.route("/customuser/phone/queryCarLicense", r -> {
			JsonObject u = r.needUser();
			if (u == null) {
				return;
			}
			String key = s(u, "secretkey");
			JsonArray cars = new JsonArray();
			for (JsonObject c : srv.all("cars")) {
				if (s(c, "userid").equals(s(u, "userid"))) {
					String plate = Crypto.encrypt3Des(s(c, "carlicensenumber"), key);
					// both spellings: BindCarInfo's getter and setter name the field differently
					cars.add(o("fid", s(c, "fid"), "carlicensenumber", plate, "carlicencenumber", plate,
							"carenginenumber", Crypto.encrypt3Des(s(c, "carenginenumber"), key)));
				}
			}
			JsonObject res = ok("查询成功");
			res.add("bindcarinfo", cars);
			r.json(res);
		});
		srv.route("/customuser/phone/deldrivelicense", r -> unbind(srv, r, "licences"));
		srv.route("/customuser/phone/delcarlicense", r -> unbind(srv, r, "cars"));
	}

	private static void unbind(ReplacementServer srv, ReplacementServer.Req r, String list) {
		JsonObject u = r.needUser();
		if (u == null) {
			return;
		}
		JsonObject item = srv.find(list, "fid", s(r.json(), "fid"));
		if (item == null || !s(item, "userid").equals(s(u, "userid"))) {
			r.json(fail("00100006", "绑定记录不存在"));
		} else {
			srv.remove(list, item);
			r.json(ok("解绑成功"));
		}
	}

	/** The userinfo object of the login answer. */
	static JsonObject userInfo(JsonObject u) {
		return o("userid", i(u, "userid", 0), "usertype", i(u, "usertype", 0), "secretkey", s(u, "secretkey"),
				"username", s(u, "username"), "useraccount", s(u, "useraccount"),
				"idcardnumber", s(u, "idcardnumber"), "phonenumber", s(u, "phonenumber"),
				"email", s(u, "email"), "address", s(u, "address"), "pushgroups", s(u, "pushgroups"),
				"pushtag", s(u, "pushtag"), "pushindustry", s(u, "pushindustry"),
				"pushintersectiontag", s(u, "pushintersectiontag"), "isfwry", b(u, "isfwry"),
				"isleader", b(u, "isleader"), "iskzqy", b(u, "iskzqy"));
	}

	/** Keeps the first and last characters and stars the middle. */
	static String mask(String v, int head, int tail) {
		if (v.length() <= head + tail) {
			return v;
		}
		StringBuilder sb = new StringBuilder(v.substring(0, head));
		for (int k = head; k < v.length() - tail; k++) {
			sb.append('*');
		}
		return sb.append(v.substring(v.length() - tail)).toString();
	}
}
