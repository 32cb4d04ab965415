package standin;

import static standin.Server.fail;
import static standin.Server.map;
import static standin.Server.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in calls for places: positions the app reports (x longitude, y latitude) and fences.
 * A reported position outside an enabled fence (condition "1") of that member raises an alarm.
 */
final class Places {
	private Places() {
	}

	static void register(Server s) {
		List<Map<String, Object>> fences = new ArrayList<>();
		List<Map<String, Object>> alarms = new ArrayList<>();
		s.route("where.menber_fencing_add", c -> {
			if (s.families.get(String.valueOf(c.p("family_id"))) == null) {
				return fail("家庭不存在");
			}
			Map<String, Object> f = map("id", s.newId(), "user_id", c.p("user_id"), "device_id",
					c.p("device_id"), "family_id", c.p("family_id"), "name", c.p("name"), "x", c.p("x"),
					"y", c.p("y"), "radius", c.p("radius"), "condition", c.p("condition"),
					"add_time", Server.now());
			fences.add(f);
			return ok(f.get("id"));
		});
		s.route("where.add", c -> {
			Server.User u = s.users.get(String.valueOf(c.p("user_id")));
			if (u == null) {
				return fail("用户不存在");
			}
			double x = Double.parseDouble(c.p("x")), y = Double.parseDouble(c.p("y"));
			s.positions.add(map("user_id", u.id, "x", c.p("x"), "y", c.p("y"), "add_time", Server.now()));
			for (Map<String, Object> f : fences) {
				double out = metres(x, y, Double.parseDouble((String) f.get("x")),
						Double.parseDouble((String) f.get("y"))) - Double.parseDouble((String) f.get("radius"));
				if (u.id.equals(f.get("user_id")) && "1".equals(f.get("condition")) && out > 0) {
					alarms.add(map("id", s.newId(), "fencing_id", f.get("id"), "user_id", u.id, "device_id", null,
							"family_id", f.get("family_id"), "x", c.p("x"), "y", c.p("y"),
							"out_distance", String.valueOf(Math.round(out)), "add_time", Server.now(),
							"fence_name", f.get("name"), "fence_x", f.get("x"), "fence_y", f.get("y"),
							"fence_radius", f.get("radius")));
				}
			}
			return ok("已上报");
		});
		s.route("where.menber_fencings", c -> {
			// The subject is a member (user_id) or, without one, a device (device_id).
			String subject = c.p("user_id") != null ? c.p("user_id") : c.p("device_id");
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> f : fences) {
				if ((String.valueOf(subject).equals(f.get("user_id")) || String.valueOf(subject).equals(f.get("device_id")))
						&& f.get("family_id").equals(c.p("family_id"))) {
					list.add(f);
				}
			}
			return ok(list);
		});
		s.route("where.member_fencing_edit", c -> {
			for (Map<String, Object> f : fences) {
				if (f.get("id").equals(c.p("id"))) {
					for (String k : new String[] {"name", "radius", "x", "y", "condition"}) {
						if (c.p(k) != null) {
							f.put(k, c.p(k));
						}
					}
					return ok("修改成功");
				}
			}
			return fail("围栏不存在");
		});
		s.route("where.menber_fencing_delete_arr", c -> {
			List<String> ids = java.util.Arrays.asList(new com.google.gson.Gson().fromJson(c.p("id_arr"), String[].class));
			return fences.removeIf(f -> ids.contains(f.get("id"))) ? ok("删除成功") : fail("围栏不存在");
		});
		s.route("where.menber_location", c -> {
			// A member's last reported position, or a bound device's own.
			Map<String, Object> at = s.devices.containsKey(c.p("user_id")) ? s.devices.get(c.p("user_id"))
					: last(s, c.p("user_id"));
			return at == null ? fail("暂无位置") : ok(at);
		});
		s.route("where.menber_locus", c -> {
			// The app writes the spaces in its times as %20 itself, so they arrive escaped once more.
			String from = decode(c.p("begin_time")), to = decode(c.p("end_time"));
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> p : s.positions) {
				String t = (String) p.get("add_time");
				if (p.get("user_id").equals(c.p("user_id")) && t.compareTo(from) >= 0 && t.compareTo(to) <= 0) {
					list.add(p);
				}
			}
			return ok(list);
		});
		s.route("where.menber_location_list", c -> {
			Server.Family f = s.families.get(String.valueOf(c.p("family_id")));
			if (f == null) {
				return fail("没有这个家庭");
			}
			List<Object> list = new ArrayList<>();
			if ("device".equals(c.p("type"))) {
				for (String id : f.devices) {
					Map<String, Object> d = s.devices.get(id);
					list.add(map("id", id, "alias", d.get("alias"), "phone", d.get("phone"), "x", d.get("x"), "y", d.get("y")));
				}
				return ok(list);
			}
			List<String> people = new ArrayList<>(f.members);
			people.add(0, f.creator_id);
			for (String id : people) {
				Server.User u = s.users.get(id);
				Map<String, Object> at = last(s, id);
				list.add(map("id", id, "nick", u.nick, "name", u.name, "home_address", u.home_address, "phone", u.phone,
						"sex", u.sex, "x", at == null ? null : at.get("x"), "y", at == null ? null : at.get("y")));
			}
			return ok(list);
		});
		s.route("where.get_out_fencing_msg", c -> {
			List<Object> members = new ArrayList<>();
			List<String> families = new ArrayList<>();
			for (Server.Family f : s.familiesOf(c.p("user_id"))) {
				families.add(f.id);
			}
			for (Map<String, Object> a : alarms) {
				if (families.contains(a.get("family_id"))) {
					Map<String, Object> row = new java.util.LinkedHashMap<>(a);
					row.put("nick", s.users.get(a.get("user_id")).nick);
					row.put("family_name", s.families.get(a.get("family_id")).title);
					row.put("device_alias", null);
					members.add(row);
				}
			}
			return ok(map("my_device", "", "family_member", members.isEmpty() ? "" : members,
					"family_device", ""));
		});
	}

	/** A user's last reported position, or null. */
	private static Map<String, Object> last(Server s, String userId) {
		Map<String, Object> at = null;
		for (Map<String, Object> p : s.positions) {
			if (p.get("user_id").equals(userId)) {
				at = p;
			}
		}
		return at;
	}

	private static String decode(String time) {
		try {
			return java.net.URLDecoder.decode(String.valueOf(time), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Distance in metres between two points given as longitude, latitude. */
	static double metres(double x1, double y1, double x2, double y2) {
		double la1 = Math.toRadians(y1), la2 = Math.toRadians(y2);
		double a = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(x2 - x1) / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
