/*
 * Part of the stand-in for the app's own API server: the catalogue and information endpoints
 * (brands, series, models, insurers, sites, stations, apps, news, home, driving restriction,
 * violations), answered from the data files; app clicks are counted in memory.
 */
package cn.valritor.stub.server;

import cn.valritor.stub.server.ApiServer.ApiError;
import cn.valritor.stub.server.ApiServer.Route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import static cn.valritor.stub.server.ApiServer.content;
import static cn.valritor.stub.server.ApiServer.str;

final class InfoApi {
	private static final String[] NUMBERS = { "engine", "frame", "regist" };
	private static final String[] NUMBER_NAMES = { "发动机号", "车架号", "登记证号" };

	private final JsonObject catalog, sites, stations, limits, violations;
	private final JsonArray insurers, news, apps, remarks;
	private final Map<String, Integer> clicks = new ConcurrentHashMap<>();

	InfoApi(ApiServer s) {
		catalog = s.data("catalog.json").getAsJsonObject();
		sites = s.data("sites.json").getAsJsonObject();
		stations = s.data("stations.json").getAsJsonObject();
		limits = s.data("limits.json").getAsJsonObject();
		violations = s.data("violations.json").getAsJsonObject();
		insurers = s.data("insurers.json").getAsJsonArray();
		news = s.data("news.json").getAsJsonArray();
		apps = s.data("apps.json").getAsJsonArray();
		remarks = s.data("remarks.json").getAsJsonArray();
	}

	void register(Map<String, Route> r) {
		r.put("GET brands", q -> brands());
		r.put("GET series", q -> grouped(catalog.getAsJsonArray("series"), "brandId", q.p("brandId"), "maker", "id", "name", "picture"));
		r.put("GET models", q -> grouped(catalog.getAsJsonArray("models"), "seriesId", q.p("seriesId"), "group", "id", "name", "oilBox"));
		r.put("GET insurance", q -> {
			JsonObject o = content(insurers);
			o.addProperty("code", 200);
			return o;
		});
		r.put("GET sites/check", q -> content(cityData(sites.getAsJsonObject("check"), q.p("city"))));
		r.put("GET sites/violate", q -> content(cityData(sites.getAsJsonObject("violate"), q.p("city"))));
		r.put("GET stations", q -> stations(q.p("city"), q.p("type")));
		r.put("GET apps", q -> apps());
		r.put("POST apps/click", q -> click(q.p("appName")));
		r.put("GET news", q -> content(newest(news, "publish_time", news.size())));
		r.put("GET home", q -> home(q.p("city"), q.p("modelId"), q.p("carLicense")));
		r.put("POST limitation", q -> limitation(q.json()));
		r.put("POST violations", q -> violations(q.json()));
	}

	/** Group 0 "热门" holds the hot brands, then one group per initial letter, A to Z. */
	private JsonObject brands() {
		JsonArray hot = new JsonArray();
		Map<String, JsonArray> byKey = new TreeMap<>();
		for (JsonElement e : catalog.getAsJsonArray("brands")) {
			JsonObject b = e.getAsJsonObject();
			if (b.get("hot").getAsBoolean()) hot.add(brand(b, "热门"));
			byKey.computeIfAbsent(str(b, "key"), k -> new JsonArray()).add(brand(b, str(b, "key")));
		}
		JsonArray groups = new JsonArray();
		groups.add(group("热门", hot));
		byKey.forEach((k, v) -> groups.add(group(k, v)));
		return content(groups);
	}

	private static JsonObject brand(JsonObject b, String key) {
		JsonObject o = new JsonObject();
		o.addProperty("id", str(b, "id"));
		o.addProperty("brandId", str(b, "id"));
		o.addProperty("name", str(b, "name"));
		o.addProperty("key", key);
		return o;
	}

	private static JsonObject group(String key, JsonArray data) {
		JsonObject o = new JsonObject();
		o.addProperty("key", key);
		o.add("data", data);
		return o;
	}

	/** The entries whose parentKey is parentId, grouped by groupKey in data order, each with the given fields. */
	private static JsonObject grouped(JsonArray all, String parentKey, String parentId, String groupKey, String... fields) {
		Map<String, JsonArray> groups = new LinkedHashMap<>();
		for (JsonElement e : all) {
			JsonObject item = e.getAsJsonObject();
			if (!str(item, parentKey).equals(parentId)) continue;
			JsonObject o = new JsonObject();
			for (String f : fields) o.add(f, item.get(f));
			groups.computeIfAbsent(str(item, groupKey), k -> new JsonArray()).add(o);
		}
		JsonArray list = new JsonArray();
		groups.forEach((k, v) -> list.add(group(k, v)));
		return content(list);
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list)
			if (value != null && value.equalsIgnoreCase(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
		return null;
	}

	/** Today, or the date in system property valritor.server.today (yyyy-MM-dd). */
	private static LocalDate today() {
		String d = System.getProperty("valritor.server.today");
		return d == null ? LocalDate.now() : LocalDate.parse(d);
	}

	/** "北京市" and "北京" are the same city. */
	private static String city(String c) {
		return c == null ? "" : c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
	}

	private static JsonArray cityData(JsonObject byCity, String city) {
		JsonElement e = byCity.get(city(city));
		return e == null ? new JsonArray() : e.getAsJsonArray();
	}

	/** The city's places of that type (all types when none is given). */
	private JsonObject stations(String city, String type) {
		JsonObject byType = stations.getAsJsonObject(city(city));
		JsonArray list = new JsonArray();
		if (byType != null)
			for (Map.Entry<String, JsonElement> t : byType.entrySet())
				if (type == null || type.isEmpty() || t.getKey().equals(type)) list.addAll(t.getValue().getAsJsonArray());
		return content(list);
	}

	private JsonObject apps() {
		JsonArray list = new JsonArray();
		for (JsonElement e : apps) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			a.addProperty("clicks", clicks.getOrDefault(str(a, "appName"), 0));
			list.add(a);
		}
		return content(list);
	}

	private JsonObject click(String appName) {
		if (find(apps, "appName", appName) == null) throw new ApiError(404, 404, "没有该应用: " + appName);
		clicks.merge(appName, 1, Integer::sum);
		JsonObject o = new JsonObject();
		o.addProperty("code", 200);
		return o;
	}

	/** The first n entries, newest first by the time field (yyyy-MM-dd HH:mm:ss sorts as text). */
	private static JsonArray newest(JsonArray all, String timeKey, int n) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : all) list.add(e.getAsJsonObject());
		list.sort(Comparator.comparing((JsonObject o) -> str(o, timeKey)).reversed());
		JsonArray out = new JsonArray();
		list.stream().limit(n).forEach(out::add);
		return out;
	}

	/** The two restricted tail digits of the city on that day, or null when nothing is restricted. */
	private JsonArray rule(String city, LocalDate day) {
		JsonObject week = limits.getAsJsonObject(city(city));
		JsonElement e = week == null ? null : week.get(day.getDayOfWeek().name());
		return e == null ? null : e.getAsJsonArray();
	}

	/** The licence's last digit; a licence ending in a letter counts as 0. */
	private static int tail(String licence) {
		char c = licence.charAt(licence.length() - 1);
		return Character.isDigit(c) ? c - '0' : 0;
	}

	private static boolean restricted(JsonArray rule, String licence) {
		if (rule == null || licence == null || licence.isEmpty()) return false;
		for (JsonElement d : rule)
			if (d.getAsInt() == tail(licence)) return true;
		return false;
	}

	private JsonObject home(String city, String modelId, String licence) {
		JsonObject c = new JsonObject();
		JsonArray rule = rule(city, today());
		if (rule != null) {
			JsonObject driving = new JsonObject();
			driving.add("numbers", rule);
			driving.addProperty("limit", restricted(rule, licence));
			c.add("driving", driving);
		}
		if (modelId != null && !modelId.isEmpty()) {
			JsonObject model = find(catalog.getAsJsonArray("models"), "id", modelId);
			if (model == null) throw new ApiError(400, 1009);
			c.addProperty("fuel", str(model, "fuel"));
			c.addProperty("maintenance_cost", str(model, "maintenance_cost"));
		}
		JsonArray hot = newest(remarks, "created_at", 1);
		if (hot.size() > 0) c.add("hot", hot.get(0));
		c.add("news", newest(news, "publish_time", 3));
		return content(c);
	}

	/** The dates from today through the next weekCount weeks on which the city restricts the licence. */
	private JsonObject limitation(JsonObject q) {
		String licence = str(q, "carLicense");
		JsonArray dates = new JsonArray();
		LocalDate day = today();
		int days = 7 * Integer.parseInt(str(q, "weekCount"));
		for (int i = 0; i < days; i++, day = day.plusDays(1))
			if (restricted(rule(str(q, "city"), day), licence)) dates.add(day.toString());
		return content(dates);
	}

	/**
	 * The licence's records in the city. The city says how many trailing characters of each number
	 * it needs (car: engine, frame, regist; "0" = none); the numbers given must match the licence's.
	 */
	private JsonObject violations(JsonObject q) {
		String licence = str(q, "carLicense"), city = city(str(q, "city"));
		JsonObject need = violations.getAsJsonObject("cities").getAsJsonObject(city);
		JsonObject out = new JsonObject();
		if (need == null) {
			need = new JsonObject();
			for (String f : NUMBERS) need.addProperty(f, "0");
			out.add("car", need);
			return refuse(out, "该城市暂不支持违章查询");
		}
		out.add("car", need);
		if (licence == null || licence.isEmpty()) return refuse(out, "车牌号不能为空");
		JsonObject car = find(violations.getAsJsonArray("cars"), "carLicense", licence);
		for (int i = 0; i < NUMBERS.length; i++) {
			int n = Integer.parseInt(str(need, NUMBERS[i]));
			String given = str(q, NUMBERS[i]);
			if (n == 0) continue;
			if (given == null || given.length() < n) return refuse(out, "请输入" + NUMBER_NAMES[i] + "后" + n + "位");
			String held = car == null ? given : str(car, NUMBERS[i]);
			if (!given.substring(given.length() - n).equalsIgnoreCase(held.substring(Math.max(0, held.length() - n))))
				return refuse(out, NUMBER_NAMES[i] + "不正确");
		}
		List<JsonObject> records = new ArrayList<>();
		if (car != null)
			for (JsonElement e : car.getAsJsonArray("records")) {
				JsonObject v = e.getAsJsonObject().deepCopy();
				if (!city.equals(str(v, "city"))) continue;
				v.remove("city");
				records.add(v);
			}
		records.sort(Comparator.comparing((JsonObject v) -> str(v, "date")).reversed());
		JsonArray list = new JsonArray();
		records.forEach(list::add);
		out.addProperty("error", false);
		out.add("content", list);
		return out;
	}

	private static JsonObject refuse(JsonObject out, String message) {
		out.addProperty("error", true);
		out.addProperty("message", message);
		out.add("content", new JsonArray());
		return out;
	}
}
