/*
 * Exercises the family map tab, a member's detail screen with track and walking navigation, and
 * fences, under Robolectric with AMap views and a Server from StandIn. setUp builds a family
 * holding the signed-in user and mum and sets the amap.latitude and amap.longitude system
 * properties; tearDown clears them so they don't carry into other test classes. Members and
 * devices reach the detail screens as MemberInfo extras built by mumOnTheMap and watchOnTheMap.
 * Markers are matched to people by the MemberInfo attached to each, and server.positions is read
 * back to check the position reports the app sent.
 */
package com.elvino.family.jin;

import static com.elvino.family.jin.StandIn.click;
import static com.elvino.family.jin.StandIn.toastIs;
import static com.elvino.family.jin.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.elvino.FamilyEntity.MemberInfo;
import com.elvino.family.jin.ZnPackage.GuiJiActivity;
import com.elvino.family.jin.ZnPackage.SetWeiLanActivity;
import com.elvino.family.jin.ZnPackage.ShowWeiLanActivity;
import com.elvino.family.jin.ZnPackage.ZnMemberInfo;
import com.elvino.family.jin.ZnPackage.ZnNaviActivity;
import com.elvino.family.jin.ZnPackage.weiLanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import standin.Server;

/** N1 the family map, N2 a member's track and navigation, N3 fences. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	private Server server;
	private Server.User me, mum;
	private String family;
	/**
	 * Set only by tests that open MainActivity; tearDown closes it only when it is non-null.
	 */
	private ActivityController<MainActivity> host;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		me = StandIn.signIn(server, "12900000001", "secret1");
		me.nick = "我";
		mum = server.addUser("12900000002", "secret2");
		mum.nick = "妈妈";
		mum.sex = "2";
		family = (String) ((Map<?, ?>) server.call("family.add", "user_id", me.id, "title", "杨家")).get("data");
		server.families.get(family).members.add(mum.id);
		// The phone's position, as the location device reports it.
		System.setProperty("amap.latitude", "39.9100");
		System.setProperty("amap.longitude", "116.4000");
	}

	@After
	public void tearDown() {
		// The tab is a shared instance: its screen is closed as the user leaves it.
		if (host != null) {
			host.pause().stop().destroy();
		}
		System.clearProperty("amap.latitude");
		System.clearProperty("amap.longitude");
		server.stop();
	}

	/**
	 * Built by hand the way the map passes a member on: x holds the longitude and y the latitude,
	 * matching where.add's arguments.
	 */
	private MemberInfo mumOnTheMap() {
		MemberInfo m = new MemberInfo();
		m.id = mum.id;
		m.nick = mum.nick;
		m.phone = mum.phone;
		m.type = "2";
		m.familyId = family;
		m.x = 116.43;
		m.y = 39.93;
		return m;
	}

	@Test
	public void familyMapShowsMembersAndDevicesAndSendsOwnPosition() {
		// where.add also appends to server.positions, so the wait below checks the newest entry's
		// user_id.
		server.call("where.add", "user_id", mum.id, "x", "116.43", "y", "39.93");
		String device = (String) ((Map<?, ?>) server.call("device.bind", "user_id", me.id, "imei", "860000000000001",
				"combo_id", "1", "alias", "爷爷的手表", "mobile_arr", "[]")).get("data");
		server.call("family.add_device", "family_id", family, "device_id", device);

		// The map tab, as the main screen opens it: on the user's first family.
		host = Robolectric.buildActivity(MainActivity.class).setup();
		click(host.get(), R.id.bottomTwo);
		StandIn.waitFor("own position sent", () -> !server.positions.isEmpty()
				&& server.positions.get(server.positions.size() - 1).get("user_id").equals(me.id));
		Map<String, Object> mine = server.positions.get(server.positions.size() - 1);
		// The own fix is reported as strings with trailing zeros dropped: 116.4000 becomes 116.4
		// and 39.9100 becomes 39.91.
		assertEquals("116.4", mine.get("x"));
		assertEquals("39.91", mine.get("y"));

		View v = host.get().findViewById(R.id.vPager);
		AMap map = ((MapView) v.findViewById(R.id.map)).getMap();
		StandIn.waitFor("markers", () -> map.getMapScreenMarkers().size() == 3);
		Marker mumMarker = marker(map, mum.id);
		assertEquals(39.93, mumMarker.getPosition().latitude, 1e-9);
		assertEquals(116.43, mumMarker.getPosition().longitude, 1e-9);
		map.performMarkerClick(mumMarker);
		// Runs what the marker click posted before the member panel is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, v.findViewById(R.id.memberLayout).getVisibility());
		assertEquals("妈妈", ((TextView) v.findViewById(R.id.memberName)).getText().toString());
		// The address shows latitude first, then longitude, each with four decimals.
		assertEquals("北纬39.9300, 东经116.4300", ((TextView) v.findViewById(R.id.memberAddress)).getText().toString());
		v.findViewById(R.id.find).performClick();
		Intent find = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(ZnMemberInfo.class.getName(), find.getComponent().getClassName());
		assertEquals(mum.id, ((MemberInfo) find.getSerializableExtra("memberInfo")).id);

		// A device marker fills the same panel, with its alias as the name.
		map.performMarkerClick(marker(map, device));
		assertEquals("爷爷的手表", ((TextView) v.findViewById(R.id.memberName)).getText().toString());
	}

	@Test
	public void theMapShowsTheFamilyItsTitleNames() {
		Server.User dad = server.addUser("12900000003", "secret3");
		String other = (String) ((Map<?, ?>) server.call("family.add", "user_id", dad.id, "title", "何家")).get("data");
		// me joins dad's family, so the picker lists 杨家 at index 0 and 何家 at index 1.
		server.families.get(other).members.add(me.id);
		server.call("where.add", "user_id", dad.id, "x", "116.42", "y", "39.92");
		server.call("where.add", "user_id", mum.id, "x", "116.43", "y", "39.93");
		String watch = (String) ((Map<?, ?>) server.call("device.bind", "user_id", me.id, "imei", "860000000000001",
				"combo_id", "1", "alias", "爷爷的手表", "mobile_arr", "[]")).get("data");
		server.call("family.add_device", "family_id", family, "device_id", watch);
		host = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = host.get();
		TextView title = (TextView) a.findViewById(R.id.titleText);
		StandIn.waitFor("families", () -> title.getText().toString().equals("杨家"));
		// 何家, picked on the home tab, then the map tab for the first time.
		StandIn.pickFamily(a, 1);
		click(a, R.id.bottomTwo);
		assertEquals("何家", title.getText().toString());
		AMap map = ((MapView) a.findViewById(R.id.vPager).findViewById(R.id.map)).getMap();
		StandIn.waitFor("何家 on the map", () -> marker(map, dad.id) != null);
		// Only the chosen family's members are drawn; mum is not in 何家.
		assertNull(marker(map, mum.id));
		// 杨家, picked on the home tab again: the map follows on the next visit.
		click(a, R.id.bottomThree);
		StandIn.pickFamily(a, 0);
		click(a, R.id.bottomTwo);
		assertEquals("杨家", title.getText().toString());
		StandIn.waitFor("杨家 on the map", () -> marker(map, mum.id) != null);
		assertNull(marker(map, dad.id));
		// 何家, picked on the map tab: the home tab shows its devices (none), not 杨家's watch.
		StandIn.pickFamily(a, 1);
		click(a, R.id.bottomThree);
		assertEquals("何家", title.getText().toString());
		ListView devices = (ListView) a.findViewById(R.id.vPager).findViewById(R.id.DeviceList);
		// The device list is emptied for 何家 rather than keeping 杨家's watch.
		StandIn.waitFor("何家's devices", () -> devices.getAdapter().getCount() == 0);
	}

	/**
	 * Linear search of the on-screen markers by their MemberInfo id; returns null when none
	 * matches, and a marker without a MemberInfo throws.
	 */
	private static Marker marker(AMap map, String id) {
		for (Marker m : map.getMapScreenMarkers()) {
			if (id.equals(((MemberInfo) m.getObject()).id)) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void aMainScreenOpenedAgainDrawsOnItsOwnMapAndTheClosedOneStopsReporting() {
		server.call("where.add", "user_id", mum.id, "x", "116.43", "y", "39.93");
		host = Robolectric.buildActivity(MainActivity.class).setup();
		click(host.get(), R.id.bottomTwo);
		// Two entries: mum's where.add and the first screen's own report.
		StandIn.waitFor("own position sent", () -> server.positions.size() == 2);
		host.pause().stop().destroy();
		// Three seconds of main-looper time and a settle: a destroyed screen must send no further
		// report, so the count stays 2.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		StandIn.settle(500);
		assertEquals(2, server.positions.size());

		host = Robolectric.buildActivity(MainActivity.class).setup();
		click(host.get(), R.id.bottomTwo);
		AMap map = ((MapView) host.get().findViewById(R.id.vPager).findViewById(R.id.map)).getMap();
		// The second screen's own map gets mum's marker, not the destroyed screen's map.
		StandIn.waitFor("mum on the new map", () -> marker(map, mum.id) != null);
	}

	private MemberInfo watchOnTheMap() {
		MemberInfo watch = new MemberInfo();
		// Only the id, alias, type and family are set; the device's place comes from the server.
		watch.id = (String) ((Map<?, ?>) server.call("device.bind", "user_id", me.id, "imei", "860000000000001",
				"combo_id", "1", "alias", "爷爷的手表", "mobile_arr", "[]")).get("data");
		watch.alias = "爷爷的手表";
		watch.type = "3";
		watch.familyId = family;
		return watch;
	}

	@Test
	public void aDeviceScreenShowsTheDevicesLastPlace() {
		ZnMemberInfo screen = Robolectric.buildActivity(ZnMemberInfo.class,
				new Intent().putExtra("memberInfo", watchOnTheMap())).setup().get();
		// The text must end with the device's last place as the server reports it.
		StandIn.waitFor("position", () -> ((TextView) screen.findViewById(R.id.memberPosition)).getText().toString()
				.endsWith("在北纬39.9087, 东经116.3975"));
	}

	@Test
	public void memberTrackAndWalkingNavigation() {
		// Two points for mum, oldest first, and one for me, which becomes the route's start.
		server.call("where.add", "user_id", mum.id, "x", "116.42", "y", "39.92");
		server.call("where.add", "user_id", mum.id, "x", "116.43", "y", "39.93");
		server.call("where.add", "user_id", me.id, "x", "116.40", "y", "39.91");
		ZnMemberInfo member = Robolectric.buildActivity(ZnMemberInfo.class,
				new Intent().putExtra("memberInfo", mumOnTheMap())).setup().get();
		StandIn.waitFor("position", () -> ((TextView) member.findViewById(R.id.memberPosition)).getText().toString()
				.endsWith("在北纬39.9300, 东经116.4300"));

		click(member, R.id.guiji);
		GuiJiActivity track = StandIn.next(member, GuiJiActivity.class);
		AMap trackMap = ((MapView) track.findViewById(R.id.map)).getMap();
		StandIn.waitFor("track", () -> trackMap.getPolylines().size() == 1);
		List<LatLng> points = trackMap.getPolylines().get(0).getPoints();
		assertEquals(2, points.size());
		// The polyline keeps report order: point 0 is the older fix, point 1 the newer.
		assertEquals(39.92, points.get(0).latitude, 1e-9);
		assertEquals(116.43, points.get(1).longitude, 1e-9);
		// The window chosen again from the title: its track replaces the one drawn.
		StandIn.pickFamily(track, 0);
		StandIn.settle(500);
		// Still one line and one marker, so the earlier drawing was cleared, not added to.
		assertEquals(1, trackMap.getPolylines().size());
		assertEquals(1, trackMap.getMapScreenMarkers().size());

		// The screen also asked where the user is (the route's start); let that answer come too.
		StandIn.settle(500);
		click(member, R.id.navi);
		ZnNaviActivity navi = StandIn.next(member, ZnNaviActivity.class);
		assertEquals("开始导航", ((TextView) navi.findViewById(R.id.titleText)).getText().toString());
		AMapNavi route = AMapNavi.getInstance(navi);
		// The route starts at my where.add fix and ends at mum's last one.
		assertEquals(39.91, route.getNaviPath().getStartPoint().getLatitude(), 1e-9);
		assertEquals(116.40, route.getNaviPath().getStartPoint().getLongitude(), 1e-9);
		assertEquals(39.93, route.getNaviPath().getEndPoint().getLatitude(), 1e-9);
		shadowOf(Looper.getMainLooper()).idle();
		// The navigation mode is only set after the main looper has run its pending tasks.
		assertEquals(AMapNavi.GPSNaviMode, route.getNaviMode());
	}

	@Test
	public void fencesAddListShowEditAndDelete() {
		ZnMemberInfo member = Robolectric.buildActivity(ZnMemberInfo.class,
				new Intent().putExtra("memberInfo", mumOnTheMap())).setup().get();
		click(member, R.id.weilan);
		weiLanActivity fences = StandIn.next(member, weiLanActivity.class);
		assertEquals("妈妈的围栏管理", ((TextView) fences.findViewById(R.id.titleText)).getText().toString());
		click(fences, R.id.addWeiLan);
		SetWeiLanActivity add = StandIn.next(fences, SetWeiLanActivity.class);
		// Saving with an empty name is refused with a toast and the screen stays open.
		click(add, R.id.right_title_bar_icon);
		toastIs("请输入围栏名称!");
		type(add, R.id.weilanName, "学校");
		type(add, R.id.weilanRadius, "300");
		((MapView) add.findViewById(R.id.map)).getMap().performMapClick(new LatLng(39.95, 116.45));
		click(add, R.id.right_title_bar_icon);
		toastIs("添加成功!");
		assertTrue(add.isFinishing());

		// A fresh list screen, so its rows come from the server rather than from the add screen.
		weiLanActivity list = Robolectric.buildActivity(weiLanActivity.class,
				new Intent().putExtra("memberInfo", mumOnTheMap())).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		StandIn.waitFor("fence", () -> rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("学校", ((TextView) row.findViewById(R.id.weilanName)).getText().toString());
		// The check boxes show only while 管理 is on (once the list's second reply is in).
		assertEquals(View.INVISIBLE, row.findViewById(R.id.check).getVisibility());
		// Lets the list's second reply arrive first; toggling before it would leave the boxes
		// hidden.
		StandIn.settle(500);
		click(list, R.id.right_title_bar_icon);
		// Passing row as the recycled view redraws the same view with 管理 switched on.
		assertEquals(View.VISIBLE, rows.getAdapter().getView(0, row, rows).findViewById(R.id.check).getVisibility());
		click(list, R.id.right_title_bar_icon);
		assertEquals(View.INVISIBLE, rows.getAdapter().getView(0, row, rows).findViewById(R.id.check).getVisibility());
		row.findViewById(R.id.wlSwitch).performClick();
		// The switch writes condition "2" for the fence, read back from the server until it
		// appears.
		StandIn.waitFor("switched off", () -> "2".equals(((Map<?, ?>) ((List<?>) ((Map<?, ?>) server.call(
				"where.menber_fencings", "user_id", mum.id, "family_id", family)).get("data")).get(0)).get("condition")));

		row.findViewById(R.id.itemLayout).performClick();
		ShowWeiLanActivity show = StandIn.next(list, ShowWeiLanActivity.class);
		Circle circle = ((MapView) show.findViewById(R.id.map)).getMap().getCircles().get(0);
		assertEquals(39.95, circle.getCenter().latitude, 1e-9);
		assertEquals(116.45, circle.getCenter().longitude, 1e-9);
		// The radius is the 300 typed on the add screen.
		assertEquals(300, circle.getRadius(), 1e-9);
		click(show, R.id.right_title_bar_icon);
		toastIs("删除成功!");
		// Deleting from the show screen leaves mum with no fence on the server.
		assertFalse(((List<?>) ((Map<?, ?>) server.call("where.menber_fencings", "user_id", mum.id,
				"family_id", family)).get("data")).size() > 0);

		// A row drawn again for another fence shows that fence's check.
		for (String name : new String[] {"公园", "超市"}) {
			// Two fences with the same centre and radius differ only by name.
			server.call("where.menber_fencing_add", "user_id", mum.id, "family_id", family, "name", name,
					"radius", "300", "x", "116.45", "y", "39.95", "condition", "1");
		}
		weiLanActivity two = Robolectric.buildActivity(weiLanActivity.class,
				new Intent().putExtra("memberInfo", mumOnTheMap())).setup().get();
		ListView twoRows = (ListView) two.findViewById(R.id.listView);
		StandIn.waitFor("two fences", () -> twoRows.getAdapter().getCount() == 2);
		View first = twoRows.getAdapter().getView(0, null, twoRows);
		// Checking fence 0 and then reusing its view for fence 1 must not carry the check over:
		// the state follows the fence, not the view.
		first.findViewById(R.id.check).performClick();
		assertFalse(((CheckBox) twoRows.getAdapter().getView(1, first, twoRows)
				.findViewById(R.id.check)).isChecked());

		// A device's fences are titled with its name.
		ZnMemberInfo watch = Robolectric.buildActivity(ZnMemberInfo.class,
				new Intent().putExtra("memberInfo", watchOnTheMap())).setup().get();
		click(watch, R.id.weilan);
		// A device's title uses its alias where a member's uses the nick.
		assertEquals("爷爷的手表的围栏管理", ((TextView) StandIn.next(watch, weiLanActivity.class)
				.findViewById(R.id.titleText)).getText().toString());
	}
}
