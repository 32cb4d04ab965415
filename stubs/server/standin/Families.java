package standin;

import static standin.Server.fail;
import static standin.Server.map;
import static standin.Server.ok;

import java.util.ArrayList;
import java.util.HashMap;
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
		s.route("family.get", c -> {
			Server.Family f = s.families.get(String.valueOf(c.p("id")));
			return f == null ? fail("没有这个家庭") : ok(map("id", f.id, "title", f.title, "photo_url",
					f.photo_url, "user_nick", s.users.get(f.creator_id).nick));
		});
		s.route("family.edit", c -> {
			Server.Family f = s.families.get(String.valueOf(c.p("id")));
			if (f == null || !f.creator_id.equals(c.p("user_id"))) {
				return fail("只有创建人可以修改");
			}
			f.title = c.p("title");
			f.tel = c.p("tel");
			f.address = c.p("address");
			f.home_address = c.p("home_address");
			return ok("修改成功");
		});
		s.route("family.edit_photo_url", c -> {
			Server.Family f = s.families.get(String.valueOf(c.p("family_id")));
			if (f == null || !c.files.containsKey("photo_url")) {
				return fail("上传失败");
			}
			f.photo_url = s.store("family.jpg", c.files.get("photo_url"));
			return ok(f.photo_url);
		});
		s.route("family.delete", c -> {
			if (s.families.remove(String.valueOf(c.p("id"))) == null) {
				return fail("没有这个家庭");
			}
			s.joins.removeIf(j -> j.get("family_id").equals(c.p("id")));
			return ok("删除成功");
		});
		s.route("family.member_list", c -> {
			Server.Family f = s.families.get(String.valueOf(c.p("family_id")));
			if (f == null) {
				return fail("没有这个家庭");
			}
			List<Object> list = new ArrayList<>();
			List<String> people = new ArrayList<>(f.members);
			people.add(0, f.creator_id);
			for (String id : people) {
				Server.User u = s.users.get(id);
				list.add(map("id", u.id, "nick", u.nick, "phone", u.phone, "face", u.face, "family_role",
						id.equals(f.creator_id) ? "owner" : "member"));
			}
			return ok(list);
		});
		s.route("family.get_member", c -> {
			Server.Family f = s.families.get(String.valueOf(c.p("family_id")));
			Server.User u = s.users.get(String.valueOf(c.p("member_id")));
			if (f == null || u == null) {
				return fail("没有这个成员");
			}
			Map<String, String> about = f.about.getOrDefault(u.id, new HashMap<>());
			return ok(map("nick", u.nick, "alias", about.getOrDefault("alias", ""), "sex", u.sex, "phone", u.phone,
					"home_address", u.home_address, "relation", about.getOrDefault("relation", ""), "birthday", u.birthday));
		});
		s.route("family.edit_member", c -> {
			Server.Family f = s.families.get(String.valueOf(c.p("family_id")));
			if (f == null || !s.users.containsKey(String.valueOf(c.p("member_id")))) {
				return fail("没有这个成员");
			}
			Map<String, String> about = f.about.computeIfAbsent(c.p("member_id"), k -> new HashMap<>());
			about.put("alias", c.p("alias"));
			about.put("relation", c.p("relation"));
			return ok("修改成功");
		});
		s.route("family.remove_member", c -> {
			Server.Family f = s.families.get(String.valueOf(c.p("family_id")));
			if (f == null || !f.members.remove(c.p("user_id"))) {
				return fail("不是家庭成员");
			}
			return ok(new ArrayList<>(f.members));
		});
		s.route("family.device_list", c -> {
			Server.Family f = s.families.get(String.valueOf(c.p("family_id")));
			if (f == null) {
				return fail("没有这个家庭");
			}
			List<Object> list = new ArrayList<>();
			for (String id : f.devices) {
				list.add(s.devices.get(id));
			}
			return ok(list);
		});
		s.route("family.add_device", c -> {
			Server.Family f = s.families.get(String.valueOf(c.p("family_id")));
			if (f == null || !s.devices.containsKey(String.valueOf(c.p("device_id")))) {
				return fail("添加失败");
			}
			if (!f.devices.contains(c.p("device_id"))) {
				f.devices.add(c.p("device_id"));
			}
			return ok("添加成功");
		});
		s.route("user.search", c -> {
			Server.User u = s.userByPhone(String.valueOf(c.p("phone")));
			return u == null ? fail("没有找到这个用户") : ok(java.util.Collections.singletonList(
					map("id", u.id, "face", u.face, "nick", u.nick, "phone", u.phone)));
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
