package standin;

import static standin.Server.fail;
import static standin.Server.map;
import static standin.Server.ok;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in calls for photo albums: a user publishes photos, to a family or to no family; the
 * user's own album, a family's recent photos and each member's album list them by day.
 */
final class Albums {
	private Albums() {
	}

	static void register(Server s) {
		List<Map<String, Object>> photos = s.photos;
		s.route("album.upload_album", c -> {
			Server.User u = s.users.get(String.valueOf(c.p("user_id")));
			byte[] image = c.files.get("image");
			if (u == null || image == null) {
				return fail("上传失败");
			}
			String path = s.store("photo.jpg", image);
			String family = c.p("family_id") == null ? "" : c.p("family_id");
			photos.add(0, map("id", s.newId(), "user_id", u.id, "family_id", family, "album_id", family,
					"title", "", "description", "", "img_url", path, "add_time", Server.now(), "state", "1",
					"phone", u.phone, "m_img_url", path));
			return ok(path);
		});
		s.route("album.myAlbum", c -> ok(byDay(photos, "user_id", c.p("user_id"), null, null)));
		s.route("album.recent_album", c -> ok(byDay(photos, "family_id", c.p("family_id"), null, null)));
		s.route("album.member_album", c -> ok(byDay(photos, "family_id", c.p("family_id"), "user_id", c.p("user_id"))));
		s.route("album.family_album", c -> {
			Server.Family f = s.families.get(String.valueOf(c.p("family_id")));
			if (f == null) {
				return fail("家庭不存在");
			}
			List<String> people = new ArrayList<>(f.members);
			people.add(0, f.creator_id);
			List<Object> rows = new ArrayList<>();
			for (String id : people) {
				Server.User u = s.users.get(id);
				int count = 0;
				for (Map<String, Object> p : photos) {
					count += f.id.equals(p.get("family_id")) && id.equals(p.get("user_id")) ? 1 : 0;
				}
				rows.add(map("role", id.equals(f.creator_id) ? "owner" : "member", "user_id", id,
						"face", u.face, "nick", u.nick, "count", String.valueOf(count)));
			}
			return ok(rows);
		});
		s.route("album.delete_myAlbum", c -> {
			List<String> ids = Arrays.asList(new Gson().fromJson(c.p("pic_arr"), String[].class));
			photos.removeIf(p -> ids.contains(p.get("id")));
			return ok("删除成功");
		});
	}

	/** The photos matching one or two fields, newest first, grouped by the day they came. */
	private static List<Object> byDay(List<Map<String, Object>> photos, String k1, String v1, String k2, String v2) {
		Map<String, List<Object>> days = new LinkedHashMap<>();
		for (Map<String, Object> p : photos) {
			if (String.valueOf(p.get(k1)).equals(v1) && (k2 == null || String.valueOf(p.get(k2)).equals(v2))) {
				days.computeIfAbsent(((String) p.get("add_time")).substring(0, 10), d -> new ArrayList<>()).add(p);
			}
		}
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, List<Object>> e : days.entrySet()) {
			list.add(map("date", e.getKey(), "photo_arr", e.getValue()));
		}
		return list;
	}
}
