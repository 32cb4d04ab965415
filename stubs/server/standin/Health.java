package standin;

import static standin.Server.fail;
import static standin.Server.map;
import static standin.Server.ok;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in calls for health records (HealthApi): a user's record profiles, the measurements,
 * daily entries (5 drugs, 6 meals, 7 sport) and reports kept for each profile. The measurement
 * types, their items and ranges, the daily types and the report types come from data.json.
 */
final class Health {
	private Health() {
	}

	static void register(Server s) {
		List<Map<String, Object>> records = new ArrayList<>(), measures = new ArrayList<>();
		List<Map<String, Object>> dailies = new ArrayList<>(), reports = new ArrayList<>();
		JsonObject health = s.data.getAsJsonObject("health");
		Gson gson = new Gson();
		List<?> unitTypes = gson.fromJson(health.get("unit_types"), List.class);
		List<?> dailyTypes = gson.fromJson(health.get("daily_types"), List.class);
		List<?> reportTypes = gson.fromJson(health.get("report_types"), List.class);
		Map<?, ?> report = gson.fromJson(health.get("report"), Map.class);

		s.route("health.record_add", c -> {
			if (!s.users.containsKey(String.valueOf(c.p("user_id"))) || empty(c.p("name"))) {
				return fail("档案添加失败");
			}
			Map<String, Object> r = map("id", s.newId(), "user_id", c.p("user_id"));
			for (String k : new String[] {"name", "sex", "birthday", "stature", "blood_type", "medical_history"}) {
				r.put(k, c.p(k));
			}
			records.add(r);
			return ok(map("result", true));
		});
		s.route("health.record_update", c -> {
			Map<String, Object> r = find(records, c.p("record_id"));
			if (r == null) {
				return fail("档案不存在");
			}
			for (String k : new String[] {"stature", "blood_type", "medical_history"}) {
				r.put(k, c.p(k));
			}
			return ok(map("result", true));
		});
		s.route("health.record_del", c -> records.removeIf(r -> r.get("id").equals(c.p("record_id")))
				? ok(map("result", true)) : fail("档案不存在"));
		s.route("health.home_page_init", c -> {
			List<Map<String, Object>> mine = of(records, "user_id", c.p("user_id"));
			String first = mine.isEmpty() ? null : (String) mine.get(0).get("id");
			String type = (String) ((Map<?, ?>) unitTypes.get(0)).get("id");
			return ok(map("daily_list", byDay(dailies, first, "0000", "9999"), "record", mine, "unit_types", unitTypes,
					"report", report, "graph", graph(health, measures, first, type, "0000", "9999")));
		});
		s.route("health.home_page_daily_init", c -> {
			List<Map<String, Object>> mine = of(records, "user_id", c.p("user_id"));
			String first = mine.isEmpty() ? null : (String) mine.get(0).get("id");
			return ok(map("daily_list", byDay(dailies, first, "0000", "9999"), "record", mine,
					"unit_types", dailyTypes, "report", report));
		});
		s.route("health.home_page_drug_list", c -> ok(byDay(dailies, c.p("record_id"), c.p("start_date"), c.p("end_date"))));
		s.route("health.home_page_lines", c -> ok(map("graph", graph(health, measures, c.p("record_id"), c.p("type"),
				c.p("start_date"), c.p("end_date")))));
		s.route("health.t_item_list", c -> {
			JsonElement items = health.getAsJsonObject("items").get(String.valueOf(c.p("unit_id")));
			return items == null ? fail("没有这种指标") : ok(map("unit_list",
					Arrays.asList(map("items", gson.fromJson(items, List.class)))));
		});
		s.route("health.save_item_detail", c -> {
			if (find(records, c.p("record_id")) == null) {
				return fail("请选择档案");
			}
			String[] ids = String.valueOf(c.p("item_id")).split("_"), values = String.valueOf(c.p("item_value")).split("_");
			Map<String, Object> m = map("record_id", c.p("record_id"), "type", c.p("unit_type"), "time", time(c.p("add_time")));
			for (int i = 0; i < ids.length && i < values.length; i++) {
				m.put(ids[i], values[i]);
			}
			measures.add(m);
			return ok("添加成功");
		});
		s.route("health.daily_save", c -> {
			if (find(records, c.p("record_id")) == null) {
				return fail("请选择档案");
			}
			Map<String, Object> d = new LinkedHashMap<>(c.params);
			d.put("id", s.newId());
			// Drugs carry no add_time: they count from the day they start.
			d.put("add_time", time(c.p("add_time") != null ? c.p("add_time") : c.p("drug_start_time")));
			dailies.add(d);
			return ok("添加成功");
		});
		s.route("health.report_page_init", c -> {
			List<Map<String, Object>> mine = of(records, "user_id", c.p("user_id"));
			return ok(map("report_types", reportTypes, "report_list",
					mine.isEmpty() ? new ArrayList<>() : list(reports, (String) mine.get(0).get("id"), "0", "0000", "9999")));
		});
		s.route("health.report_list_by_type", c -> ok(list(reports, c.p("record_id"), c.p("type"), c.p("start"), c.p("end"))));
		s.route("health.report_upload_pic", c -> {
			Map<String, Object> r = find(records, c.p("record_id"));
			if (r == null || c.files.isEmpty()) {
				return map("code", 0, "data", false);
			}
			String typeName = "";
			for (Object t : reportTypes) {
				if (((Map<?, ?>) t).get("id").equals(c.p("type"))) {
					typeName = (String) ((Map<?, ?>) t).get("name");
				}
			}
			String date = time(c.p("date"));
			reports.add(map("record_id", r.get("id"), "type", c.p("type"), "type_name", typeName, "address", c.p("org"),
					"create_time", date, "week", week(date), "age", age(r, date), "reportInfo_type_id", 1,
					"images", c.files.size()));
			return ok(true);
		});
		s.route("health.search_report", c -> {
			List<Object> found = new ArrayList<>();
			for (JsonElement e : health.getAsJsonArray("report_names")) {
				if (e.getAsString().contains(c.p("name") == null ? "" : c.p("name"))) {
					found.add(map("name", e.getAsString()));
				}
			}
			return ok(found);
		});
	}

	private static boolean empty(String v) {
		return v == null || v.isEmpty();
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String id) {
		for (Map<String, Object> m : list) {
			if (m.get("id").equals(id)) {
				return m;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> of(List<Map<String, Object>> list, String key, String value) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> m : list) {
			if (String.valueOf(value).equals(m.get(key))) {
				found.add(m);
			}
		}
		return found;
	}

	/** A time the app sent ("yyyy-MM-dd hh:mm" or a day) as "yyyy-MM-dd HH:mm:ss". */
	private static String time(String t) {
		if (t == null || t.isEmpty()) {
			return Server.now();
		}
		return (t + (t.length() <= 10 ? " 00:00:00" : t.length() <= 16 ? ":00" : ""));
	}

	private static boolean within(String time, String from, String to) {
		String day = time.substring(0, 10);
		return day.compareTo(String.valueOf(from)) >= 0 && day.compareTo(String.valueOf(to)) <= 0;
	}

	/** Daily entries of a profile in a range of days, by day (keys sort as dates). */
	private static Map<String, List<Object>> byDay(List<Map<String, Object>> dailies, String record, String from, String to) {
		Map<String, List<Object>> days = new TreeMap<>();
		for (Map<String, Object> d : dailies) {
			String t = (String) d.get("add_time");
			if (d.get("record_id").equals(record) && within(t, from, to)) {
				days.computeIfAbsent(t.substring(0, 10), k -> new ArrayList<>()).add(d);
			}
		}
		return days;
	}

	/** A measurement type's sets of a profile in a range: the times, and one line per item. */
	private static Map<String, Object> graph(JsonObject health, List<Map<String, Object>> measures, String record,
			String type, String from, String to) {
		List<String> x = new ArrayList<>();
		List<Map<String, Object>> sets = new ArrayList<>();
		for (Map<String, Object> m : measures) {
			if (m.get("record_id").equals(record) && m.get("type").equals(type) && within((String) m.get("time"), from, to)) {
				x.add((String) m.get("time"));
				sets.add(m);
			}
		}
		List<Object> lines = new ArrayList<>();
		JsonElement items = health.getAsJsonObject("items").get(String.valueOf(type));
		for (JsonElement e : items == null ? new com.google.gson.JsonArray() : items.getAsJsonArray()) {
			JsonObject item = e.getAsJsonObject();
			List<String> y = new ArrayList<>();
			for (Map<String, Object> m : sets) {
				Object v = m.get(item.get("id").getAsString());
				y.add(v == null ? "0" : (String) v);
			}
			lines.add(map("y", y, "y_name", item.get("name").getAsString(), "y_max", item.get("max").getAsString()));
		}
		return map("x", x, "lines", lines);
	}

	private static List<Object> list(List<Map<String, Object>> reports, String record, String type, String from, String to) {
		List<Object> found = new ArrayList<>();
		for (Map<String, Object> r : reports) {
			if (r.get("record_id").equals(record) && ("0".equals(type) || r.get("type").equals(type))
					&& within((String) r.get("create_time"), from, to)) {
				found.add(r);
			}
		}
		return found;
	}

	private static String week(String time) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd").parse(time);
			return new SimpleDateFormat("EEE", Locale.CHINA).format(d);
		} catch (java.text.ParseException e) {
			return "";
		}
	}

	private static String age(Map<String, Object> record, String time) {
		String birthday = (String) record.get("birthday");
		if (birthday == null || birthday.length() < 4) {
			return "";
		}
		return String.valueOf(Integer.parseInt(time.substring(0, 4)) - Integer.parseInt(birthday.substring(0, 4)));
	}
}
