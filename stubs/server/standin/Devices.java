package standin;

import static standin.Server.fail;
import static standin.Server.map;
import static standin.Server.ok;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in calls for devices: the devices that exist and the SIM plans come from data.json; a
 * user binds one by its IMEI, then edits its alias and family numbers, or deletes it.
 */
final class Devices {
	private Devices() {
	}

	static void register(Server s) {
		s.route("device.get_device_state", c -> {
			JsonObject d = known(s, c.p("imei"));
			if (d == null) {
				return fail("设备不存在");
			}
			if (bound(s, c.p("imei")) != null) {
				return fail("该设备已被绑定");
			}
			return ok(map("phone", d.get("phone").getAsString(), "device_type_name",
					d.get("type_name").getAsString(), "img_url", d.get("img_url").getAsString(),
					"need_combo", d.get("need_combo").getAsString()));
		});
		s.route("device.get_sim_combo_list", c -> ok(new Gson().fromJson(s.data.get("sim_plans"), List.class)));
		s.route("device.bind", c -> {
			JsonObject d = known(s, c.p("imei"));
			JsonObject plan = null;
			for (JsonElement e : s.data.getAsJsonArray("sim_plans")) {
				if (e.getAsJsonObject().get("id").getAsString().equals(c.p("combo_id"))) {
					plan = e.getAsJsonObject();
				}
			}
			if (d == null || bound(s, c.p("imei")) != null || !s.users.containsKey(String.valueOf(c.p("user_id")))) {
				return fail("绑定失败");
			}
			String img = c.files.containsKey("image") ? s.store("device.jpg", c.files.get("image"))
					: d.get("img_url").getAsString();
			String[] mobiles = new Gson().fromJson(c.p("mobile_arr"), String[].class);
			Map<String, Object> device = map("id", s.newId(), "user_id", c.p("user_id"), "imei", c.p("imei"),
					"title", d.get("type_name").getAsString(), "type_name", d.get("type_name").getAsString(),
					"alias", c.p("alias"), "phone", d.get("phone").getAsString(), "img_url", img,
					"s_img_url", img, "m_img_url", img,
					"combo_name", plan == null ? "" : plan.get("combo_name").getAsString(),
					"combo_description", plan == null ? "" : plan.get("combo_description").getAsString(),
					"power", d.get("power").getAsString(), "add_time", Server.now(),
					"x", d.get("x").getAsString(), "y", d.get("y").getAsString());
			setMobiles(device, mobiles);
			s.devices.put((String) device.get("id"), device);
			return ok(device.get("id"));
		});
		s.route("device.list", c -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> d : s.devices.values()) {
				if (d.get("user_id").equals(c.p("user_id"))) {
					list.add(d);
				}
			}
			return ok(list);
		});
		s.route("device.mobile_list", c -> {
			Map<String, Object> d = s.devices.get(String.valueOf(c.p("device_id")));
			return d == null ? fail("设备不存在") : ok(map("mobile1", d.get("mobile1"), "mobile2", d.get("mobile2"),
					"mobile3", d.get("mobile3"), "mobile4", d.get("mobile4")));
		});
		s.route("device.edit", c -> {
			Map<String, Object> d = s.devices.get(String.valueOf(c.p("device_id")));
			if (d == null) {
				return fail("设备不存在");
			}
			d.put("alias", c.p("alias"));
			setMobiles(d, new Gson().fromJson(c.p("mobile_arr"), String[].class));
			return ok("保存成功");
		});
		s.route("device.delete", c -> {
			if (s.devices.remove(String.valueOf(c.p("device_id"))) == null) {
				return fail("设备不存在");
			}
			for (Server.Family f : s.families.values()) {
				f.devices.remove(c.p("device_id"));
			}
			return ok("删除成功");
		});
	}

	/** Family numbers 1 to 4; an empty box is kept as null. */
	private static void setMobiles(Map<String, Object> device, String[] mobiles) {
		for (int i = 0; i < 4; i++) {
			String m = mobiles != null && i < mobiles.length ? mobiles[i] : null;
			device.put("mobile" + (i + 1), m == null || m.isEmpty() ? null : m);
		}
	}

	private static JsonObject known(Server s, String imei) {
		for (JsonElement e : s.data.getAsJsonArray("devices")) {
			if (e.getAsJsonObject().get("imei").getAsString().equals(imei)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static Map<String, Object> bound(Server s, String imei) {
		for (Map<String, Object> d : s.devices.values()) {
			if (d.get("imei").equals(imei)) {
				return d;
			}
		}
		return null;
	}
}
