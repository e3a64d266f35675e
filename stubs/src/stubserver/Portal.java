/*
 * Replacement server, belt-and-road portal: hot, carousel and paged items of the four types, the
 * videos (list paged by release time, detail, the files themselves with Range), the green-channel
 * models and the user's suggestions.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.ReplacementServer.b;
import static stubserver.ReplacementServer.i;
import static stubserver.ReplacementServer.o;
import static stubserver.ReplacementServer.ok;
import static stubserver.ReplacementServer.pick;
import static stubserver.ReplacementServer.s;

final class Portal {

	/** Names of the item types "1".."4". */
	static final String[] TYPE_NAMES = { "", "教育培训", "预警防范", "宣传公告", "赴外指南" };

	private Portal() {
	}

	static void register(final ReplacementServer srv) {
		srv.route("/zxwhphone/queryHotMsg", r -> r.json(items(srv, "isrm", null, 0, true)));
		srv.route("/zxwhphone/query15thInfoList", r -> r.json(items(srv, null, "1", 15, true)));
		srv.route("/zxwhphone/queryCarouselMsg", r -> r.json(items(srv, "islb", null, 0, false)));
		srv.route("/zxwhphone/query5thInfo4Carouse", r -> r.json(items(srv, "islb", "1", 5, false)));
		srv.route("/zxwhphone/queryByPage", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject it : ReplacementServer.page(ofType(srv, null, s(r.json(), "type")),
					i(r.json(), "page", 1), i(r.json(), "rows", 10))) {
				a.add(bean(it, false));
			}
			r.json(o("msg", "查询成功", "data", a));
		});
		srv.route("/spxz/lb", r -> {
			String before = s(r.json(), "fbrq");
			JsonArray a = new JsonArray();
			for (JsonObject v : Affairs.newest(srv.all("videos"), "fbrq")) {
				if (a.size() < i(r.json(), "pageSize", 10) && (before.isEmpty() || s(v, "fbrq").compareTo(before) < 0)) {
					a.add(video(r, v));
				}
			}
			r.json(o("msg", "查询成功", "data", a));
		});
		srv.route("/spxz/query4thSpInfo4XcjyIndex", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject v : Affairs.newest(srv.all("videos"), "fbrq")) {
				if (a.size() < 4) {
					a.add(video(r, v));
				}
			}
			r.json(o("msg", "查询成功", "data", a));
		});
		srv.route("/spxz/xq", r -> {
			JsonObject v = srv.find("videos", "spwhid", s(r.json(), "spwhid"));
			r.json(v == null ? o("msg", "视频不存在", "data", null) : o("msg", "查询成功", "data", video(r, v)));
		});
		srv.route("/phonelinks/businessmodels4bar", r -> {
			List<JsonObject> bar = new ArrayList<JsonObject>();
			for (JsonObject m : srv.all("businessmodels")) {
				if (i(m, "bar", 0) > 0) {
					bar.add(m);
				}
			}
			bar.sort((x, y) -> Integer.compare(i(x, "bar", 0), i(y, "bar", 0)));
			JsonArray a = new JsonArray();
			for (JsonObject m : bar) {
				a.add(pick(m, Affairs.TILE_FIELDS));
			}
			JsonObject res = ok("查询成功");
			res.add("businessmodellist", a);
			r.json(res);
		});
		srv.route("/yjzq/listYjzqInfo", r -> {
			JsonObject u = r.user();
			String userid = u != null ? s(u, "userid") : s(r.json(), "createbyuser");
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject y : srv.all("suggestions")) {
				if (s(y, "userid").equals(userid)) {
					mine.add(y);
				}
			}
			JsonArray a = new JsonArray();
			for (JsonObject y : ReplacementServer.page(Affairs.newest(mine, "createdtm"), i(r.json(), "page", 1),
					i(r.json(), "rows", 10))) {
				a.add(pick(y, "fid", "title", "lxmc", "createdtm", "ztmc"));
			}
			r.json(o("msg", "查询成功", "data", a));
		});
	}

	/** Items, newest first, that carry the flag (if any) and are of the type (if any). */
	static List<JsonObject> ofType(ReplacementServer srv, String flag, String type) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject it : Affairs.newest(srv.all("portal"), "fbrq")) {
			if ((flag == null || b(it, flag)) && (type == null || type.equals(s(it, "type")))) {
				l.add(it);
			}
		}
		return l;
	}

	private static JsonObject items(ReplacementServer srv, String flag, String type, int max, boolean hot) {
		JsonArray a = new JsonArray();
		for (JsonObject it : ofType(srv, flag, type)) {
			if (max <= 0 || a.size() < max) {
				a.add(bean(it, hot));
			}
		}
		return o("msg", "查询成功", "data", a);
	}

	/** An item in the shape of the hot list, or of OneRoadPicBean / OneRoadNewsListBean. */
	private static JsonObject bean(JsonObject it, boolean hot) {
		String flmc = TYPE_NAMES[Math.max(0, Math.min(4, i(it, "type", 0)))];
		if (hot) {
			return o("fid", s(it, "fid"), "filepath", s(it, "filepath"), "bt", s(it, "bt"),
					"fbrqmc", s(it, "fbrq"), "flmc", flmc);
		}
		return o("fid", s(it, "fid"), "bt", s(it, "bt"), "fl", s(it, "type"), "filepath", s(it, "filepath"),
				"flmc", flmc, "fbrq", s(it, "fbrq"), "fbrqmc", s(it, "fbrq"), "isrm", s(it, "isrm"),
				"islb", s(it, "islb"));
	}

	/** A video with absolute URLs and its size as "<KB> KB". */
	private static JsonObject video(ReplacementServer.Req r, JsonObject v) {
		ReplacementServer.Blob f = r.srv.files.get(s(v, "spUrl"));
		return o("spwhid", s(v, "spwhid"), "bt", s(v, "bt"), "jj", s(v, "jj"),
				"wjdx", (f == null ? 0 : f.data.length / 1024) + " KB", "fbrq", s(v, "fbrq"),
				"spUrl", r.base() + s(v, "spUrl"), "tpUrl", r.base() + s(v, "tpUrl"));
	}
}
