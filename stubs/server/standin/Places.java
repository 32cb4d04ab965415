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

	/** Distance in metres between two points given as longitude, latitude. */
	static double metres(double x1, double y1, double x2, double y2) {
		double la1 = Math.toRadians(y1), la2 = Math.toRadians(y2);
		double a = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(x2 - x1) / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
