package standin;

import static standin.Server.map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in calls for the shop (api.php): the catalogue, goods and ads come from data.json; a
 * user's shop points and cart are kept per user. Replies carry msg (0 ok, -1 failed) and info.
 */
final class Shop {
	private Shop() {
	}

	static Map<String, Object> failed(String message) {
		return map("msg", -1, "code", 0, "data", message, "info", message);
	}

	static void register(Server s) {
		s.route("get_hot_category", c -> {
			List<Object> hot = new ArrayList<>();
			for (Map<String, Object> cat : categories(s, null)) {
				if ("1".equals(cat.get("is_hot"))) {
					hot.add(cat);
				}
			}
			return Server.mall(hot);
		});
		s.route("get_category_once", c -> {
			List<Object> tree = new ArrayList<>();
			for (Map<String, Object> top : categories(s, "0")) {
				List<Object> second = new ArrayList<>();
				for (Map<String, Object> mid : categories(s, (String) top.get("cat_id"))) {
					mid.put("child_categorys", categories(s, (String) mid.get("cat_id")));
					second.add(mid);
				}
				top.put("child_categorys", second);
				tree.add(top);
			}
			return Server.mall(tree);
		});
		s.route("get_goods", c -> {
			List<Object> goods = new ArrayList<>();
			for (JsonElement e : s.data.getAsJsonArray("goods")) {
				if (e.getAsJsonObject().get("cat_id").getAsString().equals(c.p("category_id"))) {
					goods.add(new Gson().fromJson(e, Map.class));
				}
			}
			return Server.mall(goods);
		});
		s.route("get_ad_goods", c -> Server.mall(new Gson().fromJson(s.data.get("ads"), List.class)));
		s.route("get_cart_count_by_user_id", c -> {
			Server.User u = s.users.get(String.valueOf(c.p("family_uid")));
			return u == null ? failed("没找到") : Server.mall(String.valueOf(u.cart.size()));
		});
		s.route("get_user_account_by_user_id", c -> {
			Server.User u = s.users.get(String.valueOf(c.p("family_uid")));
			return u == null ? failed("没找到") : Server.mall(map("pay_points", String.valueOf(u.pay_points)));
		});
		s.route("user_login_by_user_id", c -> {
			Server.User u = s.users.get(String.valueOf(c.p("family_uid")));
			return u == null || !u.pwd.equals(c.p("password")) ? failed("登录失败") : Server.mall("登录成功");
		});
	}

	/** Categories under a parent (null: all), each as the shop sends it. */
	private static List<Map<String, Object>> categories(Server s, String parent) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (JsonElement e : s.data.getAsJsonArray("categories")) {
			JsonObject cat = e.getAsJsonObject();
			if (parent == null || cat.get("parent_id").getAsString().equals(parent)) {
				list.add(map("cat_id", cat.get("cat_id").getAsString(), "cat_name", cat.get("cat_name").getAsString(),
						"parent_id", cat.get("parent_id").getAsString(), "is_hot", cat.get("is_hot").getAsString(),
						"category_img", cat.get("category_img").getAsString()));
			}
		}
		return list;
	}
}
