package standin;

import static standin.Server.fail;
import static standin.Server.map;
import static standin.Server.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in calls for families: creating them, and joining by application or invitation, which
 * the owner (or the invited user) agrees to or refuses in the system notices.
 */
final class Families {
	/** A join request's states: waiting, agreed, refused (the values the app sends). */
	static final String WAITING = "0", AGREED = "100";

	private Families() {
	}

	static void register(Server s) {
		s.route("family.add", c -> {
			Server.User u = s.users.get(String.valueOf(c.p("user_id")));
			if (u == null || c.p("title") == null || c.p("title").isEmpty()) {
				return fail("请输入家庭名称");
			}
			Server.Family f = new Server.Family();
			f.id = s.newId();
			f.creator_id = u.id;
			f.title = c.p("title");
			f.tel = c.p("tel");
			f.address = c.p("address");
			f.home_address = c.p("home_address");
			if (c.files.containsKey("photo_url")) {
				f.photo_url = s.store("family.jpg", c.files.get("photo_url"));
			}
			s.families.put(f.id, f);
			return ok(f.id);
		});
		s.route("family.page", c -> {
			List<Object> list = new ArrayList<>();
			for (Server.Family f : s.familiesOf(c.p("user_id"))) {
				if (f.creator_id.equals(c.p("user_id")) == "owner".equals(c.p("role"))) {
					list.add(map("id", f.id, "title", f.title, "description", f.description, "photo_url",
							f.photo_url, "address", f.address, "home_address", f.home_address, "tel", f.tel));
				}
			}
			return ok(list);
		});
		s.route("family.apply_join", c -> join(s, "apply", c.p("user_id"), c.p("family_id")));
		s.route("family.require_join", c -> join(s, "require", c.p("user_id"), c.p("family_id")));
		s.route("family.message_list", c -> {
			String me = c.p("user_id");
			List<Object> apply = new ArrayList<>(), require = new ArrayList<>();
			List<Object> myApply = new ArrayList<>(), myRequire = new ArrayList<>();
			for (Map<String, Object> j : s.joins) {
				Server.Family f = s.families.get(j.get("family_id"));
				boolean mine = j.get("user_id").equals(me), owned = f.creator_id.equals(me);
				boolean applied = j.get("role").equals("apply");
				if (!j.get("state").equals(WAITING) || !(mine || owned)) {
					continue;
				}
				Map<String, Object> row = new java.util.LinkedHashMap<>(j);
				row.put("nick", s.users.get(applied ? j.get("user_id") : f.creator_id).nick);
				row.put("title", f.title);
				if (applied) {
					(owned ? apply : myApply).add(row);
				} else {
					(mine ? require : myRequire).add(row);
				}
			}
			return ok(map("apply_list", apply, "require_list", require, "my_apply_list", myApply,
					"my_require_list", myRequire));
		});
		s.route("family.approve_join", c -> {
			for (Map<String, Object> j : s.joins) {
				if (j.get("id").equals(c.p("id")) && j.get("state").equals(WAITING)) {
					j.put("state", c.p("state"));
					if (AGREED.equals(c.p("state"))) {
						s.families.get(j.get("family_id")).members.add((String) j.get("user_id"));
					}
					return ok("操作成功");
				}
			}
			return fail("该消息已处理");
		});
	}

	/** A user asks to join a family (apply), or its owner invites the user (require). */
	private static Object join(Server s, String role, String userId, String familyId) {
		Server.Family f = s.families.get(String.valueOf(familyId));
		if (f == null || !s.users.containsKey(String.valueOf(userId))) {
			return fail("家庭或用户不存在");
		}
		if (f.creator_id.equals(userId) || f.members.contains(userId)) {
			return fail("已是家庭成员");
		}
		s.joins.add(map("id", s.newId(), "user_id", userId, "creator_id", f.creator_id,
				"family_id", f.id, "role", role, "add_time", Server.now(), "state", WAITING));
		return ok("申请已发送");
	}
}
