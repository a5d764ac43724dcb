/*
 * Stand-in for the outside servers that AppManagerServiceImpl and MsgPushServiceImpl call: the mobile
 * device platform (MDP), the roaming centre, the unified authentication server (UAS) and the push
 * server. It is not those servers: one JDK HttpServer holding its state in memory, loaded from a JSON
 * data file (stubs/mdp-data.json), answering each call from that state and changing it. Replies are
 * URL-encoded JSON, since the callers URL-decode them (the push server's replies excepted).
 * `mvn jetty:run` starts it through stubs/override-web.xml; tests start it on a free port. Never in the war.
 */
package mdp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import static java.nio.charset.StandardCharsets.UTF_8;

public class MdpStandIn implements ServletContextListener {

	private static final String[] FILTERS = { "applyStatus", "publishStatus", "appStatus", "createUserId", "appRecommendStatus" };

	private HttpServer server;
	private JSONObject data;
	// notices the push server has received
	private final JSONArray notices = new JSONArray();

	public MdpStandIn start(int port, String dataFile) throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), UTF_8));
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public JSONArray notices() {
		return notices;
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		ServletContext context = event.getServletContext();
		try {
			start(Integer.parseInt(context.getInitParameter("mdpStandInPort")), context.getInitParameter("mdpStandInData"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		stop();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Object reply;
		try {
			reply = answer(path, params(exchange));
		} catch (IllegalStateException refused) {
			reply = ok(refused.getMessage()).fluentPut("state", "0").fluentPut("errorMsg", refused.getMessage());
		}
		String body = JSON.toJSONString(reply);
		byte[] bytes = (path.startsWith("/push/") ? body : URLEncoder.encode(body, UTF_8)).getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private Object answer(String path, Map<String, List<String>> p) {
		JSONArray apps = data.getJSONArray("apps");
		JSONArray applies = data.getJSONArray("applications");
		switch (path) {
		case "/appManagerControl/queryAppList.do":
			return page(filter(apps, p), p);
		case "/appManagerControl/queryAppListTmp.do":
			return page(filter(applies, p), p);
		case "/appManagerControl/queryAppHistory.do":
			List<Object> versions = new ArrayList<>(find(apps, "appId", p).getJSONArray("versions"));
			Collections.reverse(versions);
			return page(versions, p);
		case "/appManagerControl/queryApp.do":
			return ok(find(apps, "appId", p));
		case "/appManagerControl/queryAppTmp.do":
			return ok(find(applies, "applyId", p));
		case "/publicAppCenter/queryAppPictureList.do":
			return ok(find(apps, "appId", p).get("pictures"));
		case "/appManagerControl/queryAppPictureListTmp.do":
			return ok(find(applies, "applyId", p).get("pictures"));
		case "/appManagerControl/topApp.do":
		case "/appManagerControl/downApp.do":
			return set(find(apps, "appId", p), "appRecommendStatus", path.contains("top") ? "1" : "0");
		case "/appManagerControl/setAppLabel.do":
			return set(find(apps, "appId", p), "label", one(p, "recommend"));
		case "/appManagerControl/enableApp.do":
		case "/appManagerControl/disableApp.do":
			return set(find(apps, "appId", p), "appStatus", path.contains("enable") ? "0" : "1");
		case "/appManagerControl/enableAppRes.do":
		case "/appManagerControl/disableAppRes.do":
			JSONArray all = find(apps, "appId", p).getJSONArray("versions");
			return set(all.getJSONObject(all.size() - 1), "resStatus", path.contains("enable") ? "1" : "0");
		case "/appManagerControl/rollbackApp.do":
			JSONArray history = find(apps, "appId", p).getJSONArray("versions");
			if (history.size() < 2) {
				throw new IllegalStateException("没有可回退的版本");
			}
			history.remove(history.size() - 1);
			return ok(history.get(history.size() - 1));
		case "/appManagerControl/silentInstall.do":
			return set(find(apps, "appId", p), "silentInstall", one(p, "silentInstall"));
		case "/appManagerControl/approved.do":
			return set(locked(applies, p, "0"), "applyStatus", "1");
		case "/appManagerControl/disapproved.do":
			return set(locked(applies, p, "0").fluentPut("auditResult", one(p, "auditResult")), "applyStatus", "2");
		case "/appManagerControl/createApp.do":
			JSONObject apply = locked(applies, p, "1");
			JSONObject app = new JSONObject().fluentPut("appId", String.valueOf(1001 + apps.size())).fluentPut("appStatus", "0")
					.fluentPut("appRecommendStatus", "0").fluentPut("silentInstall", "0").fluentPut("createTime", now())
					.fluentPut("createUserId", one(p, "mdpOperatorUserId")).fluentPut("versions", new JSONArray())
					.fluentPut("publishArea", new JSONArray());
			apps.add(app);
			return ok(publish(apply, app));
		case "/appManagerControl/updateApp.do":
			return ok(publish(locked(applies, p, "1"), find(apps, "appId", p)));
		case "/common/dict/getDictByType.do":
			return ok(data.getJSONObject("dict").getOrDefault(one(p, "dictType"), new JSONArray()));
		case "/appManagerControl/editPublishArea.do":
			return set(find(apps, "appId", p), "publishArea", p.getOrDefault("divisionCodes", new ArrayList<>()));
		case "/appManagerControl/getPublishArea.do":
			return ok(find(apps, "appId", p).get("publishArea"));
		case "/api/division/treeList":
			return new JSONObject().fluentPut("flag", "1").fluentPut("data", data.get("divisions"));
		case "/empower/appRoamController/getDivisionCode.do":
			return new JSONObject().fluentPut("code", data.get("divisionCode"));
		case "/push/sendUpdateAppNotice.do":
			JSONObject notice = new JSONObject();
			p.forEach((key, values) -> notice.put(key, values.get(0)));
			notices.add(notice);
			return ok(notice);
		case "/push/notices.do":
			return ok(notices);
		default:
			return null;
		}
	}

	/** An application in the given applyStatus, not yet published, whose lockVersion matches; the change bumps it. */
	private static JSONObject locked(JSONArray applies, Map<String, List<String>> p, String applyStatus) {
		JSONObject apply = find(applies, "applyId", p);
		if (!apply.getString("lockVersion").equals(one(p, "lockVersion"))) {
			throw new IllegalStateException("申请已被修改，请刷新后重试");
		}
		if (!applyStatus.equals(apply.getString("applyStatus")) || "1".equals(apply.getString("publishStatus"))) {
			throw new IllegalStateException("申请当前状态不允许此操作");
		}
		return apply.fluentPut("lockVersion", String.valueOf(apply.getIntValue("lockVersion") + 1));
	}

	/** Makes the application's version the app's current one. */
	private static String publish(JSONObject apply, JSONObject app) {
		for (String key : new String[] { "appName", "appPackage", "hasIcon", "pictures" }) {
			app.put(key, apply.get(key));
		}
		app.put("appUsesPermission", apply.get("tmpAppUsesPermission"));
		app.getJSONArray("versions").add(new JSONObject().fluentPut("versionCode", apply.get("versionCode"))
				.fluentPut("versionName", apply.get("versionName")).fluentPut("resStatus", "1").fluentPut("createTime", now()));
		apply.put("publishStatus", "1");
		apply.put("appId", app.getString("appId"));
		return app.getString("appId");
	}

	private static List<Object> filter(JSONArray list, Map<String, List<String>> p) {
		String key = one(p, "queryKey");
		String start = one(p, "createTimeStart");
		String end = one(p, "createTimeEnd");
		List<Object> found = new ArrayList<>();
		next:
		for (Object o : list) {
			JSONObject item = (JSONObject) o;
			for (String filter : FILTERS) {
				if (p.containsKey(filter) && item.containsKey(filter) && !one(p, filter).equals(item.getString(filter))) {
					continue next;
				}
			}
			String time = item.getString("createTime");
			if (key != null && !item.getString("appName").contains(key) && !item.getString("appPackage").contains(key)
					|| start != null && time.compareTo(start) < 0 || end != null && time.compareTo(end) > 0 && !time.startsWith(end)) {
				continue;
			}
			found.add(item);
		}
		return found;
	}

	private static JSONObject page(List<Object> list, Map<String, List<String>> p) {
		int rows = number(one(p, "rows"), 10);
		int from = Math.min(list.size(), Math.max(0, (number(one(p, "page"), 1) - 1) * rows));
		return ok(new JSONArray(list.subList(from, Math.min(list.size(), from + rows)))).fluentPut("total", list.size());
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static JSONObject find(JSONArray list, String key, Map<String, List<String>> p) {
		String id = one(p, key);
		for (Object o : list) {
			if (((JSONObject) o).getString(key) != null && ((JSONObject) o).getString(key).equals(id)) {
				return (JSONObject) o;
			}
		}
		throw new IllegalStateException("未找到 " + key + "=" + id);
	}

	private static JSONObject set(JSONObject item, String key, Object value) {
		item.put(key, value);
		return ok(value);
	}

	private static JSONObject ok(Object value) {
		return new JSONObject().fluentPut("state", "1").fluentPut("data", value);
	}

	private static String one(Map<String, List<String>> p, String key) {
		return p.containsKey(key) ? p.get(key).get(0) : null;
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static Map<String, List<String>> params(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
		Map<String, List<String>> p = new HashMap<>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8);
				p.computeIfAbsent(eq < 0 ? pair : pair.substring(0, eq), k -> new ArrayList<>()).add(value);
			}
		}
		return p;
	}
}
