package standin;

import static standin.Server.fail;
import static standin.Server.mall;
import static standin.Server.map;
import static standin.Server.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in calls for accounts: SMS codes, register, password reset, login, the user's own data,
 * and the shop's shipping addresses and regions.
 */
final class Accounts {
	private Accounts() {
	}

	static void register(Server s) {
		s.route("user.sms", c -> {
			String phone = c.p("phone");
			boolean registered = s.userByPhone(phone) != null;
			if ("register".equals(c.p("act")) && registered) {
				return fail("该手机号已注册");
			}
			if (!"register".equals(c.p("act")) && !registered) {
				return fail("该手机号未注册");
			}
			String code = String.format("%06d", s.random.nextInt(1000000));
			s.codes.put(phone, code);
			// The code is printed to standard output rather than sent as a text message, so a
			// tester reads it from the console.
			System.out.println("[stand-in] SMS code for " + phone + ": " + code);
			return ok("验证码已发送");
		});
		s.route("user.register", c -> {
			String phone = c.p("phone");
			if (!checkCode(s, phone, c.p("code"))) {
				return fail("验证码错误");
			}
			if (s.userByPhone(phone) != null) {
				return fail("该手机号已注册");
			}
			s.codes.remove(phone);
			return ok(s.addUser(phone, c.p("pwd")).id);
		});
		s.route("user.repwd", c -> {
			Server.User u = s.userByPhone(c.p("phone"));
			if (u == null) {
				return fail("该手机号未注册");
			}
			if (!checkCode(s, u.phone, c.p("code"))) {
				return fail("验证码错误");
			}
			if (!String.valueOf(c.p("pwd")).equals(c.p("repwd"))) {
				return fail("两次密码不一致");
			}
			u.pwd = c.p("pwd");
			s.codes.remove(u.phone);
			return ok("修改成功");
		});
		s.route("user.login", c -> {
			Server.User u = s.userByPhone(String.valueOf(c.p("phone")));
			if (u == null || !u.pwd.equals(c.p("pwd"))) {
				return fail("手机号或密码错误");
			}
			return ok(session(u));
		});
		s.route("oauth.auto_login", c -> {
			for (Server.User u : s.users.values()) {
				if (u.token != null && u.token.equals(c.p("login_token"))) {
					return ok(session(u));
				}
			}
			return fail("登录已失效");
		});

		s.route("user.logout", c -> {
			Server.User u = s.users.get(String.valueOf(c.p("user_id")));
			if (u == null) {
				return fail("用户不存在");
			}
			u.token = null;
			return ok("已退出");
		});
		s.route("user.get", c -> {
			Server.User u = s.users.get(String.valueOf(c.p("id")));
			if (u == null) {
				return fail("用户不存在");
			}
			return ok(map("name", u.name, "nick", u.nick, "phone", u.phone, "face", u.face, "sex", u.sex,
					"email", u.email, "birthday", u.birthday, "id_verify_state", u.id_verify_state));
		});
		s.route("user.edit", c -> {
			Server.User u = s.users.get(String.valueOf(c.p("id")));
			if (u == null) {
				return fail("用户不存在");
			}
			u.nick = c.params.getOrDefault("nick", u.nick);
			u.sex = c.params.getOrDefault("sex", u.sex);
			u.birthday = c.params.getOrDefault("birthday", u.birthday);
			return ok("修改成功");
		});
		s.route("user.edit_face", c -> {
			Server.User u = s.users.get(String.valueOf(c.p("user_id")));
			byte[] face = c.files.get("face");
			if (u == null || face == null) {
				return fail("上传失败");
			}
			u.face = s.store("face.jpg", face);
			return ok(u.face);
		});
		s.route("user.id_verify", c -> {
			Server.User u = s.users.get(String.valueOf(c.p("user_id")));
			byte[] img = c.files.get("idcard_img");
			if (u == null || img == null) {
				return fail("提交失败");
			}
			u.name = c.p("name");
			u.idcard_no = c.p("idcard_no");
			u.home_address = c.p("home_address");
			u.idcard_img = s.store("idcard.jpg", img);
			u.id_verify_state = "1";
			return ok("提交成功,请等待审核");
		});
		s.route("user.reemail", c -> {
			Server.User u = s.users.get(String.valueOf(c.p("user_id")));
			if (u == null) {
				return fail("用户不存在");
			}
			u.email = c.p("email");
			return ok("修改成功");
		});
		s.route("user.rephone", c -> {
			Server.User u = s.users.get(String.valueOf(c.p("user_id")));
			String phone = c.p("phone");
			if (u == null || !u.phone.equals(c.p("old_phone"))) {
				return fail("原手机号不正确");
			}
			if (!checkCode(s, u.phone, c.p("code"))) {
				return fail("验证码错误");
			}
			if (s.userByPhone(phone) != null) {
				return fail("该手机号已注册");
			}
			s.codes.remove(u.phone);
			u.phone = phone;
			return ok("修改成功");
		});
		s.route("user.modifypwd", c -> {
			Server.User u = s.userByPhone(String.valueOf(c.p("phone")));
			if (u == null || !u.pwd.equals(c.p("old_pwd"))) {
				return fail("当前密码错误");
			}
			if (!String.valueOf(c.p("pwd")).equals(c.p("repwd"))) {
				return fail("两次密码不一致");
			}
			u.pwd = c.p("pwd");
			u.token = null;
			return ok("修改成功");
		});

		// ---- the shop's shipping addresses; region ids name the places in data.json ----
		s.route("get_region", c -> {
			List<Object> list = new ArrayList<>();
			for (JsonElement e : s.data.getAsJsonArray("regions")) {
				JsonObject r = e.getAsJsonObject();
				if (r.get("parent_id").getAsString().equals(c.p("parent_id"))) {
					list.add(map("region_id", r.get("region_id").getAsString(),
							"region_name", r.get("region_name").getAsString()));
				}
			}
			return mall(list);
		});
		s.route("get_user_address_by_user_id", c -> {
			Server.User u = s.users.get(String.valueOf(c.p("family_uid")));
			if (u == null) {
				return mall(new ArrayList<>());
			}
			for (Map<String, Object> a : u.addresses) {
				a.put("default_id", u.default_address_id);
				a.put("province_name", regionName(s, a.get("province")));
				a.put("city_name", regionName(s, a.get("city")));
				a.put("district_name", regionName(s, a.get("district")));
			}
			return mall(u.addresses);
		});
		s.route("edit_user_address_by_user_id", c -> {
			Server.User u = s.users.get(String.valueOf(c.p("family_uid")));
			if (u == null) {
				return fail("用户不存在");
			}
			Map<String, Object> a = null;
			for (Map<String, Object> each : u.addresses) {
				if (each.get("address_id").equals(c.p("address_id"))) {
					a = each;
				}
			}
			if (a == null) {
				a = map("address_id", s.newId());
				u.addresses.add(a);
			}
			for (String k : new String[] {"consignee", "province", "city", "district", "address", "mobile"}) {
				a.put(k, c.p(k));
			}
			if ("0".equals(u.default_address_id)) {
				u.default_address_id = (String) a.get("address_id");
			}
			return mall(a.get("address_id"));
		});
		s.route("set_default_address", c -> {
			Server.User u = s.userByPhone(String.valueOf(c.p("username")));
			if (u == null || addressOwner(s, c.p("address_id")) != u) {
				return fail("地址不存在");
			}
			u.default_address_id = c.p("address_id");
			return mall("");
		});
		s.route("delete_user_address", c -> {
			Server.User u = addressOwner(s, c.p("address_id"));
			if (u == null) {
				return fail("地址不存在");
			}
			u.addresses.removeIf(a -> a.get("address_id").equals(c.p("address_id")));
			if (u.default_address_id.equals(c.p("address_id"))) {
				u.default_address_id = "0";
			}
			return mall("");
		});
	}

	private static Server.User addressOwner(Server s, String addressId) {
		for (Server.User u : s.users.values()) {
			for (Map<String, Object> a : u.addresses) {
				if (a.get("address_id").equals(addressId)) {
					return u;
				}
			}
		}
		return null;
	}

	private static String regionName(Server s, Object regionId) {
		for (JsonElement e : s.data.getAsJsonArray("regions")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("region_id").getAsString().equals(regionId)) {
				return r.get("region_name").getAsString();
			}
		}
		return "";
	}

	private static boolean checkCode(Server s, String phone, String code) {
		return code != null && code.equals(s.codes.get(phone));
	}

	/** Hands out a new login token and the user fields the app stores. */
	private static Map<String, Object> session(Server.User u) {
		u.token = UUID.randomUUID().toString();
		return map("id", u.id, "phone", u.phone, "nick", u.nick, "face", u.face, "login_token", u.token);
	}
}
