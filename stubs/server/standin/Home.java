package standin;

import static standin.Server.fail;
import static standin.Server.map;
import static standin.Server.ok;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in calls for the home tab: the weather and the recommendations come from data.json; a
 * family's latest photos, its newest reminder to the user and greeting, and its devices come from
 * what the stand-in holds.
 */
final class Home {
	private Home() {
	}

	static void register(Server s) {
		// The newest release; its package is served where apk_url says, on the .1 host.
		Map<?, ?> release = new Gson().fromJson(s.data.get("app_version"), Map.class);
		s.serve((String) release.get("apk_url"), ("release " + release.get("code_name")).getBytes(StandardCharsets.UTF_8));
		s.route("common.get_android_last_version", c -> ok(map("code_name", release.get("code_name"),
				"version_code", ((Number) release.get("version_code")).intValue(), "apk_url", release.get("apk_url"))));
		s.route("common.get_weather", c -> map("code", 100, "data", new Gson().fromJson(s.data.get("weather"), Map.class)));
		s.route("common.get_page_recommendation", c -> {
			List<?> all = new Gson().fromJson(s.data.get("recommendations"), List.class);
			int size = Integer.parseInt(c.p("size")), from = (Integer.parseInt(c.p("page")) - 1) * size;
			return ok(new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
		});
		s.route("common.get_photo_msg_by_family", c -> {
			Server.Family f = s.families.get(String.valueOf(c.p("family_id")));
			if (f == null) {
				return fail("没有这个家庭");
			}
			List<Object> photos = new ArrayList<>();
			for (Map<String, Object> p : s.photos) {
				if (f.id.equals(p.get("family_id")) && photos.size() < 10) {
					Server.User u = s.users.get(p.get("user_id"));
					Map<String, Object> row = new java.util.LinkedHashMap<>(p);
					row.put("nick", u.nick);
					row.put("face", u.face);
					photos.add(row);
				}
			}
			Map<String, Object> message = map();
			for (Map<String, Object> a : s.alerts) {
				if (a.get("target_user_id").equals(c.p("user_id"))) {
					message.put("alert", news(s, a, f.id));
				}
			}
			for (Map<String, Object> r : s.regards) {
				if (r.get("target_family_id").equals(f.id)) {
					message.put("regard", news(s, r, f.id));
				}
			}
			List<Object> devices = new ArrayList<>();
			for (String id : f.devices) {
				Map<String, Object> d = s.devices.get(id);
				devices.add(map("device_id", id, "alias", d.get("alias"), "phone", d.get("phone"), "imei", d.get("imei"),
						"img_url", d.get("img_url"), "power", d.get("power"), "add_time", d.get("add_time"),
						"type_name", d.get("type_name"), "m_img_url", d.get("m_img_url"), "s_img_url", d.get("s_img_url")));
			}
			return ok(map("photo", photos, "message", message, "device_info_list", devices));
		});
	}

	/** A reminder or greeting as the home tab's news reads it. */
	private static Map<String, Object> news(Server s, Map<String, Object> m, String family) {
		return map("id", m.get("id"), "creator_id", m.get("creator_id"), "target_user_id", m.get("target_user_id"),
				"content", m.get("content"), "target_family_id", family,
				"regard_time", m.containsKey("regard_time") ? m.get("regard_time") : m.get("alert_time"),
				"add_time", m.get("add_time"), "creator_nick", s.users.get(m.get("creator_id")).nick);
	}
}
