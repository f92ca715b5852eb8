package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's one server (every http://…example:9090 host of the code and 203.0.113.10):
 * `…/api/<name>` is answered by name from an in-memory store filled from the seed files in
 * stubs/server/data (every *.json there is an object of tables, each a list of rows); any other path
 * serves a seed file or an upload by its file name. Bound to 127.0.0.1:9090, started once per JVM.
 */
public class StubServer {
	private static StubServer instance;
	private final Path data = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private final Map<String, List<JsonObject>> db = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private Map<String, String> p;			// parameters of the request being answered
	private Map<String, String[]> files;	// multipart files: part name -> {stored name}
	private final Set<String> down = new HashSet<>();	// api names that answer an HTTP error until reset

	public static synchronized StubServer start() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return instance;
	}

	private StubServer() throws IOException {
		reset();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("http.proxyHost", "127.0.0.1")), 9090), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	// ---------------- accessors for tests ----------------

	/** Reloads every table from the seed files and forgets uploads. */
	public synchronized void reset() {
		db.clear();
		uploads.clear();
		down.clear();
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(data, "*.json")) {
			for (Path f : ds) {
				JsonObject o = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
				for (String k : o.keySet()) {
					List<JsonObject> rows = t(k);
					o.getAsJsonArray(k).forEach(e -> rows.add(e.getAsJsonObject()));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Makes the named api answer HTTP 404 (loopj: HttpResponseException) until the next reset. */
	public synchronized void down(String api) {
		down.add(api);
	}

	/** A table, live (members, outbox, comments, posts, followups, bookings, circleArticles, ...). */
	public synchronized List<JsonObject> table(String name) {
		return t(name);
	}

	public synchronized JsonObject member(String loginTel) {
		return find("members", "login_tel", loginTel);
	}

	/** Mails sent through sendPsdEmail: {toemail, emailtitle, content}. */
	public List<JsonObject> outbox() {
		return table("outbox");
	}

	public synchronized long downloads(String resourceId) {
		return num(find("resources", "resource_id", resourceId), "downloads");
	}

	/** Makes the given version the newest one that getTopVersion offers. */
	public synchronized void setTopVersion(String versionName, String url) {
		t("versions").add(obj("versionName", versionName, "URL", url, "description", "新版本"));
	}

	/** Bytes of an uploaded file by the name it is served under, or null. */
	public synchronized byte[] upload(String name) {
		return uploads.get(name);
	}

	// ---------------- HTTP ----------------

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();	// origin-form or absolute-form (proxy): only the path counts
			String path = uri.getPath() == null ? "/" : uri.getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			int api = path.lastIndexOf("/api/");
			if (api < 0) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				byte[] f;
				synchronized (this) {
					f = uploads.get(name);
				}
				Path file = data.resolve(name);
				if (f == null && !name.isEmpty() && !name.startsWith(".") && Files.isRegularFile(file)) f = Files.readAllBytes(file);
				send(ex, f == null ? 404 : 200, type(name), f == null ? new byte[0] : f);
				return;
			}
			Object reply;
			String json;
			synchronized (this) {
				p = new HashMap<>();
				files = new LinkedHashMap<>();
				form(uri.getRawQuery());
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.startsWith("multipart/")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
				else form(new String(body, UTF_8));
				reply = down.contains(path.substring(api + 5)) ? null : api(path.substring(api + 5));
				json = reply instanceof JsonElement ? gson.toJson(reply) : null;
			}
			if (reply == null) send(ex, 404, "application/json; charset=utf-8", "{\"success\":false,\"msg\":\"no such api\"}".getBytes(UTF_8));
			else if (reply instanceof String) send(ex, 200, "text/plain; charset=utf-8", ((String) reply).getBytes(UTF_8));
			else send(ex, 200, "application/json; charset=utf-8", json.getBytes(UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0) ex.getResponseBody().write(b);
	}

	private static String type(String name) {
		return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
				: name.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** multipart/form-data: text parts become parameters, file parts are stored as uploads. */
	private void multipart(byte[] b, String boundary) {
		byte[] sep = ("--" + boundary).getBytes(ISO_8859_1);
		int at = indexOf(b, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2, head = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), start);
			int next = indexOf(b, sep, start);
			if (head < 0 || next < 0) break;
			String h = new String(b, start, head - start, UTF_8);
			byte[] content = Arrays.copyOfRange(b, head + 4, next - 2);
			String name = attr(h, "name"), fn = attr(h, "filename");
			if (fn == null) p.put(name, new String(content, UTF_8));
			else if (content.length > 0) {
				String stored = "up" + (uploads.size() + 1) + "_" + fn.replaceAll("[^A-Za-z0-9._-]", "_");
				uploads.put(stored, content);
				files.put(name, new String[] {stored});
			}
			at = next;
		}
	}

	private static String attr(String h, String a) {
		int i = h.indexOf(" " + a + "=\"");
		return i < 0 ? null : h.substring(i + a.length() + 3, h.indexOf('"', i + a.length() + 3));
	}

	private static int indexOf(byte[] b, byte[] n, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - n.length; i++) {
			for (int j = 0; j < n.length; j++) if (b[i + j] != n[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---------------- endpoints ----------------

	private Object api(String n) {
		JsonObject m = find("members", "member_id", p("member_id", "memberId"));
		JsonObject r;
		switch (n) {
		// members
		case "loginMember":
			r = find("members", "login_tel", p("login_tel"));
			if (r == null) return fail("该用户不存在");
			return s(r, "login_pwd").equals(p("login_pwd")) ? ok("登录成功", "memberInfo", r) : fail("密码错误");
		case "registerMember2":
			if (p("login_tel").isEmpty() || p("login_pwd").isEmpty()) return fail("手机号和密码不能为空");
			if (find("members", "login_tel", p("login_tel")) != null) return fail("该手机号已注册");
			String dep = p("dep_id").isEmpty() ? "2" : p("dep_id");
			r = add("members", "member_id", obj("login_tel", p("login_tel"), "login_pwd", p("login_pwd"), "member_name", p("member_name"),
					"email", p("email"), "dep_id", dep, "dep_name", depName(dep), "school_id", "", "school_name", p("member_school"),
					"class_id", "", "class_name", p("member_class"), "grade", "", "member_type", "", "remark_one", "3", "reg_time", now()));
			return ok("注册成功", "memberInfo", r);
		case "checkMember":
			r = find("members", "login_tel", p("login_tel"));
			return r == null ? fail("该手机号未注册") : ok("", "memberInfo", r);
		case "sendPsdEmail":
			r = find("members", "login_tel", p("logintel"));
			String to = r != null && p("toemail").isEmpty() ? s(r, "email") : p("toemail");
			if (!to.contains("@")) return fail("邮箱地址无效");
			t("outbox").add(obj("toemail", to, "emailtitle", p("emailtitle"), "content", r != null ? s(r, "login_pwd") : p("content")));
			return ok("邮件已发送，请查收");
		case "getMemberInfo":
			return m == null ? fail("用户不存在") : ok("", "memberInfo", m);
		case "changeMemberPsd":
			if (m == null) return fail("用户不存在");
			if (!s(m, "login_pwd").equals(p("login_old_pwd"))) return fail("原密码错误");
			m.addProperty("login_pwd", p("login_pwd"));
			return ok("密码修改成功");
		case "changeMemberEmail":
			if (m == null) return fail("用户不存在");
			m.addProperty("email", p("email"));
			return ok("邮箱修改成功");
		case "changeVersion":
			if (m == null) return fail("用户不存在");
			m.addProperty("dep_id", p("dep_id"));
			m.addProperty("dep_name", depName(p("dep_id")));
			return ok("切换成功");
		case "getFJDailyUserInfo":
			r = find("members", "fj_user_id", p("user_id"));
			return r == null || p("access_token").isEmpty() ? fail("授权失败") : ok("", "memberInfo", r);
		case "postFeedback":
			if (p("content").isEmpty()) return fail("内容不能为空");
			add("feedbacks", "fb_id", obj("content", p("content"), "column_id", p("column_id"), "member_id", p("member_id")));
			return ok("反馈成功，谢谢您的意见");
		case "getTopVersion":
			List<JsonObject> v = t("versions");
			return ok("", "versionsUpdate", v.get(v.size() - 1));
		// news
		case "getColumnInfo":
			return arr(where("columns", "dep_id"));
		case "getAdvertise":
			return page(where("ads", "ad_type"));
		case "getArticle":
			return obj("normalArticle", page(where("articles", "column_id")),
					"hotArticle", arr(filter(where("articles", "column_id"), a -> "1".equals(s(a, "ishot")))));
		case "getHotArticle":
		case "getHotArticleBeta":
			return obj("hotArticle", arr(filter(where("articles", "dep_id"), a -> "1".equals(s(a, "ishot")))),
					"normalArticle", arr(filter(where("articles", "dep_id"), a -> !"1".equals(s(a, "ishot")))),
					"normalPostMessage", arr(filter(where("posts", "dep_id"), a -> !"bjz".equals(s(a, "area")))),
					"normalSpecil", arr(specials(where("specials", "dep_id"))),
					"normalResource", arr(where("resources", "dep_id")),
					"hotVideos", arr(filter(t("videos"), a -> "1".equals(s(a, "ishot")))),
					"normalOrders", arr(where("orders", "dep_id")));
		case "getComment":
		case "getEssenceComment":
			return page(where("comments", "article_id"));
		case "postComment":
			if (p("content").isEmpty()) return fail("评论内容不能为空");
			r = add("comments", "comm_id", obj("article_id", p("article_id"), "title", p("title"), "content", p("content"),
					"user_id", p("member_id"), "member_name", s(m, "member_name")));
			r.addProperty("modify_date", s(r, "create_date"));
			return ok("评论成功", "comm_id", s(r, "comm_id"));
		case "getMyComment":
			return page(where("comments", "user_id=member_id"));
		case "removeMyComment":
			Set<String> ids = new HashSet<>(Arrays.asList(p("comm_id").split(",")));
			t("comments").removeIf(c -> ids.contains(s(c, "comm_id")) && s(c, "user_id").equals(p("member_id")));
			return ok("删除成功");
		// posts and help posts
		case "getPostMessageType":
			return arr(where("postTypes", "dep_id"));
		case "getPostMessage2":
			return page(filter(where("posts", "dep_id"), a -> !"bjz".equals(s(a, "area")))).get("list");
		case "getPostMessage":
			return page(filter(where("posts", "pmtype_id"), a -> !"bjz".equals(s(a, "area"))));
		case "getMyPostMessage":
			return page(filter(where("posts", "member_id"), a -> !"bjz".equals(s(a, "area"))));
		case "addPostMessage":
			if (p("title").isEmpty() || p("content").isEmpty()) return fail("标题和内容不能为空");
			r = find("postTypes", "pmtype_id", p("pmtype_id"));
			boolean help = "bjz".equals(p("area"));
			r = add("posts", "pm_id", obj("title", p("title"), "content", p("content"), "pic", file("upload"), "pmtype_id", p("pmtype_id"),
					"type_name", s(r, "type_name"), "member_id", p("member_id"), "user_id", p("member_id"), "isComment", p("isComment"),
					"area", p("area"), "column_name", help ? "求助" : "帖子", "dep_id", s(m, "dep_id"), "isShow", "1", "ishot", "0", "praise", "0"));
			return ok("发布成功", "ssl_id", s(r, "pm_id"));
		case "getHelpFamilyArticle":
			return page(filter(where("posts", "pm_id"), a -> "bjz".equals(s(a, "area"))).stream().map(a -> {
				JsonObject c = a.deepCopy();
				c.addProperty("comment_count", String.valueOf(where("followups", "pm_id=-" + s(a, "pm_id")).size()));
				return c;
			}).collect(Collectors.toList()));
		case "getFollowUp":
			r = page(where("followups", "pm_id"));
			r.addProperty("pm_id", p("pm_id"));
			return r;
		case "postFollowUp":
			if (p("follow_content").isEmpty()) return fail("评论内容不能为空");
			JsonObject second = find("members", "member_id", p("secondMemberId"));
			r = add("followups", "fu_id", obj("pm_id", p("pm_id"), "member_id", p("member_id"), "user_id", p("member_id"),
					"member_name", s(m, "member_name"), "pic", s(m, "pic"), "follow_content", p("follow_content"), "isShow", "1",
					"reply", second == null ? "" : "回复", "second_member_id", p("secondMemberId"), "second_member_name", s(second, "member_name")));
			return ok("评论成功", "fu_id", s(r, "fu_id"));
		case "addPTApraise":
			r = "qz".equals(p("ptaType")) ? find("circleArticles", "id", p("articleId")) : find("posts", "pm_id", p("articleId"));
			if (r == null) r = find("essence", "article_id", p("articleId"));
			if (r == null) return fail("内容不存在");
			r.addProperty("praise", String.valueOf(num(r, "praise") + 1));
			return ok("点赞成功");
		// circles and essence
		case "getPTANewInfo":
			List<JsonObject> ca = t("circleArticles"), hp = filter(t("posts"), a -> "bjz".equals(s(a, "area"))), ev = t("events");
			JsonObject c0 = ca.isEmpty() ? null : find("circles", "circle_id", s(ca.get(0), "circle_id"));
			return obj("circleArticle", c0 == null ? new JsonArray() : arr(List.of(obj("circle_id", s(c0, "circle_id"), "title", s(c0, "circle_name"),
							"content", s(ca.get(0), "content"), "pic", s(c0, "circle_pic")))),
					"essArticle", arr("0".equals(p("dep_id")) ? t("essence") : where("essence", "dep_id")),
					"postMessage", arr(hp.stream().limit(1).map(a -> obj("pm_id", s(a, "pm_id"), "title", s(a, "title"),
							"content", s(a, "content"), "pic", s(a, "pic"))).collect(Collectors.toList())),
					"gyhdInfo", arr(ev.stream().limit(1).map(a -> obj("title", s(a, "title"), "address", s(a, "address"),
							"pic", s(a, "pic"))).collect(Collectors.toList())));
		case "getCircleInfo":
			return page(filter(t("circles"), c -> s(c, "circle_name").contains(p("circleName"))).stream().map(c -> {
				JsonObject o = c.deepCopy();
				o.remove("manager_ids");
				o.addProperty("isuser", follow(s(c, "circle_id")) != null ? "1" : "0");
				return o;
			}).collect(Collectors.toList()));
		case "careCircle":
			if (p("memberId").isEmpty()) return fail("请先登录");
			r = follow(p("circleId"));
			if ("2".equals(p("isManager"))) {
				if (r == null) t("follows").add(obj("circle_id", p("circleId"), "member_id", p("memberId")));
				return ok("关注成功");
			}
			t("follows").remove(r);
			return ok("已取消关注");
		case "getIfCircleManager":
			r = find("circles", "circle_id", p("circleId"));
			return r != null && Arrays.asList(s(r, "manager_ids").split(",")).contains(p("memberId")) ? ok("") : fail("只有圈主才能发布动态");
		case "getCircleArticle":
			r = page(where("circleArticles", "circle_id=circleId"));
			JsonArray list = new JsonArray();
			for (JsonElement e : r.getAsJsonArray("list")) {
				JsonObject a = e.getAsJsonObject();
				JsonArray il = new JsonArray();
				a.getAsJsonArray("pics").forEach(x -> il.add(obj("pic", x.getAsString())));
				List<JsonObject> cm = where("circleComments", "article_id=-" + s(a, "id"));
				list.add(obj("ImageList", il, "articleInfo", obj("id", s(a, "id"), "circle_id", s(a, "circle_id"),
								"circle_pic", s(find("circles", "circle_id", s(a, "circle_id")), "circle_pic"), "title", s(a, "title"),
								"content", s(a, "content"), "praise", s(a, "praise"), "create_date", s(a, "create_date")),
						"commentList", obj("totalPage", String.valueOf(Math.max(1, (cm.size() + 19) / 20)), "pageNumber", "1",
								"list", arr(cm.subList(0, Math.min(20, cm.size()))))));
			}
			r.add("list", list);
			r.addProperty("success", "true");
			return r;
		case "getCircleComment":
			return page(where("circleComments", "article_id=articleId"));
		case "addPTAComment":
			if (p("content").isEmpty()) return fail("评论内容不能为空");
			second = find("members", "member_id", p("secondMemberId"));
			add("circleComments", "id", obj("article_id", p("articleId"), "member_id", p("memberId"), "member_name", s(m, "member_name"),
					"content", p("content"), "reply", second == null ? "" : "回复", "second_member_id", p("secondMemberId"),
					"second_member_name", s(second, "member_name")));
			return ok("评论成功");
		case "addCircleArticle":
			if (find("circles", "circle_id", p("circleId")) == null) return fail("圈子不存在");
			JsonArray pics = new JsonArray();
			files.values().forEach(f -> pics.add(f[0]));
			r = add("circleArticles", "id", obj("circle_id", p("circleId"), "member_id", p("memberId"), "title", p("title"),
					"content", p("content"), "praise", "0", "pics", pics));
			return ok("发布成功", "pm_id", s(r, "id"));
		case "getEssenceArticle":
			return page(where("essence", "dep_id=deptId", "article_id=articleId").stream().map(a -> {
				JsonObject c = a.deepCopy();
				c.addProperty("comment_total", String.valueOf(where("comments", "article_id=-" + s(a, "article_id")).size()));
				return c;
			}).collect(Collectors.toList()));
		// specials
		case "getSpecialInfo2":
			r = page(specials(where("specials", "dep_id")));
			r.add("specialInfoList", r.get("list"));
			return r;
		case "getSpecilType":
			return arr(types(p("special_id")));
		case "getSpecialList":
			return page(where("specialItems", "special_id", "st_id"));
		case "postPraiseSpecial":
		case "postPraiseSpecialList":
			r = n.endsWith("List") ? find("specialItems", "sl_id", p("sl_id")) : find("specials", "special_id", p("special_id"));
			if (r == null) return fail("内容不存在");
			r.addProperty("praise", String.valueOf(num(r, "praise") + 1));
			return ok("点赞成功");
		case "addSpecialSendInfo":
			if (p("title").isEmpty()) return fail("标题不能为空");
			r = add("specialSends", "ss_id", new JsonObject());
			p.forEach(r::addProperty);
			return ok("投稿成功，请等待审核");
		// resources and micro-lessons
		case "getResourceGrade":
			return arr(filter(t("grades"), g -> s(g, "dep_id").equals(p("dep_id")) || "-1000".equals(s(g, "dep_id"))));
		case "getResourceCenter":
			return page(filter(where("resources", "grade_id"), a -> s(a, "title").contains(p("title"))));
		case "postDownloads":
			r = find("resources", "resource_id", p("resource_id"));
			if (r == null) return fail("资源不存在");
			r.addProperty("downloads", String.valueOf(num(r, "downloads") + 1));
			return ok("", "downloads", s(r, "downloads"));
		case "getVideoList":
			return page(t("videos"));
		case "getVideo":
			r = find("videos", "video_id", p("video_id"));
			return r == null ? new JsonObject() : r;
		// apps: tests, score lookup, three-year scores, featured apps
		case "getEcInfo":
			return page(t("apps"));
		case "searchCJ":
			r = filter(t("scores"), a -> s(a, "ksh").equals(p("ksh")) && s(a, "csrq").equals(p("csrq"))).stream().findFirst().orElse(null);
			if (r == null) return fail("考生号或出生日期输入有误");
			return ok("", "chengji", r.get("chengji").isJsonNull() ? "[]" : r.get("chengji"), "luqu", r.get("luqu").isJsonNull() ? "[]" : r.get("luqu"));
		case "getSchoolAndYearList":
			return obj("success", "true",
					"yearlList", arr(t("lqscores").stream().map(a -> s(a, "year")).distinct().sorted().map(y -> obj("year", y)).collect(Collectors.toList())),
					"schoolList", arr(t("lqscores").stream().map(a -> s(a, "school_name")).distinct().map(y -> obj("school_name", y)).collect(Collectors.toList())));
		case "getSchoolLQScoreInfo":
			if (p("schoolName").isEmpty() || p("year").isEmpty()) return fail("请选择院校和年份");
			return obj("success", "true", "slhInfo", arr(where("lqscores", "school_name=schoolName", "year")));
		case "getTestsMemberCount":
			return String.valueOf(t("tests").stream().map(a -> s(a, "MEMBER_ID")).distinct().count());
		case "getTestsGrade":
			return arr(where("testGrades", "DEP_ID=dep_id|DEP_ID"));
		case "getTestsSubject":
			return arr(where("testSubjects", "GRADE_ID=grade_id|GRADE_ID|gride_id"));
		case "addTestsInfo":
			r = new JsonObject();
			JsonObject row = r;
			p.forEach((k, x) -> {
				if (!x.isEmpty() && (!Set.of("TESTS_ID", "DEP_ID", "GRADE", "MEMBER_ID", "ICON_NUM").contains(k.toUpperCase()) || x.matches("\\d+")))
					row.addProperty(k.toUpperCase(), x);
			});
			JsonObject g = find("testGrades", "GRADE_ID", s(r, "GRADE_ID")), sj = find("testSubjects", "SUBJECT_ID", s(r, "SUBJECT_ID"));
			if (!r.has("MEMBER_ID") && m != null) r.addProperty("MEMBER_ID", s(m, "member_id"));
			if (!r.has("GRADE_NAME") && g != null) r.addProperty("GRADE_NAME", s(g, "GRADE_NAME"));
			if (!r.has("DEP_ID") && g != null) r.addProperty("DEP_ID", s(g, "DEP_ID"));
			if (!r.has("SUBJECT_NAME") && sj != null) r.addProperty("SUBJECT_NAME", s(sj, "SUBJECT_NAME"));
			if (!r.has("TESTS_NAME")) r.addProperty("TESTS_NAME", s(r, "SUBJECT_NAME") + "测评");
			JsonArray tp = new JsonArray();
			files.values().forEach(f -> tp.add(f[0]));
			r.add("pics", tp);
			r.addProperty("STATE", "0");
			r.addProperty("CREATE_DATE", now());
			r.addProperty("TESTS_ID", nextId("tests", "TESTS_ID"));
			t("tests").add(0, r);
			for (JsonElement f : tp)	// each picture is an item the teacher replies to
				t("testItems").add(obj("ITEM_ID", nextId("testItems", "ITEM_ID"), "TESTS_ID", r.get("TESTS_ID"), "TEST_PIC", f,
						"TEST_REPLY", "", "REPLY_TEARCHER", "", "REPLY_DATE", "", "CREATE_DATE", s(r, "CREATE_DATE")));
			return ok("提交成功，请等待老师回复", "tests_id", s(r, "TESTS_ID"));
		case "getTestsInfoAll":
			r = obj("pageList", page(where("tests", "MEMBER_ID=member_id")));
			for (JsonElement e : r.getAsJsonObject("pageList").getAsJsonArray("list")) {
				String id = s(e.getAsJsonObject(), "TESTS_ID");
				JsonArray tpics = e.getAsJsonObject().getAsJsonArray("pics");
				r.addProperty("FIRST_PIC_" + id, tpics == null || tpics.size() == 0 ? "" : tpics.get(0).getAsString());
				r.addProperty("ITEM_NUM_" + id, where("testItems", "TESTS_ID=-" + id).size());
			}
			return r;
		case "getTestsInfoItemAll":
			return obj("list", arr(where("testItems", "TESTS_ID=tests_id|TESTS_ID|testsId")));
		// school and class
		case "getMySchoolInfo2":
			return page(where("schoolPosts", "school_id=-" + p("school_id")));	// no school: no posts
		case "getMyClassInfo2":
			return page(where("classPosts", "class_id=-" + p("class_id")));
		case "getClassComment":
			return page(where("classComments", "myc_id"));
		case "postClassComment":
			if (p("content").isEmpty()) return fail("评论内容不能为空");
			r = add("classComments", "cc_id", obj("myc_id", p("myc_id"), "member_id", p("member_id"), "member_name", s(m, "member_name"),
					"content", p("content"), "isShow", "1"));
			return ok("评论成功", "cc_id", s(r, "cc_id"));
		case "getSendInfo":
			return page(where("sendInfos", "member_id"));
		case "addSendInfo":
			if (p("title").isEmpty()) return fail("标题不能为空");
			add("sendInfos", "si_id", obj("member_id", p("member_id"), "title", p("title"), "send_dec", p("send_dec", "content"), "audit_date", ""));
			return ok("投稿成功，请等待审核");
		// public events
		case "getGYHDInfo":
			return page(t("events").stream().map(this::event).collect(Collectors.toList()));
		case "getMyGYHDInfo":
			return page(where("bookings", "member_id", "gyhd_id").stream().map(b -> {
				JsonObject o = event(find("events", "gyhd_id", s(b, "gyhd_id")));
				b.keySet().forEach(k -> o.add(k, b.get(k)));
				return o;
			}).collect(Collectors.toList()));
		case "postAppInfo":
			r = find("events", "gyhd_id", p("gyhd_id"));
			if (r == null || m == null) return fail("预约失败");
			List<JsonObject> booked = where("bookings", "gyhd_id");
			if (!filter(booked, b -> s(b, "member_id").equals(p("member_id"))).isEmpty()) return fail("您已预约过该活动");
			if (num(r, "app_count") > 0 && num(event(r), "gyhd_num") >= num(r, "app_count")) return fail("预约人数已满");
			r = add("bookings", "app_id", obj("gyhd_id", p("gyhd_id"), "member_id", p("member_id")));
			r.add("create_data", r.remove("create_date"));
			return ok("预约成功", "app_id", s(r, "app_id"));
		case "removeAppInfo":
			if (!t("bookings").removeIf(b -> s(b, "app_id").equals(p("app_id")) && s(b, "member_id").equals(p("member_id"))))
				return fail("取消预约失败");
			return ok("已取消预约", "app_id", "");
		default:
			return null;
		}
	}

	/** An event with its booked count (the seed's count plus the stored bookings). */
	private JsonObject event(JsonObject e) {
		JsonObject o = e == null ? new JsonObject() : e.deepCopy();
		o.addProperty("gyhd_num", String.valueOf(num(e, "gyhd_num") + where("bookings", "gyhd_id=-" + s(e, "gyhd_id")).size()));
		return o;
	}

	/** Specials with their types, each type with its items, and the first item as speciallistinfo. */
	private List<JsonObject> specials(List<JsonObject> rows) {
		return rows.stream().map(a -> {
			JsonObject o = a.deepCopy();
			o.add("specialtype", arr(types(s(a, "special_id"))));
			List<JsonObject> items = where("specialItems", "special_id=-" + s(a, "special_id"));
			o.add("speciallistinfo", items.isEmpty() ? obj("title", "", "pic", "") : items.get(0));
			return o;
		}).collect(Collectors.toList());
	}

	private List<JsonObject> types(String specialId) {
		return where("specialTypes", "special_id=-" + specialId).stream().map(a -> {
			JsonObject o = a.deepCopy();
			o.add("specialListInfo", arr(where("specialItems", "st_id=-" + s(a, "st_id"))));
			return o;
		}).collect(Collectors.toList());
	}

	private JsonObject follow(String circleId) {
		return filter(t("follows"), f -> s(f, "circle_id").equals(circleId) && s(f, "member_id").equals(p("memberId"))).stream().findFirst().orElse(null);
	}

	// ---------------- helpers ----------------

	private List<JsonObject> t(String name) {
		return db.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** First non-empty parameter among the names given. */
	private String p(String... names) {
		for (String k : names) {
			String v = p.get(k);
			if (v != null && !v.isEmpty()) return v;
		}
		return "";
	}

	/**
	 * Rows of a table matching each "field=param1|param2" (or "field", the param of the same name)
	 * whose parameter was sent non-empty; "field=-value" matches a fixed value.
	 */
	private List<JsonObject> where(String table, String... conds) {
		List<JsonObject> rows = t(table);
		for (String c : conds) {
			int i = c.indexOf('=');
			String f = i < 0 ? c : c.substring(0, i), spec = i < 0 ? c : c.substring(i + 1);
			String v = spec.startsWith("-") ? spec.substring(1) : p(spec.split("\\|"));
			if (!v.isEmpty() || spec.startsWith("-")) rows = filter(rows, r -> s(r, f).equals(v));
		}
		return rows;
	}

	private static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> f) {
		return rows.stream().filter(f).collect(Collectors.toList());
	}

	private JsonObject find(String table, String field, String value) {
		return value == null || value.isEmpty() ? null
				: t(table).stream().filter(r -> s(r, field).equals(value)).findFirst().orElse(null);
	}

	/** Adds a row at the head (newest first) with the next id and the creation date. */
	private JsonObject add(String table, String idField, JsonObject row) {
		row.addProperty(idField, String.valueOf(nextId(table, idField)));
		if (!row.has("create_date")) row.addProperty("create_date", now());
		t(table).add(0, row);
		return row;
	}

	private long nextId(String table, String idField) {
		return t(table).stream().mapToLong(r -> num(r, idField)).max().orElse(0) + 1;
	}

	/** {pageSize, pageNumber, totalRow, totalPage, list} for the pageNumber/pageSize sent (default 1/10). */
	private JsonObject page(List<JsonObject> rows) {
		int size = Math.max(1, (int) Math.max(0, parse(p("pageSize"), 10))), no = (int) Math.max(1, parse(p("pageNumber"), 1));
		int from = Math.min(rows.size(), (no - 1) * size);
		return obj("pageSize", String.valueOf(size), "pageNumber", String.valueOf(no), "totalRow", String.valueOf(rows.size()),
				"totalPage", String.valueOf(Math.max(1, (rows.size() + size - 1) / size)),
				"list", arr(rows.subList(from, Math.min(rows.size(), from + size))));
	}

	private static JsonObject ok(String msg, Object... kv) {
		JsonObject o = obj(kv);
		o.addProperty("success", true);
		o.addProperty("msg", msg);
		return o;
	}

	private static JsonObject fail(String msg) {
		return obj("success", false, "msg", msg);
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = (String) kv[i];
			if (v instanceof JsonElement) o.add(k, (JsonElement) v);
			else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
			else if (v instanceof Number) o.addProperty(k, (Number) v);
			else o.addProperty(k, v == null ? "" : v.toString());
		}
		return o;
	}

	private static JsonArray arr(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		return a;
	}

	private static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static long num(JsonObject o, String k) {
		return parse(s(o, k), 0);
	}

	private static long parse(String s, long d) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return d;
		}
	}

	/** The stored name of the uploaded file of that part, or "". */
	private String file(String part) {
		String[] f = files.get(part);
		return f == null ? "" : f[0];
	}

	private static String depName(String dep) {
		return "1".equals(dep) ? "小学" : "初中";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
