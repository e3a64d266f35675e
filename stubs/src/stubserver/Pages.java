/*
 * Replacement server, the HTML pages the app shows in its WebViews: notices, picture news, portal
 * items, suggestions, services (list, explanation, application form), cases (mine, to do, handled),
 * consultations, areas, appointments, certificates, the second server's lists, and the pages of the
 * hosts the app names as literals (the portal's home, the violation query, the exit-entry booking).
 * Each is plain HTML built from the stored items; GET and POST both answer 200 (the app probes pages
 * with an empty POST). Forms post back to their own page, and only a POST that carries form fields
 * changes data.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import static stubserver.ReplacementServer.b;
import static stubserver.ReplacementServer.decodeAll;
import static stubserver.ReplacementServer.i;
import static stubserver.ReplacementServer.o;
import static stubserver.ReplacementServer.requestParam;
import static stubserver.ReplacementServer.s;

final class Pages {

	static final String[] STATES = { "办理中", "已办结", "已退回" };

	private Pages() {
	}

	static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String enc(String v) {
		try {
			return URLEncoder.encode(v, "UTF-8");
		} catch (Exception e) {
			return v;
		}
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
				+ "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	private static String a(String href, String text) {
		return "<a href=\"" + esc(href) + "\">" + esc(text) + "</a>";
	}

	private static String li(String inner) {
		return "<li>" + inner + "</li>";
	}

	private static String p(String label, String value) {
		return "<p>" + esc(label) + "：" + esc(value) + "</p>";
	}

	private static String js(String code) {
		return "<script>if(window.jsObject){" + code + "}</script>";
	}

	private static String jsText(String v) {
		return "'" + v.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	private static final String LOGIN = "<p>请先登录</p><button onclick=\"if(window.jsObject)jsObject.callLogin()\">登录</button>";

	private static String list(StringBuilder items, String empty) {
		return items.length() == 0 ? "<p>" + esc(empty) + "</p>" : "<ul>" + items + "</ul>";
	}

	private static String form(String action, String fields, String submit) {
		return "<form method=\"post\" action=\"" + esc(action) + "\">" + fields + "<button type=\"submit\">" + esc(submit)
				+ "</button></form>";
	}

	private static String input(String name, String label, String value) {
		return "<p>" + esc(label) + "：<input name=\"" + name + "\" value=\"" + esc(value) + "\"></p>";
	}

	static void register(final ReplacementServer srv) {
		// notices and picture news
		srv.route("/notice/phone/noticeIndex", r -> {
			StringBuilder sb = new StringBuilder();
			for (JsonObject n : Affairs.newest(srv.all("notices"), "releasetime")) {
				if (r.q("cid").isEmpty() || r.q("cid").equals(s(n, "cid"))) {
					sb.append(li(a("/notice/noticeDetail/index?fid=" + s(n, "fid"), s(n, "title")) + " "
							+ esc(s(n, "releasetime").split(" ")[0])));
				}
			}
			JsonObject c = srv.find("noticecategories", "cid", r.q("cid"));
			r.html(page(c == null ? "通知公告" : s(c, "name"), list(sb, "暂无信息")));
		});
		ReplacementServer.Route notice = r -> {
			JsonObject n = srv.find("notices", "fid", r.q("fid"));
			r.html(n == null ? page("通知公告", "<p>该公告不存在</p>")
					: page(s(n, "title"), p("发布时间", s(n, "releasetime")) + "<div>" + esc(s(n, "content")) + "</div>"));
		};
		srv.route("/notice/noticeDetail/index", notice);
		srv.route("/SplitPhone/tzgg_xq.html", notice);
		srv.route("/mien/phone/mienIndex", r -> {
			StringBuilder sb = new StringBuilder();
			for (JsonObject m : srv.all("miens")) {
				sb.append("<div><h4>" + esc(s(m, "title")) + "</h4><img src=\"" + esc(s(m, "filepath"))
						+ "\" width=\"100%\"><p>" + esc(s(m, "content")) + "</p></div>");
			}
			r.html(page("警营风采", sb.toString()));
		});

		// the portal's home page: every notice, newest first
		srv.route("/", r -> {
			StringBuilder sb = new StringBuilder();
			for (JsonObject n : Affairs.newest(srv.all("notices"), "releasetime")) {
				JsonObject c = srv.find("noticecategories", "cid", s(n, "cid"));
				sb.append(li("[" + esc(c == null ? "通知公告" : s(c, "name")) + "] "
						+ a("/notice/noticeDetail/index?fid=" + s(n, "fid"), s(n, "title")) + " "
						+ esc(s(n, "releasetime").split(" ")[0])));
			}
			r.html(page("新闻公告", list(sb, "暂无信息")));
		});

		// the traffic police's violation query: plate number and the engine number's last six characters
		srv.route("/InternetWeb/m_wzcx.jsp", r -> {
			String plate = r.q("hphm").trim().toUpperCase();
			String engine = r.q("fdjh").trim().toUpperCase();
			StringBuilder sb = new StringBuilder("<form method=\"get\" action=\"/InternetWeb/m_wzcx.jsp\">"
					+ input("hphm", "号牌号码", plate) + input("fdjh", "发动机号后六位", engine)
					+ "<button type=\"submit\">查询</button></form>");
			if (!plate.isEmpty() || !engine.isEmpty()) {
				JsonObject v = srv.find("vehicles", "hphm", plate);
				String no = v == null ? "" : s(v, "fdjh");
				if (v == null || engine.isEmpty() || !engine.equals(no.substring(Math.max(0, no.length() - 6)))) {
					sb.append("<p>无此车辆记录</p>");
				} else {
					StringBuilder items = new StringBuilder();
					for (JsonObject w : Affairs.newest(srv.all("violations"), "time")) {
						if (plate.equals(s(w, "hphm"))) {
							items.append(li(esc(s(w, "time") + " " + s(w, "place") + " " + s(w, "act") + " 罚款"
									+ s(w, "fine") + "元 记" + s(w, "points") + "分")));
						}
					}
					sb.append(list(items, "该车暂无违法记录"));
				}
			}
			r.html(page("违法查询", sb.toString()));
		});

		// the first step of an exit-entry appointment: the office's open dates and places left
		srv.route("/mycrj_front/immigration/date_step1.htm", r -> {
			JsonObject office = srv.find("immigrationoffices", "org", r.q("org"));
			if (office == null) {
				r.html(page("出入境预约", "<p>无此受理单位</p>"));
				return;
			}
			StringBuilder sb = new StringBuilder();
			for (JsonElement d : office.getAsJsonArray("dates")) {
				JsonObject day = d.getAsJsonObject();
				sb.append(li(esc(s(day, "date")) + " 剩余名额" + esc(s(day, "left"))));
			}
			r.html(page("出入境预约", p("受理单位", s(office, "name")) + p("地址", s(office, "address"))
					+ "<h4>可预约日期</h4>" + list(sb, "暂无可预约日期")));
		});

		// portal
		srv.route("/notice/beltAndRoad_index", r -> {
			StringBuilder sb = new StringBuilder();
			for (int t = 1; t <= 4; t++) {
				StringBuilder items = new StringBuilder();
				for (JsonObject it : Portal.ofType(srv, null, String.valueOf(t))) {
					items.append(li(a("/SplitPhone/typeList_xq.html?fid=" + s(it, "fid") + "&type=" + t, s(it, "bt"))));
				}
				sb.append("<h4>" + Portal.TYPE_NAMES[t] + "</h4>" + list(items, "暂无信息"));
			}
			r.html(page("一带一路", sb.toString()));
		});
		srv.route("/SplitPhone/typeList_xq.html", r -> {
			JsonObject it = srv.find("portal", "fid", r.q("fid"));
			r.html(it == null ? page("详情", "<p>该信息不存在</p>")
					: page(s(it, "bt"), p("分类", Portal.TYPE_NAMES[Math.max(0, Math.min(4, i(it, "type", 0)))])
							+ p("发布日期", s(it, "fbrq")) + "<img src=\"" + esc(s(it, "filepath"))
							+ "\" width=\"100%\"><div>" + esc(s(it, "nr")) + "</div>"));
		});
		srv.route("/SplitPhone/wdyj.html", r -> {
			JsonObject y = srv.find("suggestions", "fid", r.q("fid"));
			JsonObject u = r.user();
			if (y == null || (u != null && !s(u, "userid").equals(s(y, "userid")))) {
				r.html(page("我的意见", "<p>该意见不存在</p>"));
				return;
			}
			r.html(page(s(y, "title"), p("类型", s(y, "lxmc")) + p("提交时间", s(y, "createdtm")) + p("状态", s(y, "ztmc"))
					+ "<div>" + esc(s(y, "content")) + "</div>"
					+ (s(y, "reply").isEmpty() ? "" : "<h4>回复</h4><div>" + esc(s(y, "reply")) + "</div>")));
		});
		srv.route("/SplitPhone/yjzqReplay.html", r -> {
			JsonObject u = r.user();
			Map<String, String> f = r.form();
			if (u == null) {
				r.html(page("意见征集", LOGIN));
			} else if ("POST".equals(r.method) && f.containsKey("title")) {
				String content = f.containsKey("content") ? f.get("content").trim() : "";
				if (f.get("title").trim().isEmpty() || content.isEmpty()) {
					r.html(page("意见征集", "<p>标题和内容不能为空</p>" + a("/SplitPhone/yjzqReplay.html", "返回")));
					return;
				}
				srv.list("suggestions").add(o("fid", srv.newId("Y"), "userid", s(u, "userid"),
						"title", f.get("title").trim(), "content", content,
						"lxmc", f.containsKey("lxmc") ? f.get("lxmc") : "建议", "createdtm", ReplacementServer.now(),
						"ztmc", "待回复", "reply", ""));
				r.html(page("意见征集", "<p>提交成功</p><button onclick=\"if(window.jsObject)jsObject.callMysuggestion()\">我的意见</button>"));
			} else {
				r.html(page("意见征集", form("/SplitPhone/yjzqReplay.html",
						"<p>类型：<select name=\"lxmc\"><option>建议</option><option>咨询</option><option>投诉</option></select></p>"
								+ input("title", "标题", "") + "<p>内容：<textarea name=\"content\"></textarea></p>",
						"提交")));
			}
		});
		srv.route("/SplitPhone/yjzqRegister.html", r -> {
			JsonObject u = r.user();
			Map<String, String> f = r.form();
			if (u == null) {
				r.html(page("完善信息", LOGIN));
			} else if ("POST".equals(r.method) && f.containsKey("phonenumber")) {
				if (!f.get("phonenumber").trim().matches("1\\d{10}")) {
					r.html(page("完善信息", "<p>手机号码格式不正确</p>" + a("/SplitPhone/yjzqRegister.html", "返回")));
					return;
				}
				for (String k : new String[] { "phonenumber", "email", "address", "pushindustry" }) {
					if (f.containsKey(k)) {
						u.addProperty(k, f.get(k).trim());
					}
				}
				u.addProperty("isfwry", true);
				r.html(page("完善信息", "<p>保存成功</p>" + js("jsObject.isModifySuccess(true);jsObject.PushTag("
						+ jsText(s(u, "pushtag")) + "," + jsText(s(u, "pushindustry")) + ","
						+ jsText(s(u, "pushintersectiontag")) + ");")));
			} else {
				r.html(page("完善信息", p("姓名", s(u, "username")) + form("/SplitPhone/yjzqRegister.html",
						input("phonenumber", "手机号码", s(u, "phonenumber")) + input("email", "电子邮箱", s(u, "email"))
								+ input("address", "联系地址", s(u, "address"))
								+ input("pushindustry", "所在行业", s(u, "pushindustry")),
						"保存")));
			}
		});
		srv.route("/SplitPhone/qtbjXz.html", r -> {
			String k = r.q("bljd");
			r.html(page("办件详情", p("办理事项", r.q("blxx")) + p("办理日期", r.q("blrq"))
					+ p("办理进度", k.matches("[012]") ? STATES[Integer.parseInt(k)] : k) + p("驳回原因", r.q("bhyy"))
					+ p("业务部门", r.q("ywbm"))));
		});
		srv.route("/SplitPhone/qtbjGa.html", r -> r.html(page("办件详情", p("办件编号", r.q("bjid"))
				+ p("办件标题", r.q("blbt")) + p("系统编号", r.q("bjbh")) + p("提交时间", r.q("tjsj"))
				+ p("办件状态", r.q("bjzt")) + p("受理机构", r.q("sljg")))));
		srv.route("/SplitPhone/bjtj.html", r -> {
			JsonObject u = r.user();
			if (u == null || !b(u, "isleader")) {
				r.html(page("办件统计", u == null ? LOGIN : "<p>仅限领导查看</p>"));
				return;
			}
			StringBuilder sb = new StringBuilder("<table border=\"1\"><tr><th>业务</th><th>办理中</th><th>已办结</th><th>已退回</th></tr>");
			int[] total = new int[3];
			for (JsonObject m : srv.all("businessmodels")) {
				int[] n = new int[3];
				for (JsonObject c : srv.all("cases")) {
					if (s(c, "businessfid").equals(s(m, "fid"))) {
						n[Math.min(2, Math.max(0, i(c, "state", 0)))]++;
					}
				}
				if (n[0] + n[1] + n[2] > 0) {
					sb.append("<tr><td>" + esc(s(m, "businessname")) + "</td><td>" + n[0] + "</td><td>" + n[1] + "</td><td>" + n[2] + "</td></tr>");
					for (int k = 0; k < 3; k++) {
						total[k] += n[k];
					}
				}
			}
			sb.append("<tr><td>合计</td><td>" + total[0] + "</td><td>" + total[1] + "</td><td>" + total[2] + "</td></tr></table>");
			r.html(page("办件统计", sb.toString()));
		});

		// guides, disclosure, certificates
		srv.route("/spzn/spzn_phone", r -> {
			StringBuilder sb = new StringBuilder();
			for (JsonObject m : srv.all("businessmodels")) {
				sb.append(li(a("/phonelinks/businessmodel/modelExplanationIndex?key=" + enc(s(m, "phonetemplatekey"))
						+ "&processId=" + enc(s(m, "processid")), s(m, "businessname")) + " " + esc(s(m, "businesstypename"))));
			}
			r.html(page("审批指南", list(sb, "暂无业务")));
		});
		srv.route("/zfgk/zfgk", r -> {
			StringBuilder sb = new StringBuilder();
			for (JsonObject d : Affairs.newest(srv.all("disclosures"), "releasetime")) {
				sb.append("<div><h4>" + esc(s(d, "title")) + "</h4>" + p("发布时间", s(d, "releasetime")) + "<p>"
						+ esc(s(d, "content")) + "</p></div>");
			}
			r.html(page("执法公开", sb.length() == 0 ? "<p>暂无信息</p>" : sb.toString()));
		});
		srv.route("/scz/queryCertificate_phone", r -> {
			String no = r.q("zsbh").trim();
			String name = r.q("name").trim();
			StringBuilder sb = new StringBuilder("<form method=\"get\" action=\"/scz/queryCertificate_phone\">"
					+ input("zsbh", "证书编号", no) + input("name", "持证人", name) + "<button type=\"submit\">查询</button></form>");
			if (!no.isEmpty() || !name.isEmpty()) {
				StringBuilder items = new StringBuilder();
				for (JsonObject c : srv.all("certificates")) {
					if ((no.isEmpty() || no.equals(s(c, "zsbh"))) && (name.isEmpty() || name.equals(s(c, "name")))) {
						items.append(li(esc(s(c, "zsbh") + " " + s(c, "name") + " " + s(c, "type") + " "
								+ s(c, "issuer") + " 有效期至" + s(c, "validto"))));
					}
				}
				sb.append(list(items, "未查询到相关证书"));
			}
			r.html(page("证书查询", sb.toString()));
		});

		// services and cases
		srv.route("/phonelinks/businessmodel/index", r -> {
			JsonObject f = requestParam(r);
			String name = decodeAll(s(f, "businessname")).trim();
			StringBuilder sb = new StringBuilder();
			for (JsonObject m : srv.all("businessmodels")) {
				if ((s(f, "businesstype").isEmpty() || s(f, "businesstype").equals(s(m, "businesstype")))
						&& (s(f, "customtype").isEmpty() || s(f, "customtype").equals(s(m, "customtype")))
						&& (name.isEmpty() || s(m, "businessname").contains(name))) {
					sb.append(li(a(modelUrl(m), s(m, "businessname")) + " " + esc(s(m, "businesstypename"))));
				}
			}
			r.html(page("网上办事", list(sb, "没有找到相关业务")));
		});
		srv.route("/phonelinks/businessmodel/modelIndex", r -> {
			JsonObject m = model(srv, r);
			JsonObject u = r.user();
			Map<String, String> f = r.form();
			if (m == null) {
				r.html(page("网上办事", "<p>该业务不存在</p>"));
			} else if (!b(m, "open")) {
				r.html(page(s(m, "businessname"), "<p>该业务暂未开放，敬请期待</p>"));
			} else if (u == null) {
				r.html(page(s(m, "businessname"), LOGIN));
			} else if ("POST".equals(r.method) && f.containsKey("content")) {
				if (f.get("content").trim().isEmpty()) {
					r.html(page(s(m, "businessname"), "<p>申请内容不能为空</p>" + a(modelUrl(m), "返回")));
					return;
				}
				String fid = srv.newId("B");
				srv.list("cases").add(o("fid", fid, "businessfid", s(m, "fid"), "businessname", s(m, "businessname"),
						"userid", s(u, "userid"), "handlerid", s(m, "handlerid"), "state", "0",
						"submittime", ReplacementServer.now(), "handletime", "", "content", f.get("content").trim(),
						"attachments", f.containsKey("fids") ? f.get("fids") : "", "reason", ""));
				r.html(page(s(m, "businessname"), "<p>申请已提交，业务编号：" + fid + "</p>"));
			} else {
				r.html(page(s(m, "businessname"), p("办理地点", s(m, "handleaddress")) + p("办理时限", s(m, "timelimit"))
						+ p("所需材料", s(m, "applydata")) + form(modelUrl(m),
								"<p>申请说明：<textarea name=\"content\"></textarea></p><input type=\"hidden\" name=\"fids\" id=\"fids\" value=\"\">"
										+ "<button type=\"button\" onclick=\"if(window.jsObject)jsObject.getPhoto('1','3')\">上传材料</button>",
								"提交申请")
						+ "<script>function photo_res(s){if(!s)return;var l=JSON.parse(s),f=document.getElementById('fids');"
						+ "for(var i=0;i<l.length;i++){f.value+=(f.value?',':'')+l[i].fid;}}</script>"));
			}
		});
		srv.route("/phonelinks/businessmodel/modelExplanationIndex", r -> {
			JsonObject m = model(srv, r);
			r.html(m == null ? page("业务说明", "<p>该业务不存在</p>")
					: page(s(m, "businessname"), p("业务类别", s(m, "businesstypename")) + p("设定依据", s(m, "lawbasis"))
							+ p("所需材料", s(m, "applydata")) + p("办理流程", s(m, "handleflow")) + p("收费标准", s(m, "charge"))
							+ p("办理时限", s(m, "timelimit")) + p("咨询电话", s(m, "contanttelephone"))
							+ (b(m, "open") ? a(modelUrl(m), "我要办理") : "<p>该业务暂未开放</p>")));
		});
		srv.route("/phonelinks/businessmodel/handleTaskQuery", r -> {
			JsonObject u = r.user();
			if (u == null) {
				r.html(page("我的办件", LOGIN));
				return;
			}
			Map<String, String> f = r.form();
			String script = "";
			if ("POST".equals(r.method) && "reapply".equals(f.get("action"))) {
				JsonObject c = srv.find("cases", "fid", f.get("fid"));
				if (c != null && s(c, "userid").equals(s(u, "userid")) && "2".equals(s(c, "state"))) {
					c.addProperty("state", "0");
					c.addProperty("reason", "");
					c.addProperty("submittime", ReplacementServer.now());
					script = js("jsObject.callMyDoAfterReapply('0');");
				}
			}
			boolean police = i(u, "usertype", 0) != 0;
			List<JsonObject> l = Affairs.cases(srv, u, police ? "handled" : "mine", requestParam(r));
			r.html(page(police ? "经办任务" : "我的办件", caseList(l, police ? null : "reapply") + script));
		});
		srv.route("/phonelinks/businessmodel/todolist_phone", r -> {
			JsonObject u = r.user();
			if (u == null || i(u, "usertype", 0) == 0) {
				r.html(page("待办任务", u == null ? LOGIN : "<p>仅限民警使用</p>"));
				return;
			}
			Map<String, String> f = r.form();
			if ("POST".equals(r.method) && f.containsKey("fid") && ("1".equals(f.get("state")) || "2".equals(f.get("state")))) {
				JsonObject c = srv.find("cases", "fid", f.get("fid"));
				if (c != null && s(c, "handlerid").equals(s(u, "userid")) && "0".equals(s(c, "state"))) {
					c.addProperty("state", f.get("state"));
					c.addProperty("handletime", ReplacementServer.now());
					c.addProperty("reason", f.containsKey("reason") ? f.get("reason").trim() : "");
				}
			}
			r.html(page("待办任务", caseList(Affairs.cases(srv, u, "todo", requestParam(r)), "handle")));
		});
		srv.route("/consultations/phone/myConsultations", r -> {
			JsonObject u = r.user();
			if (u == null) {
				r.html(page("我的咨询", LOGIN));
				return;
			}
			String key = decodeAll(s(requestParam(r), "keyword")).trim();
			StringBuilder sb = new StringBuilder();
			for (JsonObject c : Affairs.newest(srv.all("consultations"), "consultationtime")) {
				if (s(c, "consultationuserid").equals(s(u, "userid"))
						&& (key.isEmpty() || s(c, "consultationcontext").contains(key))) {
					sb.append(li(esc(s(c, "consultationtime")) + "<p>" + esc(s(c, "consultationcontext")) + "</p><p>"
							+ (s(c, "consultationanswercontext").isEmpty() ? "待回复"
									: "回复：" + esc(s(c, "consultationanswercontext"))) + "</p>"));
				}
			}
			r.html(page("我的咨询", list(sb, "暂无咨询")));
		});

		// areas
		ReplacementServer.Route bindList = r -> {
			StringBuilder sb = new StringBuilder();
			for (JsonObject d : srv.all("domains")) {
				sb.append(li(a("/domain/band_phone_index?domainId=" + s(d, "fid"), s(d, "title"))));
			}
			r.html(page("选择辖区", list(sb, "暂无辖区")));
		};
		srv.route("/domain/toband_phone", bindList);
		srv.route("/domain/change_band", bindList);
		srv.route("/domain/index_phone", r -> {
			JsonObject u = r.user();
			JsonObject d = u == null ? null : srv.find("domains", "fid", s(u, "domainid"));
			if (d == null) {
				r.html(page("我的辖区", u == null ? LOGIN : "<p>您尚未绑定辖区</p>" + a("/domain/toband_phone", "绑定辖区")));
			} else {
				r.html(domainPage(srv, d));
			}
		});
		srv.route("/domain/band_phone_index", r -> {
			JsonObject u = r.user();
			JsonObject d = srv.find("domains", "fid", r.q("domainId"));
			if (d == null) {
				r.html(page("我的辖区", "<p>该辖区不存在</p>"));
				return;
			}
			if (u != null) {
				u.addProperty("domainid", s(d, "fid"));
			}
			r.html(domainPage(srv, d));
		});
		srv.route("/domain/topolicelist", r -> {
			JsonObject u = r.user();
			StringBuilder sb = new StringBuilder();
			for (JsonObject p : srv.all("domainpolice")) {
				if (u != null && s(p, "domainid").equals(s(u, "domainid"))) {
					sb.append(li(esc(s(p, "name") + " " + s(p, "post") + " 电话：" + s(p, "phone"))));
				}
			}
			r.html(page("辖区民警", u == null ? LOGIN : list(sb, "暂无民警信息")));
		});
		srv.route("/domain/tonoticelist4phone", r -> {
			StringBuilder sb = new StringBuilder();
			for (JsonObject n : Affairs.newest(srv.all("domainnotices"), "releasetime")) {
				if (s(n, "typeid").equals(r.q("typeid"))) {
					sb.append(li("<b>" + esc(s(n, "title")) + "</b> " + esc(s(n, "releasetime")) + "<p>"
							+ esc(s(n, "content")) + "</p>"));
				}
			}
			r.html(page("政策风采", list(sb, "暂无信息")));
		});

		// appointments
		srv.route("/kzyyphone/yyxx/toYyxxList", r -> {
			JsonObject u = r.user();
			JsonObject e = u == null ? null : srv.find("enterprises", "owner", s(u, "userid"));
			StringBuilder sb = new StringBuilder();
			for (JsonObject y : Affairs.newest(srv.all("appointments"), "date")) {
				if (e != null && s(y, "enterpriseid").equals(s(e, "fid")) && s(y, "state").equals(r.q("requestParam"))) {
					sb.append(li(esc(s(y, "date") + " " + s(y, "person") + " " + s(y, "content"))));
				}
			}
			r.html(page("预约信息", u == null ? LOGIN : e == null ? "<p>您不是企业用户</p>" : list(sb, "暂无预约")));
		});
		srv.route("/kzyyphone/yyxx/goPtYhYyxxList", r -> {
			JsonObject u = r.user();
			StringBuilder sb = new StringBuilder();
			for (JsonObject y : Affairs.newest(srv.all("appointments"), "date")) {
				if (u != null && s(y, "userid").equals(s(u, "userid"))) {
					JsonObject e = srv.find("enterprises", "fid", s(y, "enterpriseid"));
					sb.append(li(esc(s(y, "date") + " " + s(e, "name") + " " + s(y, "content") + " "
							+ APPOINTMENT_STATES[Math.max(0, Math.min(3, i(y, "state", 0)))])));
				}
			}
			r.html(page("我的预约", u == null ? LOGIN : list(sb, "暂无预约")));
		});
		ReplacementServer.Route enterprises = r -> {
			StringBuilder sb = new StringBuilder();
			for (JsonObject e : srv.all("enterprises")) {
				sb.append(li(esc(s(e, "name")) + "<p>" + esc(s(e, "service") + " 地址：" + s(e, "address") + " 电话："
						+ s(e, "phone")) + "</p>"));
			}
			r.html(page("服务企业", list(sb, "暂无企业")));
		};
		srv.route("/kzyyphone/kzqy/goWhxList", enterprises);
		srv.route("/kzyyphone/kzqy/toKzqyList", enterprises);
		srv.route("/kzyyphone/yyxx/goKzqyPjxxList", r -> {
			StringBuilder sb = new StringBuilder();
			for (JsonObject y : Affairs.newest(srv.all("appointments"), "date")) {
				if (!s(y, "pj").isEmpty()) {
					JsonObject e = srv.find("enterprises", "fid", s(y, "enterpriseid"));
					sb.append(li(esc(s(e, "name") + "：" + s(y, "pj") + "（" + s(y, "date") + "）")));
				}
			}
			r.html(page("评价信息", list(sb, "暂无评价")));
		});

		// second server
		srv.route("/ntfww/ntzw/sxlist_app.html", r -> {
			StringBuilder sb = new StringBuilder();
			for (JsonObject m : srv.all("businessmodels")) {
				if (b(m, "open")) {
					sb.append(li(esc(s(m, "businessname") + "（" + s(m, "businesstypename") + "）")));
				}
			}
			r.html(page("事项列表", list(sb, "暂无事项")));
		});
		srv.route("/ntfww/ntzw/dblist_app.html", r -> {
			JsonObject u = srv.find("users", "useraccount", r.q("loginname"));
			r.html(page("我的办件", u == null ? "<p>用户不存在</p>"
					: caseList(Affairs.cases(srv, u, "mine", new JsonObject()), null)));
		});
	}

	static final String[] APPOINTMENT_STATES = { "待审核", "已通过", "未通过", "已完成" };

	private static String modelUrl(JsonObject m) {
		return "/phonelinks/businessmodel/modelIndex?key=" + enc(s(m, "phonetemplatekey")) + "&processId="
				+ enc(s(m, "processid")) + "&name=" + enc(s(m, "name"));
	}

	/** The service named by the key (phonetemplatekey), else by name. */
	private static JsonObject model(ReplacementServer srv, ReplacementServer.Req r) {
		JsonObject m = srv.find("businessmodels", "phonetemplatekey", r.q("key"));
		return m != null ? m : srv.find("businessmodels", "name", r.q("name"));
	}

	/** Cases as a list; action "reapply" (returned cases) or "handle" (to-do cases) adds buttons. */
	private static String caseList(List<JsonObject> cases, String action) {
		StringBuilder sb = new StringBuilder();
		for (JsonObject c : cases) {
			int st = Math.max(0, Math.min(2, i(c, "state", 0)));
			sb.append("<li><b>" + esc(s(c, "businessname")) + "</b> " + esc(s(c, "fid")) + " " + esc(s(c, "submittime"))
					+ " " + STATES[st] + "<p>" + esc(s(c, "content")) + "</p>"
					+ (s(c, "reason").isEmpty() ? "" : "<p>退回原因：" + esc(s(c, "reason")) + "</p>"));
			String hidden = "<input type=\"hidden\" name=\"fid\" value=\"" + esc(s(c, "fid")) + "\">";
			if ("reapply".equals(action) && st == 2) {
				sb.append(form("", hidden + "<input type=\"hidden\" name=\"action\" value=\"reapply\">", "重新申请"));
			} else if ("handle".equals(action)) {
				sb.append(form("", hidden + "<input type=\"hidden\" name=\"state\" value=\"1\">", "办结"));
				sb.append(form("", hidden + "<input type=\"hidden\" name=\"state\" value=\"2\">" + input("reason", "退回原因", ""), "退回"));
			}
			sb.append("</li>");
		}
		return list(sb, "暂无办件");
	}

	private static String domainPage(ReplacementServer srv, JsonObject d) {
		JsonArray titles = new JsonArray();
		for (JsonObject x : srv.all("domains")) {
			titles.add(o("fid", s(x, "fid"), "title", s(x, "title")));
		}
		return page(s(d, "title"), "<p>" + esc(s(d, "content")) + "</p>" + a("/domain/topolicelist", "辖区民警")
				+ " <button onclick=\"if(window.jsObject)jsObject.startPolicyStylePage(" + jsText(s(d, "fid"))
				+ ")\">政策风采</button> " + a("/domain/change_band", "切换辖区")
				+ js("jsObject.setTitleByH5(encodeURIComponent(" + jsText(titles.toString()) + "));"));
	}
}
