// 替身：粮通宝后台（axiom-mobile）的替代服务器，供测试与本地启动使用。
package com.grainapp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 粮通宝后台替身：本机 127.0.0.1 上的 HTTP 服务器，状态放在内存里，启动时从 dataDir/data.json 读入。
 * 应用经 JVM 代理设置（http.proxyHost=127.0.0.1，http.proxyPort=端口）把请求发到这里，
 * 按请求路径分派：/axiom-mobile/… 是接口，/upload/… 是图片文件。
 * 应答一律 HTTP 200 的 JSON：{"code":"200","data":…}，出错 {"code":"400","data":"说明"}，令牌失效 {"code":"501",…}。
 */
public class GrainServer {

	private static final String PREFIX = "/axiom-mobile/";
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	// 修改个人地区时可带的字段
	private static final String[] DISTRICT_KEYS = { "district_code", "city_code", "province_code",
			"district_name", "city_name", "province_name", "district_lng", "district_lat", "area_id" };

	private final File dataDir;
	private final Random random = new Random();
	private HttpServer server;
	private ExecutorService executor;

	// 内存中的数据（由 data.json 读入）
	private final List<JSONObject> users;
	private final List<JSONObject> enterprises;
	private final List<JSONObject> standards;
	private final List<JSONObject> freights;
	private final List<JSONObject> serviceUsers;
	private final List<JSONObject> news;
	private final List<JSONObject> cases;
	private final JSONObject sync;// 同步表名 → 行
	private JSONObject appVersion;

	// 短信“发件箱”：手机号 → 最后发出的验证码；待核对的验证码；已通过验证的手机号
	private final Map<String, String> smsOutbox = new HashMap<String, String>();
	private final Map<String, String> smsPending = new HashMap<String, String>();
	private final Set<String> verifiedPhones = new HashSet<String>();
	private final List<String> feedbacks = new ArrayList<String>();

	/** 业务错误：code 为 400 或 501 */
	private static class Fail extends Exception {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}

		Fail(String message) {
			this("400", message);
		}
	}

	public GrainServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		try {
			String text = new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8);
			JSONObject root = new JSONObject(text);
			users = list(root, "users");
			enterprises = list(root, "enterprises");
			standards = list(root, "standards");
			freights = list(root, "freights");
			serviceUsers = list(root, "service_users");
			news = list(root, "news");
			cases = list(root, "cases");
			sync = root.getJSONObject("sync");
			appVersion = root.getJSONObject("app_version");
			// 资讯的 age_minutes 表示“多少分钟前发布”，换算成启动时刻之前的发布时间
			for (JSONObject n : news) {
				if (n.has("age_minutes")) {
					long then = System.currentTimeMillis() - n.getLong("age_minutes") * 60000L;
					n.put("create_time", format(new Date(then)));
					n.remove("age_minutes");
				}
			}
		} catch (JSONException e) {
			throw new IOException("data.json 格式错误：" + e.getMessage(), e);
		}
	}

	/** 在 127.0.0.1 的 port 端口启动（0 表示任选空闲端口），返回实际端口 */
	public synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "GrainServer");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	// ---------- 给测试用的几个方法 ----------

	/** 最后发给该手机号的验证码（短信“发件箱”），没发过为 null */
	public synchronized String lastSmsCode(String phone) {
		return smsOutbox.get(phone);
	}

	/** 已收到的意见反馈内容 */
	public synchronized List<String> feedbacks() {
		return new ArrayList<String>(feedbacks);
	}

	/** 改写最新的应用版本记录（如改成强制升级） */
	public synchronized void setLatestVersion(String version, String isEnforce, String updateInfo, String link) {
		try {
			appVersion.put("version", version);
			appVersion.put("is_enforce", isEnforce);
			appVersion.put("update_info", updateInfo);
			appVersion.put("link", link);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** 给同步数据加一行（表不存在时新建，可以是应用不认识的表） */
	public synchronized void addSyncRow(String table, String row) {
		try {
			if (!sync.has(table)) {
				sync.put(table, new JSONArray());
			}
			sync.getJSONArray(table).put(new JSONObject(row));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	// ---------- HTTP ----------

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path != null && path.startsWith(PREFIX)) {
				Request req = new Request(ex);
				JSONObject answer;
				try {
					synchronized (this) {
						answer = dispatch(path.substring(PREFIX.length()), req);
					}
				} catch (Fail f) {
					answer = new JSONObject();
					answer.put("code", f.code);
					answer.put("data", f.getMessage());
				}
				if (answer == null) {
					sendNotFound(ex);
				} else {
					System.out.println("[GrainServer] " + path + " → " + answer.optString("code"));
					send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
				}
			} else if ("GET".equals(ex.getRequestMethod()) && path != null) {
				serveFile(ex, path);
			} else {
				sendNotFound(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=UTF-8",
					"{\"code\":\"500\",\"data\":\"服务器内部错误\"}".getBytes(StandardCharsets.UTF_8));
		}
	}

	// /upload/ 下的文件原样送出，别的路径 404
	private void serveFile(HttpExchange ex, String path) throws IOException {
		File base = new File(dataDir, "upload").getCanonicalFile();
		File f = new File(dataDir, path.substring(1)).getCanonicalFile();
		if (!f.getPath().startsWith(base.getPath() + File.separator) || !f.isFile()) {
			sendNotFound(ex);
			return;
		}
		String type = URLConnection.guessContentTypeFromName(f.getName());
		send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
	}

	private void sendNotFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain; charset=UTF-8", "404 Not Found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// 按接口名分派；不认识的接口返回 null（404）
	private JSONObject dispatch(String name, Request req) throws Fail, JSONException, IOException {
		if ("ltbsendSmsCode.html".equals(name)) {
			return sendSmsCode(req);
		} else if ("ltbcheckSmsCode.html".equals(name)) {
			return checkSmsCode(req);
		} else if ("ltbregist.html".equals(name)) {
			return regist(req);
		} else if ("ltblogin.html".equals(name)) {
			return login(req);
		} else if ("ltbresetPassword.html".equals(name)) {
			return resetPassword(req);
		} else if ("ltbMobileUsersUpdate.html".equals(name)) {
			return updateUser(req);
		} else if ("ltblogout.html".equals(name)) {
			JSONObject user = requireToken(req);
			user.remove("token");
			return ok("退出成功");
		} else if ("ltbupdatePushParam.html".equals(name)) {
			JSONObject user = requirePassword(req);
			user.put("push_userid", nullToEmpty(req.get("pushUserid")));
			user.put("push_channelid", nullToEmpty(req.get("pushChannelid")));
			return ok("更新成功");
		} else if ("picture/upload.html".equals(name)) {
			return uploadPicture(req);
		} else if ("ltbupstream.html".equals(name)) {
			return upstream(req);
		} else if ("ltbdswithouttoken.html".equals(name)) {
			return withoutToken(req);
		} else if ("ltbdownstream.html".equals(name)) {
			JSONObject user = requireToken(req);
			if (!"ltbEntInfo/searchByLoginUser".equals(req.get("type") + "/" + req.get("function"))) {
				throw new Fail("不支持的操作");
			}
			return ok(calculate(user, json(req)));
		} else if ("downstream.html".equals(name)) {
			return syncTables(req);
		}
		return null;
	}

	// ---------- 账号 ----------

	private JSONObject sendSmsCode(Request req) throws Fail, JSONException {
		String phone = checkPhone(req.get("username"));
		String type = req.get("type");
		JSONObject user = findUser(phone);
		if ("1".equals(type)) {
			if (user != null) {
				throw new Fail("该手机号已注册");
			}
		} else if ("2".equals(type)) {
			if (user == null) {
				throw new Fail("该手机号未注册");
			}
		} else {
			throw new Fail("短信类型错误");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsOutbox.put(phone, code);
		smsPending.put(phone, code);
		// 短信网关的替身：验证码打印在控制台上
		System.out.println("[短信] " + phone + " 验证码 " + code);
		return ok("验证码已发送");
	}

	private JSONObject checkSmsCode(Request req) throws Fail, JSONException {
		String phone = nullToEmpty(req.get("username"));
		String code = smsPending.get(phone);
		if (code == null || !code.equals(nullToEmpty(req.get("smsCode")).trim())) {
			throw new Fail("验证码错误");
		}
		smsPending.remove(phone);
		verifiedPhones.add(phone);
		return ok("验证成功");
	}

	// 注册、重置密码前须已通过短信验证（用掉这次验证），且密码不为空
	private String verifiedPassword(Request req, String phone) throws Fail {
		if (!verifiedPhones.contains(phone)) {
			throw new Fail("请先验证手机号");
		}
		String password = nullToEmpty(req.get("password"));
		if (password.isEmpty()) {
			throw new Fail("密码不能为空");
		}
		verifiedPhones.remove(phone);
		return password;
	}

	private JSONObject regist(Request req) throws Fail, JSONException {
		String phone = checkPhone(req.get("username"));
		if (findUser(phone) != null) {
			throw new Fail("该手机号已注册");
		}
		String password = verifiedPassword(req, phone);
		int maxId = 0;
		for (JSONObject u : users) {
			maxId = Math.max(maxId, u.getInt("id"));
		}
		String districtCode = nullToEmpty(req.get("districtCode"));
		JSONObject user = new JSONObject();
		user.put("id", String.valueOf(maxId + 1));
		user.put("username", phone);
		user.put("password", password);
		user.put("nickname", "粮友" + phone.substring(phone.length() - 4));
		user.put("userType", req.get("userType") == null || req.get("userType").isEmpty() ? "5" : req.get("userType"));
		user.put("tagName", "district_" + districtCode);
		user.put("headUrl", "");
		user.put("province_code", nullToEmpty(req.get("provinceCode")));
		user.put("province_name", nullToEmpty(req.get("provinceName")));
		user.put("city_code", nullToEmpty(req.get("cityCode")));
		user.put("city_name", nullToEmpty(req.get("cityName")));
		user.put("district_code", districtCode);
		user.put("district_name", nullToEmpty(req.get("districtName")));
		user.put("district_lng", nullToEmpty(req.get("districtLng")));
		user.put("district_lat", nullToEmpty(req.get("districtLat")));
		user.put("area_id", nullToEmpty(req.get("areaId")));
		user.put("push_userid", nullToEmpty(req.get("pushUserid")));
		user.put("push_channelid", nullToEmpty(req.get("pushChannelid")));
		user.put("create_time", format(new Date()));
		users.add(user);
		JSONObject data = new JSONObject();
		data.put("token", newToken(user));
		data.put("mobileUserId", user.getString("id"));
		data.put("userType", user.getString("userType"));
		putDistrict(data, user);
		data.put("nickname", user.getString("nickname"));
		return ok(data);
	}

	private JSONObject login(Request req) throws Fail, JSONException {
		JSONObject user = requirePassword(req);
		if (req.get("pushUserid") != null) {
			user.put("push_userid", req.get("pushUserid"));
			user.put("push_channelid", nullToEmpty(req.get("pushChannelid")));
		}
		JSONObject data = new JSONObject();
		data.put("tagName", user.getString("tagName"));
		data.put("userType", user.getString("userType"));
		data.put("token", newToken(user));
		data.put("mobileUserId", user.getString("id"));
		putDistrict(data, user);
		data.put("headUrl", user.getString("headUrl"));
		data.put("nickname", user.getString("nickname"));
		data.put("username", user.getString("username"));
		return ok(data);
	}

	private JSONObject resetPassword(Request req) throws Fail, JSONException {
		String phone = nullToEmpty(req.get("username"));
		JSONObject user = findUser(phone);
		if (user == null) {
			throw new Fail("该手机号未注册");
		}
		String password = verifiedPassword(req, phone);
		user.put("password", password);
		JSONObject data = new JSONObject();
		data.put("token", newToken(user));
		return ok(data);
	}

	// json 里是昵称，或一组地区字段；应答回显改过的字段
	private JSONObject updateUser(Request req) throws Fail, JSONException {
		JSONObject user = requireToken(req);
		JSONObject json = json(req);
		JSONObject data = new JSONObject();
		data.put("id", user.getString("id"));
		if (json.has("nickname")) {
			String nickname = str(json, "nickname");
			if (nickname == null || nickname.trim().isEmpty()) {
				throw new Fail("昵称不能为空");
			}
			user.put("nickname", nickname.trim());
			data.put("nickname", nickname.trim());
		}
		for (String key : DISTRICT_KEYS) {
			if (json.has(key)) {
				user.put(key, nullToEmpty(str(json, key)));
				data.put(key, nullToEmpty(str(json, key)));
			}
		}
		if (data.length() == 1) {
			throw new Fail("没有要修改的内容");
		}
		if (json.has("district_code")) {
			user.put("tagName", "district_" + user.getString("district_code"));
		}
		return ok(data);
	}

	private JSONObject uploadPicture(Request req) throws Fail, JSONException, IOException {
		JSONObject user = requireToken(req);
		Request.Part picture = req.files.get("picture");
		if (picture == null || picture.bytes.length == 0) {
			throw new Fail("请选择图片");
		}
		// 扩展名只留字母数字
		String ext = ".jpg";
		int dot = picture.fileName.lastIndexOf('.');
		if (dot >= 0 && picture.fileName.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
			ext = picture.fileName.substring(dot).toLowerCase();
		}
		File dir = new File(dataDir, "upload/head");
		dir.mkdirs();
		String fileName = "u" + user.getString("id") + "_" + System.currentTimeMillis() + ext;
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			out.write(picture.bytes);
		} finally {
			out.close();
		}
		String headUrl = "upload/head/" + fileName;
		user.put("headUrl", headUrl);
		JSONObject data = new JSONObject();
		data.put("headUrl", headUrl);
		return ok(data);
	}

	private JSONObject upstream(Request req) throws Fail, JSONException {
		requireToken(req);
		if (!"ltbFeedback/add".equals(req.get("type") + "/" + req.get("function"))) {
			throw new Fail("不支持的操作");
		}
		String content = str(json(req), "content");
		if (content == null || content.trim().isEmpty()) {
			throw new Fail("反馈内容不能为空");
		}
		feedbacks.add(content.trim());
		return ok("提交成功");
	}

	// ---------- 不要令牌的查询 ----------

	private JSONObject withoutToken(Request req) throws Fail, JSONException {
		String op = req.get("type") + "/" + req.get("function");
		JSONObject json = json(req);
		if ("ltbEntInfo/search".equals(op)) {
			String district = str(json, "district_code");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject ent : sortedById(enterprises)) {
				if (district == null || district.isEmpty()) {
					// 没有地区时列出全部企业，不算到地价
					list.add(grainPrice(ent, null, dec(ent.getString("today_price"))));
				} else {
					JSONObject freight = findFreight(ent.getString("id"), district);
					if (freight != null) {
						list.add(grainPrice(ent, freight, dec(ent.getString("today_price"))));
					}
				}
			}
			return ok(page(list, json));
		} else if ("ltbRefEntGstandard/search".equals(op)) {
			String entId = findEnterprise(str(json, "ltb_ent_info_id")).getString("id");
			return ok(new JSONArray(copies(standardsOf(entId))));
		} else if ("ltbEntFreightcost/search".equals(op)) {
			JSONObject ent = findEnterprise(str(json, "ltb_ent_info_id"));
			JSONArray list = new JSONArray();
			JSONObject freight = findFreight(ent.getString("id"), nullToEmpty(str(json, "district_code")));
			if (freight != null) {
				JSONObject row = copy(freight);
				row.put("local_cost", money(dec(ent.getString("today_price")).subtract(dec(freight.getString("freight_cost")))));
				list.put(row);
			}
			return ok(list);
		} else if ("serviceUsersRole/findByAreaId".equals(op)) {
			String district = nullToEmpty(str(json, "district_code"));
			String type = str(json, "service_type");
			for (JSONObject s : serviceUsers) {
				if (district.equals(s.getString("district_code"))
						&& (type == null || type.equals(s.getString("service_type")))) {
					JSONObject data = new JSONObject();
					data.put("mobile", s.getString("mobile"));
					return ok(data);
				}
			}
			throw new Fail("暂无服务人员");
		} else if ("appVersion/versionUpgrade".equals(op)) {
			if (compareVersion(appVersion.getString("version"), nullToEmpty(str(json, "version"))) <= 0) {
				throw new Fail("已是最新版本");
			}
			JSONObject data = new JSONObject();
			data.put("is_enforce", appVersion.getString("is_enforce"));
			data.put("update_info", appVersion.getString("update_info"));
			data.put("link", appVersion.getString("link"));
			data.put("version", appVersion.getString("version"));
			return ok(data);
		} else if ("ltbNews/search".equals(op)) {
			List<JSONObject> list = new ArrayList<JSONObject>(news);
			// 新的在前
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return b.optString("create_time").compareTo(a.optString("create_time"));
				}
			});
			return ok(page(copies(list), json));
		} else if ("ltbCases/findByPicurl1".equals(op)) {
			String picurl1 = nullToEmpty(str(json, "picurl1"));
			for (JSONObject c : cases) {
				if (picurl1.equals(c.getString("picurl1"))) {
					return ok(copy(c));
				}
			}
			throw new Fail("案例不存在");
		}
		throw new Fail("不支持的操作");
	}

	// ---------- 计算器 ----------

	/**
	 * 按粮食质量算各企业的到地价：从今日报价起，逐项对照企业的质量标准（gtet..ltet，空表示不限），
	 * 超出时按扣价方式处理：0 不扣；1 每超出一个（不足一个也算）over_value 扣 calculate_value；
	 * 2 拒收（该企业不列出）；3 扣 calculate_value 吨，是扣重量（扣秤），单价不变，这里不改价格；
	 * 4 扣 calculate_value 元（每斤）一次。最后减去到用户地区的运费，得 local_cost。
	 */
	private JSONArray calculate(JSONObject user, JSONObject json) throws Fail, JSONException {
		String district = str(json, "district_code");
		if (district == null || district.isEmpty()) {
			district = user.getString("district_code");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject ent : sortedById(enterprises)) {
			JSONObject freight = findFreight(ent.getString("id"), district);
			if (freight == null) {
				continue;
			}
			BigDecimal price = dec(ent.getString("today_price"));
			boolean refused = false;
			for (JSONObject s : standardsOf(ent.getString("id"))) {
				String text = str(json, "gstandard_code" + s.getString("gstandard_code"));
				if (text == null || text.trim().isEmpty()) {
					continue;
				}
				BigDecimal value;
				try {
					value = new BigDecimal(text.trim());
				} catch (NumberFormatException e) {
					throw new Fail("质量指标格式错误");
				}
				BigDecimal low = optDec(s, "gtet");
				BigDecimal high = optDec(s, "ltet");
				BigDecimal over = null;
				if (low != null && value.compareTo(low) < 0) {
					over = low.subtract(value);
				} else if (high != null && value.compareTo(high) > 0) {
					over = value.subtract(high);
				}
				if (over == null) {
					continue;
				}
				String mode = s.getString("calculate_mode");
				BigDecimal deduct = optDec(s, "calculate_value");
				if ("1".equals(mode) && deduct != null) {
					BigDecimal step = optDec(s, "over_value");
					BigDecimal times = step == null || step.signum() <= 0 ? BigDecimal.ONE
							: over.divide(step, 0, RoundingMode.CEILING);
					price = price.subtract(deduct.multiply(times));
				} else if ("2".equals(mode)) {
					refused = true;
					break;
				} else if ("4".equals(mode) && deduct != null) {
					price = price.subtract(deduct);
				}
				// 0 不扣；3 扣重量，不改单价
			}
			if (!refused) {
				list.add(grainPrice(ent, freight, price));
			}
		}
		return page(list, json);
	}

	// 企业行 → GrainPrice：加上企业 id 与到地价（price − 运费）
	private JSONObject grainPrice(JSONObject ent, JSONObject freight, BigDecimal price) throws JSONException {
		JSONObject row = copy(ent);
		row.put("ltb_ent_info_id", ent.getString("id"));
		if (freight != null) {
			row.put("local_cost", money(price.subtract(dec(freight.getString("freight_cost")))));
		}
		return row;
	}

	// ---------- 数据同步 ----------

	// json：表名 → 上次同步时间；答出此后变动过的行，并给出 current_time
	private JSONObject syncTables(Request req) throws Fail, JSONException {
		if (!"initial/search".equals(req.get("type") + "/" + req.get("function"))) {
			throw new Fail("不支持的操作");
		}
		JSONObject json = json(req);
		JSONArray tables = new JSONArray();
		Iterator<String> names = sync.keys();
		while (names.hasNext()) {
			String table = names.next();
			// 没给时间的表（应用不知道的表）从头答出
			long since = parseTime(str(json, table));
			JSONArray rows = new JSONArray();
			JSONArray all = sync.getJSONArray(table);
			for (int i = 0; i < all.length(); i++) {
				JSONObject row = all.getJSONObject(i);
				if (parseTime(str(row, "update_time")) > since) {
					rows.put(copy(row));
				}
			}
			JSONObject one = new JSONObject();
			one.put("table", table);
			one.put("data", rows);
			tables.put(one);
		}
		JSONObject answer = ok(tables);
		answer.put("current_time", format(new Date()));
		return answer;
	}

	// ---------- 小工具 ----------

	private static JSONObject ok(Object data) throws JSONException {
		JSONObject answer = new JSONObject();
		answer.put("code", "200");
		answer.put("data", data);
		return answer;
	}

	private JSONObject findUser(String phone) throws JSONException {
		for (JSONObject u : users) {
			if (u.getString("username").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	// 用户名与密码相符的用户，否则 400
	private JSONObject requirePassword(Request req) throws Fail, JSONException {
		JSONObject user = findUser(nullToEmpty(req.get("username")));
		if (user == null || !user.getString("password").equals(req.get("password"))) {
			throw new Fail("用户名或密码错误");
		}
		return user;
	}

	// 令牌有效的用户（用户名给了就要与之相符），否则 501
	private JSONObject requireToken(Request req) throws Fail, JSONException {
		String token = req.get("token");
		String username = req.get("username");
		if (token != null && !token.isEmpty()) {
			for (JSONObject u : users) {
				if (token.equals(u.optString("token"))
						&& (username == null || username.isEmpty() || username.equals(u.getString("username")))) {
					return u;
				}
			}
		}
		throw new Fail("501", "登录已失效");
	}

	// 发新令牌，旧的随之失效
	private static String newToken(JSONObject user) throws JSONException {
		String token = UUID.randomUUID().toString().replace("-", "");
		user.put("token", token);
		return token;
	}

	private static void putDistrict(JSONObject data, JSONObject user) throws JSONException {
		data.put("districtCode", user.getString("district_code"));
		data.put("districtName", user.getString("district_name"));
		data.put("districtLng", user.getString("district_lng"));
		data.put("districtLat", user.getString("district_lat"));
	}

	private static String checkPhone(String phone) throws Fail {
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw new Fail("手机号格式不正确");
		}
		return phone;
	}

	private JSONObject findEnterprise(String id) throws Fail, JSONException {
		for (JSONObject e : enterprises) {
			if (e.getString("id").equals(id)) {
				return e;
			}
		}
		throw new Fail("企业不存在");
	}

	private JSONObject findFreight(String entId, String districtCode) throws JSONException {
		for (JSONObject f : freights) {
			if (f.getString("ltb_ent_info_id").equals(entId) && f.getString("district_code").equals(districtCode)) {
				return f;
			}
		}
		return null;
	}

	private List<JSONObject> standardsOf(String entId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject s : sortedById(standards)) {
			if (s.getString("ltb_ent_info_id").equals(entId)) {
				list.add(s);
			}
		}
		return list;
	}

	private static List<JSONObject> sortedById(List<JSONObject> rows) {
		List<JSONObject> list = new ArrayList<JSONObject>(rows);
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(a.optLong("id"), b.optLong("id"));
			}
		});
		return list;
	}

	// 按 json 的 page（从 1 起）与 size 取一页
	private static JSONArray page(List<JSONObject> list, JSONObject json) throws Fail {
		int page;
		int size;
		try {
			page = Integer.parseInt(json.optString("page", "1").trim());
			size = Integer.parseInt(json.optString("size", "10").trim());
		} catch (NumberFormatException e) {
			throw new Fail("分页参数错误");
		}
		page = Math.max(page, 1);
		size = size < 1 ? 10 : size;
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
			out.put(list.get(i));
		}
		return out;
	}

	// 请求里的 json 参数（没有时为空对象）
	private static JSONObject json(Request req) throws Fail {
		String text = req.get("json");
		if (text == null || text.trim().isEmpty()) {
			return new JSONObject();
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			throw new Fail("参数格式错误");
		}
	}

	// 字段的字符串值；没有或为 null 时返回 null
	private static String str(JSONObject o, String key) {
		return o.isNull(key) ? null : o.optString(key);
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	private static BigDecimal dec(String s) {
		return new BigDecimal(s.trim());
	}

	// 标准里的数值，空表示不限（null）
	private static BigDecimal optDec(JSONObject o, String key) {
		String s = str(o, key);
		return s == null || s.trim().isEmpty() ? null : dec(s);
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	// 比较点分版本号，如 1.10 > 1.9
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? toInt(x[i]) : 0;
			int q = i < y.length ? toInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String format(Date date) {
		return new SimpleDateFormat(TIME_FORMAT).format(date);
	}

	// "yyyy-MM-dd HH:mm:ss" → 毫秒；"0"、空或认不出的都当作最早（0）
	private static long parseTime(String s) {
		if (s == null || s.trim().isEmpty() || "0".equals(s.trim())) {
			return 0;
		}
		try {
			return new SimpleDateFormat(TIME_FORMAT).parse(s.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private static List<JSONObject> list(JSONObject root, String key) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = root.getJSONArray(key);
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	private static List<JSONObject> copies(List<JSONObject> rows) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : rows) {
			list.add(copy(o));
		}
		return list;
	}

	/** 单独运行：java com.grainapp.server.GrainServer [端口，默认 8088] [数据目录，默认 stubs/server] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		File dir = new File(args.length > 1 ? args[1] : "stubs/server");
		int actual = new GrainServer(dir).start(port);
		System.out.println("粮通宝后台替身已启动：127.0.0.1:" + actual + "（数据目录 " + dir.getAbsolutePath() + "）");
	}
}
