/*
 * Exercises a user's own album and a family gallery under Robolectric. Photos are published
 * through PublishedActivity, and the test then checks the lists, detail screens and deletion that
 * follow. Each test signs a user in against a fresh Server. The family test also adds a second
 * member, switches the stored user id to publish as her, and inserts an older photo straight into
 * the server's photo list.
 */
package com.elvino.family.jin;

import static com.elvino.family.jin.StandIn.click;
import static com.elvino.family.jin.StandIn.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvino.FamilyEntity.FamilyCreate;
import com.elvino.family.jin.MyGallery.MyFamilyGallery;
import com.elvino.family.jin.MyGallery.MyGalleryDetail;
import com.elvino.family.jin.MyGallery.PhotoSelect.PersonGallery;
import com.elvino.family.jin.MyGallery.PhotoSelect.PublishedActivity;
import com.elvino.family.jin.MySetting.MySettingGallery;
import com.elvino.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import standin.Server;

/** M8 my album, G1 family gallery. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
	private Server server;
	private Server.User me;
	/**
	 * Kept as a field so tearDown can close a gallery screen that is still open when a test ends.
	 */
	private ActivityController<MyFamilyGallery> gallery;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		me = StandIn.signIn(server, "13300000001", "secret1");
		me.nick = "我";
	}

	@After
	public void tearDown() {
		// The gallery's tabs are shared instances: the screen is closed as the user leaves it.
		if (gallery != null) {
			gallery.pause().stop().destroy();
		}
		server.stop();
	}

	/**
	 * Returns a freshly built view for one photo cell: the group's only child view holds the day's
	 * GridView, and its adapter builds the cell with no view to reuse.
	 */
	private static View cell(ExpandableListView days, int group, int photo) {
		GridView grid = (GridView) days.getExpandableListAdapter().getChildView(group, 0, true, null, days)
				.findViewById(R.id.expandGridView);
		return grid.getAdapter().getView(photo, null, grid);
	}

	@Test
	public void myAlbumPublishViewAndDelete() throws Exception {
		MySettingGallery album = Robolectric.buildActivity(MySettingGallery.class).setup().get();
		click(album, R.id.right_title_bar_icon);
		// The title bar's right button opens PublishedActivity, through which two photos are
		// published.
		StandIn.publish(StandIn.next(album, PublishedActivity.class), 2);

		// A new album screen is built so it loads after the photos exist.
		album = Robolectric.buildActivity(MySettingGallery.class).setup().get();
		ExpandableListView days = (ExpandableListView) album.findViewById(R.id.personList);
		StandIn.waitFor("one day", () -> days.getExpandableListAdapter().getGroupCount() == 1);
		days.expandGroup(0);
		// Tapping the second cell opens the detail with both photos of the day and a 1-based
		// position title.
		cell(days, 0, 1).findViewById(R.id.expandedImage).performClick();
		MyGalleryDetail detail = StandIn.next(album, MyGalleryDetail.class);
		assertEquals(2, detail.getIntent().getStringArrayExtra("image_urls").length);
		assertEquals("2/2", ((TextView) detail.findViewById(R.id.titleText)).getText().toString());

		// A long click switches to select mode: the title button becomes the delete action and
		// each cell shows its checkbox.
		cell(days, 0, 0).findViewById(R.id.expandedImage).performLongClick();
		assertEquals("删除", ((TextView) album.findViewById(R.id.right_title_bar_icon)).getText().toString());
		View first = cell(days, 0, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.selectItem).getVisibility());
		first.findViewById(R.id.selectItem).performClick();
		// The cell drawn again for the other photo shows it unticked.
		GridView grid = (GridView) days.getExpandableListAdapter().getChildView(0, 0, true, null, days)
				.findViewById(R.id.expandGridView);
		assertFalse(((CheckBox) grid.getAdapter().getView(1, first, grid).findViewById(R.id.selectItem)).isChecked());
		// Pressing the title button in select mode deletes the ticked photo; the wait then expects
		// the day to remain with one photo.
		click(album, R.id.right_title_bar_icon);
		toastIs("删除成功");
		StandIn.waitFor("one photo left", () -> days.getExpandableListAdapter().getGroupCount() == 1
				&& ((GridView) days.getExpandableListAdapter().getChildView(0, 0, true, null, days)
						.findViewById(R.id.expandGridView)).getAdapter().getCount() == 1);
	}

	@Test
	public void familyGalleryRecentAndMemberAlbums() throws Exception {
		Server.User mum = server.addUser("13300000002", "secret2");
		mum.nick = "妈妈";
		FamilyCreate family = new FamilyCreate();
		// family.add is called on the server directly, and its data field is taken as the new
		// family's id. Mum joins its members without going through the app.
		family.familyId = (String) ((Map<?, ?>) server.call("family.add", "user_id", me.id, "title", "赵家")).get("data");
		family.familyTitle = "赵家";
		server.families.get(family.familyId).members.add(mum.id);
		// The same Intent, which carries the family under the extra "member", opens both the
		// gallery and mum's publish screen.
		Intent open = new Intent().putExtra("member", family);

		gallery = Robolectric.buildActivity(MyFamilyGallery.class, open).setup();
		assertEquals("赵家的相册", ((TextView) gallery.get().findViewById(R.id.titleText)).getText().toString());
		click(gallery.get(), R.id.right_title_bar_icon);
		StandIn.publish(StandIn.next(gallery.get(), PublishedActivity.class), 1);
		gallery.pause().stop().destroy();

		// Mum publishes to the same family from her phone.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "id", mum.id);
		StandIn.publish(Robolectric.buildActivity(PublishedActivity.class, open).setup().get(), 1);
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "id", me.id);

		// An older day with one photo, published by a guest.
		Map<String, Object> old = new java.util.HashMap<>(server.photos.get(0));
		old.put("id", "old");
		old.put("user_id", "guest");
		old.put("add_time", "2026-01-02 10:00:00");
		server.photos.add(old);
		gallery = Robolectric.buildActivity(MyFamilyGallery.class, open).setup();
		Activity g = gallery.get();
		ListView recent = (ListView) g.findViewById(R.id.zuijinListView);
		StandIn.waitFor("recent", () -> recent.getAdapter().getCount() == 4);
		View day = recent.getAdapter().getView(1, null, recent);
		// Row 1 holds the newer day with two photos; tapping its second slot opens the detail on
		// both photos with index 1.
		day.findViewById(R.id.imageView2).performClick();
		MyGalleryDetail detail = StandIn.next(g, MyGalleryDetail.class);
		assertEquals(2, detail.getIntent().getStringArrayExtra("image_urls").length);
		assertEquals(1, detail.getIntent().getIntExtra("image_index", -1));
		// The row drawn again for the older day opens nothing from its empty second slot.
		shadowOf(g).clearNextStartedActivities();
		// The started-activity queue was cleared just before this, so a null next activity shows
		// that this tap started nothing.
		recent.getAdapter().getView(2, day, recent).findViewById(R.id.imageView2).performClick();
		assertNull(shadowOf(g).getNextStartedActivity());

		// Switching to the second bottom tab and idling the main looper runs the queued work
		// before the window is searched for the albums list.
		click(g, R.id.bottomTwo);
		shadowOf(Looper.getMainLooper()).idle();
		// A one-element array lets the lambda store the list it found, since a local variable
		// captured by a lambda must be effectively final.
		ListView[] members = new ListView[1];
		StandIn.waitFor("member albums", () -> {
			members[0] = albumsList(g);
			return members[0] != null && members[0].getAdapter().getCount() == 4;
		});
		// Rows 1 and 2 show each member's nick followed by a photo count of 1.
		assertEquals("我(1)", text(members[0].getAdapter().getView(1, null, members[0]), R.id.nameGallery));
		assertEquals("妈妈(1)", text(members[0].getAdapter().getView(2, null, members[0]), R.id.nameGallery));
		// Clicking position 2 opens mum's own album, which must list one day and pass exactly one
		// photo to the detail screen.
		members[0].performItemClick(null, 2, 0);
		PersonGallery person = StandIn.next(g, PersonGallery.class);
		assertEquals("妈妈相册", ((TextView) person.findViewById(R.id.titleText)).getText().toString());
		ExpandableListView days = (ExpandableListView) person.findViewById(R.id.personList);
		StandIn.waitFor("her photos", () -> days.getExpandableListAdapter().getGroupCount() == 1);
		days.expandGroup(0);
		((GridView) days.getExpandableListAdapter().getChildView(0, 0, true, null, days)
				.findViewById(R.id.expandGridView)).performItemClick(null, 0, 0);
		assertEquals(1, StandIn.next(person, MyGalleryDetail.class).getIntent().getStringArrayExtra("image_urls").length);
	}

	/** The albums tab's list: the second zuijinListView in the pager. */
	private static ListView albumsList(Activity g) {
		java.util.List<ListView> lists = new java.util.ArrayList<>();
		collect(g.getWindow().getDecorView(), lists);
		// Returns null until two such lists exist in the window, so the caller's waitFor keeps
		// polling.
		return lists.size() > 1 ? lists.get(1) : null;
	}

	private static void collect(View v, java.util.List<ListView> lists) {
		// The walk is depth-first with the parent before its children, so lists are collected in
		// view-tree order.
		if (v.getId() == R.id.zuijinListView) {
			lists.add((ListView) v);
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), lists);
			}
		}
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
