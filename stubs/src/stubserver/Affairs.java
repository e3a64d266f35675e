/*
 * Replacement server, home and affairs: home tiles and their check, carousel and rolling notices,
 * notice paging, app version, same-name count, cases and their counts (per user), cases at other
 * agencies, uploads (base64 and multipart), consultations, feedback, traffic reports, area policy
 * types, QR lookup, the e-ID ("网证") endpoints and the identity-check service stand-in
 * (core/api/checkIdcardFace, core/api/checkIdcardBaseFace).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static stubserver.ReplacementServer.decodeAll;
import static stubserver.ReplacementServer.fail;
import static stubserver.ReplacementServer.i;
import static stubserver.ReplacementServer.o;
import static stubserver.ReplacementServer.ok;
import static stubserver.ReplacementServer.pick;
import static stubserver.ReplacementServer.s;

final class Affairs {

	static final String[] TILE_FIELDS = { "fid", "shortname", "businessname", "businesstypename",
			"phonegreyimgurl", "phoneimgurl", "phonetemplatekey", "processid", "name" };

	private Affairs() {
	}

	static void register(final ReplacementServer srv) {
		srv.route("/phonelinks/businessmodels", r -> r.json(models(srv, "tile", false)));
		srv.route("/phonelinks/deletebusinessmodels", r -> r.json(models(srv, "tile", true)));
		srv.route("/phonelinks/businessmodel/validatemodels", r -> {
			JsonObject m = srv.find("businessmodels", "name", decodeAll(r.q("name")));
			if (m == null) {
				r.json(o("success", "false", "msg", "该业务不存在"));
			} else if (!ReplacementServer.b(m, "open")) {
				r.json(o("success", "false", "msg", "该业务暂未开放，敬请期待"));
			} else {
				r.json(o("success", "true", "msg", ""));
			}
		});
		srv.route("/phoneapp/phone/getVersion", r -> {
			JsonObject best = null;
			for (JsonObject v : srv.all("versions")) {
				if (s(v, "softwarename").equals(s(r.json(), "softwarename"))
						&& (best == null || compareVersions(s(v, "versionnumber"), s(best, "versionnumber")) > 0)) {
					best = v;
				}
			}
			if (best == null) {
				r.json(fail("00100006", "未找到该软件的版本信息"));
				return;
			}
			JsonObject res = ok("查询成功");
			JsonObject info = pick(best, "softwarename", "versionname", "versionnumber", "versiondesc");
			info.addProperty("versionurl", r.base() + s(best, "apk"));
			res.add("phoneversionbean", info);
			r.json(res);
		});
		srv.route("/peopleinfo/querycount", r -> {
			String name = decodeAll(r.q("xm")).trim();
			if (name.isEmpty()) {
				r.json(fail("00100005", "请输入要查询的姓名"));
				return;
			}
			int n = 0;
			for (JsonObject p : srv.all("people")) {
				if (name.equals(s(p, "xm"))) {
					n++;
				}
			}
			JsonObject res = ok("查询成功");
			res.addProperty("count", n);
			r.json(res);
		});
		srv.route("/mien/phone/queryMienList", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject m : srv.all("miens")) {
				a.add(o("title", s(m, "title"), "attachmentbean", o("filepath", s(m, "filepath"))));
			}
			JsonObject res = ok("查询成功");
			res.add("mienlist", a);
			r.json(res);
		});
		srv.route("/notice/phone/queryRollNotice", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject n : newest(srv.all("notices"), "releasetime")) {
				if (ReplacementServer.b(n, "roll")) {
					a.add(pick(n, "fid", "title"));
				}
			}
			JsonObject res = ok("查询成功");
			res.add("noticebeanlist", a);
			r.json(res);
		});
		srv.route("/notice/queryNoticeOurByPage", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject n : ReplacementServer.page(newest(srv.all("notices"), "releasetime"),
					i(r.json(), "page", 1), i(r.json(), "rows", 10))) {
				// the list shows releasetime as milliseconds since the epoch
				a.add(o("fid", s(n, "fid"), "title", s(n, "title"), "releasetime",
						new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(n, "releasetime")).getTime()));
			}
			r.json(o("msg", "查询成功", "data", a));
		});
		srv.route("/domain/queryexpotypelist", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject t : srv.all("expotypes")) {
				if (s(t, "domainid").equals(r.q("domainid"))) {
					a.add(pick(t, "fid", "name"));
				}
			}
			JsonObject res = ok("查询成功");
			res.add("typelist", a);
			r.json(res);
		});

		// cases and counts
		srv.route("/phonelinks/business/registercount", r -> counts(srv, r, false));
		srv.route("/phonelinks/business/todolistcount", r -> counts(srv, r, false));
		srv.route("/phonelinks/business/queryTodolistcountForPage", r -> counts(srv, r, true));
		srv.route("/phonelinks/business/queryHandleListCountForPage", r -> counts(srv, r, true));
		srv.route("/phonelinks/businessmodel/otherTaskQuery", r -> {
			JsonObject j = r.json();
			JsonObject u = r.user();
			String account = u != null ? s(u, "useraccount") : s(j, "username");
			String type = s(j, "type");
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject c : srv.all("othercases")) {
				if (s(c, "useraccount").equals(account) && s(c, "type").equals(type)) {
					mine.add(c);
				}
			}
			JsonArray a = new JsonArray();
			boolean wjw = "wjw".equals(type);
			for (JsonObject c : ReplacementServer.page(newest(mine, wjw ? "date" : "submitdate"),
					i(j, "page", 1), i(j, "count", 10))) {
				a.add(wjw ? pick(c, "title", "process", "date", "department", "fail")
						: pick(c, "id", "title", "state", "sysid", "submitdate", "groupname"));
			}
			r.json(wjw ? o("error", "", "body", o("dataloop", a)) : o("result", "成功", "transactlist", a));
		});

		// uploads and submissions
		srv.route("/FileUpload/uploadFileForPhone", r -> {
			JsonObject j = r.json();
			byte[] data;
			try {
				data = Base64.getMimeDecoder().decode(s(j, "stream"));
			} catch (IllegalArgumentException e) {
				data = new byte[0];
			}
			if (data.length == 0) {
				r.json(fail("00100005", "上传失败，文件内容为空"));
				return;
			}
			JsonObject f = store(srv, r, s(j, "objecttype"), "upload", data);
			JsonObject res = ok("上传成功");
			res.add("fileuploadbean", o("fid", s(f, "fid")));
			r.json(res);
		});
		srv.route("/FileUpload/uploadFileListForPhone", r -> {
			String ct = r.headers.getFirst("Content-Type");
			List<Part> parts = ct == null ? new ArrayList<Part>() : multipart(r.body, ct);
			String objecttype = "";
			for (Part p : parts) {
				if (p.filename == null && "objecttype".equals(p.name)) {
					objecttype = new String(p.data, StandardCharsets.UTF_8);
				}
			}
			JsonArray beans = new JsonArray();
			for (Part p : parts) {
				if (p.filename != null && p.data.length > 0) {
					beans.add(pick(store(srv, r, objecttype, p.filename, p.data), "fid", "filename", "filepath"));
				}
			}
			if (beans.size() == 0) {
				r.json(fail("00100005", "上传失败，没有收到文件"));
				return;
			}
			JsonObject res = ok("上传成功");
			res.add("fileuploadbeans", beans);
			r.json(res);
		});
		srv.route("/consultations/phone/submitConsultations", r -> {
			JsonObject u = r.needUser();
			if (u == null) {
				return;
			}
			String text = s(r.json(), "consultationcontext").trim();
			if (text.isEmpty()) {
				r.json(fail("00100005", "咨询内容不能为空"));
				return;
			}
			srv.list("consultations").add(o("fid", srv.newId("Z"), "consultationuserid", i(u, "userid", 0),
					"consultationcontext", text, "consultationtime", ReplacementServer.now(),
					"consultationanswercontext", "", "answerflag", "0"));
			r.json(ok("提交成功"));
		});
		srv.route("/feedback/phone/submitfeedback", r -> {
			JsonObject u = r.needUser();
			if (u == null) {
				return;
			}
			String text = s(r.json(), "content").trim();
			if (text.isEmpty()) {
				r.json(fail("00100005", "反馈内容不能为空"));
				return;
			}
			srv.list("feedbacks").add(o("fid", srv.newId("K"), "userid", i(u, "userid", 0), "content", text,
					"time", ReplacementServer.now()));
			r.json(ok("提交成功，感谢您的反馈"));
		});
		srv.route("/trafficbrokenews/phone/submittrafficbrokenews", r -> {
			JsonObject j = r.json();
			String fids = s(j, "needsavefid");
			if (s(j, "title").trim().isEmpty() || s(j, "content").trim().isEmpty()) {
				r.json(fail("00100005", "标题和内容不能为空"));
				return;
			}
			for (String fid : fids.split(",")) {
				if (!fid.trim().isEmpty() && srv.find("uploads", "fid", fid.trim()) == null) {
					r.json(fail("00100006", "附件不存在，请重新上传"));
					return;
				}
			}
			JsonObject u = r.user();
			srv.list("trafficreports").add(o("fid", srv.newId("T"), "userid", u == null ? "" : s(u, "userid"),
					"title", s(j, "title").trim(), "content", s(j, "content").trim(), "fids", fids,
					"time", ReplacementServer.now()));
			r.json(ok("举报成功"));
		});
		srv.route("/ewm/queryEwnByFid", r -> {
			JsonObject q = srv.find("qrcodes", "fid", s(r.json(), "fid"));
			if (q == null) {
				r.json(fail("00100006", "二维码信息不存在"));
				return;
			}
			JsonObject res = ok("查询成功");
			res.addProperty("url", s(q, "url").startsWith("/") ? r.base() + s(q, "url") : s(q, "url"));
			r.json(res);
		});

		// e-ID
		srv.route("/czsfzhinfocontroller/getsfxx", r -> {
			String userid = r.bodyText().replaceAll("[^0-9]", "");
			JsonObject c = srv.find("credentials", "userid", userid);
			if (c == null) {
				r.json(o("success", true, "message", "", "data", null));
			} else {
				r.json(o("success", true, "message", "查询成功",
						"data", pick(c, "fid", "name", "sfzh", "starttime", "endtime", "sfsqgwz", "wzdj")));
			}
		});
		srv.route("/czsfzhinfocontroller/getencrypt", r -> {
			JsonObject j = r.json();
			JsonObject plain = new JsonObject();
			for (String k : new String[] { "name", "idNumber", "validFrom", "validEnd" }) {
				if (!s(j, k).isEmpty()) {
					String v = Crypto.decryptAes(s(j, k));
					if (v == null) {
						r.json(o("success", false, "message", "身份信息解密失败", "data", ""));
						return;
					}
					plain.addProperty(k, v);
				}
			}
			if (s(plain, "name").isEmpty() || s(plain, "idNumber").isEmpty() || s(j, "photo").isEmpty()) {
				r.json(o("success", false, "message", "身份信息不完整", "data", ""));
				return;
			}
			plain.addProperty("photo", s(j, "photo"));
			r.json(o("success", true, "message", "加密成功",
					"data", Crypto.encryptForCheck(plain.toString(), s(srv.db.getAsJsonObject("idcheck"), "appKey"))));
		});
		srv.route("/czsfzhinfocontroller/addsfxx", r -> {
			JsonObject j = r.json();
			JsonObject u = srv.find("users", "userid", s(j, "userid"));
			if (u == null) {
				r.json(o("success", false, "message", "用户不存在", "data", ""));
			} else if (!s(j, "name").trim().equals(s(u, "username"))
					|| !s(j, "sfzh").trim().equalsIgnoreCase(s(u, "idcardnumber"))) {
				r.json(o("success", false, "message", "身份信息与注册信息不一致", "data", ""));
			} else if (!s(j, "starttime").matches("\\d{8}") || !s(j, "endtime").matches("\\d{8}")
					|| s(j, "starttime").compareTo(s(j, "endtime")) >= 0) {
				r.json(o("success", false, "message", "证件有效期不正确", "data", ""));
			} else if (srv.find("credentials", "userid", s(u, "userid")) != null) {
				r.json(o("success", false, "message", "您已申领过网证", "data", ""));
			} else {
				String fid = srv.newId("W");
				String num = ReplacementServer.randomText(8);
				srv.list("credentials").add(o("fid", fid, "userid", s(u, "userid"), "name", s(u, "username"),
						"sfzh", s(u, "idcardnumber"), "starttime", s(j, "starttime"), "endtime", s(j, "endtime"),
						"sfsqgwz", s(j, "sfsqgwz").isEmpty() ? "0" : s(j, "sfsqgwz"), "wzdj", s(j, "wzdj"),
						"num", num, "verified", false));
				System.out.println("ReplacementServer: e-ID " + fid + " issued with code " + num);
				r.json(o("success", true, "message", "网证申领成功", "data", fid));
			}
		});
		srv.route("/czsfzhinfocontroller/checkrandom", r -> {
			JsonObject c = srv.find("credentials", "fid", s(r.json(), "fid"));
			if (c == null) {
				r.json(o("success", false, "message", "网证信息不存在", "data", ""));
			} else if (!s(c, "num").equalsIgnoreCase(s(r.json(), "num").trim())) {
				r.json(o("success", false, "message", "验证码错误", "data", ""));
			} else {
				c.addProperty("verified", true);
				r.json(o("success", true, "message", "验证通过", "data", ""));
			}
		});
		srv.route("/czsfzhinfocontroller/xgwzdj", r -> {
			JsonObject c = srv.find("credentials", "fid", s(r.json(), "fid"));
			if (c == null) {
				r.json(o("success", false, "message", "网证信息不存在", "data", ""));
			} else if (s(r.json(), "wzdj").trim().isEmpty()) {
				r.json(o("success", false, "message", "网证等级不能为空", "data", ""));
			} else {
				c.addProperty("wzdj", s(r.json(), "wzdj").trim());
				r.json(o("success", true, "message", "网证等级修改成功", "data", ""));
			}
		});
		srv.route("/czsfzhinfocontroller/checkfaceInfo", r -> {
			JsonObject j = r.json();
			String name = Crypto.decryptAes(s(j, "name"));
			String id = Crypto.decryptAes(s(j, "idnumber"));
			if (name == null || id == null || s(j, "photo").isEmpty()) {
				r.json(o("success", false, "message", "人脸核验信息不完整", "data", ""));
			} else if (person(srv, name, id) == null) {
				r.json(o("success", false, "message", "人脸信息与身份信息不一致", "data", ""));
			} else {
				r.json(o("success", true, "message", "人脸核验通过", "data", ""));
			}
		});

		// identity-check service stand-in
		srv.route("/core/api/checkIdcardFace", r -> identityCheck(srv, r, true));
		srv.route("/core/api/checkIdcardBaseFace", r -> identityCheck(srv, r, false));
	}

	/** The user whose stored name and ID number are these. */
	private static JsonObject person(ReplacementServer srv, String name, String id) {
		for (JsonObject u : srv.all("users")) {
			if (s(u, "username").equals(name.trim()) && s(u, "idcardnumber").equalsIgnoreCase(id.trim())) {
				return u;
			}
		}
		return null;
	}

	private static void identityCheck(ReplacementServer srv, ReplacementServer.Req r, boolean withValidity) {
		JsonObject conf = srv.db.getAsJsonObject("idcheck");
		String body = r.bodyText();
		// The signing values come as query parameters, or (xUtils merges the parameters of a JSON request
		// into its body) as fields beside the signed body.
		JsonObject p = new JsonObject();
		JsonObject signed = r.json().deepCopy();
		for (String k : new String[] { "appId", "timestamp", "nonce", "requestId", "signature" }) {
			p.addProperty(k, r.q("appId").isEmpty() ? s(signed, k) : r.q(k));
			signed.remove(k);
		}
		if (r.q("appId").isEmpty()) {
			body = signed.toString();
		}
		String sign = Crypto.sha1Signature(s(p, "appId"), s(conf, "appKey"), s(p, "timestamp"), s(p, "nonce"),
				s(p, "requestId"), body);
		if (!s(conf, "appId").equals(s(p, "appId")) || !sign.equals(s(p, "signature"))) {
			r.json(o("code", "1001", "err", "签名验证失败"));
			return;
		}
		String text = Crypto.decryptForCheck(s(r.json(), "encryptData"), s(conf, "appKey"));
		JsonObject id = null;
		try {
			JsonElement e = text == null ? null : JsonParser.parseString(text);
			id = e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			id = null;
		}
		if (id == null || s(id, "name").isEmpty() || s(id, "idNumber").isEmpty() || s(id, "photo").isEmpty()) {
			r.json(o("code", "1002", "err", "请求数据不完整"));
		} else if (withValidity && (!s(id, "validFrom").matches("\\d{8}") || !s(id, "validEnd").matches("\\d{8}"))) {
			r.json(o("code", "1002", "err", "证件有效期不正确"));
		} else if (person(srv, s(id, "name"), s(id, "idNumber")) == null) {
			r.json(o("code", "1003", "err", "身份信息核验不一致"));
		} else {
			r.json(o("code", "0", "err", ""));
		}
	}

	/** Tiles (or, with policeOnly, the tiles a citizen must hide). */
	private static JsonObject models(ReplacementServer srv, String flag, boolean policeOnly) {
		JsonArray a = new JsonArray();
		for (JsonObject m : srv.all("businessmodels")) {
			if (ReplacementServer.b(m, flag) && (!policeOnly || ReplacementServer.b(m, "policeonly"))) {
				a.add(pick(m, TILE_FIELDS));
			}
		}
		JsonObject res = ok("查询成功");
		res.add("businessmodellist", a);
		return res;
	}

	/** Count answer: a citizen's own cases, or a police user's to-do and handled cases. */
	private static void counts(ReplacementServer srv, ReplacementServer.Req r, boolean filtered) {
		JsonObject u = r.needUser();
		if (u == null) {
			return;
		}
		JsonObject f = filtered ? r.json() : new JsonObject();
		JsonObject res = ok("查询成功");
		if (i(u, "usertype", 0) == 0) {
			List<JsonObject> mine = cases(srv, u, "mine", f);
			int[] n = new int[3];
			for (JsonObject c : mine) {
				n[Math.min(2, Math.max(0, i(c, "state", 0)))]++;
			}
			res.addProperty("todocount", n[0]);
			res.addProperty("handlecount", mine.size());
			res.addProperty("case_state_0", n[0]);
			res.addProperty("case_state_1", n[1]);
			res.addProperty("case_state_2", n[2]);
		} else {
			List<JsonObject> todo = cases(srv, u, "todo", f);
			List<JsonObject> handled = cases(srv, u, "handled", f);
			int today = 0;
			int accepted = 0;
			for (JsonObject c : todo) {
				if (s(c, "submittime").startsWith(ReplacementServer.now().substring(0, 10))) {
					today++;
				}
			}
			for (JsonObject c : handled) {
				if ("1".equals(s(c, "state"))) {
					accepted++;
				}
			}
			res.addProperty("todocount", todo.size());
			res.addProperty("handlecount", handled.size());
			res.addProperty("case_state_0", today);
			res.addProperty("case_state_1", accepted);
			res.addProperty("case_state_2", handled.size() - accepted);
		}
		r.json(res);
	}

	/**
	 * Cases of a user, newest first: "mine" (applied for by the user), "todo" (open, assigned to the
	 * police user) or "handled" (finished or returned by the police user); filtered by the optional
	 * fields businessname (URL-encoded), start_timestr, end_timestr ("Y-M-D ...") and fbs_state.
	 */
	static List<JsonObject> cases(ReplacementServer srv, JsonObject u, String kind, JsonObject f) {
		String uid = s(u, "userid");
		String name = decodeAll(s(f, "businessname")).trim();
		LocalDate from = date(s(f, "start_timestr"));
		LocalDate to = date(s(f, "end_timestr"));
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : srv.all("cases")) {
			String state = s(c, "state");
			boolean mine = "mine".equals(kind) ? uid.equals(s(c, "userid"))
					: uid.equals(s(c, "handlerid")) && ("todo".equals(kind) == "0".equals(state));
			LocalDate d = date(s(c, "submittime"));
			if (mine && (name.isEmpty() || s(c, "businessname").contains(name))
					&& (s(f, "fbs_state").isEmpty() || s(f, "fbs_state").equals(state))
					&& (from == null || d == null || !d.isBefore(from)) && (to == null || d == null || !d.isAfter(to))) {
				l.add(c);
			}
		}
		return newest(l, "submittime");
	}

	private static LocalDate date(String v) {
		String[] p = v.trim().split("[ T]")[0].split("[-/.]");
		try {
			return p.length < 3 ? null
					: LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	static List<JsonObject> newest(List<JsonObject> l, final String key) {
		List<JsonObject> c = new ArrayList<JsonObject>(l);
		Collections.sort(c, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return s(b, key).compareTo(s(a, key));
			}
		});
		return c;
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			int d = Integer.compare(k < x.length ? Integer.parseInt(x[k].trim()) : 0,
					k < y.length ? Integer.parseInt(y[k].trim()) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** Stores an uploaded file; it is served back at its filepath. */
	private static JsonObject store(ReplacementServer srv, ReplacementServer.Req r, String objecttype,
			String filename, byte[] data) {
		String ext = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' ? "png"
				: data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ? "jpg"
				: data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F' ? "gif" : "bin";
		String fid = srv.newId("U");
		String path = "/FileUpload/files/" + fid + "." + ext;
		srv.files.put(path, new ReplacementServer.Blob(data, "bin".equals(ext) ? "application/octet-stream" : "image/" + ("jpg".equals(ext) ? "jpeg" : ext)));
		JsonObject u = r.user();
		JsonObject f = o("fid", fid, "filename", filename, "filepath", path, "objecttype", objecttype,
				"userid", u == null ? "" : s(u, "userid"), "size", data.length, "time", ReplacementServer.now());
		srv.list("uploads").add(f);
		return f;
	}

	static final class Part {
		String name;
		String filename;
		byte[] data;
	}

	/** The parts of a multipart/form-data body. */
	static List<Part> multipart(byte[] body, String contentType) {
		List<Part> parts = new ArrayList<Part>();
		String boundary = null;
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.startsWith("boundary=")) {
				boundary = p.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return parts;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				Part part = new Part();
				for (String h : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
					if (h.toLowerCase().startsWith("content-disposition:")) {
						part.name = param(h, "name");
						part.filename = param(h, "filename");
					}
				}
				int end = Math.max(headEnd + 4, next - 2); // CRLF before the next delimiter
				part.data = new byte[end - headEnd - 4];
				System.arraycopy(body, headEnd + 4, part.data, 0, part.data.length);
				parts.add(part);
			}
			pos = next;
		}
		return parts;
	}

	private static String param(String header, String key) {
		for (String p : header.split(";")) {
			p = p.trim();
			if (p.startsWith(key + "=")) {
				return p.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int k = from; k <= data.length - pat.length; k++) {
			for (int m = 0; m < pat.length; m++) {
				if (data[k + m] != pat[m]) {
					continue outer;
				}
			}
			return k;
		}
		return -1;
	}
}
