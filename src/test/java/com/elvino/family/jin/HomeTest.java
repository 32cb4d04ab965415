/*
 * Drives the home tab and the recommendation screens under Robolectric against a Server that
 * StandIn starts before each test and stops after it. setUp signs in one user and adds a second,
 * whose nick is the name the home tab's news rows show. Each test seeds families, photos, alerts,
 * greetings and devices through server.call before it builds an activity, so that activity's first
 * load already sees them. The host controller is kept in a field so tearDown can take the main
 * screen through pause, stop and destroy before the server stops.
 */
package com.elvino.family.jin;

import static com.elvino.family.jin.StandIn.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvino.FamilyEntity.FamilyCreate;
import com.elvino.FamilyEntity.WenhouInfo;
import com.elvino.family.jin.MessageCenter.WenHouDetail;
import com.elvino.family.jin.MyGallery.PhotoSelect.PublishedActivity;
import com.elvino.family.jin.ZjPackage.PullToRefreshView;
import com.elvino.family.jin.ZjPackage.WebViewActivity;
import com.elvino.family.jin.ZjPackage.ZjTuijianListActivity;
import com.elvino.family.jin.ZnPackage.ZjImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import standin.Server;

/** Z1 the home tab for a family, Z2 recommendations, web page and full-size photo. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private Server server;
	private Server.User me, mum;
	/**
	 * Set only by tests that open MainActivity; tearDown closes it only when it is non-null.
	 */
	private ActivityController<MainActivity> host;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		me = StandIn.signIn(server, "13000000001", "secret1");
		mum = server.addUser("13000000002", "secret2");
		mum.nick = "妈妈";
	}

	@After
	public void tearDown() {
		// The tab is a shared instance: its screen is closed as the user leaves it.
		if (host != null) {
			host.pause().stop().destroy();
		}
		server.stop();
	}

	/**
	 * Reads the text of the view with that id inside v; a ClassCastException follows if that view
	 * isn't a TextView.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void homeTabShowsTheFamily() throws Exception {
		FamilyCreate family = new FamilyCreate();
		// family.add answers with a map whose data entry is the new family's id; the FamilyCreate
		// object carries only that id to the publish screen.
		family.familyId = (String) ((Map<?, ?>) server.call("family.add", "user_id", me.id, "title", "韩家")).get("data");
		// mum is written straight into the server's member list, so the family has two members
		// before any screen loads.
		server.families.get(family.familyId).members.add(mum.id);
		// One photo published to the family; the gallery below counts it as its single item and
		// titles the full-size view 1/1.
		StandIn.publish(Robolectric.buildActivity(PublishedActivity.class,
				new Intent().putExtra("member", family)).setup().get(), 1);
		// The alert targets me and the greeting targets the family; they become news rows 0 and 1.
		server.call("alert.add", "user_id", mum.id, "target_user_id_arr", "[\"" + me.id + "\"]", "content", "吃药",
				"alert_time", "2026-12-18 08:00");
		server.call("regard.add", "user_id", mum.id, "target_family_id", "[\"" + family.familyId + "\"]",
				"content", "新年好", "regard_time", "2026-12-18 08:00:00");
		// device.bind answers with the new device's id, which family.add_device then attaches so
		// the home tab's device list shows it.
		String device = (String) ((Map<?, ?>) server.call("device.bind", "user_id", me.id, "imei", "860000000000001",
				"combo_id", "1", "alias", "爷爷的手表", "mobile_arr", "[]")).get("data");
		server.call("family.add_device", "family_id", family.familyId, "device_id", device);

		// The home tab is the main screen's first: it shows the user's first family.
		host = Robolectric.buildActivity(MainActivity.class).setup();
		View v = host.get().findViewById(R.id.vPager);
		StandIn.waitFor("weather", () -> text(v, R.id.cityText).equals("北京"));
		assertEquals("温度: 3 晴", text(v, R.id.weatherText));
		ListView news = (ListView) v.findViewById(R.id.dongTaiList);
		// Each row's text is prefixed by its kind and then the sender's nick, not the sender's
		// phone.
		StandIn.waitFor("news", () -> news.getAdapter().getCount() == 2);
		assertEquals("[提醒]妈妈: 吃药", text(news.getAdapter().getView(0, null, news), R.id.zj_dongtai_text));
		assertEquals("[问候]妈妈: 新年好", text(news.getAdapter().getView(1, null, news), R.id.zj_dongtai_text));
		// Position 1 is the greeting, so its detail screen opens with the WenhouInfo as a
		// serializable extra.
		news.performItemClick(null, 1, 1);
		Intent greeting = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(WenHouDetail.class.getName(), greeting.getComponent().getClassName());
		assertEquals("新年好", ((WenhouInfo) greeting.getSerializableExtra("WenhouInfo")).content);

		ListView devices = (ListView) v.findViewById(R.id.DeviceList);
		assertEquals("[定位手表]爷爷的手表　　电量： 80%", text(devices.getAdapter().getView(0, null, devices), R.id.zj_device_text));
		ListView tuijian = (ListView) v.findViewById(R.id.TuijianList);
		StandIn.waitFor("recommendation", () -> tuijian.getAdapter().getCount() == 1);

		AdapterView<?> gallery = (AdapterView<?>) v.findViewById(R.id.gallery);
		// The gallery's layout is shown only because a photo exists; clicking item 0 opens the
		// full-size photo.
		assertEquals(View.VISIBLE, v.findViewById(R.id.galleryWholeLayout).getVisibility());
		assertEquals(1, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 0, 0);
		ZjImageView photo = StandIn.next(host.get(), ZjImageView.class);
		assertEquals("1/1", ((TextView) photo.findViewById(R.id.titleText)).getText().toString());
	}

	@Test
	public void recommendationsRefreshAndOpenTheirPage() {
		ZjTuijianListActivity a = Robolectric.buildActivity(ZjTuijianListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_content);
		StandIn.waitFor("recommendations", () -> list.getAdapter().getCount() == 4);
		PullToRefreshView refresh = (PullToRefreshView) a.findViewById(R.id.refresh_view);
		// Dragging from y 20 to 400 pulls out child 0, which stays VISIBLE while the list reloads
		// and is GONE once the reply is in.
		StandIn.drag(refresh, 20, 400);
		assertEquals(View.VISIBLE, refresh.getChildAt(0).getVisibility());
		StandIn.waitFor("refreshed", () -> refresh.getChildAt(0).getVisibility() == View.GONE);
		// The refresh replaces the rows rather than appending to them, so the count stays 4.
		assertEquals(4, list.getAdapter().getCount());

		// Item 1 opens its article in WebViewActivity, and the left title icon finishes that page.
		list.performItemClick(null, 1, 1);
		WebViewActivity page = StandIn.next(a, WebViewActivity.class);
		assertEquals("http://portal.example/article/2", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		click(page, R.id.left_title_bar_icon);
		assertTrue(page.isFinishing());
	}
}
