package standin;

import static standin.Server.fail;
import static standin.Server.map;
import static standin.Server.ok;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in calls for the message centre: reminders to members, greetings to families, and the
 * members a user can remind (everyone in the families the user belongs to).
 */
final class Messages {
	private Messages() {
	}

	static void register(Server s) {
		List<Map<String, Object>> alerts = s.alerts;
		List<Map<String, Object>> regards = s.regards;
		s.route("family.all_family_member_list", c -> {
			Set<String> ids = new LinkedHashSet<>();
			for (Server.Family f : s.familiesOf(c.p("user_id"))) {
				ids.add(f.creator_id);
				ids.addAll(f.members);
			}
			ids.remove(c.p("user_id"));
			List<Object> list = new ArrayList<>();
			for (String id : ids) {
				Server.User u = s.users.get(id);
				list.add(map("id", u.id, "nick", u.nick, "face", u.face));
			}
			return ok(list);
		});
		s.route("alert.add", c -> {
			if (!s.users.containsKey(String.valueOf(c.p("user_id")))) {
				return fail("用户不存在");
			}
			for (String target : new Gson().fromJson(c.p("target_user_id_arr"), String[].class)) {
				alerts.add(map("id", s.newId(), "creator_id", c.p("user_id"), "target_user_id", target,
						"content", c.p("content"), "alert_time", c.p("alert_time"), "add_time", Server.now()));
			}
			return ok("添加成功");
		});
		s.route("alert.get_alert_list", c -> {
			List<Object> received = new ArrayList<>(), sent = new ArrayList<>();
			for (Map<String, Object> a : alerts) {
				if (a.get("target_user_id").equals(c.p("user_id"))) {
					received.add(with(a, "creator_nick", s.users.get(a.get("creator_id")).nick));
				}
				if (a.get("creator_id").equals(c.p("user_id"))) {
					sent.add(with(a, "target_nick", s.users.get(a.get("target_user_id")).nick));
				}
			}
			return ok(map("alert_list", received, "my_alert_list", sent));
		});
		s.route("alert.delete", c -> remove(alerts, c.p("id")));
		s.route("regard.add", c -> {
			if (!s.users.containsKey(String.valueOf(c.p("user_id")))) {
				return fail("用户不存在");
			}
			for (String family : new Gson().fromJson(c.p("target_family_id"), String[].class)) {
				regards.add(map("id", s.newId(), "creator_id", c.p("user_id"), "target_family_id", family,
						"content", c.p("content"), "regard_time", c.p("regard_time"), "add_time", Server.now()));
			}
			return ok("发送成功");
		});
		s.route("regard.get_regard_list", c -> {
			String me = c.p("user_id");
			Set<String> mine = new LinkedHashSet<>();
			for (Server.Family f : s.familiesOf(me)) {
				mine.add(f.id);
			}
			List<Object> received = new ArrayList<>(), sent = new ArrayList<>();
			for (Map<String, Object> r : regards) {
				if (r.get("creator_id").equals(me)) {
					sent.add(with(r, "family_title", s.families.get(r.get("target_family_id")).title));
				} else if (mine.contains(r.get("target_family_id"))) {
					received.add(with(r, "creator_nick", s.users.get(r.get("creator_id")).nick));
				}
			}
			return ok(map("regard_list", received, "my_regard_list", sent));
		});
		s.route("regard.delete", c -> remove(regards, c.p("id")));
	}

	private static Map<String, Object> with(Map<String, Object> row, String key, Object value) {
		Map<String, Object> m = new java.util.LinkedHashMap<>(row);
		m.put(key, value);
		return m;
	}

	private static Object remove(List<Map<String, Object>> list, String id) {
		return list.removeIf(m -> m.get("id").equals(id)) ? ok("删除成功") : fail("记录不存在");
	}
}
