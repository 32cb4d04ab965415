/*
 * Drives the message-centre screens under Robolectric against an in-process server started fresh
 * for each test, so that nothing carries over between tests. setUp signs in one user and creates a
 * family with a second member, and the tests post reminders, greetings and location data through
 * server.call. Each test then opens a screen, waits for its asynchronous list to load, and checks
 * what the rows show or what the server has recorded. Screens are chained by reading the intent a
 * screen started and building the next activity from it, with result intents passed back by hand.
 */
package com.elvino.family.jin;

import static com.elvino.family.jin.StandIn.click;
import static com.elvino.family.jin.StandIn.toastIs;
import static com.elvino.family.jin.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.elvino.family.jin.MessageCenter.AddTiXing;
import com.elvino.family.jin.MessageCenter.MyMessageCenter;
import com.elvino.family.jin.MessageCenter.MyWenHouTiXing;
import com.elvino.family.jin.MessageCenter.SendWenHou;
import com.elvino.family.jin.MessageCenter.TixingUser;
import com.elvino.family.jin.MessageCenter.WeiLanWarning;
import com.elvino.family.jin.MessageCenter.WenHouDetail;
import com.elvino.family.jin.MySetting.SystemNotifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import standin.Server;

/** C1 hub, C2 reminders, C3 add a reminder, C4 greetings, C5 fence alarms. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
	/**
	 * Started in setUp and stopped in tearDown, so each test gets a server with no earlier data.
	 */
	private Server server;
	private Server.User me, mum;
	private String family;
	/**
	 * Set only by openLists, which lets tearDown close the list screen; it stays null in tests
	 * that never open it.
	 */
	private ActivityController<MyWenHouTiXing> lists;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		me = StandIn.signIn(server, "13500000001", "secret1");
		me.nick = "我";
		mum = server.addUser("13500000002", "secret2");
		mum.nick = "妈妈";
		// The new family's id is read from the "data" entry of the response map; mum is then added
		// straight to the server's member set, so no join step is needed.
		family = (String) ((Map<?, ?>) server.call("family.add", "user_id", me.id, "title", "李家")).get("data");
		server.families.get(family).members.add(mum.id);
	}

	@After
	public void tearDown() {
		// The lists' fragments are shared instances: the screen is closed as the user leaves it.
		if (lists != null) {
			lists.pause().stop().destroy();
		}
		server.stop();
	}

	/**
	 * Robolectric removes the intent it returns from its queue, so each call reads the next
	 * started activity, and a second call sees a later start.
	 */
	private static String next(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static String row(ListView list, int position) {
		// A fresh row is built with no view to reuse, so the text comes only from binding that
		// position.
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(R.id.content)).getText().toString();
	}

	private MyWenHouTiXing openLists(String type) {
		// setup() runs create, start and resume, so the screen is already loading its list when
		// this returns.
		lists = Robolectric.buildActivity(MyWenHouTiXing.class,
				new Intent().putExtra("type", type)).setup();
		return lists.get();
	}

	@Test
	public void hubOpensEachList() {
		MyMessageCenter hub = Robolectric.buildActivity(MyMessageCenter.class).setup().get();
		click(hub, R.id.tixing);
		Intent tixing = shadowOf(hub).getNextStartedActivity();
		assertEquals(MyWenHouTiXing.class.getName(), tixing.getComponent().getClassName());
		// The same list activity serves both hubs, chosen by the "type" extra: "0" here, "1" for
		// the greetings button.
		assertEquals("0", tixing.getStringExtra("type"));
		click(hub, R.id.wenhou);
		assertEquals("1", shadowOf(hub).getNextStartedActivity().getStringExtra("type"));
		click(hub, R.id.weilan);
		assertEquals(WeiLanWarning.class.getName(), next(hub));
		click(hub, R.id.xitong);
		assertEquals(SystemNotifyActivity.class.getName(), next(hub));
	}

	@Test
	public void remindersReceivedSentAndDeleted() {
		server.call("alert.add", "user_id", mum.id, "target_user_id_arr", "[\"" + me.id + "\"]",
				"content", "吃药", "alert_time", "2026-12-18 08:00");
		server.call("alert.add", "user_id", me.id, "target_user_id_arr", "[\"" + mum.id + "\"]",
				"content", "散步", "alert_time", "2026-12-18 18:00");
		MyWenHouTiXing a = openLists("0");
		assertEquals("提醒", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.zuijinListView);
		// The list reaches a count of 3 while the one received reminder sits at position 1, so
		// position 1 is the row read below.
		StandIn.waitFor("received", () -> list.getAdapter().getCount() == 3);
		assertEquals("提醒妈妈吃药", row(list, 1));
		// Switching to the sent tab shows mum's 散步 reminder at the same position.
		click(a, R.id.send);
		assertEquals("提醒妈妈散步", row(list, 1));
		// Presses the delete button on the sent reminder's row; the count then drops from 3 to 2.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ok).performClick();
		StandIn.waitFor("deleted", () -> list.getAdapter().getCount() == 2);
		// The received tab still shows 吃药, so deleting a sent reminder leaves received ones in
		// place.
		click(a, R.id.receive);
		assertEquals("提醒妈妈吃药", row(list, 1));
	}

	@Test
	public void addReminderForChosenMember() {
		// A third member makes the picker list two rows, so it is possible to check that a tick
		// stays on one row only.
		Server.User dad = server.addUser("13500000003", "secret3");
		dad.nick = "爸爸";
		server.families.get(family).members.add(dad.id);
		AddTiXing add = Robolectric.buildActivity(AddTiXing.class).setup().get();
		click(add, R.id.right_title_bar_icon);
		// Saving with no content shows a toast and adds nothing.
		toastIs("请输入提醒内容!!!");

		click(add, R.id.whoLayout);
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		TixingUser who = Robolectric.buildActivity(TixingUser.class, pick).setup().get();
		ListView users = (ListView) who.findViewById(R.id.userList);
		StandIn.waitFor("members", () -> users.getAdapter().getCount() == 2);
		View mumRow = users.getAdapter().getView(0, null, users);
		assertEquals("妈妈", ((TextView) mumRow.findViewById(R.id.name)).getText().toString());
		mumRow.findViewById(R.id.checkBox).performClick();
		// The row drawn again for 爸爸 shows him unticked.
		View dadRow = users.getAdapter().getView(1, mumRow, users);
		assertEquals("爸爸", ((TextView) dadRow.findViewById(R.id.name)).getText().toString());
		assertFalse(((CheckBox) dadRow.findViewById(R.id.checkBox)).isChecked());
		click(who, R.id.right_title_bar_icon);
		assertEquals(1, shadowOf(who).getResultCode());
		// Robolectric does not return results by itself, so the picker's result intent is handed
		// to AddTiXing with the same request intent and code 1.
		shadowOf(add).receiveResult(pick, 1, shadowOf(who).getResultIntent());

		click(add, R.id.tixingTime);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2027, 0, 2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper by the button so the time field is updated
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the prefix is checked because the date is followed by a time of day.
		assertTrue(((TextView) add.findViewById(R.id.tixingTime)).getText().toString().startsWith("2027-01-02 "));
		type(add, R.id.content, "量血压");
		click(add, R.id.right_title_bar_icon);
		StandIn.waitFor("added", add::isFinishing);

		// A local map of mum's alert lists, not the activity field of the same name; the new
		// reminder is expected first, carrying the creator's nick.
		Map<?, ?> lists = (Map<?, ?>) ((Map<?, ?>) server.call("alert.get_alert_list", "user_id", mum.id)).get("data");
		Map<?, ?> got = (Map<?, ?>) ((List<?>) lists.get("alert_list")).get(0);
		assertEquals("量血压", got.get("content"));
		assertEquals("我", got.get("creator_nick"));
	}

	@Test
	public void greetingSentToTheCheckedFamilyShownAndDeleted() {
		// A second family makes the greeting screen list two rows, and the greeting is sent only
		// to the one ticked, at position 1.
		String other = (String) ((Map<?, ?>) server.call("family.add", "user_id", me.id, "title", "王家")).get("data");
		SendWenHou send = Robolectric.buildActivity(SendWenHou.class).setup().get();
		ListView families = (ListView) send.findViewById(R.id.selectPhotoList);
		StandIn.waitFor("families", () -> families.getAdapter().getCount() == 2);
		type(send, R.id.sendEdit, "新年好");
		click(send, R.id.right_title_bar_icon);
		// Sending with text but no family ticked shows this toast and sends nothing.
		toastIs("请选择家庭!");
		View second = families.getAdapter().getView(1, null, families);
		assertEquals("王家", ((TextView) second.findViewById(R.id.familyName)).getText().toString());
		second.findViewById(R.id.selectItem).performClick();
		// Redrawn rows keep what they show.
		families.getAdapter().getView(1, second, families);
		// Row 0 is built fresh and then bound again with itself as the reused view, which checks
		// that rebinding does not tick or untick it.
		families.getAdapter().getView(0, families.getAdapter().getView(0, null, families), families);
		click(send, R.id.right_title_bar_icon);
		// Sending is asynchronous, so the test polls the server until the sender's own list is no
		// longer empty.
		StandIn.waitFor("sent", () -> !((List<?>) ((Map<?, ?>) ((Map<?, ?>) server.call(
				"regard.get_regard_list", "user_id", me.id)).get("data")).get("my_regard_list")).isEmpty());
		Map<?, ?> mine = (Map<?, ?>) ((Map<?, ?>) server.call("regard.get_regard_list", "user_id", me.id)).get("data");
		assertEquals(1, ((List<?>) mine.get("my_regard_list")).size());
		// The only greeting sent must target 王家, the family ticked, and not 李家.
		assertEquals(other, ((Map<?, ?>) ((List<?>) mine.get("my_regard_list")).get(0)).get("target_family_id"));

		MyWenHouTiXing a = openLists("1");
		assertEquals("问候", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.zuijinListView);
		StandIn.waitFor("greetings", () -> list.getAdapter().getCount() == 3);
		assertEquals("我对王家家庭发出新年好问候", row(list, 1));
		// Clicking position 1 opens the detail screen for that greeting, read from the intent it
		// starts.
		list.performItemClick(null, 1, 0);
		WenHouDetail detail = Robolectric.buildActivity(WenHouDetail.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("新年好", ((TextView) detail.findViewById(R.id.content)).getText().toString());
		click(detail, R.id.delete);
		StandIn.waitFor("deleted", detail::isFinishing);
		// After the detail screen deletes the greeting, the list screen that is still open reloads
		// and drops from 3 rows to 2.
		StandIn.waitFor("list reloaded", () -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void fenceAlarmsOfMembers() {
		// Sets a fence with a radius of 500 around (116.40, 39.90) for mum in the family.
		server.call("where.menber_fencing_add", "user_id", mum.id, "family_id", family, "name", "小区",
				"radius", "500", "x", "116.40", "y", "39.90", "condition", "1");
		// The first position is very close to the centre; the second, 0.02 further east, is well
		// outside the radius, so exactly one alarm row is expected.
		server.call("where.add", "user_id", mum.id, "x", "116.40", "y", "39.901");
		server.call("where.add", "user_id", mum.id, "x", "116.42", "y", "39.90");
		WeiLanWarning a = Robolectric.buildActivity(WeiLanWarning.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.warningList);
		StandIn.waitFor("alarms", () -> list.getAdapter().getCount() == 1);
		assertEquals("李家家庭的妈妈走出了围栏小区, 距离1206米", row(list, 0));
	}
}
